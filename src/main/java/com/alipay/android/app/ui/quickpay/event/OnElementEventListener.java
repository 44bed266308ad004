package com.alipay.android.app.ui.quickpay.event;

/**
 * 元素相关事件的接口
 * 
 * 
 */
public interface OnElementEventListener {
    /**
     * 监听
     * 
     * @param type
     *            事件类型
     * @param args
     *            事件参数
     * @return
     */
    public boolean onEvent(Object type, MiniEventArgs args);
}
