/*
 * Builds the right-hand part of a settings row inside mRightLayout, in this order: an optional
 * small icon or icon-font glyph, a grey single-line text, an optional 32 dp image and an icon-font
 * arrow. Each optional view starts GONE and is shown by its setter once it has content. The
 * arrow's visibility follows needNav. Subclasses change the defaults by overriding
 * initDefaultAttrs, which the constructor calls after the views exist and before it applies
 * needNav to the arrow.
 */
package com.taobao.qui.component.menuitem;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.qui.cell.CeIconFontTextView;

/**
 * Settings row that leads somewhere: on the right an optional icon and text, an optional image,
 * and the navigation arrow (shown while needNav is true).
 */
public class CoMenuNavView extends CoMenuItemView {

    /**
     * The constructor reads this only after initDefaultAttrs, so a subclass that sets it false
     * there starts with the arrow hidden. After construction, change it through setNeedNav so the
     * arrow follows.
     */
    protected boolean needNav = true;

    private ImageView mRightTextLeftIcon;
    private CeIconFontTextView mRightTextLeftIconText;
    private TextView mRightText;
    private ImageView mRightImage;
    private CeIconFontTextView mNavImage;
    /**
     * Lets callers hide the right image even when it has a drawable.
     */
    private boolean mShowRightImage = true;

    public CoMenuNavView(Context context) {
        this(context, null);
    }

    public CoMenuNavView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoMenuNavView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Field initialisers run after super returns, so needNav is true again here. The views are
        // built before initDefaultAttrs so that overrides can already use them.
        buildRightViews(context);
        initDefaultAttrs();
        mNavImage.setVisibility(needNav ? VISIBLE : GONE);
    }

    private void buildRightViews(Context context) {
        mRightTextLeftIcon = new ImageView(context);
        mRightTextLeftIcon.setVisibility(GONE);
        mRightLayout.addView(mRightTextLeftIcon, new LinearLayout.LayoutParams(dp(16), dp(16)));

        mRightTextLeftIconText = new CeIconFontTextView(context);
        mRightTextLeftIconText.setVisibility(GONE);
        mRightLayout.addView(mRightTextLeftIconText);

        mRightText = new TextView(context);
        mRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mRightText.setTextColor(Color.parseColor("#999999"));
        mRightText.setSingleLine(true);
        mRightText.setVisibility(GONE);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = dp(4);
        mRightLayout.addView(mRightText, textParams);

        mRightImage = new ImageView(context);
        mRightImage.setVisibility(GONE);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(dp(32), dp(32));
        imageParams.leftMargin = dp(8);
        mRightLayout.addView(mRightImage, imageParams);

        mNavImage = new CeIconFontTextView(context);
        // A plain '>' is the default arrow glyph; setNavImageIconText can replace it with an
        // icon-font character.
        mNavImage.setText(">");
        mNavImage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mNavImage.setTextColor(Color.parseColor("#CCCCCC"));
        LinearLayout.LayoutParams navParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        navParams.leftMargin = dp(8);
        mRightLayout.addView(mNavImage, navParams);
    }

    /**
     * Defaults of this kind of row; runs at the end of construction, after the views are built.
     */
    protected void initDefaultAttrs() {
        needNav = true;
    }

    public void setNeedNav(boolean need) {
        needNav = need;
        mNavImage.setVisibility(need ? VISIBLE : GONE);
    }

    /** Right margin of the right part in pixels. */
    public void setRightViewMarginRight(int marginRight) {
        // mRightLayout's params must be LinearLayout.LayoutParams or this cast throws
        // ClassCastException. Setting them back makes the new margin take effect on the next
        // layout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRightLayout.getLayoutParams();
        params.rightMargin = marginRight;
        mRightLayout.setLayoutParams(params);
    }

    public void setNavImageIconText(CharSequence text) {
        mNavImage.setText(text);
    }

    public void setNavImageIconTextSize(int size) {
        // Size is in pixels here, unlike the 16 sp set at build time; for example 48 stays 48 px
        // on any screen density.
        mNavImage.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setNavImageIconTextColor(int color) {
        mNavImage.setTextColor(color);
    }

    public void setRightText(CharSequence text) {
        setTextOrHide(mRightText, text);
    }

    public void setRightTextBackground(Drawable background) {
        mRightText.setBackgroundDrawable(background);
    }

    public void setRightTextLeftIcon(Drawable icon) {
        mRightTextLeftIcon.setImageDrawable(icon);
        mRightTextLeftIcon.setVisibility(icon == null ? GONE : VISIBLE);
    }

    public void setRightTextLeftIconText(CharSequence text) {
        setTextOrHide(mRightTextLeftIconText, text);
    }

    public void setRightTextLeftIconTextColor(int color) {
        // Zero is ignored, so a fully transparent colour (0) cannot be set and the current colour
        // stays.
        if (color != 0) {
            mRightTextLeftIconText.setTextColor(color);
        }
    }

    public void setRightImageDrawable(Drawable drawable) {
        mRightImage.setImageDrawable(drawable);
        // The image shows only when it has a drawable and mShowRightImage is true, so this and
        // needShowRightImage give the same result in either call order.
        mRightImage.setVisibility(drawable != null && mShowRightImage ? VISIBLE : GONE);
    }

    public void needShowRightImage(boolean show) {
        mShowRightImage = show;
        mRightImage.setVisibility(show && mRightImage.getDrawable() != null ? VISIBLE : GONE);
    }
}
