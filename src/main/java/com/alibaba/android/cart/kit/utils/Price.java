/*
 * Writes prices into TextViews. The three public render methods differ only in the symbol scale
 * they pass to one shared render, which puts the currency symbol before the amount at that
 * relative size. A Range class and renderTextSize set an absolute dp size on part of a spannable.
 */
package com.alibaba.android.cart.kit.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

/**
 * 价格的显示：币种符号小一号放在金额前；没有符号时只显示金额
 */
public class Price {

    /** 商品行的现价 */
    public static void renderRealPrice(TextView view, String price, String currencySymbol) {
        render(view, price, currencySymbol, 0.8f);
    }

    /** 结算栏的合计 */
    public static void renderBottomChargePrice(TextView view, String price, String currencySymbol) {
        render(view, price, currencySymbol, 0.7f);
    }

    /** 优惠券的面额 */
    public static void renderPromotionPrice(TextView view, String price, String currencySymbol) {
        render(view, price, currencySymbol, 0.6f);
    }

    private static void render(TextView view, String price, String currencySymbol, float symbolSize) {
        if (view == null) {
            return;
        }
        // A null price renders as empty text, or as the symbol alone when a symbol is given.
        String text = price != null ? price : "";
        // An empty symbol, or a price that already starts with the symbol, is shown as it is, so
        // the symbol never appears twice.
        if (TextUtils.isEmpty(currencySymbol) || text.startsWith(currencySymbol)) {
            view.setText(text);
            return;
        }
        // For example, price 12.50 with symbol ¥ at 0.8 gives ¥12.50, where the first character is
        // 80% of the view's text size.
        SpannableString spannable = new SpannableString(currencySymbol + text);
        spannable.setSpan(new RelativeSizeSpan(symbolSize), 0, currencySymbol.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannable);
    }

    /** 一段文字的起止（end 不含） */
    public static class Range {
        public final int begin;
        public final int end;

        public Range(int begin, int end) {
            this.begin = begin;
            this.end = end;
        }
    }

    /** 给一段文字设字号（dp） */
    public static void renderTextSize(SpannableString text, Range range, int size) {
        // The true flag makes the size dp rather than pixels. The range must lie within the text,
        // or setSpan throws IndexOutOfBoundsException.
        text.setSpan(new AbsoluteSizeSpan(size, true), range.begin, range.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
