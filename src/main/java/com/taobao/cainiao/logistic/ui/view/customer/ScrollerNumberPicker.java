/*
 * setData rebuilds one TextView row per option and selects the first; taps and setDefault move the
 * selection, and showSelection restyles every row from mSelectedIndex. Every child is a TextView
 * made by setData, which showSelection's cast relies on.
 */
package com.taobao.cainiao.logistic.ui.view.customer;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.cainiao.logistic.ui.view.entity.StationOption;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker of one option among a few: the options stand in a column, a tap selects one, and the
 * selected one is shown in the highlight colour.
 */
public class ScrollerNumberPicker extends LinearLayout {

    /**
     * Holds the options given to setData; a row's index and its option's index in this list are
     * the same.
     */
    private final List<StationOption> mOptions = new ArrayList<>();
    /**
     * Equals -1 only while there are no options.
     */
    private int mSelectedIndex = -1;

    public ScrollerNumberPicker(Context context) {
        this(context, null);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(List<StationOption> options) {
        mOptions.clear();
        removeAllViews();
        if (options != null) {
            mOptions.addAll(options);
        }
        // Rows are 44dp high, converted to pixels for the layout params.
        int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        for (int i = 0; i < mOptions.size(); i++) {
            // Final copy of the loop index for the click listener, so each row selects its own
            // position.
            final int index = i;
            TextView row = new TextView(getContext());
            row.setGravity(Gravity.CENTER);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setText(mOptions.get(i).name);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDefault(index);
                }
            });
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
        }
        // A new list always resets the selection to the first option.
        mSelectedIndex = mOptions.isEmpty() ? -1 : 0;
        showSelection();
    }

    /** Selects the option at the index (ignored outside the options). */
    public void setDefault(int index) {
        if (index >= 0 && index < mOptions.size()) {
            mSelectedIndex = index;
            showSelection();
        }
    }

    /** The selected option's index, -1 without options. */
    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    /** The selected option's type, "" without options. */
    public String getSelectedCode() {
        // Without options, or when the selected option's type is null, the code is the empty
        // string.
        if (mSelectedIndex < 0 || mOptions.get(mSelectedIndex).type == null) {
            return "";
        }
        return mOptions.get(mSelectedIndex).type;
    }

    private void showSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView row = (TextView) getChildAt(i);
            boolean selected = i == mSelectedIndex;
            row.setSelected(selected);
            // The selected row gets the highlight colour and bold type; the others get the gray
            // colour and the default type.
            row.setTextColor(getResources().getColor(selected ? R.color.logistic_detail_common_storke_color
                    : R.color.logistic_detail_feeds_normal_gray_color));
            row.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }
}
