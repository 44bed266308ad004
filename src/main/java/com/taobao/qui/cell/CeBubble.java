/*
 * Red rounded label with white, centered 10sp text that shows an unread count; the count is capped
 * as "99+" above 99 and left empty for zero or less.
 */
package com.taobao.qui.cell;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Red bubble with an unread count; without a count it is a plain red dot. Counts above 99 show
 * as "99+".
 */
public class CeBubble extends TextView {

    public CeBubble(Context context) {
        this(context, null);
    }

    public CeBubble(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CeBubble(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#FF5000"));
        // The 9dp radius rounds the background's ends; setBackgroundDrawable is the older form of
        // setBackground.
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics()));
        setBackgroundDrawable(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
    }

    public void setUnreadNum(int unreadNum) {
        // Zero and negative counts clear the text; e.g. 7 shows "7" and 100 shows "99+".
        if (unreadNum <= 0) {
            setText("");
        } else if (unreadNum > 99) {
            setText("99+");
        } else {
            setText(String.valueOf(unreadNum));
        }
    }
}
