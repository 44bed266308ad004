package com.taobao.search.common.util;

import java.util.List;

/** List helpers of the search lists. */
public class SearchCollections {

    /** Removes the cells after the given position; the cell at it and those before stay. */
    public static void removeCellsAfterIndex(List<?> cells, int index) {
        if (cells == null || index < -1 || index >= cells.size() - 1) {
            return;
        }
        cells.subList(index + 1, cells.size()).clear();
    }
}
