package com.taobao.search.mmd.onesearch;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.search.mmd.datasource.bean.OneSearchBean;
import com.taobao.search.nx.context.H5Context;
import com.taobao.search.nx.plugin.NxBridgePlugin;
import com.taobao.search.nx.util.NxStrategyUtil;
import com.taobao.search.rx.component.IRxComponent;

import org.json.JSONObject;

/**
 * The Nx page's content: the page's url (after its Nx bucket rewrite) in a web view that the page's
 * container holds, with the page's preload context (H5Context) and JS APIs (the page's own
 * NxActivityApi and the preload bridge) at hand. The page's own bridge and component parent are
 * handed in by the page; the web view here needs neither.
 */
public class NxViewController {

    @NonNull
    private final Activity mActivity;
    @NonNull
    private final ViewSetter mViewSetter;
    @Nullable
    private WVUCWebView mWebView;
    @Nullable
    private String mUrl;

    public NxViewController(@NonNull Activity activity, @NonNull WebViewProvider webViewProvider,
                            @NonNull IRxComponent parent, @Nullable ViewGroup container,
                            @NonNull ViewSetter viewSetter) {
        mActivity = activity;
        mViewSetter = viewSetter;
        if (!WVPluginManager.isRegistered(NxActivityPlugin.API_NAME)) {
            WVPluginManager.registerPlugin(NxActivityPlugin.API_NAME, NxActivityPlugin.class);
        }
        if (!WVPluginManager.isRegistered(NxBridgePlugin.API_NAME)) {
            WVPluginManager.registerPlugin(NxBridgePlugin.API_NAME, NxBridgePlugin.class);
        }
    }

    /** Puts the page's web view into the container. */
    public void attachToContainer() {
        if (mWebView == null) {
            mWebView = new WVUCWebView(mActivity);
            mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            H5Context.attach(mWebView, mActivity);
        }
        mViewSetter.onAddView(mWebView);
    }

    public void removeFromContainer() {
        if (mWebView != null) {
            mViewSetter.onRemoveView(mWebView);
        }
    }

    /** Loads the bean's page; its Nx settings may preload the page's first request. */
    public void load(@NonNull OneSearchBean bean) {
        if (TextUtils.isEmpty(bean.url) || mWebView == null) {
            return;
        }
        mUrl = NxStrategyUtil.transformNxUrl(bean.url);
        JSONObject nxConfig = NxStrategyUtil.getConfig(mUrl);
        H5Context context = H5Context.getContext(mWebView);
        if (context != null) {
            context.checkPreRequest(mUrl, nxConfig);
        }
        mWebView.loadUrl(mUrl);
    }

    @Nullable
    public String getUrl() {
        return mUrl;
    }

    /** Tells the page of a click on the navigation bar. */
    public void sendNaviEvent(String event, String data) {
        if (mWebView != null) {
            mWebView.fireEvent(event, data);
        }
    }

    public void reload() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    public void onResume() {
        if (mWebView != null) {
            mWebView.resume();
        }
    }

    public void onPause() {
        if (mWebView != null) {
            mWebView.pause();
        }
    }

    public void onDestroy() {
        if (mWebView != null) {
            mWebView.coreDestroy();
            mWebView = null;
        }
    }
}
