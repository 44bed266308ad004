package com.taobao.uikit.actionbar;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.taobao.TBActionBar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** The "more" button of a screen's top bar; its text follows the bar's style (dark or normal). */
public class TBActionView extends TextView {

    public TBActionView(Context context) {
        this(context, null);
    }

    public TBActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        if (getText() == null || getText().length() == 0) {
            setText("\u22ee");
        }
        switchActionStyle(TBActionBar.ActionBarStyle.NORMAL);
    }

    /** the color of the button's icon */
    public void setIconColor(int color) {
        setTextColor(color);
    }

    public void switchActionStyle(TBActionBar.ActionBarStyle style) {
        setTextColor(style == TBActionBar.ActionBarStyle.DARK ? Color.WHITE : Color.DKGRAY);
    }
}
