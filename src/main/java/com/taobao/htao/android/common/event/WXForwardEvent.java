package com.taobao.htao.android.common.event;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Every field stays null until its setter is called. Nothing is required at construction.
 */
public class WXForwardEvent {
    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    private String sellerId;
    private Activity activity;
    private String itemId;
    private Bundle data;

    /**
     * @param fragment the activity to set
     */
    public void setActivity(FragmentActivity fragment) {
        // Accepts only a FragmentActivity, but getActivity hands it back as a plain Activity.
        activity = fragment;
    }

    /**
     * @return the activity
     */
    public Activity getActivity() {
        return activity;
    }

    /**
     * @param itemId the itemId to set
     */
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * @return the itemId
     */
    public String getItemId() {
        return itemId;
    }

    /**
     * @param data the data to set
     */
    public void setData(Bundle data) {
        this.data = data;
    }

    /**
     * @return the data
     */
    public Bundle getData() {
        return data;
    }
}
