package com.taobao.android.filleritem;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/** View helpers of the filler page. */
public class ViewUtils {

    /** Whether the text view shows nothing: hidden, or without text. */
    public static boolean isEmpty(TextView textView) {
        return textView == null || textView.getVisibility() != View.VISIBLE || TextUtils.isEmpty(textView.getText());
    }
}
