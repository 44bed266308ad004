package com.taobao.android.purchase.ext.protocol;

/**
 * Ids are plain ints, matching the int view type taken by ViewInterceptor.getMiscViewHolder.
 */
public interface PurchaseViewType {

    //顺延顺序查看view type 声明注意
    //actionbar
    int PANEL_ACTION_BAR = 1;

}
