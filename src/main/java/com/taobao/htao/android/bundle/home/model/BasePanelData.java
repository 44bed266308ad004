/*
 * Base for home panel data, holding the panel header shared by subclasses.
 */
package com.taobao.htao.android.bundle.home.model;

public class BasePanelData {
    private PanelHeadData head;

    public PanelHeadData getHead() {
        return head;
    }

    public void setHead(PanelHeadData head) {
        this.head = head;
    }
}
