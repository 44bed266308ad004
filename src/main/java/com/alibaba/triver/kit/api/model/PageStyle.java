package com.alibaba.triver.kit.api.model;

/** The style of a page's title bar: its title colour, its text style ("light" or "dark"), and whether it shows and is transparent. */
public class PageStyle {
    public String titleColor;
    public String titleStyle;
    public boolean transparent;
    public boolean visible;
}
