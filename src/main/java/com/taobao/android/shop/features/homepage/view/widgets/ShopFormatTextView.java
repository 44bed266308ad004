/*
 * Formats a count for display, switching to a tens-of-thousands unit with one truncated decimal
 * once the count reaches 10000.
 */
package com.taobao.android.shop.features.homepage.view.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.taobao.htao.android.R;

import tb.ComponentRegistry;

public class ShopFormatTextView extends TextView {
    static {
        ComponentRegistry.register(-1943967884);
    }

    public ShopFormatTextView(Context context) {
        super(context);
    }

    public ShopFormatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopFormatTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setText(long data) {
        StringBuilder sb = new StringBuilder();
        // Zero and negative values both show as 0.
        if (data <= 0) {
            sb.append("0");
        } else if (data < 10000) {
            sb.append(Long.toString(data));
        } else {
            // Whole ten-thousands and the next digit, truncated not rounded: 123456 gives w=12 and
            // k=3, shown as 12.3 plus the unit string; 120500 gives k=0, so the decimal is dropped
            // and it shows 12 plus the unit.
            long w = data / 10000;
            long k = (data % 10000) / 1000;
            sb.append(Long.toString(w));
            if (k > 0) {
                sb.append(".").append(Long.toString(k));
            }
            sb.append(getContext().getResources().getString(R.string.shop_header_unit_10k));
        }

        super.setText(sb.toString());
    }
}
