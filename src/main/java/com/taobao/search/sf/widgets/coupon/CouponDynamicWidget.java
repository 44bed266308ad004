/*
 * Shows a Weex-rendered coupon filter panel as an overlay on the activity's decor view.
 * bindWithData needs a non-empty "tItemType" in the JSON options. It wraps the options in a
 * WeexBean, attaches the widget's root view to the decor view and renders into a fresh container
 * inside a full-screen cover. A tap on the cover, or a "closeCouponDynamicFilter" event from the
 * Weex page, detaches the view and destroys the renderer, so the next bind builds a new renderer.
 * Every Weex event is also reposted as a page event.
 */
package com.taobao.search.sf.widgets.coupon;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.event.CommonPageEvent;
import com.taobao.android.searchbaseframe.nx3.bean.WeexBean;
import com.taobao.android.searchbaseframe.uikit.IImmersiveSwitchProvider;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.android.searchbaseframe.widget.ViewWidget;
import com.taobao.android.xsearchplugin.weex.weex.AbsWeexRender;
import com.taobao.android.xsearchplugin.weex.weex.NxJSCallbackImpl;
import com.taobao.android.xsearchplugin.weex.weex.NxWeexInstance;
import com.taobao.android.xsearchplugin.weex.weex.NxWeexSingleTemplateRender;
import com.taobao.htao.android.R;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.util.ScreenAdaptUtil;
import com.taobao.search.weex.async.SearchWeexRenderer;
import com.taobao.tao.util.Constants;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 消费券筛选 Widget
 */

public class CouponDynamicWidget extends ViewWidget<JSONObject, FrameLayout, CommonModelAdapter> implements View.OnClickListener, AbsWeexRender.RenderListener, NxWeexInstance.NxEventListener {

    /**
     * Full-screen cover that takes the dismiss clicks and holds the rendered container; its
     * children are cleared at the start of each render.
     */
    private LinearLayout mBlackCover;
    /**
     * Replaced on every render; onRenderSuccess sizes and fills whichever container was created
     * last.
     */
    private FrameLayout mFrameContainer;
    /**
     * Null before the first render and after hideCouponFilter; render and hide share it to decide
     * whether to build a new renderer.
     */
    private AbsWeexRender mWeexRender;

    /**
     * bindListeners dereferences mBlackCover, which only findAllViews assigns, so the views must
     * already be found when it runs.
     */
    public CouponDynamicWidget(@NonNull Activity context, @NonNull IWidgetHolder core, CommonModelAdapter model, @Nullable ViewGroup container, @Nullable ViewSetter setter) {
        super(context, core, model, container, setter);
        attachToContainer();
        bindListeners();
    }

    @Override
    protected FrameLayout onCreateView() {
        return (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.tbsearch_coupon_filter, null);
    }

    @Override
    protected void findAllViews() {
        mBlackCover = (LinearLayout) findView(R.id.back_cover);
        // The top padding keeps the panel below the status bar, unless the activity reports an
        // immersive status bar, in which case the padding is 0.
        int statusBarPadding = Constants.statusBarHeight;

        if (getActivity() instanceof IImmersiveSwitchProvider
                && ((IImmersiveSwitchProvider) getActivity()).isImmersiveStatusBarEnabled()) {
            statusBarPadding = 0;
        }

        getView().setPadding(0, statusBarPadding, 0, 0);
        // The cover is stretched to the full screen height so a tap anywhere outside the panel
        // lands on it and dismisses.
        FrameLayout.LayoutParams blackCoverLp = (FrameLayout.LayoutParams) mBlackCover.getLayoutParams();
        blackCoverLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        blackCoverLp.height = ScreenAdaptUtil.getFullScreenHeight(getActivity(), 0);
        mBlackCover.setLayoutParams(blackCoverLp);
    }

    private void bindListeners() {
        mBlackCover.setOnClickListener(this);
    }

    public void showComponentView(boolean isShow) {
        // The root view is hung on the window's decor view rather than on a page container, so it
        // overlays the whole activity.
        FrameLayout decorView = (FrameLayout) mActivity.getWindow().getDecorView();
        if (null == decorView) {
            SearchLog.Loge("CouponDynamicWidget", "showComponentView:decorView is null");
            return;
        }
        if (isShow) {
            // The parent check stops a second bind from adding the same view twice while it is
            // already showing.
            if (getView().getParent() != decorView) {
                decorView.addView(getView());
            }
        } else {
            decorView.removeView(getView());
        }
    }

