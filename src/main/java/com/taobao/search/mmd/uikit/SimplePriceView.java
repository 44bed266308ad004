/*
 * Shows a price as one spannable string built from unit, integer and decimal parts, each given its
 * own absolute text size. An optional icon is loaded asynchronously from a URL through IconLoader;
 * once it arrives it is drawn at the bottom-left corner and the left padding grows so the text
 * starts after it. Detaching from the window cancels the load and drops the drawable, and
 * attaching again starts a new load if an icon URL is still set. The left padding from
 * construction is kept so it can be restored when the icon is cleared.
 */
package com.taobao.search.mmd.uikit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;

import com.taobao.htao.android.R;
import com.taobao.search.common.util.DimensionUtil;
import com.taobao.search.mmd.uikit.iconlist.IconLoader;
import com.taobao.tao.util.DensityUtil;

public class SimplePriceView extends AppCompatTextView implements IconLoader.DrawableLoadListener {


    private String priceUnit;
    private String integerPrice;
    private String decimalPrice;
    private String iconUrl = "";

    private int iconWidth;
    private int iconHeight;
    private int iconMargin;
    private int basePaddingLeft;

    private Drawable iconDrawable;
    private IconLoader iconLoader;

    private int unitSize;
    private int decimalPriceSize;
    private int integerPriceSize;

    private static final int   ICON_MARGIN        = 4;  // dp

    public SimplePriceView(Context context) {
        super(context);
        init(context, null);
    }

    public SimplePriceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        iconMargin = DensityUtil.dip2px(context, ICON_MARGIN);
        // Captured before any icon padding is applied, so setPriceIcon can restore it when the
        // icon is removed.
        basePaddingLeft = getPaddingLeft();

        int defSize = DensityUtil.dip2px(context, 12);
        // Without attributes all three parts share the 12dp default size.
        if (attrs == null) {
            integerPriceSize = decimalPriceSize = unitSize = defSize;
            return;
        }

        TypedArray sytledAttrs = context.obtainStyledAttributes(attrs, R.styleable.SimplePriceView);
        this.unitSize = sytledAttrs.getDimensionPixelSize(R.styleable.SimplePriceView_simple_unit_size, defSize);
        this.decimalPriceSize = sytledAttrs.getDimensionPixelSize(R.styleable.SimplePriceView_simple_decimal_size, defSize);
        this.integerPriceSize = sytledAttrs.getDimensionPixelSize(R.styleable.SimplePriceView_simple_integer_size, defSize);
        sytledAttrs.recycle();
    }

    /**
     * Null parts become empty strings, so updateText never concatenates "null".
     */
    public void setPrice(String priceUnit, String integerPrice, String decimalPrice) {
        this.priceUnit = priceUnit == null ? "" : priceUnit;
        this.integerPrice = integerPrice == null ? "" : integerPrice;
        this.decimalPrice = decimalPrice == null ? "" : decimalPrice;
        updateText();
    }

    /**
     * Spans follow the concatenation order; for example, unit "$", integer "12" and decimal ".50"
     * give spans over [0,1), [1,3) and [3,6).
     */
    private void updateText() {
        SpannableString spannableString = new SpannableString(priceUnit + integerPrice + decimalPrice);
        int start = 0;
        if (!TextUtils.isEmpty(this.priceUnit)) {
            AbsoluteSizeSpan unitSpan = new AbsoluteSizeSpan(unitSize);
            spannableString.setSpan(unitSpan, start, start + this.priceUnit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start += this.priceUnit.length();
        }
        if (!TextUtils.isEmpty(this.integerPrice)) {
            AbsoluteSizeSpan integerPriceSpan = new AbsoluteSizeSpan(integerPriceSize);
            spannableString.setSpan(integerPriceSpan, start, start + this.integerPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start += this.integerPrice.length();
        }
        if (!TextUtils.isEmpty(this.decimalPrice)) {
            AbsoluteSizeSpan decimalSpan = new AbsoluteSizeSpan(decimalPriceSize);
            spannableString.setSpan(decimalSpan, start, start + this.decimalPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        setText(spannableString);
    }

    /**
     * Any previous drawable and pending load are dropped first, so a late callback from an older
     * request cannot be kept by this call.
     */
    public void setPriceIcon(String iconUrl, int iconWidth, int iconHeight) {
        this.iconUrl = iconUrl;

        this.iconDrawable = null;
        if (this.iconLoader != null) {
            this.iconLoader.cancel();
        }
        this.iconLoader = null;
        // An empty URL zeroes the icon size and restores the base left padding; a non-empty URL
        // keeps the current padding until the new drawable arrives.
        if (TextUtils.isEmpty(iconUrl)) {
            this.iconWidth = 0;
            this.iconHeight = 0;
            setPadding(basePaddingLeft, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        } else {
            // Width and height are given in dp and converted to pixels before being passed to
            // IconLoader.
            this.iconWidth = DimensionUtil.dp2px(iconWidth);
            this.iconHeight = DimensionUtil.dp2px(iconHeight);
        }

        if (!TextUtils.isEmpty(iconUrl)) {
            loadImage();
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.iconDrawable != null) {
            // The icon uses its intrinsic size, not iconWidth or iconHeight, pinned to the left
            // edge and bottom; for example, a view 50 high and an icon 30 high give a top of 20.
            this.iconDrawable.setBounds(0, getMeasuredHeight() - this.iconDrawable.getIntrinsicHeight(), this.iconDrawable.getIntrinsicWidth(), getMeasuredHeight());
            this.iconDrawable.draw(canvas);
        }
    }

    @Override
    public void onDrawableLoaded(BitmapDrawable drawable, int version, String path) {
        this.iconDrawable = drawable;
        if (drawable != null) {
            // Left padding becomes icon width plus the 4dp margin, replacing the base padding
            // rather than adding to it, so the text begins right after the icon.
            setPadding(drawable.getIntrinsicWidth() + iconMargin, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
        invalidate();
    }


    private void loadImage() {
        this.iconLoader = new IconLoader(getContext(), this, iconWidth, iconHeight, -1);
        this.iconLoader.load(iconUrl);
    }

    /**
     * A new load starts only when a URL is set and no loader exists, which is the state onDetach
     * leaves behind.
     */
    private void onAttach() {
        if (!TextUtils.isEmpty(iconUrl) && this.iconLoader == null) {
            loadImage();
        }
    }

    /**
     * Dropping the drawable as well as the loader makes the next attach fetch the icon again
     * instead of showing a stale one.
     */
    private void onDetach() {
        if (this.iconLoader != null) {
            this.iconLoader.cancel();
            this.iconDrawable = null;
            this.iconLoader = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onDetach();
    }

    /**
     * A temporary detach is treated like a full detach, and finishing it like an attach, so the
     * load is cancelled and restarted the same way.
     */
    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        onDetach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        onAttach();
    }
}
