/*
 * A Toolbar that reserves room for the status bar so its background can reach the top of the
 * screen. On API 19 and above it adds the status bar height to its top padding and, in onMeasure,
 * to a fixed layout height, so the toolbar content still sits below the status bar. The
 * requirePaddingTop XML attribute or setRequirePaddingTop turns the extra padding on or off, and
 * mRequirePaddingTop records whether it is currently applied.
 */
package com.taobao.htao.android.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.htao.android.R;
import com.taobao.tao.util.SystemBarDecorator;

/**
 * 让Toolbar有一个带Padding的底色的组件，不需要内容区域到顶部
 *
 */
public class ImmersiveToolbar extends Toolbar {
    /**
     * True while the status bar height is counted in the top padding; setRequirePaddingTop relies
     * on this to add or remove it exactly once.
     */
    private boolean mRequirePaddingTop = true;

    public ImmersiveToolbar(Context context) {
        this(context, null);
    }

    public ImmersiveToolbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Reads requirePaddingTop from XML, defaulting to true, and recycles the TypedArray even if
     * reading fails. Padding is added here, so the XML paddingTop plus the status bar height
     * becomes the final top padding.
     */
    public ImmersiveToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TBInsetToolbar, 0, 0);
        try {
            mRequirePaddingTop = ta.getBoolean(R.styleable.TBInsetToolbar_requirePaddingTop, true);
        } finally {
            ta.recycle();
        }
        if (mRequirePaddingTop) {
            setPaddingTop();
        }
    }

    /**
     * Adds the status bar height to whatever top padding is already set; a second call would add
     * it again, so callers check mRequirePaddingTop first.
     */
    protected void setPaddingTop() {
        // 仅在Api19及以上加上状态栏高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int height = SystemBarDecorator.getStatusBarHeight(getContext());
            ImmersiveToolbar.this.setPadding(getPaddingLeft(), getPaddingTop() + height, getPaddingRight(), getPaddingBottom());
        }

    }

    /**
     * With a positive layout height, e.g. 144px plus a 72px status bar, the view is measured at
     * exactly 216px so the padded content keeps its full height. match_parent and wrap_content are
     * negative values, so they leave the parent's spec unchanged.
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            int height = lp.height > 0 ? lp.height : 0;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (height > 0) {
                    height = height + SystemBarDecorator.getStatusBarHeight(getContext());
                }
                setFitsSystemWindows(true);

            }
            if (height > 0) {
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Acts only when the value changes: turning it off subtracts the status bar height from the
     * current top padding, turning it on adds it back, so repeated calls with the same value leave
     * the padding untouched.
     */
    public void setRequirePaddingTop(boolean requirePaddingTop) {
        if (mRequirePaddingTop != requirePaddingTop) {
            if (mRequirePaddingTop) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    int height = SystemBarDecorator.getStatusBarHeight(getContext());
                    ImmersiveToolbar.this.setPadding(getPaddingLeft(), getPaddingTop() - height, getPaddingRight(), getPaddingBottom());
                }
            } else {
                setPaddingTop();
            }
        }
        mRequirePaddingTop = requirePaddingTop;
    }
}
