/*
 * A settings row whose whole area is the touch target: the switch itself is made non-clickable,
 * and a tap on the row toggles it and reports the new state. The listener is optional and may be
 * set or replaced at any time.
 */
package com.taobao.htao.android.mytaobao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.htao.android.R;

/**
 * Settings row with a title and an on/off switch. Only a tap by the user notifies the listener;
 * setChecked just shows a state.
 */
public class SwitchCallView extends RelativeLayout implements View.OnClickListener {

    private TextView mTitle;
    private CompoundButton mSwitch;
    private OnSwitchListener mListener;

    public SwitchCallView(Context context) {
        this(context, null);
    }

    public SwitchCallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchCallView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.mytaobao_switch_call_view, this, true);
        mTitle = (TextView) findViewById(R.id.tile_title);
        mSwitch = (CompoundButton) findViewById(R.id.switch_toggle);
        // Otherwise the switch would take its own taps and flip without passing through onClick,
        // and the listener would miss them.
        mSwitch.setClickable(false);
        setOnClickListener(this);
    }

    public void bindData(String title) {
        mTitle.setText(title);
    }

    public void setChecked(boolean checked) {
        // Changes the shown state without calling the listener, e.g. to restore a saved setting.
        mSwitch.setChecked(checked);
    }

    public boolean isChecked() {
        return mSwitch.isChecked();
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Toggled first, so the listener gets the state after the tap: a switch that was off
        // reports true.
        mSwitch.toggle();
        if (mListener != null) {
            mListener.onSwitch(mSwitch.isChecked());
        }
    }

    public interface OnSwitchListener {
        void onSwitch(boolean isOpen);
    }
}
