/*
 * Base for JS API plugins. A plugin is built through its no-argument constructor and receives its
 * context and web view through initialize. It then runs actions in execute and reports through the
 * WVCallBackContext. If execute returns false without answering, the bridge answers HY_NO_HANDLER.
 * The lifecycle hooks are empty defaults for subclasses.
 */
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.webview.IWVWebView;

/**
 * JS API 插件基类：由 WVPluginManager 按名字创建，WVJsBridge 调用 execute
 */
public abstract class WVApiPlugin {
    protected Context mContext;
    protected IWVWebView mWebView;
    /** 插件仍在等待结果（如拍照返回）时为 true */
    protected boolean isAlive = false;

    public void initialize(Context context, IWVWebView webView) {
        // Subclasses read mContext and mWebView; an override of the three-argument initialize that
        // does not call this one leaves both null.
        this.mContext = context;
        this.mWebView = webView;
    }

    /**
     * 带参数对象的初始化：WVPluginManager 创建插件时调用，默认交给两参数的 initialize
     */
    public void initialize(Context context, IWVWebView webView, Object paramObj) {
        initialize(context, webView);
    }

    /**
     * @return 是否处理了该 action
     */
    public abstract boolean execute(String action, String params, WVCallBackContext callback);

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
