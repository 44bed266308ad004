/*
 * Tab that renders a Weex page from the URL stored under "url" in the tab payload source. A
 * missing tab, payload, source or URL value shows the error view. Otherwise it replaces any
 * earlier Weex instance with a new one that renders into the content container, and the lifecycle
 * forwarding is inherited from WeexBaseFragment.
 */
package com.taobao.android.shop.features.homepage.fragment;

import androidx.annotation.NonNull;

import com.taobao.android.shop.features.homepage.model.EnterParams;
import com.taobao.android.shop.features.homepage.protocol.model.BaseFragmentModel;
import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import tb.ComponentRegistry;
import tb.WeexRenderListener;

public class WeexUrlFragment extends WeexBaseFragment {

    private static final String K_URL = "url";

    static {
        ComponentRegistry.register(308364148);
    }

    public static WeexUrlFragment newInstance(CustomBaseActivity activity, BaseFragmentModel fragment,
                                              EnterParams enterParams, boolean lastTab) {
        WeexUrlFragment tabFragment = new WeexUrlFragment();
        tabFragment.init(activity, fragment, enterParams, lastTab);
        return tabFragment;
    }

    @Override
    protected void init(@NonNull CustomBaseActivity activity, @NonNull BaseFragmentModel tabFragment,
                        EnterParams enterParams, boolean lastTab) {
        // Adds nothing to the parent init; all URL handling is deferred to bindingFragmentData.
        super.init(activity, tabFragment, enterParams, lastTab);
    }

    @Override
    protected void bindingFragmentData() {
        if (tabInfo == null || tabInfo.fragmentPayload == null || tabInfo.fragmentPayload.source == null) {
            showFragmentErrorView();
            return;
        }
        // A missing key and an explicit null value both lead to the error view.
        Object o = tabInfo.fragmentPayload.source.get(K_URL);
        if (o == null) {
            showFragmentErrorView();
        } else {
            // Calls d() on a previous instance before replacing it, which keeps repeated binds
            // from stacking instances.
            if (wxInstance != null) {
                wxInstance.d();
            }
            wxInstance = new WXSDKInstance(activity);
            wxInstance.a(new WeexRenderListener(flContentParent));
            // The value is passed through toString(), so a non-string entry is rendered from its
            // text form.
            wxInstance.a(tabInfo.fragmentPayload.pageName, o.toString(), null, null, WXRenderStrategy.APPEND_ASYNC);
        }
    }

}
