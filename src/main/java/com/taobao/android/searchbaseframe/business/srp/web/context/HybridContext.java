/*
 * Base type for a hybrid web context. It declares the PendingRequest record that the success and
 * failure callback classes in this package fill in when a bridge call ends. Those callbacks set
 * three fields on it: a success flag, the returned data and a done flag. A private IWVWebView
 * implementation carries only an Android Context: getContext returns it, and every other method
 * does nothing or returns false, an empty string or null.
 */
package com.taobao.android.searchbaseframe.business.srp.web.context;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;

/**
 * 该容器用于存放一些上下文数据，以及H5请求回调机制。
 */
public abstract class HybridContext {

    /**
     * 用于windvane回调时标记请求状态.
     */
    public static class PendingRequest{
        /**
         * 请求时间
         */
        private long mCalledTime = 0;
        /**
         * True after the success callback and false after the failure callback.
         */
        boolean mSucc = false;
        /**
         * On success this holds the parsed JSON value, or the raw string when parsing throws; on
         * failure it holds the raw failure string.
         */
        Object mData;
        /**
         * Both callbacks write this after mSucc and mData.
         */
        boolean mRequestDone = false;

        public interface RequestCallback {

        }
    }
    private PendingRequest mRequest = null;


    private static class MyIWVWebView implements IWVWebView{
        public Context mContext;


        public MyIWVWebView(Context context) {
            mContext = context;
        }

        @Override
        public void loadUrl(String url) {

        }

        @Override
        public boolean _post(Runnable action) {
            return false;
        }

        @Override
        public void refresh() {

        }

        @Override
        public String getUrl() {
            return "";
        }

        @Override
        public void evaluateJavascript(String script) {

        }

        @Override
        public boolean back() {
            return false;
        }

        @Override
        public void fireEvent(String event, String data) {

        }

        @Override
        public String getDataOnActive() {
            return null;
        }

        @Override
        public void setDataOnActive(String data) {

        }

        @Override
        public View getView() {
            return null;
        }

        @Override
        public void showLoadingView() {

        }

        @Override
        public void hideLoadingView() {

        }

        @Override
        public void clearCache() {

        }

        @Override
        public void addJsObject(String name, Object object) {

        }

        @Override
        public Object getJsObject(String name) {
            return null;
        }

        @Override
        public Context getContext() {
            // The only member here that returns real state: the context passed to the constructor.
            return mContext;
        }

        @Override
        public String getUserAgentString() {
            return "";
        }

        @Override
        public void setUserAgentString(String userAgentString) {

        }
    }
}
