package com.tmall.stylekit.datatype;

/**
 * A border's colour for each state: normal, selected, pressed (highlighted) and disabled.
 */
public class BorderSelector {
    public String borderNormalColor;
    public String borderSelectedColor;
    public String borderHighlightedColor;
    public String borderDisabledColor;
}
