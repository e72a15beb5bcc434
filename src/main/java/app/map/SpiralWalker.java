package app.map;

/**
 * Walks outward over grid cells in a spiral.
 */
public final class SpiralWalker {
    private GridCell position;
    private int sideLength = 1;
    private int direction = 0;
    private int callCount = 0;
    private int stepInSide = 1;

    public SpiralWalker(final GridCell start) {
        position = start;
    }

    /**
     * The first call returns the start cell unchanged, and every later call moves exactly one
     * neighbor step. Each side takes sideLength steps; after six sides, direction wraps to 0 and
     * sideLength grows by one.
     */
    public final GridCell next() {
        if (callCount != 0) {
            final int[][] deltas = new int[][]{
                    {-1, 1}, {1, 1}, {1, 0}, {0, -1}, {0, -1}, {0, -1}, {-1, 0}, {-1, -1},
            };

            if (callCount == 1) {
                // The second call leaves the start with deltas[5] before the side counters come
                // into play.
                position = position.neighbor(deltas[5][0], deltas[5][1]);
            } else {
                int i = direction;

                // on the last side of a ring, the final step uses its own delta to move out onto the next ring
                if (direction == 5) {
                    if (stepInSide < sideLength) {
                        i = 6;
                    } else {
                        i = 7;
                    }
                }

                position = position.neighbor(deltas[i][0], deltas[i][1]);
                stepInSide++;
                if (stepInSide > sideLength) {
                    stepInSide = 1;
                    direction += 1;
                }
                if (direction >= 6) {
                    direction = 0;
                    sideLength++;
                }
            }
        }

        callCount++;
        return position;
    }
}
