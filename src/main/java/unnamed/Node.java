package unnamed;

// Grid node for A* path finding; col and row are offset by one.
final class Node {
    short totalCost;
    short pathCost;
    short heuristicCost;
    // Grid column and row
    byte col;
    byte row;
    Node parent;
    byte state;

    Node(int x, int y) {
        col = (byte) (x + 1);
        row = (byte) (y + 1);
    }

    final void reset() {
        parent = null;
        if (GameState.towerMap[col][row] == null && GameState.obstacleMap[col][row] == 0) {
            state = 0;
        } else {
            state = 2;
        }
    }

    final void relax(Node node, Node node2) {
        int cost;
        switch (state) {
        	// 0 = untested
            case 0:
                open();
                parent = node;
                pathCost = (short) (node.pathCost + 32);
                heuristicCost = heuristic(col * 32, row * 32, node2.col * 32, node2.row * 32);
                totalCost = (short) (pathCost + heuristicCost);
                return;
			// 1 = open (considered for path)
            case 1:
                if ((cost = node.pathCost + 32) < pathCost) {
                    parent = node;
                    pathCost = (short) cost;
                    totalCost = (short) (pathCost + heuristicCost);
                }
        }
    }

    final void open() {
        GameState.openList.addElement(this);
        state = 1;
    }

	// 2 = closed (finished or blocked)
    final void close() {
        GameState.openList.removeElement(this);
        state = 2;
    }

    // Approximates the distance between two points as (dx + dy + max(dx, dy)) / 2. Used for the heuristic in A*.
    private static short heuristic(int x1, int y1, int x2, int y2) {
        int difference = Math.abs(x1 - x2);
        int differenceY = Math.abs(y1 - y2);
        return (short) (difference + differenceY + Math.max(difference, differenceY) >> 1);
    }
}
