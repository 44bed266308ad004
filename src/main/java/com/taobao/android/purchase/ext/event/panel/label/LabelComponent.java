package com.taobao.android.purchase.ext.event.panel.label;

/**
 * A label of the order page (value, description, icon, link and their text styles), read from the
 * component's JSON with fastjson; LabelViewHolder shows it.
 */
public class LabelComponent {

    public String value;
    public String desc;
    public String icon;
    public String url;
    public TextStyle css;
    public TextStyle descCss;

    public static class TextStyle {
        public String color;
        public String backgroundColor;
        public boolean strikeThrough;
        public boolean bold;
        public boolean italic;
    }
}
