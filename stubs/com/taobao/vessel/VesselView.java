/*
 * Stand-in for the Vessel container SDK (com.taobao.vessel.VesselView): shows an H5 page in a web
 * view. There is no Weex renderer here, so a Weex page fails as it does without the Weex runtime:
 * it falls back to the downgrade URL when downgrading is on, or reports the error.
 */
package com.taobao.vessel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taobao.vessel.base.VesselBaseView;
import com.taobao.vessel.callback.OnLoadListener;
import com.taobao.vessel.callback.ScrollViewListener;
import com.taobao.vessel.callback.VesselViewCallback;
import com.taobao.vessel.model.VesselError;
import com.taobao.vessel.utils.VesselType;

import java.util.Map;

public class VesselView extends VesselBaseView {
    private WebView webView;
    private OnLoadListener onLoadListener;
    private VesselViewCallback vesselViewCallback;
    private ScrollViewListener scrollViewListener;
    private EventCallback eventCallback;
    private boolean showLoading;
    private boolean downgradeEnable = true;
    private String downgradeUrl;

    public VesselView(Context context) {
        super(context);
    }

    public void loadUrl(VesselType type, String url, Object params) {
        if (onLoadListener != null) {
            onLoadListener.onLoadStart();
        }
        if (type == VesselType.Weex) {
            fail(url, "weex runtime not available");
            return;
        }
        loadH5(url);
    }

    public void loadData(VesselType type, String data) {
        loadData(type, data, null);
    }

    public void loadData(VesselType type, String data, Map opts) {
        if (type == VesselType.Weex) {
            fail(null, "weex runtime not available");
            return;
        }
        ensureWebView().loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
    }

    private void fail(String url, String error) {
        if (downgradeEnable && !TextUtils.isEmpty(downgradeUrl)) {
            if (onLoadListener != null) {
                onLoadListener.onDowngrade(new VesselError("WEEX_NOT_AVAILABLE", error), null);
            }
            loadH5(downgradeUrl);
        } else if (onLoadListener != null) {
            onLoadListener.onReceivedceError(url, error);
            onLoadListener.onLoadError(new VesselError("WEEX_NOT_AVAILABLE", error));
            onLoadListener.onLoadFailure();
            onLoadListener.onLoadComplete();
        }
    }

    private void loadH5(String url) {
        ensureWebView().loadUrl(url);
        if (onLoadListener != null) {
            onLoadListener.onDidAppear(url, webView);
            onLoadListener.onLoadFinish(webView);
            onLoadListener.onLoadSuccess();
            onLoadListener.onLoadComplete();
        }
    }

    private WebView ensureWebView() {
        if (webView == null) {
            // The web view that the manager's settings name, when it is free; else a new one.
            com.uc.webview.export.WebView configured = VesselManager.getInstance().getConfig().getWebView();
            if (configured != null && configured.getParent() == null) {
                webView = (WebView) configured.getCoreView();
                addView(configured, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            } else {
                webView = new WebView(getContext());
                webView.setWebViewClient(new WebViewClient());
                addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            webView.getSettings().setJavaScriptEnabled(true);
        }
        return webView;
    }

    /** The view that shows the page (its web view), null before a page is loaded. */
    public View getVesselView() {
        return webView;
    }

    public WebView getWebView() {
        return webView;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.onLoadListener = listener;
    }

    @Override
    public void setVesselViewCallback(VesselViewCallback callback) {
        this.vesselViewCallback = callback;
    }

    public void setOnScrollViewListener(ScrollViewListener listener) {
        this.scrollViewListener = listener;
    }

    public void setEventCallback(EventCallback callback) {
        this.eventCallback = callback;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setDowngradeEnable(boolean enable) {
        this.downgradeEnable = enable;
    }

    public void setDowngradeUrl(String url) {
        this.downgradeUrl = url;
    }

    public void onStart() {
    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
