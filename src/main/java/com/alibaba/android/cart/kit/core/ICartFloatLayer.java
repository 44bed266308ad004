/*
 * Each layer supplies its tag and content view and is told of show and back events.
 */
package com.alibaba.android.cart.kit.core;

import android.view.View;

/**
 * 购物车浮层：以tag区分，内容View加在购物车页面之上
 */
public interface ICartFloatLayer {

    String getTag();

    View getContentView();

    void onShow();

    boolean onBackPressed();
}
