/*
 * Renders a WeApp page whose data is embedded in the tab payload as JSON. init parses the string
 * stored under the payload's sourceType key into the result, and bindingFragmentData then hands it
 * to renderWeApp.
 */
package com.taobao.android.shop.features.homepage.fragment;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.shop.features.homepage.model.EnterParams;
import com.taobao.android.shop.features.homepage.protocol.model.BaseFragmentModel;
import com.taobao.android.shop.features.homepage.request.WeAppPageViewResult;
import com.taobao.baseactivity.CustomBaseActivity;

import tb.ComponentRegistry;

/**
 * Function : renderJson 信息渲染的fragment
 */
public class WeAppJsonFragment extends WeAppBaseFragment {

    static {
        ComponentRegistry.register(1595756353);
    }

    public static WeAppJsonFragment newInstance(@NonNull CustomBaseActivity activity, @NonNull BaseFragmentModel fragmentModel,
                                                EnterParams enterParams, boolean isPreloadFragment) {
        WeAppJsonFragment weAppJsonPageFragment = new WeAppJsonFragment();
        weAppJsonPageFragment.init(activity, fragmentModel, enterParams, isPreloadFragment);
        return weAppJsonPageFragment;
    }

    @Override
    protected void init(@NonNull CustomBaseActivity activity, @NonNull BaseFragmentModel fragmentModel,
                        EnterParams enterParams, boolean isPreloadFragment) {
        // The parent's init runs before the payload is parsed.
        super.init(activity, fragmentModel, enterParams, isPreloadFragment);

        BaseFragmentModel.BaseFragmentPayload fragmentPayload = fragmentModel.fragmentPayload;
        // Requires a non-null payload and source; if either is null, the dereference throws before
        // any error view can be shown.
        final String sourceJsonString = fragmentPayload.source.getString(fragmentPayload.sourceType);
        // 解析为pageVO数据
        result = JSONObject.parseObject(sourceJsonString, WeAppPageViewResult.class);
    }

    @Override
    protected void bindingFragmentData() {
        renderWeApp();
    }
}
