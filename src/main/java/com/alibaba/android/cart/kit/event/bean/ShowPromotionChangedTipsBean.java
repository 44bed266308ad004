/*
 * A plain holder of two public mutable strings, set by the constructor.
 */
package com.alibaba.android.cart.kit.event.bean;

/**
 * 优惠变化后要提示用户的标题与内容
 */
public class ShowPromotionChangedTipsBean {

    public String mTitle;
    public String mMessage;

    public ShowPromotionChangedTipsBean(String title, String message) {
        mTitle = title;
        mMessage = message;
    }
}
