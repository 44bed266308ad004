/*
 * Tab whose Weex page is described by JSON carried in the tab payload. init reads the payload
 * source entry keyed by sourceType and parses it into a page result. bindingFragmentData then
 * either navigates to the degrade target and finishes the activity, or builds a fresh Weex
 * instance that renders the result's view into the content container. The lifecycle forwarding is
 * inherited from WeexBaseFragment.
 */
package com.taobao.android.shop.features.homepage.fragment;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.android.shop.features.homepage.model.EnterParams;
import com.taobao.android.shop.features.homepage.protocol.model.BaseFragmentModel;
import com.taobao.android.shop.features.weex.requests.ShopWeexPageResult;
import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import tb.ComponentRegistry;
import tb.WeexRenderListener;

public class WeexJsonFragment extends WeexBaseFragment {

    private ShopWeexPageResult result;

    static {
        ComponentRegistry.register(530548579);
    }

    public static WeexJsonFragment newInstance(CustomBaseActivity activity, BaseFragmentModel fragment,
                                               EnterParams enterParams, boolean lastTab) {
        WeexJsonFragment tabFragment = new WeexJsonFragment();
        tabFragment.init(activity, fragment, enterParams, lastTab);
        return tabFragment;
    }

    @Override
    protected void init(@NonNull CustomBaseActivity activity, @NonNull BaseFragmentModel tabFragment,
                        EnterParams enterParams, boolean lastTab) {
        super.init(activity, tabFragment, enterParams, lastTab);
        BaseFragmentModel.BaseFragmentPayload fragmentPayload = tabFragment.fragmentPayload;
        // Parsing happens once, in init. A null result is turned into the error view later, in
        // bindingFragmentData.
        result = JSONObject.parseObject(fragmentPayload.source.getString(fragmentPayload.sourceType),
                ShopWeexPageResult.class);
    }

    @Override
    protected void bindingFragmentData() {
        if (result == null) {
            showFragmentErrorView();
            return;
        }
        if (result.degrade) {
            // The degrade target is trimmed and opened with the hybrid UI category. The whole
            // activity then finishes, not only this tab.
            Nav.from(activity).withCategory("com.taobao.intent.category.HYBRID_UI").toUri(result.degradeTarget.trim());
            activity.finish();
        } else {
            // Any earlier instance gets d() before it is replaced, so a second bind does not leave
            // the old one behind.
            if (wxInstance != null) {
                wxInstance.d();
            }
            wxInstance = new WXSDKInstance(activity);
            wxInstance.a(new WeexRenderListener(flContentParent));
            // Renders the result's view under its page name with asynchronous append rendering,
            // and the listener places the output in flContentParent.
            wxInstance.a(result.pageName, result.view, null, null, -1, -1, WXRenderStrategy.APPEND_ASYNC);
        }
    }

}
