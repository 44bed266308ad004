/*
 * Discount panel data: the inherited header plus a list of discount items as its body, null until
 * set.
 */
package com.taobao.htao.android.bundle.home.model;

import java.util.ArrayList;

public class DiscountDataInfo extends BasePanelData {

    private ArrayList<DiscountItem> body;

    public ArrayList<DiscountItem> getBody() {
        return body;
    }

    public void setBody(ArrayList<DiscountItem> body) {
        this.body = body;
    }
}
