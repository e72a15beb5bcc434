package app.map;

import android.graphics.Point;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

/**
 * Structure to store the required properties to march cells using the SpiralWalker.
 */
public final class GridCell {

    /** Owning grid. */
    private GridClusterer grid;

    /** Topology row. */
    public int row;

    /** Topology column. */
    public int column;

    /** This constructor creates a cell object from specified row/column coordinate. */
    private GridCell(GridClusterer grid, int column, int row) {
        // Used by neighbor. The column comes before the row in the arguments.
        this.grid = grid;
        this.row = 0;
        this.column = column;
        this.row = row;
    }

    /** Project geographical coordinates to cell using the map's projection. */
    public GridCell(GridClusterer grid, GoogleMap map, LatLng coordinates, Point origin) {
        this.grid = grid;
        this.row = 0;

        // Determine screen coordinates using the map's projection
        Point screen = map.getProjection().toScreenLocation(coordinates);

        // Obtain the projected screen coordinates relative to the grid origin
        Point projected = new Point();
        // Offsets from the origin may be negative. Integer division truncates toward zero, so with
        // height 100 both y = -30 and y = 30 fall in row 0.
        projected.x = screen.x - origin.x;
        projected.y = screen.y - origin.y;

        // Obtain grid row coordinate first
        this.row = projected.y / grid.cellHeight;

        // Check if this is an even or odd row.
        if (isOdd(row)) {
            // Rows are alternating, we need self-align
            projected.x += grid.cellWidth / 2;
        }

        // Column identifier yielded
        this.column = projected.x / grid.cellWidth;
    }

    /** Check whether the specified number is odd. */
    private static boolean isOdd(int number) {
        // The bit test also holds for negatives: -3 & 1 is 1, while -3 % 2 would be -1.
        return (number & 1) > 0;
    }

    /**
     * Create the neighboring cell using the specified row/column offset. Odd rows are shifted by
     * half of the cell width, so the column offset is corrected for odd row offsets.
     *
     * @param column column / horizontal offset
     * @param row row / vertical offset
     * @return the neighboring cell
     *
     */
    public GridCell neighbor(int column, int row) {

        /*
         * Correct the column offset when moving by an odd number of rows.
         */
        int columnAdjusted = column;
        // An odd row step crosses the half-cell stagger. From an odd row the column moves by -1
        // extra, from an even row by +1. Example: neighbor(0, 1) from row 2, column 5 gives row 3,
        // column 6.
        if (row != 0 && isOdd(row)) {
            // The current row is odd, handle leftish bottomright cells.
            int correction = isOdd(this.row) ? -1 : 1;
            columnAdjusted += correction;
        }

        // Create the neighboring grid cell.
        return new GridCell(grid, this.column + columnAdjusted,
                this.row + row);
    }

}
