package com.alibaba.android.cart.kit.protocol.image;

/**
 * Only successful loads are reported. This interface has no failure callback.
 */
public interface IACKImageLoadListener {

    /**
     * 图片加载成功后调用
     * @param event 加载返回的事件
     */
    void onSuccess(ACKImageLoadEvent event);
}
