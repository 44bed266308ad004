/*
 * Renders a tab's page with a TBLiveWeexView and falls back to a TBLiveWebView showing a degrade
 * URL when the render fails. A render starts from loadUrlIfNecessary, or earlier from
 * preLoadUrlIfNecessary with a caller-supplied context before any view exists. Results come back
 * through renderSuccess and renderError. The rendered or fallback view is kept in mView, so
 * onCreateView can attach it to whichever container exists. isStaticFrame picks the render
 * strategy and AppMonitor point names, and also fills mDegradeUrl from the URL as a side effect;
 * onDegrade reads that field afterwards. The flags mIsLoaded, mLoading and mIsPreLoaded stop a
 * second render from starting while one is running or done.
 */
package com.taobao.taolivehome.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;
import com.taobao.taolivehome.ui.h5.TBLiveWebView;
import com.taobao.taolivehome.ui.weex.TBLiveWeexView;
import com.taobao.tao.util.NetWorkUtils;
import com.taobao.weex.common.WXErrorCode;
import com.taobao.weex.common.WXRenderStrategy;
import com.uc.webview.export.WebView;

import tb.Logger;
import tb.StringBooleanParser;
import tb.DegradeConfig;

/**
 * 首页WeexFragment
 */
public class WeexFragment extends Fragment implements TBLiveWeexView.ITBLiveRenderListener {
    public static final String PARAM_TAB_URL = "tabUrl";

    /**
     * True after a Weex render or a degrade page has finished; false again after a failure.
     */
    private boolean mIsLoaded = false;
    private boolean mLoading = false;
    /**
     * Set by preLoadUrlIfNecessary so a later loadUrlIfNecessary does not start a second load;
     * cleared by retry, a failed render and onDestroy.
     */
    private boolean mIsPreLoaded = false;
    private TBLiveWeexView mTBLiveWeexView;
    private String mUrl;
    /**
     * Extra argument attached to AppMonitor reports, built in onCreate as "url=" followed by the
     * tab URL.
     */
    private String mTrackArgs;
    private View mLoadingView;
    private TextView mRetryBtn;
    /**
     * The inflated container. It is null before onCreateView and after onDestroy, and
     * renderSuccess and onDegrade only add views to it when it exists.
     */
    private ViewGroup mContentView;
    /**
     * Holds the view that finished rendering so onCreateView can attach it to a new container.
     */
    private View mView;
    /**
     * Fallback web view created by onDegrade; it replaces any earlier one, which is destroyed
     * first.
     */
    private TBLiveWebView mWebView;
    /**
     * Set only by isStaticFrame, from the degradeUrl query parameter or the whole URL, and read by
     * onDegrade.
     */
    private String mDegradeUrl;
    /**
     * Context given to preLoadUrlIfNecessary. onDegrade uses it when the fragment is not attached
     * and getContext returns null.
     */
    private Context mPreloadContext;

