/*
 * Builds one TBActionView lazily, 45 by 48 dp and centred in a LinearLayout row, and sends its
 * click to the subclass's showMenu. getView stores the latest context on every call for the
 * subclass's menu, even when the view is reused. A style only colours a view that already exists
 * and is not stored, so setStyle called before getView has no effect.
 */
package com.alibaba.triver.kit.widget.action;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.triver.kit.api.utils.DensityUtils;
import com.alibaba.triver.kit.api.widget.action.IMenuAction;
import com.taobao.htao.android.R;
import com.taobao.uikit.actionbar.TBActionView;

import tb.TitleView;
import tb.TriverAction;

/**
 * The "more" button of a mini app's title bar: a click opens the menu (showMenu), which the subclass makes for the
 * page. The button's colour follows the bar's text style ("light" white, else dark grey).
 */
public abstract class BaseMoreAction extends TriverAction implements IMenuAction {
    /**
     * The bar this button belongs to, given at construction and kept for subclasses.
     */
    protected final TitleView mTitleView;
    protected Context mContext;
    private TBActionView mMoreView;

    public BaseMoreAction(TitleView titleView) {
        mTitleView = titleView;
    }

    @Override
    public View getView(Context context) {
        mContext = context;
        if (mMoreView == null) {
            mMoreView = new TBActionView(context);
            mMoreView.setId(R.id.triver_more_button);
            mMoreView.setContentDescription(context.getString(R.string.triver_more_button));
            mMoreView.setTextSize(22);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 45),
                    DensityUtils.dip2px(context, 48));
            params.gravity = Gravity.CENTER;
            mMoreView.setLayoutParams(params);
            mMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMenu();
                }
            });
        }
        return mMoreView;
    }

    @Override
    public void setStyle(String style) {
        if (mMoreView != null) {
            // Only the exact string "light" gives white; null, empty or any other style gives dark
            // grey.
            mMoreView.setIconColor("light".equals(style) ? Color.WHITE : Color.DKGRAY);
        }
    }
}
