/*
 * Holds a row and column count set once by the constructor, rows first.
 */
package app.model;

public class GridSize {
    private int rows;
    private int cols;
    public GridSize(int r, int c) {
        this.rows = r;
        this.cols = c;
    }

    public int getCols() {
        return cols;
    }
    public int getRows() {
        return rows;
    }
}
