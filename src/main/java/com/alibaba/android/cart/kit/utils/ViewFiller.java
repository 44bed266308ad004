/*
 * Sets a TextView's text unless the view is null or GONE; an INVISIBLE view still gets the text.
 */
package com.alibaba.android.cart.kit.utils;

import android.view.View;
import android.widget.TextView;

/**
 * 填充视图内容
 */
public class ViewFiller {

    /** 视图未隐藏（GONE）时填入文字 */
    public static void fillTextWhenNotGone(TextView textView, CharSequence text) {
        if (textView != null && textView.getVisibility() != View.GONE) {
            textView.setText(text);
        }
    }
}
