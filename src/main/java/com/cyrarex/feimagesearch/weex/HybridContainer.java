/*
 * Hosts one page inside a FrameLayout, rendering it with Weex when a bundle URL is given and with
 * a WindVane UC web view otherwise, or after Weex rendering fails. loadPage tears down whatever
 * was shown, then either starts an asynchronous Weex render, whose listener swaps the rendered
 * view into the root, or builds the web view directly. A null mInstance marks web mode, and
 * fireEvent and contentReachTop use that marker to route events and scroll queries. The Callback
 * tells the owner about Weex success and bundle download failures.
 */
package com.cyrarex.feimagesearch.weex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.alibaba.fastjson.JSON;
import com.cyrarex.feimagesearch.FEISConstant;
import com.cyrarex.feimagesearch.adapter.LogUtil;
import com.cyrarex.feimagesearch.adapter.NavAdapter;
import com.cyrarex.feimagesearch.model.IrpParamModel;
import com.cyrarex.feimagesearch.util.ISDebugUtil;
import com.cyrarex.feimagesearch.util.ViewUtil;
import com.cyrarex.imagesearch.utils.ISLog;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXErrorCode;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.view.listview.WXRecyclerView;
import com.uc.webview.export.WebView;

import java.util.HashMap;
import java.util.Map;

public class HybridContainer {

    private Activity mContext;
    private WXSDKInstance mInstance;
    private String mWebUrl;
    private WVUCWebView mWebView;
    private FrameLayout mRootView;
    /**
     * Optional owner hook; every use checks it for null first.
     */
    @Nullable
    private Callback mCallback;
    /**
     * Scroll state reported by the H5 page through setContentReachTopForH5; it starts true so a
     * fresh web page counts as at the top.
     */
    private boolean mWebContentTop = true;

    public HybridContainer(Activity context) {
        mContext = context;
        final Activity a = context;
        // The constructor creates an instance, but loadPage calls destroy first, so a real page
        // always runs on a fresh instance.
        mInstance = new WXSDKInstance(a);
        mRootView = new FrameLayout(a);
    }

    public View getRoot() {
        return mRootView;
    }

    /**
     * Removes the shown view and releases both renderers. mInstance ends up null, so isDowngrade
     * reports true until the next Weex load.
     */
    public void destroy() {
        mRootView.removeAllViews();
        if (mInstance != null) {
            if (!mInstance.isDestroy()) {
                mInstance.destroy();
            }
            mInstance = null;
        }

        if (mWebView != null) {
            mWebView.coreDestroy();
            mWebView = null;
        }
    }

    public void setCallback(@Nullable Callback callback) {
        mCallback = callback;
    }


    /**
     * Chooses Weex only when jsUrl is non-empty and degrade is false. Otherwise it loads the web
     * URL, and when that is empty too, nothing is shown.
     */
    public void loadPage(String jsUrl, String webUrl, String templateVersion, boolean degrade) {
        destroy();

        // Stored before either branch so that a later Weex failure can still fall back to this URL
        // through degree().
        mWebUrl = webUrl;

        if (!TextUtils.isEmpty(jsUrl) && !degrade) {
            loadWeex(jsUrl, templateVersion);
        } else {
            if (!TextUtils.isEmpty(mWebUrl)) {
                if (mInstance != null && !mInstance.isDestroy()) {
                    mInstance.destroy();
                }
                mInstance = null;

                loadWeb();
            }

        }
    }

    /**
     * APPEND_ASYNC renders in the background, and the root view is filled only when
     * HCRenderListener.onViewCreated fires.
     */
    private void loadWeex(String jsUrl, String templateVersion) {
        final Activity activity = mContext;
        mInstance = new WXSDKInstance(activity);
        mInstance.registerRenderListener(new HCRenderListener());
        HashMap<String, Object> option = new HashMap<>();
        option.put("bundleUrl", templateVersion);
        mInstance.renderByUrl(templateVersion, jsUrl, option, null, WXRenderStrategy.APPEND_ASYNC);
    }

    /**
     * Fallback from Weex to web, triggered from HCRenderListener.onException. It does nothing
     * without a web URL, so the Weex view stays in place.
     */
    private void degree() {
        LogUtil.d("HybridContainer", "degree to web");
        if (!TextUtils.isEmpty(mWebUrl)) {
            mRootView.removeAllViews();
            if (mInstance != null) {
                if (!mInstance.isDestroy()) {
                    mInstance.destroy();
                }
                // Clearing the instance switches isDowngrade, fireEvent and contentReachTop over
                // to the web view.
                mInstance = null;
            }
            loadWeb();
        }
    }

    private void loadWeb() {
        mWebView = new WVUCWebView(mContext);
        mWebView.setWebChromeClient(new HCWebChromeClient());
        mWebView.setWebViewClient(new HCWebViewClient(mContext));
        mWebView.loadUrl(mWebUrl);

        mRootView.addView(mWebView);
    }

    /**
     * True whenever no Weex instance is held, which includes the moments after destroy() and a
     * load with no URLs, not only a real fallback.
     */
    public boolean isDowngrade() {
        return mInstance == null;
    }

