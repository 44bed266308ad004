/*
 * Renders a Weex page described by the tab payload. bindingFragmentData reads params, the URL
 * stored under the sourceType key and apiVersion, works out the height left for the page, and
 * creates a WeexViewManager that renders into flContentParent. The render callback adds the view
 * and marks it loaded, and failure reports carry the shop and seller ids.
 */
package com.taobao.android.shop.features.homepage.fragment;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.shop.features.homepage.model.EnterParams;
import com.taobao.android.shop.features.homepage.protocol.model.BaseFragmentModel;
import com.taobao.android.shop.util.ShopTextUtils;
import com.taobao.android.shop.utils.DensityUtils;
import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.weex.utils.WXViewUtils;

import tb.ComponentRegistry;
import tb.WeexViewManager;

public class WeexApiFragment extends WeexBaseFragment {

    private WeexViewManager wxViewManager;

    static {
        ComponentRegistry.register(-886891233);
    }

    public static WeexApiFragment newInstance(CustomBaseActivity activity, BaseFragmentModel tabInfo, EnterParams enterParams,
                                              boolean isPreloadFragment) {
        WeexApiFragment fragment = new WeexApiFragment();
        fragment.init(activity, tabInfo, enterParams, isPreloadFragment);
        return fragment;
    }

    @Override
    protected void bindingFragmentData() {
        // A missing tab, payload or source shows the error view before anything is read.
        if (tabInfo == null || tabInfo.fragmentPayload == null
                || tabInfo.fragmentPayload.source == null) {
            showFragmentErrorView();
            return;
        }

        JSONObject source = tabInfo.fragmentPayload.source;
        JSONObject params = source.getJSONObject("params");
        String url = source.getString(tabInfo.fragmentPayload.sourceType);
        String apiVersion = source.getString("apiVersion");

        // Only params is required; url and apiVersion may be null when handed to the manager.
        if (params == null) {
            showFragmentErrorView();
            return;
        }

        //Weex 视图上方占用的高度
        final int weexTopGap = DensityUtils.dpToPx(65 + 30 + 10);

        int actionBarHeight = activity.getSupportActionBar() != null ? activity.getSupportActionBar().getHeight() : 0;
        // Height is the screen height minus the gap and the action bar: 2400 - (315 + 150) = 1935
        // px, and the action bar counts as 0 when the activity has none.
        int weexSreenHeight = WXViewUtils.getScreenHeight(activity) - (weexTopGap + actionBarHeight);
        wxViewManager = new WeexViewManager(this.activity, false, null, params, url, apiVersion, weexSreenHeight,
                flContentParent, -1);
        wxViewManager.render();
        //设置渲染失败的接口打点参数
        wxViewManager.setRenderFailCommitArgs(makeWeexRenderFailCommitArgs());
        wxViewManager.setViewCallback(new WeexRenderListener());

        // Keeps the manager's Weex instance in the inherited field.
        wxInstance = wxViewManager.getWxInstance();
    }

    private class WeexRenderListener implements WeexViewManager.WeexViewCallback {

        @Override
        public void onRenderSuccess() {
            isViewLoaded = true;
        }

        @Override
        public void addWeexView(View view) {
            flContentParent.addView(view);
        }
    }

    /**
     * Gives "shopId=1,sellerId=2" for shop 1 and seller 2, or null when there are no enter params.
     */
    private String makeWeexRenderFailCommitArgs() {
        // 拼接为 shopId=xx,sellerId=xx
        return enterParams != null ? ShopTextUtils.join(ShopTextUtils.join("shopId", enterParams.getShopId(), "="),
                ShopTextUtils.join("sellerId", enterParams.getSellerId(), "="), ",") : null;
    }

}
