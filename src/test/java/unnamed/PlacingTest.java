/*
 * Drives gate placing through key presses and direct drop calls, and checks the path A* finds
 * around obstacles and gates.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlacingTest extends Phone {
    /**
     * Turns a game action into the screen's key code and calls keyPressed directly.
     */
    private static void press(int gameAction) {
        ((MainScreen) GameScreen.instance).keyPressed(GameScreen.instance.getKeyCode(gameAction));
    }

    @Test
    public void keysMoveAndDropTheGatesThenTheWalkersStart() {
        Gate first = GameState.heldGate;
        assertEquals(1, GameState.phase);
        assertEquals(GameState.gateKinds.length - 1, GameState.remaining);
        // From (2, 3): left twice, then kept on the grid
        press(Canvas.LEFT);
        press(Canvas.LEFT);
        press(Canvas.LEFT);
        press(Canvas.UP);
        assertEquals(0, first.tileX);
        assertEquals(2, first.tileY);
        press(Canvas.FIRE);
        assertSame(first, GameState.towerMap[1][3]);
        // The next gate starts on the tile just filled, so RIGHT, DOWN and RIGHT below reach (1,
        // 2), (1, 3) and (2, 3).
        assertNotSame(first, GameState.heldGate);
        assertEquals(GameState.gateKinds[1], GameState.heldGate.kind);
        press(Canvas.RIGHT);
        press(Canvas.FIRE);
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        press(Canvas.RIGHT);
        press(Canvas.FIRE);
        assertEquals(0, GameState.remaining);
        assertEquals(2, GameState.phase);
        assertNull(GameState.heldGate);
        assertSame(first, GameState.actors.elementAt(0));
    }

    @Test
    public void dropIsRefusedOnObstaclesTakenTilesAndWhereItShutsThePath() {
        Gate gate = GameState.heldGate;
        // (1, 1) is an obstacle; after the drop at (1, 0) the next gate starts there, on a taken
        // tile.
        gate.moveTo(1, 1);
        assertFalse(GameState.drop());
        gate.moveTo(1, 0);
        assertTrue(GameState.drop());
        gate = GameState.heldGate;
        assertFalse(GameState.drop());
        // (1, 0) and (0, 2) together leave the entrance no way out
        gate.moveTo(0, 2);
        // A refused drop clears the tile again and keeps the same gate held, with nothing added.
        assertFalse(GameState.drop());
        assertSame(gate, GameState.heldGate);
        assertNull(GameState.towerMap[1][3]);
        assertEquals(GameState.gateKinds.length - 2, GameState.remaining);
        assertEquals(1, GameState.actors.size());
    }

    @Test
    public void pathGoesAroundObstaclesAndGatesByShortestSteps() {
        Phone.placeGates(new int[][] {{2, 1}});
        int steps = 0;
        // Walking back from the exit, each step moves one tile onto a free tile and ends at the
        // entrance; 4 + 5 = 9 steps is the Manhattan distance, so none is wasted.
        for (Node node = GameState.findPath(); node.parent != null; node = node.parent) {
            Node from = node.parent;
            assertEquals(1, Math.abs(node.col - from.col) + Math.abs(node.row - from.row));
            assertEquals(0, GameState.obstacleMap[node.col][node.row]);
            assertNull(GameState.towerMap[node.col][node.row]);
            steps++;
            if (from.parent == null) {
                assertEquals(GameState.entranceX + 1, from.col);
                assertEquals(GameState.entranceY + 1, from.row);
            }
        }
        assertEquals(GameState.exitX - GameState.entranceX + GameState.exitY - GameState.entranceY, steps);
    }
}
