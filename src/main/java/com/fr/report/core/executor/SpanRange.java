package com.fr.report.core.executor;

/**
 * The rectangle a template cell covers together with its descendants, inclusive at both ends.
 * start and end are the first and last row of it, the span along which cells are grouped.
 */
public class SpanRange {
    public int column;
    public int row;
    public int lastColumn;
    public int lastRow;
    public int start;
    public int end;

    public SpanRange(int column, int row, int lastColumn, int lastRow) {
        this.column = column;
        this.row = row;
        this.lastColumn = lastColumn;
        this.lastRow = lastRow;
        this.start = row;
        this.end = lastRow;
    }

    /**
     * Grows this range in place to cover the other one as well.
     */
    public void union(SpanRange other) {
        if (other == null) {
            return;
        }
        column = Math.min(column, other.column);
        row = Math.min(row, other.row);
        lastColumn = Math.max(lastColumn, other.lastColumn);
        lastRow = Math.max(lastRow, other.lastRow);
        start = row;
        end = lastRow;
    }

    public String toString() {
        return "SpanRange[" + column + "," + row + "," + lastColumn + "," + lastRow + "]";
    }
}
