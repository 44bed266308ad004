/*
 * Plain holder for one operation button: its label, link, event info, position, highlight flag and
 * open target.
 */
package com.taobao.android.order.kit.model;

import com.taobao.order.template.BasicInfo;

public class OperateEvent {
    public String text;
    public String url;
    public BasicInfo event;
    public int itemIndex;
    public boolean highlight;
    public String openTarget;
    public final static String OPEN_TARGET_SHEET = "sheet";
}
