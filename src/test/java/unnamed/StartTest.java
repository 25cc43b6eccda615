package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.Test;

/**
 * This test does not extend Phone, so the main loop keeps running.
 */
public class StartTest {
    @Test
    public void startShowsTheScreenLoadsAndRunsTheLoopAndTheme() {
        Phone.start();
        assertSame(GameScreen.instance, Display.getDisplay(Phone.midlet).getCurrent());
        // Layout from the canvas size, the strip at the top of the HUD
        assertEquals(176, GameScreen.viewWidth);
        assertEquals(220, GameScreen.viewHeight);
        assertEquals(GameScreen.viewHeight - GameScreen.getHudHeight(), GameScreen.repaintY);
        // Every sprite loaded, the strip filled, then turned off
        for (int id = 0; id < GameState.spriteCount; id++) {
            assertNotNull("sprite " + id, GameData.images[id]);
        }
        // The strip counts one step per sprite loaded.
        assertEquals(GameState.spriteCount, GameScreen.pendingRepaints);
        assertFalse(GameScreen.repaintEnabled);
        // The theme: a MIDI file behind its length header, set to loop
        byte[] theme = GameData.musicData[GameState.theme];
        assertEquals("MThd", new String(theme, 0, 4));
        assertEquals(GameState.theme, GameScreen.currentTrack);
        assertTrue(GameScreen.looping);
        // The phase has left loading.
        assertNotEquals(0, GameState.phase);
        assertTrue(GameScreen.instance.thread.isAlive());
    }
}
