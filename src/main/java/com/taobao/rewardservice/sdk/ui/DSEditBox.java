/*
 * EditText whose background is a transparent rounded rectangle with an outline. Border color,
 * width and radius are read from attributes during construction, and text and hint colors come
 * from color resources. The single drawable is installed as the only state of a StateListDrawable,
 * so the outline looks the same in every state.
 */
package com.taobao.rewardservice.sdk.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;

import com.taobao.htao.android.R;
import com.taobao.rewardservice.sdk.common.util.PluginUtils;

/**
 * 输入框
 *
 */
public class DSEditBox extends EditText {

    private int mBorderColor = Color.parseColor("#e9e9e9");
    /**
     * The width and radius defaults are converted from dp when the field is initialized; an
     * attribute in the layout replaces them in setup.
     */
    private int mBorderWidth = PluginUtils.dpToPx(1);
    private int mRadius = PluginUtils.dpToPx(5);

    public DSEditBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs);
    }

    public DSEditBox(Context context) {
        this(context, null);
    }

    public void setup(Context context, AttributeSet attrs) {
        TypedArray attrsArray = context.obtainStyledAttributes(attrs, R.styleable.DSEditBox, 0, 0);
        mBorderColor = attrsArray.getColor(R.styleable.DSEditBox_ds_editbox_borderColor, mBorderColor);
        // The cast truncates to whole pixels, so 1.5px gives 1.
        mBorderWidth = (int)attrsArray.getDimension(R.styleable.DSEditBox_ds_editbox_borderWidth, mBorderWidth);
        mRadius = (int)attrsArray.getDimension(R.styleable.DSEditBox_ds_editbox_radius, mRadius);
        attrsArray.recycle();

        setHintTextColor(context.getResources().getColor(R.color.ds_editbox_texthint));
        setTextColor(context.getResources().getColor(R.color.ds_editbox_text));

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(mRadius);
        drawable.setStroke(mBorderWidth, mBorderColor);
        drawable.setColor(getResources().getColor(android.R.color.transparent));
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {}, drawable);
        // setBackground exists only from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(states);
        } else {
            setBackground(states);
        }
    }
}
