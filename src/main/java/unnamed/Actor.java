package unnamed;

import javax.microedition.lcdui.Graphics;

// Base class for actors that occupy a screen position,
// participate in hit‑testing, and can render themselves.
abstract class Actor {
    // World coordinates in whole pixels
    int posX;
    /**
     * Walker keeps these equal to fixedX and fixedY shifted right by GameScreen.fixedShift, so the
     * two pairs must be updated together.
     */
    int posY;
    // World coordinates in fixed‑point format
    int fixedX;
    int fixedY;
    // If false, the actor should be removed
    boolean alive = true;

    // Returns true if the actor overlaps the area of size
    // viewWidth x viewHeight seen from offset (x, y).
    public abstract boolean hitTest(int x, int y, int viewWidth, int viewHeight);

    // Draws the actor on the canvas using the camera's
    // horizontal and vertical offset.
    public abstract void draw(Graphics graphics, int originX, int originY);
}
