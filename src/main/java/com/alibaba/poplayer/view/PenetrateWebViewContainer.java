/*
 * Hosts a WebView inside an inflated layout made of a PenetrateFrame and a close button. Every
 * constructor inflates that layout, and setWebView then configures a web view and swaps it into
 * the frame; loadUrl needs a web view to have been set first. removeMe detaches the container,
 * blanks and destroys the web view, and notifies the PopLayer singleton. It stores the config
 * item, the event and the attached activity for other code to read.
 */
package com.alibaba.poplayer.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.webview.WVWebView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.R;
import com.alibaba.poplayer.exception.PoplayerException;
import com.alibaba.poplayer.norm.IConfigItem;
import com.alibaba.poplayer.utils.PopLayerLog;

import java.lang.ref.WeakReference;

/**
 * a container for webview
 */
public class PenetrateWebViewContainer extends FrameLayout {
    /**
     * The frame with id penetrate_frame; setWebView adds web views to this same view.
     */
    private PenetrateFrame mFrame;
    private View mBtnClose;
    private WebView mWebView;

    private PopLayer.Event mEvent;
    private IConfigItem mConfig;

    /**
     * Held weakly so the container does not keep the activity alive.
     */
    private WeakReference<Activity> mActivityAttachTo;

    public PenetrateWebViewContainer(Context context, AttributeSet attrs,
                                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each constructor calls initialize, so mFrame and mBtnClose are set before any public
        // method runs.
        initialize(context);

    }

    public PenetrateWebViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);

    }

    public PenetrateWebViewContainer(Context context) {
        super(context);
        initialize(context);
    }

    /**
     * 未设置WebView时抛出异常
     */
    public void loadUrl(String url) {
        if (mWebView == null) {
            throw new PoplayerException("PenetrateWebViewContainer haven't been setted a webview");
        }

        mWebView.loadUrl(url);
    }

    /**
     * 装载WebView
     */
    public void setWebView(WebView webView) {
        // Passing the current web view again does nothing, so its settings and JS objects are not
        // applied twice.
        if (webView != mWebView) {
            //初始化webview的配置
            initializeWebView(getContext(), webView);

            ViewGroup vg = (ViewGroup) findViewById(R.id.penetrate_frame);

            // Removes the previous web view so the frame holds only one, but does not destroy it.
            if (mWebView != null) {
                vg.removeView(mWebView);
            }

            vg.addView(webView);

            mWebView = webView;
            PopLayerLog.Logi("PenetrateWebViewContainer.setWebView.success");
        }
    }

    public WebView getWebView() {
        return mWebView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initializeWebView(Context context, WebView webView) {
        webView.setBackgroundColor(1);

        final WebSettings wbset = webView.getSettings();
        wbset.setJavaScriptEnabled(true);
        wbset.setSavePassword(false);

        // Only a WVWebView gets the JS objects and error view; a plain WebView only gets
        // JavaScript enabled and password saving off.
        if (webView instanceof WVWebView) {
            WVWebView wv = (WVWebView) webView;
            wv.addJsObject("WVPopLayer", new PopLayer.PopLayerWVPlugin(this));
            wv.addJsObject("WVUIToast", new PopLayer.UIToastWVPlugin(this));
            // Replaces the default error page with a blank view that has the same background
            // colour as the web view.
            View errorView = new View(context);

            errorView.setBackgroundColor(1);
            wv.getWvUIModel().setErrorView(errorView);
        }
    }

    /**
     * 设置穿透的透明度
     */
    public void setPenetrateAlpha(int penetrateAlpha) {
        mFrame.setPenetrateAlpha(penetrateAlpha);
    }

    /**
     * 初始化布局
     */
    private void initialize(Context context) {
        // Attaches the layout's children directly to this container.
        inflate(context, R.layout.pop_layer_container, PenetrateWebViewContainer.this);

        mFrame = (PenetrateFrame) findViewById(R.id.penetrate_frame);
        mBtnClose = findViewById(R.id.btn_close);
        mBtnClose.setOnClickListener(new CloseButtonLsn());
        PopLayerLog.Logi("PenetrateWebViewContainer.initialize.success?this=%s", this);
    }

    /**
     * 自己删除自己
     */
    public void removeMe() {
        ViewParent viewParent = getParent();
        // If the container has no ViewGroup parent, nothing happens and the web view stays alive.
        if (viewParent instanceof ViewGroup) {
            // Loads a blank page, detaches the container, and only then destroys the web view.
            mWebView.loadUrl("about:blank");

            ((ViewGroup) viewParent).removeView(PenetrateWebViewContainer.this);
            mWebView.destroy();
            // The notification is skipped when no PopLayer instance exists.
            PopLayer popLayer = PopLayer.getReference();
            if (null != popLayer) {
                popLayer.internalNotifyDismissedIfPopLayerView(PenetrateWebViewContainer.this);
            }
            PopLayerLog.Logi("PenetrateWebViewContainer.removeMe.success");
        }
    }

    /**
     * 是否显示关闭按钮
     */
    public void showCloseButton(boolean show) {
        // GONE instead of INVISIBLE, so a hidden button takes no layout space.
        int visibility = show ? View.VISIBLE : View.GONE;
        mBtnClose.setVisibility(visibility);
        PopLayerLog.Logi("PenetrateWebViewContainer.showCloseButton?show=%s", show);
    }

    private class CloseButtonLsn implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Any Throwable from removeMe is logged instead of escaping the click handler.
            try {
                removeMe();
            } catch (Throwable t) {
                PopLayerLog.dealException("CloseButtonLsn.onClick.fail." + t.toString(), t);
            }
        }

    }


    public void setConfigItem(IConfigItem config) {
        this.mConfig = config;

    }

    public void setPoplayerEvent(PopLayer.Event event) {
        this.mEvent = event;
    }

    public IConfigItem getConfigItem() {
        return mConfig;
    }

    public PopLayer.Event getPopLayerEvent() {
        return mEvent;
    }

    public void setActivity(Activity activityAttachTo) {
        // Each call replaces the reference, and passing null makes getActivity return null.
        mActivityAttachTo = new WeakReference<Activity>(activityAttachTo);
    }

    public Activity getActivity() {
        return mActivityAttachTo == null ? null : mActivityAttachTo.get();
    }
}
