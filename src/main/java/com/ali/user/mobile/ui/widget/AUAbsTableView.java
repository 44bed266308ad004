/*
 * A horizontal row: a left title read from the android:text attribute, and a right-aligned value
 * that fills the remaining width. The value is set through setRightText.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 表格行：左边标题，右边显示选中的值
 */
public class AUAbsTableView extends LinearLayout {
    private TextView mLeftText;
    private TextView mRightText;

    public AUAbsTableView(Context context) {
        this(context, null);
    }

    public AUAbsTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mLeftText = new TextView(context);
        mRightText = new TextView(context);
        mRightText.setGravity(Gravity.RIGHT);
        addView(mLeftText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Zero width with weight 1 lets the right text take all the space the title leaves.
        addView(mRightText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // Reads the framework text attribute from XML. When the view is built in code with null
        // attrs, getText gives null and the title stays empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text});
        mLeftText.setText(a.getText(0));
        // recycle returns the TypedArray to its pool, so it must not be read after this line.
        a.recycle();
    }

    public void setRightText(String text) {
        mRightText.setText(text);
    }
}
