/*
 * A LinearLayout counter with add and reduce buttons that never goes below 1.
 * setOnNumberChangeListener must be called first: it finds the three TextViews and attaches this
 * view as their click listener, and setValue relies on countView and reduceView afterwards. Add
 * and reduce clicks step mCount by one through setValue, which updates the text, notifies the
 * listener and switches the reduce background to its invalid drawable at 1.
 */
package com.taobao.htao.android.bundle.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.htao.android.bundle.detail.R;

/**
 * 数字增减UI : 带有+ 与 - 进行数字增减
 *
 */
public class HtaoNumberPickView extends LinearLayout implements View.OnClickListener {

    private int mCount = 1;
    private NumberChangeListener onNumberChangeListener;
    private TextView addView, countView, reduceView;

    public HtaoNumberPickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews() {
        addView = (TextView) findViewById(R.id.sku_choice_count_add);
        reduceView = (TextView) findViewById(R.id.sku_choice_count_reduce);
        countView = (TextView) findViewById(R.id.sku_choice_count_text);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the add and reduce ids change the count, and both go through setValue, so the same
        // lower bound and listener call apply to every step.
        if (id == R.id.sku_choice_count_add) {
            addCount();
        } else if (id == R.id.sku_choice_count_reduce) {
            reduceCount();
        }
    }

    private void reduceCount() {
        int numberValue = mCount;
        numberValue--;
        setValue(numberValue);
    }

    private void addCount() {
        int numberValue = mCount;
        numberValue++;
        setValue(numberValue);
    }

    public void setOnNumberChangeListener(NumberChangeListener onNumberChangeListener) {
        this.onNumberChangeListener = onNumberChangeListener;
        initViews();
        addView.setOnClickListener(this);
        reduceView.setOnClickListener(this);
        // countView also gets this listener, but onClick matches neither branch for its id, so
        // tapping the number does nothing.
        countView.setOnClickListener(this);
    }

    public void setValue(int value) {
        // Values of 0 or below are dropped silently, so reducing at 1 leaves the count at 1 with
        // no listener call.
        if (value > 0) {
            this.mCount = value;
            notifyCountViewChange();
            if (onNumberChangeListener != null) {
                onNumberChangeListener.onNumberChange(mCount, value);
            }
            if (value == 1) {
                reduceView.setBackgroundResource(R.drawable.common_bg_round_haft_left_invalid);
            } else {
                reduceView.setBackgroundResource(R.drawable.common_bg_round_haft_left);
            }
        }
    }

    private void notifyCountViewChange() {
        countView.setText(String.valueOf(mCount));
    }

    public int getValue() {
        return mCount;
    }

    public interface NumberChangeListener {

        public void onNumberChange(int old, int now);
    }
}