    /**
     * In Weex mode it sends a global event carrying the map. In web mode it sends the map as a
     * JSON string, or an empty string when params is null.
     */
    public void fireEvent(String event, Map<String, Object> params) {
        if (!isDowngrade()) {
            if (mInstance != null) {
                mInstance.fireGlobalEventCallback(event, params);
            }
        } else {
            if (mWebView != null) {
                mWebView.fireEvent(event, null == params ? "" : JSON.toJSONString(params));
            }
        }
    }


    /**
     * Weex takes precedence over web. With neither loaded, the content is treated as not at the
     * top.
     */
    public boolean contentReachTop() {
        if (mInstance != null) {
            return wxContentReachTop();
        } else if(mWebView != null){
            return webContentReachTop();
        }
        return false;
    }

    private boolean webContentReachTop() {
        return mWebContentTop;
    }

    /**
     * Finds the first WXRecyclerView found top-down under the Weex root and checks whether the
     * first laid-out child sits at layout position 0. It returns false when there is no list or no
     * child yet.
     */
    private boolean wxContentReachTop() {
        View wxRootView = mInstance.getRootView();
        WXRecyclerView wxRecyclerView = ViewUtil.findSubViewTopDown(wxRootView, WXRecyclerView.class);
        if (wxRecyclerView != null) {
            RecyclerView.LayoutManager lm = wxRecyclerView.getLayoutManager();
            View child = lm.getChildAt(0);
            if (null != child) {
                RecyclerView.ViewHolder vh = wxRecyclerView.getChildViewHolder(child);
                return vh.getLayoutPosition() == 0;
            }

        }

        return false;
    }

    public void setContentReachTopForH5(boolean reachTop) {
        mWebContentTop = reachTop;
    }

    private class HCWebChromeClient extends WVUCWebChromeClient {

        public HCWebChromeClient() {
            super(HybridContainer.this.mContext);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (consoleMessage != null) {
                Log.e("HybridContainer", "console msg: " + consoleMessage.message());
            }
            return super.onConsoleMessage(consoleMessage);
        }
    }

    /**
     * Sends link taps out of the web view to native navigation.
     */
    private class HCWebViewClient extends WVUCWebViewClient {

        public HCWebViewClient(Context context) {
            super(context);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            ISLog.Logv("HybridContainer", String.format("h5 srp-url:%s", url));
            String auctionId = IrpParamModel.getItemidFromUrl(url);

            // The parent client gets the first chance to handle the URL, and native routing runs
            // only when it declines.
            boolean ret = super.shouldOverrideUrlLoading(view, url);
            if (!ret) {
                // A detail-filter URL goes to the detail page only when an item id could be
                // extracted from it, and every other URL goes through goPage.
                if (FEISConstant.isDetailFilterUrl(url) && !TextUtils.isEmpty(auctionId)) {
                    NavAdapter.showDetailPage(HybridContainer.this.mContext, url, auctionId);
                } else {
                    NavAdapter.goPage(HybridContainer.this.mContext, url);
                }
            }

            // Always true, so the web view itself never navigates to the tapped URL.
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            super.onReceivedError(webView, i, s, s1);
            LogUtil.e(s, "errorCode=" + i + " description=" + s);

            if (mCallback != null) {
                String.valueOf(i);
            }
        }
    }

    private class HCRenderListener implements IWXRenderListener {
        @Override
        public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {
            LogUtil.d("HybridContainer", "wx view created");
            // Clears the root first so that only the freshly rendered Weex view is shown.
            mRootView.removeAllViews();
            mRootView.addView(view);
        }

        @Override
        public void onRenderSuccess(WXSDKInstance wxsdkInstance, int i, int i1) {
            LogUtil.d("HybridContainer", "wx render succ");
            if (mCallback != null) {
                mCallback.onWxPageSuccess();
            }
        }

        @Override
        public void onRefreshSuccess(WXSDKInstance wxsdkInstance, int i, int i1) {

        }

        @Override
        public void onException(WXSDKInstance wxsdkInstance, String errCode, String msg) {
            LogUtil.d("HybridContainer", "wx exception " + errCode + " --- " + msg);
            if (ISDebugUtil.isDebugMode()) {
                Toast.makeText(wxsdkInstance.getContext(), msg, Toast.LENGTH_LONG).show();
            }

            // A bundle download failure is reported to the owner and ends here without falling
            // back to web.
            if (TextUtils.equals(errCode, WXErrorCode.WX_DEGRAD_ERR_NETWORK_BUNDLE_DOWNLOAD_FAILED.getErrorCode())) {
                if (mCallback != null) {
                    mCallback.onWxNetError(errCode, msg);
                }
                return;
            }

            // Other errors fall back to web only when WeexPageFragment judges them worth
            // degrading.
            if (WeexPageFragment.shouldDegrade(wxsdkInstance, errCode, msg)) {
                degree();
            }
        }
    }


    public interface Callback {
        void onWxNetError(String errCode, String msg);
        void onWxPageSuccess();
    }
}
