/*
 * Drives the game and draws it: run calls GameState.update with the milliseconds since the last
 * pass, then repaints and waits for that paint before sleeping 30 ms. paint shows only a progress
 * strip during phase 0. After that it draws the tile grid, an outline on the held gate in phase 1,
 * the actors in view and the HUD. keyPressed acts only in phase 1, moving the held gate within the
 * grid or dropping it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// The game's screen: runs the main loop, paints the board,
// the actors and the HUD, and moves and drops the held gate.
final class MainScreen extends GameScreen {

    public MainScreen(PVM pvm) {
        super(pvm);
    }

    // ------------------------------------------------------------------
    // Main loop: update by the elapsed ms, repaint, sleep briefly
    // ------------------------------------------------------------------
    public void run() {
        // Timing starts here, so the first update gets the few milliseconds since the loop began
        // rather than the whole clock value.
        long last = System.currentTimeMillis();
        // The loop ends once the thread field no longer refers to this thread.
        while (thread == Thread.currentThread()) {
            long now = System.currentTimeMillis();
            GameState.update((int) (now - last));
            last = now;
            repaint();
            // This blocks until the pending paint is done, so the next update never runs while a
            // frame is still being drawn.
            serviceRepaints();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
            }
        }
    }

    public void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // Loading strip, filled as the sprites load
        if (GameState.phase == 0) {
            g.setColor(0xffffff);
            // The zero check avoids dividing by zero; for example, 5 of 20 sprites loaded on a 200
            // px strip gives 50 px.
            g.fillRect(repaintX, repaintY, repaintLimit == 0 ? 0 : repaintWidth * pendingRepaints / repaintLimit, 3);
            return;
        }
        // The board is centred above the HUD
        int originX = (GameState.columns * 32 - viewWidth) / 2;
        // For example, 10 columns on a 240 px view gives originX (320 - 240) / 2 = 40, so column 0
        // is drawn from x = -40.
        int originY = (GameState.rows * 32 + getHudHeight() - viewHeight) / 2;
        for (int x = 0; x < GameState.columns; x++) {
            for (int y = 0; y < GameState.rows; y++) {
                // The maps are read one cell in from their edge. When several cases apply, an
                // obstacle wins over a tower, and a tower over the entrance or exit.
                if (GameState.obstacleMap[x + 1][y + 1] != 0) {
                    g.setColor(0x808080);
                } else if (GameState.towerMap[x + 1][y + 1] != null) {
                    g.setColor(0x3050a0);
                } else if (x == GameState.entranceX && y == GameState.entranceY || x == GameState.exitX && y == GameState.exitY) {
                    g.setColor(0x806030);
                } else {
                    g.setColor(0x205020);
                }
                // Tiles are 31 px within a 32 px step, leaving a 1 px dark line between them.
                g.fillRect(32 * x - originX, 32 * y - originY, 31, 31);
            }
        }
        if (GameState.phase == 1) {
            g.setColor(0xffffff);
            g.drawRect(32 * GameState.heldGate.tileX - originX, 32 * GameState.heldGate.tileY - originY, 31, 31);
        }
        for (int i = 0; i < GameState.actors.size(); i++) {
            Actor actor = (Actor) GameState.actors.elementAt(i);
            // Actors outside the view are skipped.
            if (actor.hitTest(originX, originY, viewWidth, viewHeight)) {
                actor.draw(g, originX, originY);
            }
        }
        // HUD strip: lives, gates left (the held one too), game over
        int hudY = viewHeight - getHudHeight();
        g.setColor(0x202020);
        g.fillRect(0, hudY, viewWidth, getHudHeight());
        g.setFont(font);
        g.setColor(0xffffff);
        g.drawString("Lives " + GameState.lives + "  Gates " + (GameState.remaining + (GameState.phase == 1 ? 1 : 0)), 4, hudY + 3, Graphics.TOP | Graphics.LEFT);
        if (GameState.gameOver) {
            g.setColor(0xff0000);
            g.drawString("GAME OVER", viewWidth - 4, hudY + 3, Graphics.TOP | Graphics.RIGHT);
        }
    }

    // Arrow keys move the held gate one tile on the grid, FIRE drops it.
    protected void keyPressed(int keyCode) {
        // Outside phase 1 there is no held gate to move, so keys are ignored.
        if (GameState.phase != 1) {
            return;
        }
        Gate gate = GameState.heldGate;
        switch (getGameAction(keyCode)) {
            case UP:
                // Each move is clamped, so the gate stays within rows 0 to rows - 1 and columns 0
                // to columns - 1.
                gate.moveTo(gate.tileX, Math.max(0, gate.tileY - 1));
                break;
            case DOWN:
                gate.moveTo(gate.tileX, Math.min(GameState.rows - 1, gate.tileY + 1));
                break;
            case LEFT:
                gate.moveTo(Math.max(0, gate.tileX - 1), gate.tileY);
                break;
            case RIGHT:
                gate.moveTo(Math.min(GameState.columns - 1, gate.tileX + 1), gate.tileY);
                break;
            case FIRE:
                GameState.drop();
                break;
        }
        repaint();
    }
}
