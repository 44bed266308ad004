/*
 * Adds an extra tip string to the shared panel cell fields it inherits from BasePanelItem.
 */
package com.taobao.htao.android.bundle.home.model;

/**
 * One cell of the discovery panel.
 */
public class DiscoveryItem extends BasePanelItem {
    private String extra_tip;

    public String getExtra_tip() {
        return extra_tip;
    }

    public void setExtra_tip(String extra_tip) {
        this.extra_tip = extra_tip;
    }
}
