/*
 * EditText subclass with no added behavior. Its three constructors pass straight to EditText, and
 * the two-argument one is what XML layout inflation calls.
 */
package com.alipay.android.app.ui.quickpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 收银台输入框的基类
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
