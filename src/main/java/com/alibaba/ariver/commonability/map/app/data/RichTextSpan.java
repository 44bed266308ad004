package com.alibaba.ariver.commonability.map.app.data;

import android.graphics.Color;

/** A coloured piece [start, end) of a map label's joined rich text. */
public class RichTextSpan {
    public final int start;
    public final int end;
    public final int color;

    private RichTextSpan(int start, int end, int color) {
        this.start = start;
        this.end = end;
        this.color = color;
    }

    /** The colour is a "#rrggbb" or "#aarrggbb" text; one that names no colour gives black. */
    public static RichTextSpan create(int start, int end, String color) {
        int value = Color.BLACK;
        if (color != null) {
            try {
                value = Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                value = Color.BLACK;
            }
        }
        return new RichTextSpan(start, end, value);
    }
}
