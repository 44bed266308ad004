/*
 * An AutoCompleteTextView subclass with only the two standard constructors. It can be named in
 * layouts, as the account input that AUAutoCompleteTextView looks up.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * 账号输入框，下拉显示历史账号
 */
public class AUAccountAutoCompleteTextView extends AutoCompleteTextView {
    public AUAccountAutoCompleteTextView(Context context) {
        super(context);
    }

    public AUAccountAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
