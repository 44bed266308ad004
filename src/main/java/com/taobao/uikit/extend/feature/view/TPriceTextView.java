/*
 * Formats a float price as the view's text, prefixed by the yen sign.
 */
package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.math.BigDecimal;

/**
 * A price: "¥" and the amount with at most two decimals, trailing zeros dropped (¥12.5, ¥99).
 */
public class TPriceTextView extends TextView {

    public TPriceTextView(Context context) {
        super(context);
    }

    public TPriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPrice(float price) {
        // Float.toString keeps the printed decimal digits, so 12.345f rounds half up to 12.35;
        // toPlainString keeps 100, stripped to 1E+2, printing as 100.
        BigDecimal amount = new BigDecimal(Float.toString(price)).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        setText("\u00a5" + amount.toPlainString());
    }
}
