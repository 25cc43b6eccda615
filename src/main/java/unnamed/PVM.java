package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// The MIDlet: the program's start.
public final class PVM extends MIDlet {
    private GameScreen screen;

    // First start: show the screen, compute its layout, load, set up
    // the level and play the theme. Every start runs the main loop.
    protected void startApp() {
        if (screen == null) {
            screen = new MainScreen(this);
            Display.getDisplay(this).setCurrent(screen);
            // MicroEmulator does not report the first canvas size
            screen.sizeChanged(screen.getWidth(), screen.getHeight());
            ResourceLoader.load();
            GameState.start();
            Resources.playMusic(GameState.theme, true);
        }
        screen.startThread();
    }

    protected void pauseApp() {
        screen.stopThread();
    }

    protected void destroyApp(boolean unconditional) {
        screen.stopThread();
        Resources.stopMusic();
    }
}
