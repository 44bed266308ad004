/*
 * Restyles price text set on this TextView. The part before the first digit is drawn at three
 * quarters of the text size, the digits up to the first dot at full size, and the dot and
 * everything after it at three quarters again. A space is inserted between a prefix and the number
 * when one is missing.
 */
package com.taobao.android.purchase.ext.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 纯汉字的显示，价格等拆分显示
 */
public class PriceView extends TextView {
    public PriceView(Context context) {
        super(context);
    }

    public PriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PriceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        if (TextUtils.isEmpty(text)) {
            super.setText(null, type);
        } else {
            String content = text.toString();
            int numStartIndex = getNumberStartIndex(content);
            // Only a non-empty prefix gets the space, and numStartIndex then moves past it.
            if (numStartIndex > 0) {
                char tmp = content.charAt(numStartIndex - 1);
                if (tmp != ' ') {
                    //插入分隔的空格
                    StringBuilder sb = new StringBuilder(content);
                    sb.insert(numStartIndex, ' ');
                    content = sb.toString();
                    numStartIndex++;
                }
            }
            try {
                //数字部分
                float bigSize = getTextSize();
                // For example, "¥12.50" becomes "¥ 12.50" with a start of 2 and the dot at 4. At
                // 40px, ranges 0–2 and 4–7 use 30px and range 2–4 uses 40px.
                float smallSize = 3.0f * bigSize / 4.0f;
                int dotIndex = content.indexOf(".");
                Spannable span = new SpannableString(content);
                span.setSpan(new AbsoluteSizeSpan((int) smallSize), 0, numStartIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // With no dot, or a dot at index 0, everything from the first digit stays at full
                // size.
                if (dotIndex > 0) {
                    span.setSpan(new AbsoluteSizeSpan((int) bigSize), numStartIndex, dotIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    span.setSpan(new AbsoluteSizeSpan((int) smallSize), dotIndex, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    span.setSpan(new AbsoluteSizeSpan((int) bigSize), numStartIndex, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                super.setText(span, type);
            } catch (Throwable e) {
                // Any exception while spanning falls back to the plain content, which keeps the
                // inserted space.
                super.setText(content, type);
            }
        }
    }

    /**
     * Returns the index of the first character that Character.isDigit accepts. Empty text or no
     * digit gives 0, which skips the space and leaves the small prefix range empty.
     */
    private int getNumberStartIndex(String price) {
        if (!TextUtils.isEmpty(price)) {
            char[] num = price.toCharArray();
            for (int i = 0; i < num.length; i++) {
                if (Character.isDigit(num[i])) {
                    return i;
                }
            }
        }
        return 0;
    }

}
