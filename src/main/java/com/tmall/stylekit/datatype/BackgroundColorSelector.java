package com.tmall.stylekit.datatype;

/**
 * A background's colour for each state: normal, selected, pressed (highlighted) and disabled.
 */
public class BackgroundColorSelector {
    public String backgroundNormalColor;
    public String backgroundSelectedColor;
    public String backgroundHighlightedColor;
    public String backgroundDisabledColor;
}
