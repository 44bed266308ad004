/*
 * A plain Button subclass with only the two standard constructors, so layouts can refer to it by
 * its own class name.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 登录SDK页面上的按钮
 */
public class AUButton extends Button {

    public AUButton(Context context) {
        super(context);
    }

    public AUButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