    @Override
    public void bindWithData(@Nullable JSONObject optionsObject) {
        if (optionsObject == null) {
            SearchLog.Loge("CouponDynamicWidget", "bindWithData:optionsObject is null");
            return;
        }
        // The same string is both the bean's type and the key used to look up the template when a
        // renderer is built.
        String tItemType = optionsObject.getString("tItemType");
        if(TextUtils.isEmpty(tItemType)){
            SearchLog.Loge("CouponDynamicWidget", "bindWithData:tItemType is empty");
            return;
        }
        WeexBean weexBean = new WeexBean();
        weexBean.model = optionsObject;
        weexBean.type = tItemType;

        showComponentView(true);
        render(weexBean, tItemType);
    }


    private void render(WeexBean weexBean, String type) {
        // Clearing first means repeated binds replace the old container instead of stacking a new
        // one under it.
        mBlackCover.removeAllViews();
        if (null == weexBean) {
            SearchLog.Logd("CouponDynamicWidget", "render:bean is null");
            return;
        }

        mFrameContainer = new FrameLayout(mActivity);
        // The container starts 300 pixels tall; onRenderSuccess switches it to WRAP_CONTENT once
        // the Weex content exists.
        mBlackCover.addView(mFrameContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));

        // The renderer and its template are looked up on the first render after creation or
        // dismissal; later renders reuse them, whatever type they pass.
        if (mWeexRender == null) {
            mWeexRender = new NxWeexSingleTemplateRender(
                    mActivity,
                    getCore(),
                    this,
                    this,
                    getModel().getScopeDatasource().getTemplate(type));
        }
        mWeexRender.render(weexBean, getInitData(weexBean));

        Animation anim1 = AnimationUtils.loadAnimation(mActivity, R.anim.tbsearch_ani_slide_in_coupon);
        mFrameContainer.startAnimation(anim1);
    }

    @Nullable
    protected Map<String, Object> getInitData(WeexBean weexBean) {
        // bucketId and abtest both carry weexBean.abtest; keyword is added only when the scope
        // datasource exists.
        Map<String, Object> status = new HashMap<>();
        status.put("rn", weexBean.rn);
        status.put("bucketId", weexBean.abtest);
        status.put("pageType", weexBean.pageType);
        status.put("abtest", weexBean.abtest);

        BaseSearchDatasource datasource = getModel().getScopeDatasource();
        if (datasource != null) {
            status.put("keyword", datasource.getKeyword());
        }

        // The Weex page receives three keys: "__nxType__" (the item type), "model" (the raw
        // options) and "status" (the map above).
        Map<String, Object> initDataMap = new HashMap<>();
        if (weexBean != null) {
            initDataMap.put("__nxType__", weexBean.type);
            initDataMap.put("model", weexBean.model);
            initDataMap.put("status", status);
        }

        return initDataMap;
    }


    @Override
    public void onClick(View v) {
        if (v == mBlackCover) {
            handleBlackCoverClick();
        }
    }


    private void handleBlackCoverClick() {
        hideCouponFilter();
    }

    /**
     * Detaching comes first, and then the renderer is destroyed and nulled, so the next render
     * builds a renderer with a freshly looked-up template.
     */
    public void hideCouponFilter() {
        showComponentView(false);
        if (null != mWeexRender) {
            mWeexRender.destroy();
            mWeexRender = null;
        }
    }


    @Override
    protected String getLogTag() {
        return "CouponDynamicWidget";
    }

    @Override
    public void handleEvent(String event, JSONObject options, JSCallback successCallback, JSCallback failureCallback) {
        //外部监听到close事件，然后移除view
        if("closeCouponDynamicFilter".equals(event)) {
            // The close event still falls through, so it is reposted like any other event after
            // the panel is hidden.
            hideCouponFilter();
        }
        postEvent(CommonPageEvent.NxHandleEvent.create(
                event,
                options,
                NxJSCallbackImpl.create(successCallback),
                NxJSCallbackImpl.create(failureCallback)
        ));
    }

    @Override
    public void onRenderSuccess(NxWeexInstance weexInstance) {
        //强制设置View的高为WRAP_CONTENT
        mFrameContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Moves the rendered Weex view into the newest container.
        SearchWeexRenderer.applyInstanceRenderContainer(mFrameContainer, weexInstance);
    }

    /**
     * Refreshes and errors need no handling here; after a failed render, the 300-pixel container
     * stays empty on screen until it is dismissed.
     */
    @Override
    public void onRefreshSuccess(NxWeexInstance weexInstance) {

    }

    @Override
    public void onError(NxWeexInstance weexInstance, String errorCode, String errorMessage) {

    }

}
