package unnamed;

import javax.microedition.lcdui.Graphics;

final class Gate extends Piece {
    // Gate image id
    int sprite;
    // Last grid position
    byte lastTileX;
    byte lastTileY;

    // Create a gate at given tile. Triggers resource loading, picks the sprite and decrements the remaining counter.
    public Gate(byte kind, byte variant, byte tileX, byte tileY) {
        super(kind, variant, tileX, tileY);
        ResourceLoader.load();
        // Two frames per facing. The sprite is chosen once here and moveTo does not change it.
        sprite = GameState.gateImages[variant][(facing << 1) + frame];
        // Every gate built lowers the counter. hitTest reports a hit only once it reaches 0 in
        // phase 2.
        GameState.remaining--;
        lastTileX = tileX;
        lastTileY = tileY;
    }

    // Hit-test for gate. Returns true only in phase 2 once the remaining counter is zero.
    public final boolean hitTest(int x, int y, int viewWidth, int viewHeight) {
        // The area arguments are ignored.
        if (GameState.phase == 2 && GameState.remaining == 0) {
            return true;
        }
        return false;
    }

    // Draw the gate using its sprite and pre-computed drawing offsets.
    public final void draw(Graphics graphics, int x, int y) {
        GameState.drawSprite(graphics, sprite, super.posX - x + Piece.drawOffsetsX[kind][facing + (frame << 3)], super.posY + 16 - y + Piece.drawOffsetsY[kind][facing + (frame << 3)], Graphics.HCENTER | Graphics.VCENTER);
    }

	public final boolean moveTo(int targetX, int targetY) {
		// Same tile as last time: nothing changes and false is returned.
		if (targetX == lastTileX && targetY == lastTileY) {
			return false;
		}
		tileX = (byte) targetX;
		tileY = (byte) targetY;
		// Tiles are 32 pixels wide, and the position is the tile centre: tile 3 gives 112.
		super.posX = 32 * tileX + 16;
		super.posY = 32 * tileY + 16;
		lastTileX = tileX;
		lastTileY = tileY;
		return true;
	}
}
