package com.taobao.search.mmd.datasource.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One entry of the sort bar: a plain button ("normal"), a button with a drop list of entries
 * ("dropList", its subList) or a toggle between an ascending and a descending entry ("toggle"),
 * with the sort value it sends and its click trace.
 */
public class SortBean implements Serializable {
    public String showText;
    public String type;
    public String paramValue;
    public String trace;
    public boolean selected;
    /** Whether the entry's drop list is folded. */
    public boolean isInnerListFold = true;
    /** Whether the list style button is off while this entry is selected. */
    public boolean disableListStyle;
    public ArrayList<SortBean> subList = new ArrayList<>();
    public SortBean ascSubBean;
    public SortBean descSubBean;
}
