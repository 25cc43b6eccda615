package unnamed;

import org.junit.After;
import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts the real MIDlet once in MicroEmulator, in this class loader.
// Tests that extend it hold the main loop and drive the game by hand.
public abstract class Phone {
    static PVM midlet;

    static void start() {
        // The emulator starts once per JVM, and every test shares it.
        if (midlet == null) {
            // The system class loader lets the tests see the same statics as the MIDlet.
            Headless.main(new String[] {"--appclassloader", "system", "unnamed.PVM"});
            midlet = (PVM) MIDletBridge.getCurrentMIDlet();
        }
    }

    // Pause the MIDlet, wait for its loop to end, and set up the level anew.
    @Before
    public void hold() throws InterruptedException {
        start();
        // The thread is taken before pausing; the join makes sure the tests alone call update.
        Thread loop = GameScreen.instance.thread;
        midlet.pauseApp();
        if (loop != null) {
            loop.join();
        }
        // Every test begins with a fresh level in the placing phase.
        GameState.start();
    }

    @After
    public void release() {
        midlet.startApp();
    }

    // Drop the level's gates on these tiles, in order.
    static void placeGates(int[][] tiles) {
        for (int i = 0; i < tiles.length; i++) {
            GameState.heldGate.moveTo(tiles[i][0], tiles[i][1]);
            if (!GameState.drop()) {
                throw new IllegalStateException("refused at " + tiles[i][0] + "," + tiles[i][1]);
            }
        }
    }

    // Run the game's update in 30 ms steps until 'done' or the time is up.
    static int runUntil(java.util.function.BooleanSupplier done, int maxMillis) {
        int time = 0;
        // Returns the elapsed ms in steps of 30; on a timeout it can pass the limit, e.g. 5000
        // ends at 5010.
        while (!done.getAsBoolean() && time < maxMillis) {
            GameState.update(30);
            time += 30;
        }
        return time;
    }
}
