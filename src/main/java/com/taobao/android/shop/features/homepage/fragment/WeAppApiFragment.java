/*
 * Renders a decoration page whose data comes from a remote request. bindingFragmentData takes the
 * "params" object from the tab payload source and sends it through WeAppPageViewClient with the
 * TTID. The response goes to WeAppPageViewListener, which was built with a reference to this
 * fragment. A missing payload, source or params shows the error view, and no request is sent.
 */
package com.taobao.android.shop.features.homepage.fragment;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.shop.features.homepage.model.EnterParams;
import com.taobao.android.shop.features.homepage.protocol.model.BaseFragmentModel;
import com.taobao.android.shop.features.homepage.request.WeAppPageViewClient;
import com.taobao.android.shop.features.homepage.request.WeAppPageViewListener;
import com.taobao.android.shop.features.homepage.request.WeAppPageViewParams;
import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.tao.util.TaoHelper;

import tb.ComponentRegistry;

/**
 * Function : 首页获取某些装修必要信息api renderApi 渲染的fragment
 */
public class WeAppApiFragment extends WeAppBaseFragment {

    /**
     * One client and one listener are created per fragment, in the constructor.
     */
    private WeAppPageViewClient weAppPageViewClient;
    private final WeAppPageViewListener weAppPageViewListener;

    static {
        ComponentRegistry.register(117301633);
    }

    public WeAppApiFragment() {
        super();
        weAppPageViewClient = new WeAppPageViewClient();
        weAppPageViewListener = new WeAppPageViewListener(this);
    }

    public static WeAppApiFragment newInstance(@NonNull CustomBaseActivity activity, @NonNull BaseFragmentModel fragmentModel,
                                               EnterParams enterParams, boolean isPreloadFragment) {
        WeAppApiFragment weAppApiFragment = new WeAppApiFragment();
        weAppApiFragment.init(activity, fragmentModel, enterParams, isPreloadFragment);
        return weAppApiFragment;
    }

    @Override
    protected void bindingFragmentData() {
        sendWeAppPageViewRequest();
    }

    private void sendWeAppPageViewRequest() {
        if (tabInfo.fragmentPayload == null
                || tabInfo.fragmentPayload.source == null) {
            showFragmentErrorView();
            return;
        }

        // fastjson's getJSONObject gives null when the key is absent, which the check below
        // handles.
        JSONObject bxParamsParams = tabInfo.fragmentPayload.source.getJSONObject("params");
        if (bxParamsParams == null) {
            showFragmentErrorView();
            return;
        }

        WeAppPageViewParams paramData = new WeAppPageViewParams(bxParamsParams);
        // The TTID is passed along with the request parameters.
        weAppPageViewClient.execute(paramData, weAppPageViewListener, TaoHelper.getTTID());
    }

}
