/*
 * Button that draws its own rounded background instead of using a drawable resource. The
 * constructors and setStyle both read color, border, radius and ghost settings into fields,
 * recycle the TypedArray, and then rebuild the background, so setupBackground must run after the
 * fields are filled. The background is a StateListDrawable of GradientDrawables with a
 * pressed/focused color, a disabled color and a default color; a zero color leaves its state out.
 * In ghost mode every fill is transparent and the state color moves to the border.
 */
package com.taobao.rewardservice.sdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

import com.taobao.htao.android.R;

public class DSButton extends Button {
    /**
     * A zero in any of the color fields below means not set: it drops the matching state or the
     * border.
     */
    private int mDefaultBackgroundColor = Color.parseColor("#ff5500");
    private int mFocusBackgroundColor = 0;
    private int mDimBackgroundColor = 0;
    private int mBorderColor = 0;
    private int mBorderWidth = 0;
    private int mRadius = 0;
    private boolean mGhost = false;

    public DSButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs);
    }

    public DSButton(Context context) {
        this(context, null);
    }

    private void setup(Context context, AttributeSet attrs) {
        TypedArray attrsArray = context.obtainStyledAttributes(attrs, R.styleable.DSButton, 0, 0);
        initAttributsArray(attrsArray);
        attrsArray.recycle();
        setupBackground();
    }

    /**
     * Each getter falls back to the field's current value, so a style passed to setStyle changes
     * only the attributes it defines and keeps the rest.
     */
    private void initAttributsArray(TypedArray attrsArray) {
        mDefaultBackgroundColor = attrsArray.getColor(R.styleable.DSButton_ds_button_defaultColor,
            mDefaultBackgroundColor);
        mFocusBackgroundColor = attrsArray.getColor(R.styleable.DSButton_ds_button_focusColor, mFocusBackgroundColor);
        mDimBackgroundColor = attrsArray.getColor(R.styleable.DSButton_ds_button_dimColor, mDimBackgroundColor);
        mBorderColor = attrsArray.getColor(R.styleable.DSButton_ds_button_borderColor, mBorderColor);
        // Dimensions are truncated to whole pixels, so 2.75px becomes 2.
        mBorderWidth = (int)attrsArray.getDimension(R.styleable.DSButton_ds_button_borderWidth, mBorderWidth);
        mRadius = (int)attrsArray.getDimension(R.styleable.DSButton_ds_button_radius, mRadius);
        mGhost = attrsArray.getBoolean(R.styleable.DSButton_ds_button_ghost, mGhost);
    }

    @SuppressLint("NewApi")
    private void setupBackground() {
        GradientDrawable drawable = getStateDrawable(mDefaultBackgroundColor);
        GradientDrawable focusDrawable = getStateDrawable(mFocusBackgroundColor);
        GradientDrawable dimDrawable = getStateDrawable(mDimBackgroundColor);
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable picks the first state set that matches, so the specific states go in
        // first and the empty catch-all set goes last; added earlier, it would match every state.
        if (mFocusBackgroundColor != 0) {
            states.addState(new int[] {android.R.attr.state_pressed}, focusDrawable);
            states.addState(new int[] {android.R.attr.state_focused}, focusDrawable);
        }

        if (mDimBackgroundColor != 0) {
            // A negated attribute id matches when the view is not enabled.
            states.addState(new int[] {-android.R.attr.state_enabled}, dimDrawable);
        }

        states.addState(new int[] {}, drawable);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(states);
        } else {
            setBackground(states);
        }
    }

    private GradientDrawable getStateDrawable(int stateColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(mRadius);
        if (mGhost) {
            drawable.setColor(getResources().getColor(android.R.color.transparent));
        } else {
            drawable.setColor(stateColor);
        }
        // With no border color there is no stroke, so a ghost button then has neither fill nor
        // outline.
        if (mBorderColor != 0) {
            if (mGhost) {
                drawable.setStroke(mBorderWidth, stateColor);
            } else {
                drawable.setStroke(mBorderWidth, mBorderColor);
            }
        }
        return drawable;
    }

    /**
     * 设置 DSButton 外观样式
     * 
     * @param context 上下文
     * @param styleResId style id
     */
    public void setStyle(Context context, int styleResId) {
        setTextAppearance(context, styleResId);
        TypedArray attrsArray = context.obtainStyledAttributes(styleResId, R.styleable.DSButton);
        initAttributsArray(attrsArray);
        attrsArray.recycle();
        setupBackground();
    }
}
