/*
 * Picks and hosts the renderer for one tab URL: a SFWeexOnesearchWidget when NxStrategyUtil
 * decides strategy 3, otherwise a SearchWebWidget, both placed in this widget's
 * DragObserverLayout. Each bind with a URL posts a DecideRenderStrategyEvent, and drags seen by
 * the layout are posted to the "childPageWidget" scope for the owning child page to animate. A
 * WeexDegree event makes every later bind use the web renderer and rebinds the last URL.
 */
package com.taobao.search.sf.widgets.childpage.web;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.searchbaseframe.business.srp.web.SearchWebWidget;
import com.taobao.android.searchbaseframe.business.srp.web.event.WebChildPageEvent;
import com.taobao.android.searchbaseframe.business.srp.web.uikit.DragObserverLayout;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.android.searchbaseframe.widget.ViewWidget;
import com.taobao.search.nx.util.NxStrategyUtil;
import com.taobao.search.sf.widgets.onesearch.SFWeexOnesearchWidget;
import com.taobao.search.sf.widgets.onesearch.event.OnesearchEvent;

import java.util.Map;

import org.json.JSONObject;

public class SFHybridWebWidget extends ViewWidget<String, DragObserverLayout, WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>>> {

    /**
     * URL as passed in, before transformNxUrl; a WeexDegree rebind starts from it.
     */
    private String mUrl;
    private SearchWebWidget mWebWidget;
    private SFWeexOnesearchWidget mWeexWidget;
    /**
     * Strategy from NxStrategyUtil; 3 selects Weex and any other value the web widget.
     */
    private int mCurrentStrategy;
    private int mBottomOffset;

    /**
     * Once set by WeexDegree it is not cleared, so every later bind is forced to strategy 0.
     */
    private boolean mForceDowngrade = false;

    public SFHybridWebWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent, WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> modelAdapter, @Nullable ViewGroup container, @Nullable ViewSetter setter) {
        super(activity, parent, modelAdapter, container, setter);
        ensureView();
    }

    @Override
    protected String getLogTag() {
        return "HybridWebWidget";
    }

    @Override
    protected DragObserverLayout onCreateView() {
        DragObserverLayout dragObserverLayout = new DragObserverLayout(getActivity());
        // Each drag is republished as a DragWebContainer scope event so the child page can animate
        // its header and blank view.
        dragObserverLayout.setDragCallback(new DragObserverLayout.DragCallback() {
            @Override
            public void onDrag(int delta, float velocity, int scrollPosition) {
                postScopeEvent(WebChildPageEvent.DragWebContainer.reuse(delta, velocity, scrollPosition), "childPageWidget");
            }
        });
        // MATCH_PARENT so the layout fills the web container it is placed in.
        dragObserverLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return dragObserverLayout;
    }

    @Override
    public void bindWithData(@Nullable String url) {
        // A null or empty URL leaves the current content, strategy and mUrl unchanged.
        if(TextUtils.isEmpty(url)) {
            return;
        }
        mUrl = url;
        // The transformed URL drives config and rendering, while mUrl keeps the original so a
        // rebind transforms it again.
        url = NxStrategyUtil.transformNxUrl(url);
        JSONObject nxConfig = NxStrategyUtil.getConfig(url);
        mCurrentStrategy = NxStrategyUtil.decideStrategy(url, nxConfig);
        // Posted before the forced downgrade is applied, so listeners hear of each bind even when
        // Weex is overridden.
        postEvent(new DecideRenderStrategyEvent());

        // a forced downgrade overrides the decided strategy with the web one
        if (mForceDowngrade) {
            mCurrentStrategy = 0;
        }

        // Strategy 3 binds to the Weex widget, created on first use, and returns without a web
        // widget. Other strategies bind to the web widget, which is created once and reused.
        switch (mCurrentStrategy) {
            case 3:
                if (mWeexWidget == null) {
                    // Uses this widget's container but adds its view into this widget's own layout
                    // through the setter.
                    mWeexWidget = new SFWeexOnesearchWidget(getActivity(), this, getModel(),
                            mContainer, new ViewSetter() {
                        @Override
                        public void onAddView(@NonNull View componentView) {
                            getView().addView(componentView);
                        }

                        @Override
                        public void onRemoveView(@NonNull View componentView) {
                            getView().removeView(componentView);
                        }
                    });
                }
                mWeexWidget.bindWithData(SFWeexOnesearchWidget.WeexRootBean.fromTabUrl(url, nxConfig));
                return;
            default:
                break;
        }

        // Created once and reused; later binds only load the new URL.
        if (mWebWidget == null) {
            mWebWidget = new SearchWebWidget(getActivity(), this, this.getModel(), this.getView(), new ViewSetter() {
                @Override
                public void onAddView(@NonNull View componentView) {
                    getView().addView(componentView);
                }

                @Override
                public void onRemoveView(@NonNull View componentView) {
                    getView().removeView(componentView);
                }
            });
        }
        mWebWidget.bindWithData(url);
    }

    /**
     * Rebinds the last URL with the downgrade flag set, so it loads through the web widget; before
     * any bind mUrl is null and the call returns early.
     */
    public void onEventMainThread(OnesearchEvent.WeexDegree event) {
        mForceDowngrade = true;
        bindWithData(mUrl);
    }

    /**
     * Both renderers are destroyed before the widget itself; only the Weex reference is cleared.
     */
    @Override
    public void destroyAndRemoveFromParent() {
        destroyWebComponent();
        destroyWeexComponent();
        super.destroyAndRemoveFromParent();
    }

    private void destroyWebComponent() {
        if (mWebWidget != null) {
            mWebWidget.destroyAndRemoveFromParent();
        }
    }

    private void destroyWeexComponent() {
        if (mWeexWidget != null) {
            mWeexWidget.destroyAndRemoveFromParent();
            mWeexWidget = null;
        }
    }

    /**
     * Global events reach only a Weex widget; without one the call does nothing.
     */
    public void fireGlobalEvent(String eventKey, Map<String, Object> params) {
        if (mWeexWidget != null) {
            mWeexWidget.fireWeexGlobalEvent(eventKey, params);
        }
    }

    public void setBottomOffset(int bottomOffset) {
        mBottomOffset = bottomOffset;
    }

    /**
     * Marker event without fields, posted on each bind that has a URL.
     */
    public static class DecideRenderStrategyEvent {

    }
}
