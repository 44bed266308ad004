/*
 * Renders a text view whose content comes from one of three template attributes, preferring rich
 * text, then a price, then plain text. A price string is split by size: everything before its
 * first digit as the currency symbol at 12dp, the digits before the dot at 16dp, and the dot and
 * decimals at 12dp, with getNumberStartIndex finding the split point.
 */
package com.taobao.android.order.kit.dynamic.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.dinamic.constructor.DTextViewConstructor;
import com.taobao.android.dinamic.dinamic.DinamicAttr;

public class TMRichTextViewConstructor extends DTextViewConstructor {
    public static final String VIEW_TAG = "TMRichTextView";

    @Override
    public View initializeView(String identify, Context context, AttributeSet attributeSet) {
        return new TextView(context, attributeSet);
    }

    public static final int PRICE_INTEGER_SIZE_16 = 16;
    public static final int PRICE_PRICE_DECIMAL_SIZE = 12;
    public static final int PRICE_MONEY_SYMBOL_SIZE = 12;

    @DinamicAttr(attrSet = {"dText", "dRichText", "dPrice"})
    public void setText(TextView view, CharSequence text, CharSequence richText, CharSequence price) {
        if (view != null) {
            // An empty attribute falls through to the next one; when all three are empty the view
            // keeps its current text.
            if (!TextUtils.isEmpty(richText)) {
                view.setText(richText);
            } else if (!TextUtils.isEmpty(price)) {
                String priceText = price.toString();
                int indexOfDot = priceText.indexOf('.');
                SpannableString msp = new SpannableString(priceText);
                int numStartIndex = getNumberStartIndex(priceText);
                // For "¥99.50" the first digit is at 1 and the dot at 3, giving spans [0,1) at
                // 12dp, [1,3) at 16dp and [3,6) at 12dp.
                try {
                    //货币符号部分的样式
                    msp.setSpan(new AbsoluteSizeSpan(PRICE_MONEY_SYMBOL_SIZE, true), 0, numStartIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    //小数点之前的样式
                    int integerLen = priceText.length();
                    if (indexOfDot < 0) {
                        msp.setSpan(new AbsoluteSizeSpan(PRICE_INTEGER_SIZE_16, true), numStartIndex, integerLen,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        msp.setSpan(new AbsoluteSizeSpan(PRICE_INTEGER_SIZE_16, true), numStartIndex, indexOfDot,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        msp.setSpan(new AbsoluteSizeSpan(PRICE_PRICE_DECIMAL_SIZE, true), indexOfDot, integerLen,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    view.setText(msp);
                } catch (Exception e) {
                    // setSpan rejects a range whose end precedes its start, as when a dot comes
                    // before the first digit in ".5", so the price is then shown without sizing.
                    view.setText(priceText);
                }
            } else if (!TextUtils.isEmpty(text)) {
                view.setText(text);
            }
        }
    }

    //文本统一由多参数的 setText 处理
    @Override
    public void setText(TextView view, String text) {

    }

    /**
     * Returns the index of the first digit, or 0 for an empty string or one with no digits, which
     * leaves the symbol span empty.
     */
    private static int getNumberStartIndex(String price) {
        if (!TextUtils.isEmpty(price)) {
            char[] num = price.toCharArray();
            for (int i = 0; i < num.length; i++) {
                if (Character.isDigit(num[i])) {
                    return i;
                }
            }
            return 0;
        }
        return 0;
    }
}
