package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// ============================================================
// GameState
// The game's static state and rules: the level, placing the
// gates, the A* path, the walkers' run and the sprite tables.
// ============================================================
final class GameState {
    // 0 = loading, 1 = placing gates, 2 = walkers running
    static int phase = 0;

    // ---------- The level: a grid of 32 px tiles ----------
    static final int columns = 5;
    static final int rows = 6;
    static final int entranceX = 0;
    static final int entranceY = 0;
    static final int exitX = 4;
    static final int exitY = 5;
    // Obstacle tiles {x, y}
    static final byte[][] obstacles = {{3, 0}, {1, 1}, {3, 2}, {0, 3}, {2, 4}};
    // Kinds of the gates handed out, in order
    static final byte[] gateKinds = {0, 1, 2, 0};
    // Walkers {type, level}, spawned in turn
    static final byte[][] waves = {{0, 0}, {1, 0}, {2, 1}, {4, 2}, {3, 1}, {5, 2}};
    static final int spawnInterval = 1500;
    static final int startLives = 20;

    // Gates still to hand out, and the gate being placed
    static int remaining;
    static Gate heldGate;
    // Pieces and obstacles by [tile + 1]; the border around the grid is blocked
    static Piece[][] towerMap;
    static byte[][] obstacleMap;
    // A*: a node per tile and the border, and the open list
    static Node[][] nodes;
    static Vector openList = new Vector();
    // Gates and walkers
    static Vector actors = new Vector();
    // The path: {x, y, axis} per tile centre; the pieces covering each segment
    static int[][] waypoints;
    static int pathLength;
    static Vector[] pathPieces;
    // ms since the last spawn, and the walkers spawned so far
    static int spawnDelay;
    static int spawnCount;
    static int lives;
    static boolean gameOver;

    // ---------- Scaling (fixed-point) ----------
    static int uiScale = GameScreen.toFixed(1);
    static int healthScale = GameScreen.toFixed(1);
    static boolean scaled = false;
    // 1, 1.25 and 1.5 per walker level
    static final int[] scales = {256, 320, 384};
    static final int[] lifeLoss = {256, 320, 384};
    static boolean showHealth = true;

    // ---------- Sprite ids ----------
    static final int[][] gateImages = {{0}, {1}, {2}};
    // Per level, (direction << 1) + frame; direction 2 mirrors direction 0
    static final int[][] walkerImages = {{3, 4, 5, 6, 3, 4, 7, 8}, {9, 10, 11, 12, 9, 10, 13, 14}, {15, 16, 17, 18, 15, 16, 19, 20}};
    static final int[] deathFrames = {21, 22, 23, 24, 25};
    // Read at frame - 2 for the death frames 5 to 7
    static final int[] deathFramesTail = {-1, -1, -1, 26, 27, 28};
    static final int[] rangeSprites = {29};
    static int rangeIndex = 0;
    static final int slowIcon = 30;
    static final int spriteCount = 31;
    // Music id (ids from 331 on are music)
    static final int theme = 331;

    private static final Random random = new Random();

    // Set up the level and start placing the first gate.
    static void start() {
        // Two extra columns and rows hold a blocked border, so the grids are indexed by tile + 1
        // and every grid tile has four neighbours in the arrays.
        towerMap = new Piece[columns + 2][rows + 2];
        obstacleMap = new byte[columns + 2][rows + 2];
        nodes = new Node[columns + 2][rows + 2];
        for (int x = 0; x < columns + 2; x++) {
            for (int y = 0; y < rows + 2; y++) {
                // Nodes take tile coordinates, so the border nodes get -1 or columns/rows.
                nodes[x][y] = new Node(x - 1, y - 1);
                if (x == 0 || y == 0 || x == columns + 1 || y == rows + 1) {
                    obstacleMap[x][y] = 1;
                }
            }
        }
        // Obstacles are stored at [x + 1][y + 1], like every other tile lookup.
        for (int i = 0; i < obstacles.length; i++) {
            obstacleMap[obstacles[i][0] + 1][obstacles[i][1] + 1] = 1;
        }
        actors.removeAllElements();
        lives = startLives;
        gameOver = false;
        spawnDelay = 0;
        spawnCount = 0;
        // Once a gate is handed out, remaining counts the gates still to come after it; 0 means
        // the held gate is the last one.
        remaining = gateKinds.length;
        phase = 1;
        // The first gate starts at the middle tile: 5 >> 1 = 2, 6 >> 1 = 3, so (2, 3).
        nextGate(columns >> 1, rows >> 1);
    }

    private static void nextGate(int tileX, int tileY) {
        // The gates are handed out in gateKinds order, e.g. remaining 4 of 4 picks gateKinds[0].
        byte kind = gateKinds[gateKinds.length - remaining];
        heldGate = new Gate(kind, kind, (byte) tileX, (byte) tileY);
    }

    // Drop the held gate on its tile. Refused on an obstacle, on a
    // taken tile and where it would leave no path.
    static boolean drop() {
        Gate gate = heldGate;
        int col = gate.tileX + 1;
        int row = gate.tileY + 1;
        // An occupied or blocked tile is refused before the search runs.
        if (towerMap[col][row] != null || obstacleMap[col][row] != 0) {
            return false;
        }
        // The gate is set on the map first so the search treats its tile as taken; it is taken off
        // again if no path is left.
        towerMap[col][row] = gate;
        Node path = findPath();
        if (path == null) {
            towerMap[col][row] = null;
            return false;
        }
        // Only an accepted gate joins the actors, and the last accepted drop's path becomes the
        // walkers' route.
        actors.addElement(gate);
        if (remaining > 0) {
            nextGate(gate.tileX, gate.tileY);
        } else {
            startRun(path);
        }
        return true;
    }

