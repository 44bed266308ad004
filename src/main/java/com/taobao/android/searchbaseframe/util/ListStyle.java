package com.taobao.android.searchbaseframe.util;

/**
 * How a result list lays out its cells: one a row, or two columns of a waterfall.
 */
public enum ListStyle {
    LIST,
    WATERFALL;

    /** The style's number in the server's answers and in page state: 0 list, 1 waterfall. */
    public static int toNum(ListStyle style) {
        return style == WATERFALL ? 1 : 0;
    }

    /** What a list configuration uses to lay out its styles. */
    public interface Provider {
    }

    /** The frame's own layout of the styles. */
    public static class DefaultProvider implements Provider {
    }
}
