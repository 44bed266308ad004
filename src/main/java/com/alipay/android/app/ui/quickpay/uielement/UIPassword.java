package com.alipay.android.app.ui.quickpay.uielement;

import android.view.View;

import com.alipay.android.app.util.ResUtils;

/**
 * 密码输入框的元素
 * 
 * 
 */
public class UIPassword extends UIInput {

    /**
     * 不启用软键盘
     */
    @Override
    protected void setSoftInput() {
    }

    /**
     * 获取密码输入框的布局
     */
    @Override
    protected int getViewResouceId() {
        // Uses its own layout while keeping the input behaviour of UIInput.
        return ResUtils.getLayoutId("mini_ui_password");
    }

    @Override
    public boolean verifyInput() {
        // A hidden field passes validation without checks, and only a visible one runs the UIInput
        // rules.
        return (getVisibility() != View.VISIBLE || super.verifyInput());
    }

    @Override
    public void setVisibility(int visibility) {
        // Hiding closes the safe keyboard and clears the text first, so no typed password stays in
        // a hidden field. Showing requests focus once the view is visible.
        if (visibility != View.VISIBLE) {
            hideSafeKeyboard();
            clearText();
        }
        View view = getElementView();
        if (view != null) {
            view.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                requestFocus();
            }
        }
    }
}
