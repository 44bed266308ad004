/*
 * Builds a header from a list of cells, creating one FrameLayout container and one renderer per
 * cell inside the header layout. Each render call first removes the old views and destroys the old
 * renderers, and it hides the header when the list is empty. mRendererList holds the current
 * renderers, which receive the rx pause, resume and destroy callbacks. The openCouponDynamicFilter
 * callback is re-emitted as an OpenCouponDynamicFilterEvent for the parent component.
 */
package com.taobao.search.mmd.component;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.mmd.arch.Component;
import com.taobao.search.mmd.datasource.SearchDatasource;
import com.taobao.search.rx.component.IRxComponent;
import com.taobao.search.rx.component.RxComponentEvent;
import com.taobao.search.rx.lifecycle.IRxLifecycleProvider;
import com.taobao.search.weex.SearchWeexInstance;
import com.taobao.search.weex.async.SearchWeexRenderer;
import com.taobao.search.weex.data.WeexStandardBean;
import com.taobao.android.searchbaseframe.nx3.bean.TemplateBean;
import com.taobao.search.weex.util.WeexDataGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * Weex头部banner组件
 */

public class WeexHeaderComponent extends Component implements SearchWeexInstance.SearchWeexEventListener {
    public static class OpenCouponDynamicFilterEvent extends RxComponentEvent {
        public JSONObject options;
    }

    /**
     * Renderers from the latest render call, in cell order; it is emptied whenever they are
     * destroyed.
     */
    @NonNull
    private final List<SearchWeexRenderer> mRendererList = new ArrayList<>();

    @Nullable
    private ViewGroup mParentLayout;

    /**
     * Used to look up each cell's template height and handed to every renderer.
     */
    @Nullable
    private SearchDatasource mDatasource;

    public WeexHeaderComponent(@NonNull Activity activity, @Nullable IRxLifecycleProvider rxLifecycle,
                               @NonNull IRxComponent parentComponent,
                               ViewGroup headerLayout, SearchDatasource datasource) {
        super(activity, rxLifecycle, parentComponent);
        mParentLayout = headerLayout;
        mDatasource = datasource;
    }

    /**
     * Old views are removed and old renderers destroyed before the list is checked, so an empty or
     * null list still clears the header before hiding it.
     */
    public void render(List<WeexStandardBean> cellList) {
        if (mParentLayout == null) {
            SearchLog.Loge("WeexHeaderComponent", "父布局为空");
            return;
        }

        // 清除数据
        mParentLayout.removeAllViews();
        destroyWeexInstances();

        // 若数据为空,则隐藏并返回
        if (cellList == null || cellList.size() == 0) {
            SearchLog.Logd("WeexHeaderComponent", "cellList为空");
            hide();
            return;
        }

        // 生成并渲染cell
        for (WeexStandardBean cell: cellList) {
            // 添加一级container
            FrameLayout containerLayout = new FrameLayout(mActivity);
            // A template height above 0 fixes the container's height, for example 300 px; a height
            // of 0, which includes a missing bean or template, gives WRAP_CONTENT.
            int containerHeight = getFixedHeightOfTemplate(cell);
            mParentLayout.addView(containerLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    containerHeight > 0 ? containerHeight : FrameLayout.LayoutParams.WRAP_CONTENT));

            // 生成weex
            SearchWeexRenderer renderer = new SearchWeexRenderer(mActivity, mDatasource,
                    new WeexHeaderRenderListener(containerLayout));
            mRendererList.add(renderer);
            renderer.render(cell, WeexDataGenerator.generateWeexData(cell));
            renderer.setEventListener(this);
        }

        // The whole header is shown at once, while each cell's container is shown or hidden by its
        // own listener when its render finishes.
        show();
    }

    /**
     * Returns the template's listHeight, or 0 when the bean is null or no template matches its
     * tItemType.
     */
    private int getFixedHeightOfTemplate(WeexStandardBean weexStandardBean) {
        if (weexStandardBean == null) {
            SearchLog.Loge("WeexHeaderComponent", "getFixedHeightOfTemplate:weexStandardBean为空");
            return 0;
        }

        TemplateBean template = mDatasource.getTemplate(weexStandardBean.tItemType);
        if (template == null) {
            SearchLog.Loge("WeexHeaderComponent", "getFixedHeightOfTemplate:template为空");
            return 0;
        }

        return template.listHeight;
    }

    public void hide() {
        if(mParentLayout != null) {
            mParentLayout.setVisibility(View.GONE);
        }
    }

    public void show() {
        if(mParentLayout != null) {
            mParentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The list is cleared after destroying so that later pause and resume calls do not reach
     * destroyed renderers.
     */
    private void destroyWeexInstances() {
        SearchLog.Logd("WeexHeaderComponent", "销毁weex instance");

        for (SearchWeexRenderer renderer: mRendererList) {
            if (renderer != null) {
                renderer.destroy();
            }
        }

        mRendererList.clear();
    }

    @Override
    public void onRxDestroy() {
        destroyWeexInstances();
    }

    @Override
    public void onRxPause() {
        SearchLog.Logd("WeexHeaderComponent", "onRxPause");

        for (SearchWeexRenderer renderer: mRendererList) {
            if (renderer != null) {
                renderer.onPause();
            }
        }
    }

    @Override
    public void onRxResume() {
        SearchLog.Logd("WeexHeaderComponent", "onRxResume");
        for (SearchWeexRenderer renderer: mRendererList) {
            if (renderer != null) {
                renderer.onResume();
            }
        }
    }

    /**
     * Only the openCouponDynamicFilter key is handled; any other key is ignored. The options
     * object is put on the event as it was received.
     */
    @Override
    public void callback(String key, JSONObject options) {
        if ("openCouponDynamicFilter".equals(key)) {
            OpenCouponDynamicFilterEvent event = new OpenCouponDynamicFilterEvent();
            event.options = options;
            emitEvent(event);
        }
    }

    /**
     * Controls a single cell's container, so an error in one cell hides only that container and
     * leaves the rest of the header visible.
     */
    private static class WeexHeaderRenderListener implements SearchWeexRenderer.RenderListener {
        private FrameLayout mContainer;

        public WeexHeaderRenderListener(FrameLayout container) {
            mContainer = container;
        }

        @Override
        public void onRenderSuccess(SearchWeexInstance weexInstance) {
            SearchWeexRenderer.applyInstanceRenderContainer(mContainer, weexInstance, false);
            if (mContainer != null) {
                mContainer.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onRefreshSuccess(SearchWeexInstance weexInstance) {
            if (mContainer != null) {
                mContainer.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onError(SearchWeexInstance weexInstance, String errCode, String msg) {
            if (mContainer != null) {
                mContainer.setVisibility(View.GONE);
            }
        }
    }
}
