/*
 * Maps row index i to minValue + i, so row 0 is minValue and the count covers both ends.
 */
package com.taobao.tao.purchase.ui.widget.wheel;

import android.content.Context;

/** The numbers minValue..maxValue, each written with format (e.g. "%02d") when given. */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private int minValue;
    private int maxValue;
    private String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    protected CharSequence getItemText(int index) {
        int value = minValue + index;
        // Example: min 0, max 59 and format "%02d" give 60 rows, row 5 showing "05"; with no
        // format it shows "5".
        return format != null ? String.format(format, value) : Integer.toString(value);
    }

    @Override
    public int getItemsCount() {
        // Both ends count: min 1, max 12 gives 12 rows.
        return maxValue - minValue + 1;
    }
}
