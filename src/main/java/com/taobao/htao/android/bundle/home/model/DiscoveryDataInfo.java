/*
 * Discovery panel data: the inherited header plus a body list of discovery items, null until set.
 */
package com.taobao.htao.android.bundle.home.model;

import java.util.ArrayList;

public class DiscoveryDataInfo extends BasePanelData {
    private ArrayList<DiscoveryItem> body;

    public ArrayList<DiscoveryItem> getBody() {
        return body;
    }

    public void setBody(ArrayList<DiscoveryItem> body) {
        this.body = body;
    }
}