    public static WeexFragment newInstance(String url) {
        WeexFragment fragment = new WeexFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_TAB_URL, url);
        fragment.setArguments(args);
        // Also stored directly, so preLoadUrlIfNecessary can use the URL before onCreate runs.
        fragment.mUrl = url;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        mUrl = bundle.getString(PARAM_TAB_URL);
        mTrackArgs = "url=" + mUrl;
        // Skipped when preLoadUrlIfNecessary has already created the Weex view, so the render it
        // started keeps its listener.
        if (mTBLiveWeexView == null) {
            mTBLiveWeexView = new TBLiveWeexView(getActivity());
            mTBLiveWeexView.setRenderListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = (ViewGroup) inflater.inflate(R.layout.taolivehome_homepage_weextab, container, false);

        mLoadingView = mContentView.findViewById(R.id.taolive_base_list_progress);
        mRetryBtn = (TextView) mContentView.findViewById(R.id.retry_btn);
        mRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsPreLoaded = false;
                loadUrlIfNecessary();
            }
        });
        // A view that rendered before this container existed, such as after a preload or a
        // previous onCreateView, is moved here. It is detached from its old parent first, because
        // a view can have only one parent.
        if (mView != null) {
            if (mView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
            mContentView.setBackgroundColor(Color.WHITE);
            mContentView.addView(mView);
        } else {
            // No rendered view yet, so the spinner stays up until renderSuccess or renderError.
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.VISIBLE);
            }
        }

        return mContentView;
    }

    public void loadUrlIfNecessary() {
        // Compared with preLoadUrlIfNecessary, this also requires mIsPreLoaded to be false, so a
        // preload already running or done is not rendered again. The retry button clears that flag
        // before calling here.
        if (mTBLiveWeexView != null && !TextUtils.isEmpty(mUrl) && !mIsLoaded && !mLoading && !mIsPreLoaded) {

            //根据is_static判断是否弃用整屏离线weex包，采用静态页面
            if (isStaticFrame()) {
                // A true is_static value selects WXRenderStrategy.DATA_RENDER; otherwise the
                // default render is used. Either way a success is recorded on the matching
                // white-screen point.
                mTBLiveWeexView.renderWithConfig(mUrl, null, WXRenderStrategy.DATA_RENDER);
                AppMonitor.Alarm.commitSuccess("taoliveFeedList", "home_weex_eagle_white_screen");
            } else {
                mTBLiveWeexView.render(mUrl, null);
                AppMonitor.Alarm.commitSuccess("taoliveFeedList", "home_weex_white_screen");
            }

            mLoadingView.setVisibility(View.VISIBLE);
            mRetryBtn.setVisibility(View.GONE);
            mIsLoaded = false;
            mLoading = true;
            mContentView.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Starts a render before the fragment has a view, so it touches no loading or retry views. The
     * result is kept in mView by renderSuccess or onDegrade.
     */
    public void preLoadUrlIfNecessary(Context context) {
        mPreloadContext = context;
        if (mTBLiveWeexView == null) {
            mTBLiveWeexView = new TBLiveWeexView(context);
            mTBLiveWeexView.setRenderListener(this);
        }
        if (mTBLiveWeexView != null && !TextUtils.isEmpty(mUrl) && !mIsLoaded && !mLoading) {

            //根据is_static判断是否弃用整屏离线weex包，采用静态页面
            if (isStaticFrame()) {
                mTBLiveWeexView.renderWithConfig(mUrl, null, WXRenderStrategy.DATA_RENDER);
                AppMonitor.Alarm.commitSuccess("taoliveFeedList", "home_weex_eagle_white_screen");
            } else {
                mTBLiveWeexView.render(mUrl, null);
                AppMonitor.Alarm.commitSuccess("taoliveFeedList", "home_weex_white_screen");
            }

            mIsLoaded = false;
            mLoading = true;
            // Blocks loadUrlIfNecessary until a failed render or a retry clears it.
            mIsPreLoaded = true;
        }
    }

    @Override
    public void renderSuccess(View view) {
        // Attach now if the container exists, and keep the view for onCreateView. A null
        // view with a container present also just sets mView to null.
        if (mContentView != null && view != null) {
            mContentView.addView(view);
            mView = view;
        } else {
            mView = view;
        }
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
        mIsLoaded = true;
        mLoading = false;

        //上报渲染成功
        if (isStaticFrame()) {
            AppMonitor.Alarm.commitSuccess("taoliveFeedList", "home_weex_eagle_render", mTrackArgs);
            //全链路
            AppMonitor.Alarm.commitSuccess("taoliveFeedList", "home_weex_eagle_all");
        } else {
            AppMonitor.Alarm.commitSuccess("taoliveFeedList", "home_weex_render", mTrackArgs);
            //全链路
            AppMonitor.Alarm.commitSuccess("taoliveFeedList", "home_weex_all");
        }
    }

    @Override
    public void renderError(String errCode, String errMsg) {
        //只在有网络的条件下上报引擎异常
        if (NetWorkUtils.isNetworkAvailable(getContext())) {
            if (isStaticFrame()) {
                AppMonitor.Alarm.commitFail("taoliveFeedList", "home_weex_eagle_render", mTrackArgs, errCode, errMsg);
            } else {
                AppMonitor.Alarm.commitFail("taoliveFeedList", "home_weex_render", mTrackArgs, errCode, errMsg);
            }
        }

        // A degrade URL means onDegrade has started a web view load, and that web view's callbacks
        // then own the flags and reports. Otherwise the retry button is shown and all three flags
        // are cleared, so a retry can start a new render.
        if (!onDegrade()) {
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.GONE);
            }
            if (mRetryBtn != null) {
                mRetryBtn.setVisibility(View.VISIBLE);
            }
            mIsLoaded = false;
            mLoading = false;
            mIsPreLoaded = false;
            //只在有网络的条件下上报全链路失败
            if (NetWorkUtils.isNetworkAvailable(getContext())) {
                if (isStaticFrame()) {
                    AppMonitor.Alarm.commitFail("taoliveFeedList", "home_weex_eagle_all", mTrackArgs, errCode + "", errMsg);
                } else {
                    AppMonitor.Alarm.commitFail("taoliveFeedList", "home_weex_all", mTrackArgs, errCode + "", errMsg);
                }
            } else if (getContext() != null) {
                Toast.makeText(getContext(), R.string.taolivehome_network_error, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Records a white-screen failure on the point matching the render mode, using the error's code
     * and message. A null code reports nothing.
     */
    public void onWhiteScreen(WXErrorCode errorCode) {
        //上报出现白屏的情况
        if (errorCode != null) {
            if (isStaticFrame()) {
                AppMonitor.Alarm.commitFail("taoliveFeedList", "home_weex_eagle_white_screen", mTrackArgs, errorCode.getErrorCode(), errorCode.getErrorMsg());
            } else {
                AppMonitor.Alarm.commitFail("taoliveFeedList", "home_weex_white_screen", mTrackArgs, errorCode.getErrorCode(), errorCode.getErrorMsg());
            }
        }
    }

    /**
     * Returns true when a degrade URL is set and its web view load has started, and false
     * otherwise so renderError shows the retry state. It relies on isStaticFrame having filled
     * mDegradeUrl, which each render path does before rendering.
     */
    private boolean onDegrade() {
        if (!TextUtils.isEmpty(mDegradeUrl)) {
            if (mWebView != null) {
                if (mWebView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                }
                mWebView.setLayerType(android.webkit.WebView.LAYER_TYPE_NONE, null);
                mWebView.onDestroy();
            }
            // After a preload the fragment may not be attached, so the preload context is used
            // instead.
            Context context = getContext() != null ? getContext() : mPreloadContext;
            mWebView = new TBLiveWebView(context);
            //根据layerType开启或关闭硬件加速
            mWebView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
            mWebView.setWebViewClient(new WVUCWebViewClient(context) {
                @Override
                public void onReceivedError(WebView webView, int i, String s, String s1) {
                    // show error page
                    if (mLoadingView != null) {
                        mLoadingView.setVisibility(View.GONE);
                    }
                    if (mRetryBtn != null) {
                        mRetryBtn.setVisibility(View.VISIBLE);
                    }
                    mIsLoaded = false;
                    mLoading = false;
                    // The degrade page failed too, so both its own point and the overall point
                    // record the failure; the WebView error code is turned into a string.
                    if (NetWorkUtils.isNetworkAvailable(getContext())) {
                        if (isStaticFrame()) {
                            AppMonitor.Alarm.commitFail("taoliveFeedList", "home_weex_eagle_degree", mTrackArgs, i + "", s);
                            AppMonitor.Alarm.commitFail("taoliveFeedList", "home_weex_eagle_all", mTrackArgs, i + "", s);
                        } else {
                            AppMonitor.Alarm.commitFail("taoliveFeedList", "home_weex_degree", mTrackArgs, i + "", s);
                            AppMonitor.Alarm.commitFail("taoliveFeedList", "home_weex_all", mTrackArgs, i + "", s);
                        }
                    } else if (getContext() != null) {
                        Toast.makeText(getContext(), R.string.taolivehome_network_error, Toast.LENGTH_LONG).show();
                    }
                    Logger.log("TaoLiveWarning", "WeexFragment load failed, and degrade url load failed.");
                }

                @Override
                public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                    super.onPageStarted(webView, s, bitmap);
                    mLoading = true;
                }

                @Override
                public void onPageFinished(WebView webView, String s) {
                    if (mLoadingView != null) {
                        mLoadingView.setVisibility(View.GONE);
                    }
                    // Unlike H5Fragment, the degrade page counts as loaded on any finish, since
                    // nothing here checks the retry button.
                    mIsLoaded = true;
                    mLoading = false;
                    super.onPageFinished(webView, s);
                    if (isStaticFrame()) {
                        AppMonitor.Alarm.commitSuccess("taoliveFeedList", "home_weex_eagle_degree");
                        AppMonitor.Alarm.commitSuccess("taoliveFeedList", "home_weex_eagle_all");
                    } else {
                        AppMonitor.Alarm.commitSuccess("taoliveFeedList", "home_weex_degree");
                        AppMonitor.Alarm.commitSuccess("taoliveFeedList", "home_weex_all");
                    }
                    Logger.log("TaoLiveWarning", "WeexFragment load failed, and degrade url load success.");
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                    // Same rule as the H5 tab: once loaded, links open through Nav instead of
                    // inside this web view.
                    if (mIsLoaded) {
                        Nav.from(getActivity()).toUri(s);
                        return true;
                    } else {
                        return super.shouldOverrideUrlLoading(webView, s);
                    }
                }
            });
            if (mContentView != null) {
                mContentView.addView(mWebView);
                // The web view is kept as mView, so onCreateView re-attaches it the same way as a
                // Weex result.
                mView = mWebView;
            } else {
                mView = mWebView;
            }
            mWebView.loadUrl(mDegradeUrl);
            Logger.log("TaoLiveWarning", "WeexFragment load failed, using H5 page to load degrade url(" + mDegradeUrl + ")");
            return true;
        } else {
            Logger.log("TaoLiveWarning", "WeexFragment load failed, no degrade url.");
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The Weex view and web view are destroyed and every field is cleared. A fragment instance
        // reused afterwards creates a new Weex view in onCreate or preLoadUrlIfNecessary.
        mIsLoaded = false;
        mIsPreLoaded = false;
        mLoading = false;
        mView = null;
        mDegradeUrl = null;
        mContentView = null;
        mLoadingView = null;
        mRetryBtn = null;
        mPreloadContext = null;
        if (mTBLiveWeexView != null) {
            mTBLiveWeexView.destroy();
            mTBLiveWeexView = null;
        }
        if (mWebView != null) {
            mWebView.setLayerType(android.webkit.WebView.LAYER_TYPE_NONE, null);
            mWebView.onDestroy();
            mWebView = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(PARAM_TAB_URL, mUrl);
        super.onSaveInstanceState(outState);
    }

    /**
     * 是否静态化首页
     */
    private boolean isStaticFrame() {
        // Parses the URL on each call. For example, "...?is_static=1&degradeUrl=D" sets
        // mDegradeUrl to D and returns what StringBooleanParser gives for "1". Without is_static,
        // if DegradeConfig reports degrade enabled, mDegradeUrl becomes the tab URL itself and the
        // result is false.
        if (!TextUtils.isEmpty(mUrl)) {
            Uri uri = Uri.parse(mUrl);
            String query = uri.getQueryParameter("is_static");
            // This overwrites mDegradeUrl on every call, including with null when the parameter is
            // absent.
            mDegradeUrl = uri.getQueryParameter("degradeUrl");
            if (!TextUtils.isEmpty(query)) {
                return StringBooleanParser.parse(query);
            } else if (DegradeConfig.isDegradeEnabled()) {
                //强制降级
                mDegradeUrl = mUrl;
            }
        }
        // An empty URL returns false and leaves mDegradeUrl unchanged.
        return false;
    }
}
