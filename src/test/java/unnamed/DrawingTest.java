/*
 * Paints the real screen into an off-screen image of the view's size and reads single pixels,
 * checking board tiles, a walker's health bar, the HUD and the loading strip.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class DrawingTest extends Phone {
    private Image frame;
    private final int[] pixel = new int[1];

    @Before
    public void createFrame() {
        frame = Image.createImage(GameScreen.viewWidth, GameScreen.viewHeight);
    }

    private int paintAndRead(int x, int y) {
        GameScreen.instance.paint(frame.getGraphics());
        return read(x, y);
    }

    private int read(int x, int y) {
        frame.getRGB(pixel, 0, 1, x, y, 1, 1);
        // Masks off alpha so pixels compare as 0xRRGGBB.
        return pixel[0] & 0xffffff;
    }

    @Test
    public void paintsTheBoardTheWalkersBarsAndTheHud() {
        // Board-to-screen shift; with the 176 px wide view, originX = (160 - 176) / 2 = -8, so
        // board x 112 is screen x 120.
        int originX = (GameState.columns * 32 - GameScreen.viewWidth) / 2;
        int originY = (GameState.rows * 32 + GameScreen.getHudHeight() - GameScreen.viewHeight) / 2;
        // An obstacle, a free tile, and a taken tile
        assertEquals(0x808080, paintAndRead(32 * 3 + 16 - originX, 16 - originY));
        assertEquals(0x205020, read(32 * 2 + 16 - originX, 16 - originY));
        Phone.placeGates(new int[][] {{0, 5}, {0, 4}, {1, 5}, {1, 4}});
        assertEquals(0x3050a0, paintAndRead(48 - originX, 144 + 14 - originY));
        // A walker at (80, 112) with its bar above its sprite
        GameState.update(GameState.spawnInterval);
        Walker walker = (Walker) GameState.actors.lastElement();
        walker.posX = 80;
        walker.posY = 112;
        // The bar starts 9 px left of the walker's x and sits 3 px above the top of its current
        // image: 18 px filled at full health, 9 at half.
        int barX = 80 - 9 - originX;
        int barY = 112 - Resources.getImageHeight(GameState.walkerImages[walker.level][walker.frame]) - originY - 3;
        assertEquals(0x00ff00, paintAndRead(barX + 17, barY));
        assertEquals(0, read(barX + 18, barY));
        walker.health = walker.maxHealth / 2;
        assertEquals(0xffff00, paintAndRead(barX + 8, barY));
        assertEquals(0, read(barX + 9, barY));
        // The HUD strip, and GAME OVER in red at its right
        int hudY = GameScreen.viewHeight - GameScreen.getHudHeight();
        assertEquals(0x202020, read(1, hudY + 1));
        assertFalse(hasRed(hudY));
        GameState.gameOver = true;
        paintAndRead(0, 0);
        assertTrue(hasRed(hudY));
    }

    private boolean hasRed(int hudY) {
        // Looks for strong red with little green in the right half of the HUD; blue is not
        // checked.
        for (int x = GameScreen.viewWidth / 2; x < GameScreen.viewWidth; x++) {
            for (int y = hudY; y < GameScreen.viewHeight; y++) {
                int color = read(x, y);
                if (color >> 16 > 0xc0 && (color >> 8 & 255) < 0x40) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void whileLoadingPaintsTheStripInProportion() {
        GameState.phase = 0;
        GameScreen.pendingRepaints = GameScreen.repaintLimit / 2;
        // With a limit of 31 sprites, 15 pending fills repaintWidth * 15 / 31 px; the last of them
        // is white and the next black.
        int filled = GameScreen.repaintWidth * GameScreen.pendingRepaints / GameScreen.repaintLimit;
        assertEquals(0xffffff, paintAndRead(GameScreen.repaintX + filled - 1, GameScreen.repaintY + 2));
        assertEquals(0, read(GameScreen.repaintX + filled, GameScreen.repaintY + 2));
        // GameState.start does not reset the count, so it is put back to the full value loading
        // left.
        GameScreen.pendingRepaints = GameScreen.repaintLimit;
    }
}
