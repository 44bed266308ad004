/*
 * Shows a price with the YUAN symbol in front; a null price clears the text rather than showing
 * the symbol alone.
 */
package com.alibaba.mobileim.kit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 商品价格：价格前加人民币符号
 */
public class PriceTextView extends TextView {

    private static final String YUAN = "\u00a5";

    public PriceTextView(Context context) {
        super(context);
    }

    public PriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPrice(String price) {
        setText(price == null ? "" : YUAN + price);
    }
}
