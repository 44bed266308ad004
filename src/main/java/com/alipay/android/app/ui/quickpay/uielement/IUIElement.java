/*
 * Abstract contract for every page element: parse reads its JSON description, verifyInput and
 * verify gate submission, getSubmitValue yields its JSON result, and dispose releases it.
 */
package com.alipay.android.app.ui.quickpay.uielement;

import android.view.View;

import com.alipay.android.app.json.JSONObject;

/**
 * 快捷支付页面元素的接口：由json解析，提交时给出回传值
 */
public abstract class IUIElement<T extends View> {

    public abstract void parse(JSONObject json);

    public abstract String getName();

    /**
     * 输入是否完整，提交按钮据此可用
     */
    public abstract boolean verifyInput();

    /**
     * 提交前校验
     */
    public abstract boolean verify();

    public abstract int getRealId();

    public abstract JSONObject getSubmitValue();

    public abstract void dispose();
}
