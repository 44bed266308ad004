/*
 * Builds a plain native navigation bar. makeView inflates the layout into the parent, makes the
 * back text finish the activity, and binds a menu helper to the more action view. At binding, the
 * payload is first filled in with defaults. Then the background colour, the centre title and a
 * dark or light icon style are applied. onDestroy releases the menu helper after the base cleanup.
 */
package com.taobao.android.shop.features.homepage.render;

import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.v7.taobao.TBActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.shop.activity.ShopHomePageActivity;
import com.taobao.android.shop.features.homepage.menu.NavMenuHelper;
import com.taobao.android.shop.features.homepage.protocol.model.NavigatorModel;
import com.taobao.android.shop.util.UIUtil;
import com.taobao.android.shop.utils.ShopViewUtils;
import com.taobao.htao.android.R;
import com.taobao.uikit.actionbar.TBActionView;

/**
 * native实现店铺导航栏
 */
public class ShopNavigatorNativeModule extends ShopBaseModule<NavigatorModel> implements View.OnClickListener {

    //菜单管理类
    private NavMenuHelper menuHelper;
    /**
     * Points at the model's own payload object, so the defaults filterPayLoad fills in are written
     * into the model.
     */
    private NavigatorModel.NavPayload payload;
    private TBActionView moreView;
    private TextView backTv;

    public ShopNavigatorNativeModule(ShopHomePageActivity activity, NavigatorModel model, int resId, View parentView) {
        super(activity, model, resId, parentView);
    }


    @Override
    protected void makeView(@LayoutRes int resId) {
        // Inflating with a parent attaches the layout and returns the parent, so the next line
        // looks up the real bar root by id.
        view = LayoutInflater.from(activity).inflate(resId, (ViewGroup) parentView);
        view = parentView.findViewById(R.id.rl_nav_root);
        backTv = (TextView) view.findViewById(R.id.shop_native_bar_back_ib);
        backTv.setOnClickListener(this);

        moreView = (TBActionView) view.findViewById(R.id.shop_native_expand_action_item);

        // The menu is bound while building the view, before any payload is read.
        initMenu();
    }

    @Override
    protected void bindingViewPayload() {
        filterPayLoad();
        int defaultColor = UIUtil.getColorFromResource(activity, R.color.SC_F_7);
        // Falls back to the SC_F_7 resource colour.
        int bgColor = ShopViewUtils.parseColor(payload.defaultTheme.bgColor, defaultColor);
        view.setBackgroundColor(bgColor);

        // Without a centerItem the back text keeps whatever the layout gives it.
        if (payload.centerItem != null) {
            ShopViewUtils.setTextVisible(backTv, payload.centerItem.value);
        }

        updateTheme(payload.defaultTheme.itemTheme);
    }

    private void filterPayLoad() {
        if (model != null) {
            payload = model.navPayload;
        }
        if (payload == null) {
            payload = new NavigatorModel.NavPayload();
        }

        // An empty centre value becomes "店铺"; a null centerItem is left null.
        if (payload.centerItem != null && TextUtils.isEmpty(payload.centerItem.value)) {
            payload.centerItem.value = "店铺";
        }
        if (payload.defaultTheme == null) {
            payload.defaultTheme = new NavigatorModel.NavTheme();
        }

        // This bar defaults to the dark item theme.
        if (payload.defaultTheme.itemTheme == null) {
            payload.defaultTheme.itemTheme = "dark";
        }
    }

    private void initMenu() {
        menuHelper = new NavMenuHelper(activity);
        menuHelper.bindMenuToTBActionView(moreView);
    }

    private void updateTheme(String theme) {
        Resources res = activity.getResources();
        // Any value other than exactly "dark" gets the white back icon and a white more icon. The
        // back text is gray in both branches.
        if (TextUtils.equals(theme, "dark")) {
            backTv.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.shop_icon_back_gray), null, null, null);
            backTv.setTextColor(Color.GRAY);
            if (null != moreView) {
                moreView.switchActionStyle(TBActionBar.ActionBarStyle.NORMAL);
            }
        } else {
            backTv.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.shop_icon_back_white), null, null, null);
            backTv.setTextColor(Color.GRAY);
            if (null != moreView) {
                moreView.switchActionStyle(TBActionBar.ActionBarStyle.NORMAL);
                moreView.setIconColor(Color.WHITE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only back clicks are handled; other ids are ignored.
        if (viewId == R.id.shop_native_bar_back_ib) {
            activity.finish();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (menuHelper != null) {
            menuHelper.onDestroy();
        }
    }
}
