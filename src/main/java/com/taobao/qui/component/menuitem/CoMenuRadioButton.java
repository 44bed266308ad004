/*
 * A radio button styled for settings menus. initAttrs reads the background, icons, height, text
 * size, colour and padding from the CoMenuRadioButton style attributes. It hides the standard
 * radio circle and shows the checked state through a right-hand compound drawable, and onMeasure
 * applies the styled height.
 */
package com.taobao.qui.component.menuitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.taobao.htao.android.R;

public class CoMenuRadioButton extends AppCompatRadioButton {

    private int height;

    public CoMenuRadioButton(Context context) {
        this(context, null);
    }

    public CoMenuRadioButton(Context context, AttributeSet attrs) {
        // The style comes from a theme attribute; when the theme does not set it,
        // obtainStyledAttributes falls back to CoMenuRadioButtonTheme.
        this(context, attrs, R.attr.CoMenuRadioButtonStyle);
    }

    public CoMenuRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs, defStyle);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable
                        .CoMenuRadioButton, defStyle, R.style.CoMenuRadioButtonTheme);
        Drawable backgroundDrawable = ta.getDrawable(R.styleable.CoMenuRadioButton_setting_radio_button_background);
        Drawable rightIconDrawable = ta.getDrawable(R.styleable.CoMenuRadioButton_setting_radio_button_drawable);
        Drawable leftIconDrawable = ta.getDrawable(R.styleable.CoMenuRadioButton_setting_radio_button_icon);
        // A height of 0, the default when the attribute is missing, means onMeasure uses the
        // height offered by the parent.
        height = ta.getDimensionPixelSize(R.styleable.CoMenuRadioButton_setting_radio_button_height, 0);
        int textSize = ta.getDimensionPixelSize(R.styleable.CoMenuRadioButton_setting_radio_button_text_size, 0);
        int textColor = ta.getColor(R.styleable.CoMenuRadioButton_setting_radio_button_text_color, 0);
        int paddingLeft = ta.getDimensionPixelSize(R.styleable.CoMenuRadioButton_setting_radio_button_padding_left, 0);
        int paddingRight = ta.getDimensionPixelSize(R.styleable.CoMenuRadioButton_setting_radio_button_padding_right, 0);
        ta.recycle();

        // 去掉默认的单选按钮图标，选中状态由右侧图标显示
        setButtonDrawable(null);
        setBackgroundDrawable(backgroundDrawable);
        // Falls back to a selector drawable when the style gives none, so the checked state always
        // has a visible indicator.
        if (rightIconDrawable == null) {
            rightIconDrawable = getResources().getDrawable(R.drawable.selector_bg_setting_radio);
        }
        // setCompoundDrawables draws only within bounds already set on each drawable, so bounds
        // are set here to each drawable's minimum size.
        rightIconDrawable.setBounds(0, 0, rightIconDrawable.getMinimumWidth(), rightIconDrawable.getMinimumHeight());
        if (leftIconDrawable != null) {
            leftIconDrawable.setBounds(0, 0, leftIconDrawable.getMinimumWidth(), leftIconDrawable.getMinimumHeight());
        }
        setCompoundDrawables(leftIconDrawable, null, rightIconDrawable, null);
        setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.setting_item_icon_right_margin));
        setGravity(Gravity.CENTER_VERTICAL);
        // The size is given in raw pixels, because it was read with getDimensionPixelSize.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setTextColor(textColor);
        setPadding(paddingLeft, 0, paddingRight, 0);
        setClickable(true);
    }

    /**
     * Width is the size the parent offers, whatever the measure mode. Height is the styled height,
     * or the offered height when that is 0. For example, a styled height of 48px under an AT_MOST
     * spec of 200px measures 48px. super is not called, so the text content never affects the
     * size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = height;
        if (measuredHeight == 0) {
            measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, measuredHeight);
    }
}
