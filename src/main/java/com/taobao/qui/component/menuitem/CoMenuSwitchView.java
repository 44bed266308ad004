package com.taobao.qui.component.menuitem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * Settings row with a switch on the right. A click on the row flips the switch before the click
 * listener runs, so the listener reads the new state.
 */
public class CoMenuSwitchView extends CoMenuItemView {

    private Switch mSwitch;

    public CoMenuSwitchView(Context context) {
        this(context, null);
    }

    public CoMenuSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoMenuSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSwitch = new Switch(context);
        // The row takes the touches; the switch only shows the state.
        mSwitch.setClickable(false);
        mSwitch.setFocusable(false);
        mRightLayout.addView(mSwitch);
        setClickable(true);
    }

    public void setChecked(boolean checked) {
        mSwitch.setChecked(checked);
    }

    public boolean isChecked() {
        return mSwitch.isChecked();
    }

    @Override
    public boolean performClick() {
        mSwitch.toggle();
        return super.performClick();
    }
}
