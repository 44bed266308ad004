/*
 * Callback that receives each tab page's position and view once the page is created.
 */
package com.taobao.htao.android.bundle.detail.adapter;

import android.view.View;

public interface TabCreateViewListenner {
    void onTabViewCreate(int postion, View tabView);
}
