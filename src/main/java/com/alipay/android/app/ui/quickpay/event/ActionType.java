package com.alipay.android.app.ui.quickpay.event;

/**
 * 元素事件绑定的动作，如 submit(a,b)
 */
public class ActionType {
    private final String mAction;

    public ActionType(String action) {
        mAction = action;
    }

    public String getAction() {
        return mAction;
    }
}
