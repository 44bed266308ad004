/*
 * Lays out a checkbox and a text view side by side, vertically centred. Both views are built in
 * code instead of inflated. Only the text view is exposed, so callers set the link text through
 * getLinkTextView.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 复选框加协议链接文字
 */
public class AUCheckboxWithLinkText extends LinearLayout {
    private CheckBox mCheckBox;
    private TextView mLinkTextView;

    public AUCheckboxWithLinkText(Context context) {
        this(context, null);
    }

    public AUCheckboxWithLinkText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mCheckBox = new CheckBox(context);
        // The box starts ticked and stays so until the user clears it.
        mCheckBox.setChecked(true);
        mLinkTextView = new TextView(context);
        addView(mCheckBox);
        addView(mLinkTextView);
    }

    public TextView getLinkTextView() {
        return mLinkTextView;
    }
}
