/*
 * Shows a web page for one tab in a TBLiveWebView, but only loads its URL when loadUrlIfNecessary
 * is called after the view exists. The flags mIsLoaded and mLoading are set by loadUrlIfNecessary
 * and by the web view client callbacks, and they block repeat loads. A failed load shows a retry
 * button, which calls loadUrlIfNecessary again. Once a page has loaded, later link navigation goes
 * through Nav rather than the web view. The web view is destroyed with the fragment's view and a
 * new one is built in onCreateView.
 */
package com.taobao.taolivehome.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;
import com.taobao.taolivehome.ui.h5.TBLiveWebView;
import com.uc.webview.export.WebView;

/**
 * Desc: H5 fragment, same as a H5 page.
 */
public class H5Fragment extends Fragment {

    /**
     * Key for the tab URL in both the arguments bundle and the saved state, so onCreate can read
     * it the same way on first creation and after recreation.
     */
    public static final String PARAM_TAB_URL = "tabUrl";

    /**
     * Becomes true only when a page finishes without the retry button showing. It also switches
     * shouldOverrideUrlLoading to hand navigation to Nav.
     */
    public boolean mIsLoaded = false;
    private boolean mLoading = false;
    private TBLiveWebView mWebView;
    private String mUrl;
    private View mLoadingView;
    private TextView mRetryBtn;

    public static H5Fragment newInstance(String url) {
        H5Fragment fragment = new H5Fragment();
        Bundle args = new Bundle();
        args.putString(PARAM_TAB_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the saved state holds the URL written by onSaveInstanceState; on first
        // creation the arguments set by newInstance supply it.
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        mUrl = bundle.getString(PARAM_TAB_URL);
    }

    /**
     * 销毁H5tab的WebView实例
     */
    private void destroyH5tab() {
        if (mWebView != null) {
            // The hardware layer set in onCreateView is dropped before the web view is destroyed.
            mWebView.setLayerType(WebView.LAYER_TYPE_NONE, null);
            mWebView.onDestroy();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.taolivehome_homepage_h5tab, container, false);
        mWebView = (TBLiveWebView) view.findViewById(R.id.taolive_home_h5_view);
        // A new web view has loaded nothing yet, so both flags are reset; a stale true mIsLoaded
        // would make loadUrlIfNecessary skip the fresh view.
        mIsLoaded = false;
        mLoading = false;

        //根据layerType开启或关闭硬件加速
        mWebView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);

        mLoadingView = view.findViewById(R.id.taolive_base_list_progress);
        mRetryBtn = (TextView) view.findViewById(R.id.retry_btn);
        mRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUrlIfNecessary();
            }
        });

        mWebView.setWebViewClient(new WVUCWebViewClient(getActivity()) {

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                // show error page
                mLoadingView.setVisibility(View.GONE);
                mRetryBtn.setVisibility(View.VISIBLE);
                mIsLoaded = false;
                mLoading = false;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                mLoading = true;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                mLoadingView.setVisibility(View.GONE);
                // onReceivedError makes the retry button visible, so a finish that follows an
                // error leaves mIsLoaded false. For example, after an error then a finish, a retry
                // tap still passes the guard in loadUrlIfNecessary.
                if (mRetryBtn.getVisibility() != View.VISIBLE) {
                    mIsLoaded = true;
                }
                mLoading = false;
                super.onPageFinished(webView, s);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Until the first page has loaded, URL loads stay inside the web view. After that,
                // each navigation is opened through Nav and true is returned so the web view does
                // not load it itself.
                if (mIsLoaded) {
                    Nav.from(getActivity()).toUri(s);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(webView, s);
                }
            }
        });
        // The spinner is shown even though no load starts here; it is hidden by the first finish
        // or error.
        mLoadingView.setVisibility(View.VISIBLE);
        return view;
    }

    public void loadUrlIfNecessary() {
        // Does nothing while there is no web view, the URL is empty, or a page is loaded or
        // loading, so repeated calls start only one load.
        if (mWebView != null && !TextUtils.isEmpty(mUrl) && !mIsLoaded && !mLoading) {
            mWebView.loadUrl(mUrl);
            mLoadingView.setVisibility(View.VISIBLE);
            mRetryBtn.setVisibility(View.GONE);
            mIsLoaded = false;
            mLoading = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // destroyH5tab does nothing if onDestroyView has already destroyed and nulled the web
        // view.
        destroyH5tab();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mWebView != null) {
            // The hardware layer is released first, then the web view of this view is destroyed;
            // onCreateView creates a new one.
            mWebView.setLayerType(android.webkit.WebView.LAYER_TYPE_NONE, null);
            mWebView.onDestroy();
            // With the field null, loadUrlIfNecessary and destroyH5tab skip until onCreateView
            // assigns a new web view.
            mWebView = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(PARAM_TAB_URL, mUrl);
        super.onSaveInstanceState(outState);
    }
}
