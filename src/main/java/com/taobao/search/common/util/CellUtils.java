package com.taobao.search.common.util;

import java.util.List;

/** Helpers for a result list's cells. */
public class CellUtils {

    /** Keeps the cells up to and including index; a list that ends there stays as it is. */
    public static void removeCellsAfterIndex(List<?> cells, int index) {
        if (cells != null && index >= 0 && index + 1 < cells.size()) {
            cells.subList(index + 1, cells.size()).clear();
        }
    }
}
