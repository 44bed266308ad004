/*
 * Plain serializable holder for the weex page fields parsed from the response, including a degrade
 * flag and its target.
 */
package com.taobao.android.shop.features.weex.requests;

import java.io.Serializable;

import tb.ClassLoadTracker;

public class ShopWeexPageResult implements Serializable {
    public boolean degrade;
    public String degradeTarget;
    public String pageName;
    public String title;
    public String view;
    public String bundleUrl;

    static {
        ClassLoadTracker.track(-1220542580);
        ClassLoadTracker.track(1028243835);
    }
}
