/*
 * Places all four gates, which starts the run, then steps GameState.update by hand and checks
 * walker and piece fields; Phone resets the level before each test.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class DefenceTest extends Phone {
    /**
     * First walker in actor order whose moving flag matches, or null; with false it finds a
     * stopped one, such as a killed walker.
     */
    private static Walker firstWalker(boolean moving) {
        for (int i = 0; i < GameState.actors.size(); i++) {
            Object actor = GameState.actors.elementAt(i);
            if (actor instanceof Walker && ((Walker) actor).moving == moving) {
                return (Walker) actor;
            }
        }
        return null;
    }

    @Test
    public void gatesKillAWalkerThatPlaysItsDeathFramesAndGoes() {
        Phone.placeGates(new int[][] {{0, 1}, {2, 2}, {1, 2}, {4, 0}});
        Phone.runUntil(() -> firstWalker(false) != null, 30000);
        Walker dead = firstWalker(false);
        assertEquals(0, dead.health);
        assertEquals(0, dead.frame);
        for (int i = 0; i < GameState.actors.size(); i++) {
            Object actor = GameState.actors.elementAt(i);
            if (actor instanceof Piece) {
                assertNotSame(dead, ((Piece) actor).target);
            }
        }
        int x = dead.posX;
        // Counted in 30 ms steps: the dead walker must stay 700 ms or more and go before 1000 ms,
        // without moving.
        int time = Phone.runUntil(() -> !GameState.actors.contains(dead), 5000);
        assertTrue(time >= 700 && time < 1000);
        assertEquals(x, dead.posX);
    }

    @Test
    public void theSlowingKindHalvesTheSpeedOfWhatItHits() {
        // Only the slowing gate, at (0, 1), reaches the path
        Phone.placeGates(new int[][] {{0, 5}, {0, 1}, {0, 4}, {1, 5}});
        // The second gate is kind 1, which slows to half and takes 2 points; a slowing hit sets
        // slowTimer to 0.
        Phone.runUntil(() -> firstWalker(true) != null && firstWalker(true).slowTimer != -1, 5000);
        Walker walker = firstWalker(true);
        assertTrue(walker.slowFactor < GameScreen.toFixed(1));
        assertEquals(walker.maxHealth - Piece.hitPoints[1], walker.health);
        int x = walker.posX;
        int y = walker.posY;
        // The hit reset the reload time to 0, so 200 ms stays under kind 1's 1000 ms.
        GameState.update(200);
        int moved = GameScreen.approxDistance(walker.posX - x, walker.posY - y);
        // 30 px/s unslowed would be 6 px
        assertTrue(moved > 0 && moved <= 4);
        // No second hit within the reload period
        assertEquals(walker.maxHealth - Piece.hitPoints[1], walker.health);
    }

    @Test
    public void groundOnlyAndAirOnlyKindsTargetOnlyTheirWalkers() {
        Phone.placeGates(new int[][] {{0, 1}, {0, 5}, {2, 2}, {1, 5}});
        // Indexed by tile + 1: the kind 0 gate at (0, 1), ground only, and the kind 2 gate at (2,
        // 2), level 2 only.
        Piece ground = GameState.towerMap[1][2];
        Piece air = GameState.towerMap[3][3];
        boolean groundHit = false;
        boolean airHit = false;
        for (int time = 0; time < 20000; time += 30) {
            GameState.update(30);
            assertTrue(ground.target == null || ground.target.level != 2);
            assertTrue(air.target == null || air.target.level == 2);
            groundHit |= ground.target != null;
            airHit |= air.target != null;
        }
        assertTrue(groundHit && airHit);
    }
}
