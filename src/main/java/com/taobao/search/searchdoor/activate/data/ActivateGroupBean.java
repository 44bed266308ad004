/*
 * Serializable group of ActivateBean items carrying the group's name, type, template type, a
 * string rownum, title text, picture, picture size and color, and query styling strings. Every
 * field starts unset (null or zero); loading the class registers two ComponentRegistry ids.
 */
package com.taobao.search.searchdoor.activate.data;

import java.io.Serializable;
import java.util.List;

import tb.ComponentRegistry;

public class ActivateGroupBean implements Serializable {
    public List<ActivateBean> activateItems;
    public String rownum;
    public String name;
    public String type;
    public String templateType;
    public String titleText;
    public String titlePic;
    public int titlePicWidth;
    public int titlePicHeight;
    public String titleColor;
    public String queryBg;
    public String queryBorder;
    public String queryFg;

    static {
        ComponentRegistry.register(1220047022);
        ComponentRegistry.register(1028243835);
    }
}