    // A* from the entrance to the exit. Returns the exit's node, whose
    // parents lead back to the entrance, or null if there is no path.
    static Node findPath() {
        for (int x = 0; x < columns + 2; x++) {
            for (int y = 0; y < rows + 2; y++) {
                nodes[x][y].reset();
            }
        }
        openList.removeAllElements();
        Node start = nodes[entranceX + 1][entranceY + 1];
        Node goal = nodes[exitX + 1][exitY + 1];
        // If the entrance is not opened, the open list stays empty and the result is null.
        if (start.state == 0) {
            start.pathCost = 0;
            start.open();
        }
        while (!openList.isEmpty()) {
            // A linear scan for the lowest total cost; on a tie the earlier entry wins.
            Node node = (Node) openList.elementAt(0);
            for (int i = 1; i < openList.size(); i++) {
                Node other = (Node) openList.elementAt(i);
                if (other.totalCost < node.totalCost) {
                    node = other;
                }
            }
            // The goal is tested when it is picked, not when it is reached, so its cost is final.
            if (node == goal) {
                return goal;
            }
            node.close();
            nodes[node.col - 1][node.row].relax(node, goal);
            nodes[node.col + 1][node.row].relax(node, goal);
            nodes[node.col][node.row - 1].relax(node, goal);
            nodes[node.col][node.row + 1].relax(node, goal);
        }
        return null;
    }

    // Turn the path (the exit's node) into waypoints and the pieces along it, then let the walkers come.
    private static void startRun(Node node) {
        pathLength = 0;
        // The count includes both the entrance and the exit.
        for (Node step = node; step != null; step = step.parent) {
            pathLength++;
        }
        waypoints = new int[pathLength][];
        // Parents run from the exit back to the entrance, so the array fills from its end.
        for (int i = pathLength - 1; i >= 0; i--, node = node.parent) {
            // Tile centres: tile 0 gives 16 and tile 4 gives 144; the axis defaults to 0, which
            // waypoint 0 keeps.
            waypoints[i] = new int[] {32 * (node.col - 1) + 16, 32 * (node.row - 1) + 16, 0};
        }
        // There is one segment for each pair of consecutive waypoints.
        pathPieces = new Vector[pathLength - 1];
        for (int i = 0; i < pathLength - 1; i++) {
            // Axis 1: the step into the waypoint is horizontal, so walkers spread on y
            waypoints[i + 1][2] = waypoints[i + 1][1] == waypoints[i][1] ? 1 : 0;
            // Pieces sit on tile centres, so the point of a segment nearest to one is an end
            pathPieces[i] = new Vector();
            // No walker has spawned yet, so every actor here is a gate.
            for (int j = 0; j < actors.size(); j++) {
                Piece piece = (Piece) actors.elementAt(j);
                if (piece.covers(waypoints[i][0], waypoints[i][1]) || piece.covers(waypoints[i + 1][0], waypoints[i + 1][1])) {
                    pathPieces[i].addElement(piece);
                }
            }
        }
        // A null held gate ends placing; phase 2 lets update run.
        heldGate = null;
        spawnDelay = 0;
        phase = 2;
    }

    // Advance the run by delta ms: spawn, update every actor, remove the dead.
    static void update(int delta) {
        if (phase != 2 || gameOver) {
            return;
        }
        spawnDelay += delta;
        if (spawnDelay >= spawnInterval) {
            // The delay resets to 0 rather than carrying the surplus, so time beyond the interval
            // is dropped.
            spawnDelay = 0;
            // After the sixth walker the waves repeat from the first.
            byte[] wave = waves[spawnCount++ % waves.length];
            actors.addElement(new Walker(wave[0], wave[1]));
        }
        for (int i = 0; i < actors.size(); i++) {
            Object actor = actors.elementAt(i);
            if (actor instanceof Walker) {
                ((Walker) actor).update(delta);
            } else {
                ((Piece) actor).update(delta);
            }
        }
        // Removal runs backwards so deleting an element does not shift the ones still to be
        // checked.
        for (int i = actors.size() - 1; i >= 0; i--) {
            if (!((Actor) actors.elementAt(i)).alive) {
                actors.removeElementAt(i);
            }
        }
    }

    // Draw an image id at (x, y) with a MIDP anchor.
    static void drawSprite(Graphics graphics, int id, int x, int y, int anchor) {
        // A negative id draws nothing, e.g. the -1 entries in deathFramesTail.
        if (id >= 0) {
            graphics.drawImage(GameData.images[id], x, y, anchor);
        }
    }

    // A random int from 0 to n - 1.
    static int randomInt(int n) {
        // n must be positive, or Random.nextInt throws IllegalArgumentException.
        return random.nextInt(n);
    }

    // Blend each RGB channel from 'from' at 0 to 'to' at max.
    static int gaugeColor(int value, int max, int from, int to) {
        int color = 0;
        // The loop covers blue, green and red, so the alpha bits of the result are 0.
        for (int shift = 0; shift <= 16; shift += 8) {
            int start = from >> shift & 255;
            int end = to >> shift & 255;
            // Shifting binds looser than adding, so the channel is blended before it is shifted;
            // halfway from 0x00 to 0xff gives 0 + 255 * 1 / 2 = 127. value must lie from 0 to max,
            // and max must not be 0.
            color |= start + (end - start) * value / max << shift;
        }
        return color;
    }
}
