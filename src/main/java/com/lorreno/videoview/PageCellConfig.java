package com.lorreno.videoview;

import android.graphics.Rect;

/**
 * Layout of the cells of one page: a square grid (1, 2x2, 3x3, ...) filled row by row.
 */
public class PageCellConfig {
    /**
     * Cells a page holds with the default split: four windows (a 2x2 grid); a screen showing one
     * source maximizes its window.
     */
    public static final int maxCellCount = 4;

    /**
     * Cells per page of the current video view.
     */
    public static int maxPageCellCounts = maxCellCount;

    private static int getColumns() {
        int columns = 1;
        while (columns * columns < maxPageCellCounts) {
            columns++;
        }
        return columns;
    }

    /**
     * The rectangle of the cell at winPos inside the page rectangle.
     */
    public static Rect getCellRect(int winPos, Rect rect) {
        int columns = getColumns();
        int cellWidth = rect.width() / columns;
        int cellHeight = rect.height() / columns;
        int pos = winPos % (columns * columns);
        int left = rect.left + (pos % columns) * cellWidth;
        int top = rect.top + (pos / columns) * cellHeight;
        return new Rect(left, top, left + cellWidth, top + cellHeight);
    }

    public static Rect calculateRect(int winPos, Rect rect) {
        return getCellRect(winPos, rect);
    }

    /**
     * A maximized cell fills the whole page.
     */
    public static Rect getMaximizedRect(Rect rect) {
        return new Rect(rect);
    }
}
