/*
 * Builds a Weex instance that renders one search item template into a RenderContainer and reports
 * the outcome through the RenderListener given at construction. render chooses between an http
 * test template, used only when local testing is enabled, and the stored template file for the
 * item type. Either way it creates a new SearchWeexInstance, registers it with the datasource,
 * attaches a wrap-content container and a render listener, then starts rendering. The latest
 * instance is kept in one field that refresh, onResume, onPause, setEventListener and destroy act
 * on, so those calls do nothing useful until render has created an instance. The static
 * applyInstanceRenderContainer moves a rendered instance's container view into a host ViewGroup.
 */
package com.taobao.search.weex.async;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.search.common.util.SearchLog;
import com.taobao.search.mmd.datasource.SearchDatasource;
import com.taobao.search.weex.SearchWeexInstance;
import com.taobao.search.weex.data.WeexStandardBean;
import com.taobao.search.weex.monitor.SearchWeexMonitor;
import com.taobao.android.searchbaseframe.nx3.bean.TemplateBean;
import com.taobao.search.weex.update.manager.TemplateManager;
import com.taobao.search.weex.update.util.TemplateCheckUtil;
import com.taobao.search.weex.util.WeexTestUtil;
import com.taobao.search.weex.util.WeexUrlGenerator;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * Weex渲染类封装
 */

public class SearchWeexRenderer {
    private static final String TAG = "SearchWeexRenderer";
    private Activity mActivity;
    /**
     * Null until a render call gets as far as creating an instance; each such later call
     * overwrites it with a new instance.
     */
    @Nullable
    private SearchWeexInstance mWeexInstance;
    private SearchDatasource mDatasource;
    private RenderListener mRenderListener;
    /**
     * Any null argument makes checkAvailable fail, so render and refresh then return false instead
     * of throwing.
     */
    public SearchWeexRenderer(Activity activity, SearchDatasource datasource, RenderListener renderListener) {
        mActivity = activity;
        mDatasource = datasource;
        mRenderListener = renderListener;
    }

    /**
     * Returns true once rendering has been started, not when it finishes; success or failure
     * arrives later through the RenderListener callbacks.
     */
    public boolean render(final WeexStandardBean weexStandardBean, String content) {
        if (weexStandardBean == null) {
            SearchLog.Loge(TAG, "weex标准数据对象为空");
            return false;
        }

        if (!checkAvailable()) {
            SearchLog.Loge(TAG, "可用性检查不通过");
            return false;
        }


        // The test branch needs a non-empty url beginning with "http", which also matches "https";
        // any other value falls through to the stored online template.
        if (WeexTestUtil.isLocalTestEnabled()) {
            String renderUrl = WeexTestUtil.getRenderUrl(weexStandardBean.tItemType);
            if (!TextUtils.isEmpty(renderUrl) && renderUrl.startsWith("http")) {
                /*
                    1、如果是http的链接
                    2、本地调试是开启的
                */
                Log.e(TAG, "使用测试模板进行");
                return renderWXInstanceDev(weexStandardBean, content, renderUrl);
            }
        }

        return renderWXInstanceOnline(weexStandardBean, content);

    }

    /**
     * Pushes new data into the existing instance; completion is reported later through
     * onRefreshSuccess, after the root and first child heights have been reset.
     */
    public boolean refresh(String content) {
        if (!checkAvailable()) {
            SearchLog.Loge(TAG, "可用性检查不通过");
            return false;
        }

        if (mWeexInstance == null) {
            SearchLog.Loge(TAG, "weexInstance为空，无法refresh");
            return false;
        }

        mWeexInstance.refreshInstance(content);
        return true;

    }

    /**
     * All three collaborators are required, because the online path reads templates from the
     * datasource and every callback forwards to the listener.
     */
    private boolean checkAvailable() {
        if (mActivity == null) {
            SearchLog.Loge(TAG, "activity为空");
            return false;
        }

        if (mDatasource == null) {
            SearchLog.Loge(TAG, "datasource为空");
            return false;
        }

        if (mRenderListener == null) {
            SearchLog.Loge(TAG, "renderListener为空");
            return false;
        }

        return true;
    }

