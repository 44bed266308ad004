/*
 * A TextView whose typeface comes from IconFont. Each instance calls refer when it is created and
 * unRefer when it leaves the window.
 */
package com.alibaba.android.cart.kit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alibaba.android.cart.kit.utils.IconFont;

/**
 * 用购物车套件图标字体（ack_iconfont.ttf）显示图标的TextView
 */
public class IconFontTextView extends TextView {

    public IconFontTextView(Context context) {
        this(context, null);
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors end up here, so every instance takes a reference.
        setTypeface(IconFont.refer(this));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the reference that the constructor took.
        IconFont.unRefer(this);
    }
}
