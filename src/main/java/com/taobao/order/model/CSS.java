package com.taobao.order.model;

/** The style of a label or price row: colours, text size, bold, struck through, icon height. */
public class CSS {
    public String fontColor;
    public int fontSize;
    public boolean strikeThrough;
    public String bgColor;
    public boolean bold;
    public String color;
    public int iconHeight;
}
