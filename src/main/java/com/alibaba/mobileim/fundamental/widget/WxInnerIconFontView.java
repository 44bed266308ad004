package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The image variant of the icon view: the icons are drawables, and a url can be shown as well.
 * The checked state is kept in the view tag, like TbInnerIconFontView.
 */
public class WxInnerIconFontView extends WXNetworkImageView {

    public interface IWxInnerIconFontView {
        void setText(int resId);

        void setImageUrl(String url);
    }

    private static final Object CHECKED_VALUE = new Object();

    private int checkedResId;
    private int uncheckedResId;

    public WxInnerIconFontView(Context context) {
        super(context);
    }

    public WxInnerIconFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WxInnerIconFontView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * An id of zero or less keeps the previous value, so one state can be changed alone.
     */
    public void initResId(int checkedResId, int uncheckedResId) {
        if (checkedResId > 0) {
            this.checkedResId = checkedResId;
        }
        if (uncheckedResId > 0) {
            this.uncheckedResId = uncheckedResId;
        }
        setText(isChecked() ? this.checkedResId : this.uncheckedResId);
    }

    /**
     * The icon of this variant is a drawable resource.
     */
    public void setText(int resId) {
        if (resId > 0) {
            setImageResource(resId);
        }
    }

    public void setChecked(boolean checked) {
        setTag(checked ? CHECKED_VALUE : null);
        setText(checked ? checkedResId : uncheckedResId);
    }

    public boolean isChecked() {
        return getTag() != null;
    }

    @Override
    public boolean performClick() {
        // The state is flipped before super so that click listeners already see the new state.
        setChecked(!isChecked());
        return super.performClick();
    }
}
