/*
 * Places the four gates in the bottom-left corner, then checks the path's waypoints, a walker's
 * first steps, lost lives and the stop at game over.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class WalkerTest extends Phone {
    @Test
    public void walkersFollowThePathAndCostLivesUntilGameOver() {
        Phone.placeGates(new int[][] {{0, 5}, {1, 5}, {0, 4}, {1, 4}});
        int[][] waypoints = GameState.waypoints;
        assertEquals(GameState.pathLength, waypoints.length);
        // Waypoints are tile centres, 32 * tile + 16, running from the entrance to the exit.
        assertEquals(16, waypoints[0][0]);
        assertEquals(32 * GameState.exitY + 16, waypoints[GameState.pathLength - 1][1]);
        // Axis 1 where the step into the waypoint is horizontal
        for (int i = 1; i < GameState.pathLength; i++) {
            assertEquals(waypoints[i][1] == waypoints[i - 1][1] ? 1 : 0, waypoints[i][2]);
        }
        // Spawned at the entrance, then 45 px on: past the first waypoint, short of the second
        GameState.update(GameState.spawnInterval);
        Walker walker = (Walker) GameState.actors.lastElement();
        assertEquals(GameState.waves[0][1], walker.level);
        assertEquals(2, walker.pathIndex);
        Phone.runUntil(() -> GameState.lives < GameState.startLives, 60000);
        assertEquals(GameState.startLives - Walker.damage[0], GameState.lives);
        // update removes any actor not alive before it returns, so every one left is alive.
        for (int i = 0; i < GameState.actors.size(); i++) {
            assertTrue(((Actor) GameState.actors.elementAt(i)).alive);
        }
        // Runs up to 300 s of game time until game over, which must leave lives at 0.
        Phone.runUntil(() -> GameState.gameOver, 300000);
        assertEquals(0, GameState.lives);
        // Nothing spawns or moves once the game is over
        int actors = GameState.actors.size();
        Walker last = (Walker) GameState.actors.lastElement();
        int x = last.posX;
        int y = last.posY;
        // The never-true condition runs the full 3000 ms; update returns at once after game over.
        Phone.runUntil(() -> false, 3000);
        assertEquals(actors, GameState.actors.size());
        assertEquals(x, last.posX);
        assertEquals(y, last.posY);
    }
}
