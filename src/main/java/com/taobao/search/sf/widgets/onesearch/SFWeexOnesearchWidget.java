/*
 * Shows one result-page tab as a Weex page. Each onBind destroys the previous WXSDKInstance and
 * renders the bean's url in a new one. That instance calls back onViewCreated, which swaps its
 * view into the widget's frame and posts WeexInstanceCreated, and onException, which posts
 * WeexDegree. mInstance is the state that binding, fireWeexGlobalEvent and destroy share.
 */
package com.taobao.search.sf.widgets.onesearch;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.android.searchbaseframe.widget.ViewWidget;
import com.taobao.search.sf.widgets.onesearch.event.OnesearchEvent;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A tab of the result page drawn by Weex: the tab's bundle url rendered in a Weex instance. When the
 * render fails the tab asks to be drawn as a web page instead (OnesearchEvent.WeexDegree).
 */
public class SFWeexOnesearchWidget extends ViewWidget<SFWeexOnesearchWidget.WeexRootBean, FrameLayout,
        WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>>> implements IWXRenderListener {

    /** What the tab renders: its bundle url and the tab's Nx settings. */
    public static class WeexRootBean {
        /**
         * Used both as the render url and as the "bundleUrl" option.
         */
        public String url;
        public JSONObject nxConfig;

        public static WeexRootBean fromTabUrl(String url, JSONObject nxConfig) {
            WeexRootBean bean = new WeexRootBean();
            bean.url = url;
            bean.nxConfig = nxConfig;
            return bean;
        }
    }

    private WXSDKInstance mInstance;

    public SFWeexOnesearchWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent,
                                 WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> model,
                                 @Nullable ViewGroup container, @Nullable ViewSetter setter) {
        super(activity, parent, model, container, setter);
        // Attaches at construction, so the frame is already in its container before the first
        // bind.
        attachToContainer();
    }

    @Override
    protected FrameLayout onCreateView() {
        FrameLayout frame = new FrameLayout(getActivity());
        frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frame;
    }

    @Override
    protected void onBind(WeexRootBean bean) {
        // A null bean keeps whatever instance is already showing.
        if (bean == null) {
            return;
        }
        // The old instance is destroyed before the new one is made, so at most one is alive at a
        // time.
        destroyInstance();
        mInstance = new WXSDKInstance(getActivity());
        mInstance.registerRenderListener(this);
        Map<String, Object> options = new HashMap<>();
        options.put("bundleUrl", bean.url);
        // Renders under the page name "SearchOnesearch" with APPEND_ASYNC and no init data (null).
        mInstance.renderByUrl("SearchOnesearch", bean.url, options, null, WXRenderStrategy.APPEND_ASYNC);
    }

    public void fireWeexGlobalEvent(String eventKey, Map<String, Object> params) {
        // Events fired before the first bind or after destroy are dropped.
        if (mInstance != null) {
            mInstance.fireGlobalEventCallback(eventKey, params);
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Clearing the frame makes a rebind replace the old instance's view instead of stacking on
        // it.
        getView().removeAllViews();
        getView().addView(view);
        postEvent(OnesearchEvent.WeexInstanceCreated.create());
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // Every exception posts the fallback event, whatever errCode and msg say.
        postEvent(OnesearchEvent.WeexDegree.create());
    }

    private void destroyInstance() {
        if (mInstance != null) {
            mInstance.destroy();
            // Clearing the field makes a second call do nothing.
            mInstance = null;
        }
    }

    @Override
    public void destroyAndRemoveFromParent() {
        // The Weex instance is destroyed before the base class removes the view.
        destroyInstance();
        super.destroyAndRemoveFromParent();
    }

    @Override
    protected String getLogTag() {
        return "SFWeexOnesearchWidget";
    }
}