    private boolean renderWXInstanceOnline(WeexStandardBean weexStandardBean, String content) {
        if (weexStandardBean == null) {
            SearchLog.Loge(TAG, "weex标准数据对象为空");
            return false;
        }

        // The template must pass the check before its file name is used to load the template body.
        TemplateBean template = mDatasource.getTemplate(weexStandardBean.tItemType);

        if (!TemplateCheckUtil.checkTemplate(template)) {
            SearchLog.Loge(TAG, "模板不合法：" + weexStandardBean.tItemType);
            return false;
        }

        String bundleUrl = WeexUrlGenerator.getBundleUrl(weexStandardBean.tItemType);
        SearchLog.Logd(TAG, "bundleUrl: " + bundleUrl);

        final String monitorArgs = SearchWeexMonitor.getMonitorArgs(weexStandardBean.tItemType, bundleUrl);

        String templateContent = TemplateManager.getInstance().loadTemplateContent(template.getFileName());

        // Returns before any instance is created, so mWeexInstance keeps whatever an earlier
        // render left there.
        if (TextUtils.isEmpty(templateContent)) {
            SearchLog.Logd(TAG, "找不到模板");
            SearchWeexMonitor.Alarm.commitFail("fetchWeexBundle", monitorArgs, "not found", "not found");
            // 找不到模板就return
            return false;
        }

        /*
            Weex性能监控管理类
         */
        final SearchWeexMonitor.Performance wxPerformance = new SearchWeexMonitor.Performance();
        // totalTime starts before the instance is built and is ended and committed in either
        // onViewCreated or onException, so it covers setup, rendering and view creation.
        wxPerformance.init(weexStandardBean.tItemType, template.version);
        wxPerformance.begin("totalTime");

        mWeexInstance = new SearchWeexInstance(mActivity);
        // The new instance is registered with the datasource before its container, datasource and
        // listener are set.
        mDatasource.addWeexInstance(mWeexInstance);

        RenderContainer renderContainer = new RenderContainer(mActivity);
        // Full width but content height, so the cell's height follows what the template lays out.
        renderContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mWeexInstance.setRenderContainer(renderContainer);

        mWeexInstance.setDatasource(mDatasource);
        mWeexInstance.registerRenderListener(new IWXRenderListener() {
            @Override
            public void onViewCreated(WXSDKInstance instance, View view) {
                // View creation, not onRenderSuccess, is what the outer listener sees as a
                // successful render.
                if (mRenderListener != null) {
                    mRenderListener.onRenderSuccess((SearchWeexInstance) instance);
                }

                wxPerformance.end("totalTime");
                wxPerformance.commit();
                SearchWeexMonitor.Alarm.commitSuccess("renderCell", monitorArgs);
            }

            @Override
            public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
                SearchLog.Logd(TAG, "weex渲染成功");
            }

            @Override
            public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
                SearchLog.Logd(TAG, "weex刷新完成");
                // Heights are reset before the outer listener is told about the refresh.
                hackRootComponentHeight(instance);
                if (mRenderListener != null) {
                    mRenderListener.onRefreshSuccess((SearchWeexInstance) instance);
                }
            }

            @Override
            public void onException(WXSDKInstance instance, String errCode, String msg) {
                SearchLog.Logd(TAG, "weex渲染异常了");
                if (mRenderListener != null) {
                    mRenderListener.onError((SearchWeexInstance) instance, errCode, msg);
                }
                wxPerformance.end("totalTime");
                wxPerformance.commit();
                SearchWeexMonitor.Alarm.commitFail("renderCell", monitorArgs, errCode, msg);
            }
        });

        Map<String, Object> options = new HashMap<>();
        options.put("bundleUrl", bundleUrl);
        options.put("bundleName", weexStandardBean.tItemType);
        // Example: an item type "lt_card" renders with DATA_RENDER, while any type without the
        // "lt_" prefix keeps APPEND_ONCE.
        WXRenderStrategy renderStrategy = WXRenderStrategy.APPEND_ONCE;
        if (weexStandardBean.tItemType.startsWith("lt_")) {
            // lt_ 开头的模板使用DATA_RENDER策略
            renderStrategy = WXRenderStrategy.DATA_RENDER;
        }
        // A null content is sent as an empty string.
        mWeexInstance.render(bundleUrl, templateContent, options, content != null ? content : "", renderStrategy);
        // This success only means the bundle was found and rendering was started; render failures
        // are reported separately as renderCell.
        SearchWeexMonitor.Alarm.commitSuccess("fetchWeexBundle", monitorArgs);
        return true;
    }

    /**
     * Fetches the template from the given test url instead of local storage; unlike the online
     * path it records no performance timing and sends alarms without monitor arguments.
     */
    private boolean renderWXInstanceDev(WeexStandardBean weexStandardBean, String content, String url) {
        if (weexStandardBean == null) {
            SearchLog.Loge(TAG, "weex标准数据对象为空");
            return false;
        }

        mWeexInstance = new SearchWeexInstance(mActivity);
        mDatasource.addWeexInstance(mWeexInstance);

        RenderContainer renderContainer = new RenderContainer(mActivity);
        renderContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mWeexInstance.setRenderContainer(renderContainer);

        mWeexInstance.setDatasource(mDatasource);

        // The same bundle url the online path would use is passed as the instance's bundleUrl
        // option, while the template body itself comes from the test url.
        String cacheUrl = WeexUrlGenerator.getBundleUrl(weexStandardBean.tItemType);

        mWeexInstance.registerRenderListener(new IWXRenderListener() {
            @Override
            public void onViewCreated(WXSDKInstance instance, View view) {
                if (mRenderListener != null) {
                    mRenderListener.onRenderSuccess((SearchWeexInstance) instance);
                }

                SearchWeexMonitor.Alarm.commitSuccess("renderCell");
            }

            @Override
            public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
                SearchLog.Logd(TAG, "weex渲染成功");
                SearchLog.Logd(TAG, "宽高为：" + width + " " + height);
            }

            @Override
            public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
                SearchLog.Logd(TAG, "weex刷新完成" + " " + width + " " + height);
                hackRootComponentHeight(instance);
                if (mRenderListener != null) {
                    mRenderListener.onRefreshSuccess((SearchWeexInstance) instance);
                }
            }

            @Override
            public void onException(WXSDKInstance instance, String errCode, String msg) {
                SearchLog.Logd(TAG, "weex渲染异常了" + errCode + " " + msg);
                if (mRenderListener != null) {
                    mRenderListener.onError((SearchWeexInstance) instance, errCode, msg);
                }
                SearchWeexMonitor.Alarm.commitFail("renderCell", errCode, msg);
            }
        });

        Map<String, Object> options = new HashMap<>();
        options.put("bundleUrl", cacheUrl);
        WXRenderStrategy renderStrategy = WXRenderStrategy.APPEND_ONCE;
        options.put("bundleName", weexStandardBean.tItemType);
        if (weexStandardBean.tItemType.startsWith("lt_")) {
            // lt_ 开头的模板使用DATA_RENDER策略
            renderStrategy = WXRenderStrategy.DATA_RENDER;
        }
        // Null content becomes an empty string, as in the online path.
        mWeexInstance.renderByUrl(cacheUrl, url, options, content != null ? content : "", renderStrategy);

        return true;

    }

    /**
     * Resets the root and its first child to wrap-content height and asks the root's view to lay
     * out again. Any null along the chain stops the work at that point. The root component is cast
     * to WXVContainer.
     */
    private void hackRootComponentHeight(WXSDKInstance weexInstance) {
        if (weexInstance == null) {
            return;
        }

        WXVContainer theRoot = (WXVContainer) weexInstance.getRootComponent();
        if (theRoot == null) {
            return;
        }

        hackFirstComponentHeight(theRoot);

        // The first child has already been reset above, even if the root has no host view or
        // layout params.
        View hostView = theRoot.getHostView();
        if (hostView == null) {
            return;
        }

        ViewGroup.LayoutParams lp = hostView.getLayoutParams();
        if (lp == null) {
            return;
        }

        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        hostView.requestLayout();
    }

    /**
     * Only the child at index 0 is changed; other children keep their heights, and no layout is
     * requested here.
     */
    private void hackFirstComponentHeight(WXVContainer theRoot) {
        if (theRoot.getChildCount() > 0) {
            /**
             * 将第一个子组件高度重置为wrap_content
             */
            WXComponent firstComponent = theRoot.getChild(0);
            if (firstComponent == null)
                return;

            View hostView = firstComponent.getHostView();
            if (hostView == null) {
                return;
            }

            ViewGroup.LayoutParams lp = hostView.getLayoutParams();
            if (lp == null) {
                return;
            }

            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * Already destroyed instances are skipped; the field is not cleared, so later lifecycle calls
     * still reach the destroyed instance.
     */
    public void destroy() {
        if (mWeexInstance != null && !mWeexInstance.isDestroy()) {
            SearchLog.Logd(TAG, "销毁weex instance");
            mWeexInstance.destroy();
        }
    }


    /**
     * Same as the three-argument form with the host's existing children cleared first.
     */
    public static void applyInstanceRenderContainer(ViewGroup frameContainer, WXSDKInstance wxsdkInstance) {
        // 默认清除frameContainer子元素
        applyInstanceRenderContainer(frameContainer, wxsdkInstance, true);
    }

    /**
     * Does nothing, apart from logging, if the host, the instance or its container view is null.
     */
    public static void applyInstanceRenderContainer(ViewGroup frameContainer, WXSDKInstance wxsdkInstance, boolean needClearContainer) {
        SearchLog.Logd(TAG, "渲染完成");
        if (frameContainer == null) {
            SearchLog.Loge(SearchWeexRenderer.TAG, "frameContainer is null");
            return;
        }

        if (wxsdkInstance == null) {
            SearchLog.Loge(SearchWeexRenderer.TAG, "wxInstance is null");
            return;
        }

        View renderContainer = wxsdkInstance.getContainerView();

        if (renderContainer == null) {
            SearchLog.Loge(TAG, "renderContainer is null");
            return;
        }

        ViewGroup parent = (ViewGroup) renderContainer.getParent();
        SearchLog.Logd(TAG, "当前加入的元素是：" + renderContainer);
        // A view that still has a parent cannot be added to another ViewGroup, so it is removed
        // from its old parent first.
        if (parent != null) {
            SearchLog.Logd(TAG, "移除parent");
            parent.removeView(renderContainer);
        }

        // With false, existing children stay and the container is added after them.
        if (needClearContainer) {
            frameContainer.removeAllViews();
        }
        frameContainer.addView(renderContainer);
    }

    /**
     * The event is only sent once a root component exists, that is, after rendering has built the
     * component tree.
     */
    public void onResume() {
        if (mWeexInstance == null) {
            SearchLog.Loge(TAG, "onResume:mWeexInstance is null");
            return;
        }
        WXComponent rootComponent = mWeexInstance.getRootComponent();
        if (rootComponent == null) {
            SearchLog.Loge(TAG, "onResume:rootComponent is null");
            return;
        } else {
            SearchLog.Logd(TAG, "onResume:fire onSearchResume event");
            mWeexInstance.fireGlobalEventCallback("onSearchResume", null);
        }

    }

    public void onPause() {
        if (mWeexInstance == null) {
            SearchLog.Loge(TAG, "onPause:mWeexInstance is null");
            return;
        }

        WXComponent rootComponent = mWeexInstance.getRootComponent();
        if (rootComponent == null) {
            SearchLog.Loge(TAG, "onPause:rootComponent is null");
            return;
        }
        SearchLog.Logd(TAG, "onPause:fire onSearchPause event");
        mWeexInstance.fireGlobalEventCallback("onSearchPause", null);
    }

    /**
     * Applies only to the current instance; an instance created by a later render does not get
     * this listener unless it is set again.
     */
    public void setEventListener(SearchWeexInstance.SearchWeexEventListener eventListener) {
        if (mWeexInstance == null) {
            SearchLog.Loge(TAG, "setEventListener: mWeexInstance is null");
            return;
        }

        mWeexInstance.setWeexEventListener(eventListener);
    }

    /**
     * onRenderSuccess is driven by the view being created, onRefreshSuccess by a finished refresh,
     * and onError by any Weex exception during render or refresh.
     */
    public interface RenderListener {
        void onRenderSuccess(SearchWeexInstance wxInstance);

        void onRefreshSuccess(SearchWeexInstance wxInstance);

        void onError(SearchWeexInstance wxInstance, String errCode, String msg);
    }
}
