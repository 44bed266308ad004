/*
 * A relative layout that inflates the shop error title layout into itself and pushes the bar below
 * the status bar. It also sizes the root so that it covers both the status bar and the bar. It
 * exposes the combined height and a hook for the close button. The back listener setter does
 * nothing, and initMenu only makes the menu view visible.
 */
package com.alibaba.triver.kit.pub.widget.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.triver.kit.api.utils.DensityUtils;
import com.alibaba.triver.kit.pub.widget.WMLMenu;
import com.taobao.htao.android.R;
import com.taobao.uikit.actionbar.TBActionView;

import tb.ComponentRegistry;

public class ShopErrorTitleView extends RelativeLayout {

    private int mTitleBarHeight;
    private ImageView mCloseMoreView;
    private View mBtnClose;
    private TBActionView mMenuView;
    private WMLMenu menuPrompt;
    private View mTitleBarView;

    static {
        ComponentRegistry.register(1328172314);
    }

    public ShopErrorTitleView(Context context) {
        super(context);
        init(context);
    }

    public ShopErrorTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShopErrorTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Gives this view the triver_title_bar_view id so that lookups by that id find it.
     */
    private void init(Context context) {
        setId(R.id.triver_title_bar_view);
        inflate(context, R.layout.triver_shop_error_title_view, this);
        mTitleBarView = findViewById(R.id.brand_title_bar);
        // The cast requires brand_title_bar to sit inside a RelativeLayout. Its top margin becomes
        // the status bar height, and mTitleBarHeight adds that margin to the bar's layout height;
        // for example, a 48 px bar under a 24 px status bar gives 72.
        RelativeLayout.LayoutParams titleBarLp = (RelativeLayout.LayoutParams)mTitleBarView.getLayoutParams();
        titleBarLp.topMargin = DensityUtils.getStatusBarHeight(getContext());
        mTitleBarView.setLayoutParams(titleBarLp);

        mTitleBarHeight = titleBarLp.height + titleBarLp.topMargin;
        View titleBarRoot = findViewById(R.id.brand_title_bar_root);
        RelativeLayout.LayoutParams titleBarRootLp = (RelativeLayout.LayoutParams) titleBarRoot.getLayoutParams();
        // The root takes the combined height so the bar is not cut off under the status bar.
        titleBarRootLp.height = mTitleBarHeight;
        titleBarRoot.setLayoutParams(titleBarRootLp);

        mCloseMoreView = (ImageView) findViewById(R.id.more_close_div);
        mBtnClose  = findViewById(R.id.btn_click_close);
        mMenuView = (TBActionView) findViewById(R.id.menu);
    }

    public int getBarHeight() {
        return mTitleBarHeight;
    }

    /**
     * The listener goes to the close button found during init; ShopErrorTitleBar uses it to close
     * the app.
     */
    public void setOnCloseClickListener(OnClickListener listener){
        mBtnClose.setOnClickListener(listener);
    }

    public void setOnBackClickListener(OnClickListener listener) {

    }

    public void initMenu(){
        mMenuView.setVisibility(VISIBLE);
    }

}
