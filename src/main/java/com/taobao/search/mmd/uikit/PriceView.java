/*
 * Builds one horizontal price row whose parts are created once, in the constructor, and added in a
 * fixed left-to-right order: icon, prefix, unit, integer, decimal, suffix, icon suffix, origin
 * price, local price, sales and area. Every part starts hidden, and each setter feeds one part
 * through show, so a part appears only while its text is non-empty. Colours are set per part, and
 * setPriceTextColor covers the five price texts together.
 */
package com.taobao.search.mmd.uikit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.search.common.uikit.SearchUrlImageView;
import com.taobao.tao.util.DensityUtil;

/**
 * The price row of a goods cell: an optional icon, prefix, unit, integer and decimal price, its
 * suffix, the text on the price icon, the struck origin price, the local price, the sales text and
 * the area at the end. An empty text hides its part.
 */
public class PriceView extends LinearLayout {

    private final SearchUrlImageView mIcon;
    private final TextView mPrefix;
    private final TextView mUnit;
    private final TextView mInteger;
    private final TextView mDecimal;
    private final TextView mSuffix;
    private final TextView mIconSuffix;
    private final TextView mOriginPrice;
    private final TextView mLocalPrice;
    private final TextView mSales;
    private final TextView mArea;

    public PriceView(Context context) {
        this(context, null);
    }

    public PriceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Bottom gravity lines up the 18sp integer with the smaller 10 to 12sp texts around it
        // along their lower edge.
        setGravity(Gravity.BOTTOM);
        mIcon = new SearchUrlImageView(context);
        mIcon.setVisibility(GONE);
        addView(mIcon);
        // The call order here is the display order, because addText appends each view; a new part
        // must be created at the spot where it should show.
        mPrefix = addText(context, 12);
        mUnit = addText(context, 12);
        mInteger = addText(context, 18);
        mDecimal = addText(context, 12);
        mSuffix = addText(context, 12);
        mIconSuffix = addText(context, 10);
        mIconSuffix.setTextColor(Color.WHITE);
        // The icon suffix keeps this background whatever setPriceTextColor or setIconSuffixColor
        // set later, since both change only text colours.
        mIconSuffix.setBackgroundColor(Color.parseColor("#FF5000"));
        mOriginPrice = addText(context, 11);
        mOriginPrice.setTextColor(Color.GRAY);
        // The strike flag is ORed into the existing paint flags so the TextView's other paint
        // settings stay on.
        mOriginPrice.setPaintFlags(mOriginPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mOriginPrice.setPadding(DensityUtil.dip2px(context, 4), 0, 0, 0);
        mLocalPrice = addText(context, 11);
        mLocalPrice.setTextColor(Color.GRAY);
        mSales = addText(context, 11);
        mSales.setPadding(DensityUtil.dip2px(context, 6), 0, 0, 0);
        mArea = addText(context, 11);
        mArea.setTextColor(Color.GRAY);
        mArea.setPadding(DensityUtil.dip2px(context, 6), 0, 0, 0);
        // Runs last because the price TextViews must exist first; it gives the five price parts
        // their starting colour.
        setPriceTextColor(Color.parseColor("#FF5000"));
    }

    /**
     * Makes a single-line, hidden TextView of the given sp size and appends it as the next child
     * of the row.
     */
    private TextView addText(Context context, int sp) {
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        text.setSingleLine();
        text.setVisibility(GONE);
        addView(text);
        return text;
    }

    private static void show(TextView view, String text) {
        view.setText(text);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the part while its text
        // is still set.
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setIcon(String url, int width, int height) {
        // An empty url or a non-positive size hides the icon without touching its image or layout
        // params.
        if (TextUtils.isEmpty(url) || width <= 0 || height <= 0) {
            mIcon.setVisibility(GONE);
            return;
        }
        // The given sizes are halved before the dp-to-px conversion: width 60 and height 28 become
        // 30dp by 14dp.
        mIcon.setLayoutParams(new LayoutParams(DensityUtil.dip2px(getContext(), width / 2f),
                DensityUtil.dip2px(getContext(), height / 2f)));
        mIcon.setVisibility(VISIBLE);
        mIcon.setImageUrl(url);
    }

    public void setPrefixText(String text) {
        show(mPrefix, text);
    }

    public void setUnitText(String text) {
        show(mUnit, text);
    }

    public void setIntegerPriceText(String text) {
        show(mInteger, text);
    }

    public void setDecimalPriceText(String text) {
        show(mDecimal, text);
    }

    public void setLocalPrice(String text) {
        show(mLocalPrice, text);
    }

    public void setSalesText(String text) {
        show(mSales, text);
    }

    public void setSalesColor(int color) {
        mSales.setTextColor(color);
    }

    /**
     * Colours prefix, unit, integer, decimal and suffix only; the sales, origin, local, area and
     * icon suffix texts keep their own colours.
     */
    public void setPriceTextColor(int color) {
        mPrefix.setTextColor(color);
        mUnit.setTextColor(color);
        mInteger.setTextColor(color);
        mDecimal.setTextColor(color);
        mSuffix.setTextColor(color);
    }

    /** The text after the price (e.g. "起"), in the price's colour. */
    public void setSuffixText(String text) {
        show(mSuffix, text);
    }

    /** The text on the price's icon, white on the price colour unless given another. */
    public void setPriceIconSuffix(String text) {
        show(mIconSuffix, text);
    }

    public void setIconSuffixColor(int color) {
        mIconSuffix.setTextColor(color);
    }

    /** The price before the discount, struck through. */
    public void setOriginPrice(String text) {
        show(mOriginPrice, text);
    }

    public void setAreaText(String text) {
        show(mArea, text);
    }
}
