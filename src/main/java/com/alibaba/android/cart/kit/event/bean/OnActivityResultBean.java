/*
 * Carries the three onActivityResult arguments unchanged in final fields, so subscribers can
 * compare mRequestCode with RequestCode; mData may be null.
 */
package com.alibaba.android.cart.kit.event.bean;

import android.content.Intent;

/**
 * 购物车页面收到的一次onActivityResult
 */
public class OnActivityResultBean {

    public final int mRequestCode;
    public final int mResultCode;
    public final Intent mData;

    public OnActivityResultBean(int requestCode, int resultCode, Intent data) {
        mRequestCode = requestCode;
        mResultCode = resultCode;
        mData = data;
    }
}
