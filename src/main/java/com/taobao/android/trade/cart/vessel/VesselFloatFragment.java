/*
 * Overlay whose content is a VesselView that loads a page by URL or by raw data. Callers can set
 * the URL, type, parameters, listeners and downgrade options at any time; each setter stores the
 * value in a field and, if the VesselView exists, applies it at once. initView, run from
 * onCreateView, builds a new VesselView, applies all stored settings and starts loading, so
 * content set before the fragment is attached loads when its view appears. The VesselView is
 * destroyed with the fragment's view, while the stored settings stay for a later view.
 */
package com.taobao.android.trade.cart.vessel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.taobao.android.nav.Nav;
import com.taobao.vessel.Vessel;
import com.taobao.vessel.VesselView;
import com.taobao.vessel.base.VesselBaseView;
import com.taobao.vessel.callback.OnLoadListener;
import com.taobao.vessel.callback.ScrollViewListener;
import com.taobao.vessel.callback.VesselViewCallback;
import com.taobao.vessel.utils.Utils;
import com.taobao.vessel.utils.VesselType;
import com.taobao.vessel.utils.navigator.NavigatorBarSetter;
import com.taobao.weex.WXSDKEngine;

import java.util.Map;

/**
 * 三极C容器的浮层
 */
public class VesselFloatFragment extends FloatFragment {

    /**
     * Non-null only between initView and onDestroyView.
     */
    protected VesselView mVesselView = null;

    /**
     * When non-empty, initView loads this URL and ignores mVesselData.
     */
    protected String mUrl = null;

    protected String mDowngradeUrl = null;

    /**
     * Downgrade is allowed unless setDowngradeEable turns it off.
     */
    protected boolean mDowngradeEnable = true;

    protected String mVesselData;

    protected VesselType mVesselType;

    protected Object mVesselParams;

    protected VesselViewCallback mViewCallback;

    protected VesselBaseView.EventCallback mEventCallback;

    protected boolean mShowLoading;

    private OnLoadListener mOnLoadListener;

    private ScrollViewListener mScrollViewListener;

    private NavigatorBarSetter mNavigatorBarSetter;

    public static final String TAG = VesselFloatFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {

        // A fresh view is built each time the fragment view is created, because onDestroyView
        // drops the old one.
        mVesselView = new VesselView(getActivity());
        mContentContainer.removeAllViews();
        mContentContainer.addView(mVesselView);

        // Listeners are applied before loading starts, so callbacks from this load reach them.
        registerListener();

        // When no setter stored a type, or the stored one is null, VesselType.Weex is used.
        if (null == mVesselType) {
            //默认使用weex来加载
            mVesselType = VesselType.Weex;
        }

        try {
            // A stored URL takes priority over stored data; with neither set, loadData receives
            // the null data field.
            if (!TextUtils.isEmpty(mUrl)) {
                mVesselView.loadUrl(mVesselType, mUrl, mVesselParams);
            } else {
                mVesselView.loadData(mVesselType, mVesselData);
            }
        } catch (Throwable throwable) {
            // Any failure while starting the load, errors included, falls back to opening mUrl
            // through Nav.
            Nav.from(getContext()).toUri(mUrl);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 自动识别传入的是https 还是 weex的url
     *
     * @param url 只能是 https 或 weex 协议
     */
    public void loadUrl(String url) {
        loadUrl(url, null);
    }

    /**
     * 自动识别传入的是https 还是 weex的url
     *
     * @param url          只能是 https 或 weex 协议
     * @param vesselParams 接口的数据
     */
    public void loadUrl(String url, Object vesselParams) {
        loadUrl(null, url, vesselParams);
    }

    /**
     * 未指定类型时自动识别传入的是https 还是 weex的url
     *
     * @param vesselType   指定 weex还是 https
     * @param url          指定url
     * @param vesselParams 网络参数
     */
    public void loadUrl(VesselType vesselType, String url, Object vesselParams) {
        //Type
        this.mVesselType = vesselType;
        // Passing a null type lets Utils.getUrlType pick the type from the URL.
        if (null == this.mVesselType) {
            this.mVesselType = Utils.getUrlType(url);
        }
        //url
        this.mUrl = url;
        //网络参数
        this.mVesselParams = vesselParams;
        //实现加载
        if (mVesselView != null) {
            // Loads at once only when the view exists; otherwise initView loads the stored values
            // later.
            mVesselView.loadUrl(mVesselType, url, vesselParams);
        }
    }


    /**
     * 自动识别传入的是https 还是 weex的url
     *
     * @param url 只能是 https 或 weex 协议
     */
    public void setUrl(String url) {
        setUrl(url, null);
    }

    /**
     * 自动识别传入的是https 还是 weex的url
     *
     * @param url          只能是 https 或 weex 协议
     * @param vesselParams 接口的数据
     */
    public void setUrl(String url, Object vesselParams) {
        setUrl(null, url, vesselParams);
    }


    /**
     * 未指定类型时自动识别传入的是https 还是 weex的url
     *
     * @param vesselType   指定 weex还是 https
     * @param url          指定url
     * @param vesselParams 网络参数
     */
    public void setUrl(VesselType vesselType, String url, Object vesselParams) {
        //Type
        this.mVesselType = vesselType;
        // Unlike loadUrl, this only stores the values; CartVesselDisplay calls it before adding
        // the fragment, so initView does the loading.
        if (null == this.mVesselType) {
            this.mVesselType = Utils.getUrlType(url);
        }
        //url
        this.mUrl = url;
        //网络参数
        this.mVesselParams = vesselParams;
    }

    /**
     * 注册回调函数
     */
    private void registerListener() {
        if (mVesselView == null) {
            return;
        }
        // With no caller listener, a listener with empty methods is set, so load events are
        // ignored.
        if (null != mOnLoadListener) {
            mVesselView.setOnLoadListener(mOnLoadListener);
        } else {
            mVesselView.setOnLoadListener(new OnLoadListener() {

                @Override
                public void onDidAppear(String pageName, Object View) {

                }

                @Override
                public void onDidDisappear(String pageName) {

                }

                @Override
                public void onReceivedResult(String pageName, Map<String, Object> params) {

                }

                @Override
                public void onReceivedceError(Object object, String errorString) {

                }
            });
        }
        if (null != mViewCallback) {
            mVesselView.setVesselViewCallback(mViewCallback);
        }
        if (null != mScrollViewListener) {
            mVesselView.setOnScrollViewListener(mScrollViewListener);
        }
        if (null != mEventCallback) {
            mVesselView.setEventCallback(mEventCallback);
        }
        // These three are applied even at their defaults, so each new view gets the stored values.
        mVesselView.setShowLoading(mShowLoading);
        mVesselView.setDowngradeEnable(mDowngradeEnable);
        mVesselView.setDowngradeUrl(mDowngradeUrl);
    }

    /**
     * 清除所有回调
     */
    private void removeAllListeners() {
        // Only drops the stored references; the VesselView itself was already released in
        // onDestroyView.
        mOnLoadListener = null;
        mViewCallback = null;
        mScrollViewListener = null;
        mEventCallback = null;
    }

    /**
     * 设置降级URL
     *
     * @param url 降级URL
     */
    public void setDowngradeUrl(String url) {
        this.mDowngradeUrl = url;
        if (mVesselView != null) {
            mVesselView.setDowngradeUrl(url);
        }
    }

    /**
     * <p>用来自定义本地数据加载
     *
     * @param vesselType {@link VesselType}
     * @param data       字符串
     */
    public void loadData(VesselType vesselType, String data) {
        loadData(vesselType, data, null);
    }

    /**
     * <p>用来自定义本地数据加载
     *
     * @param vesselType {@link VesselType}
     * @param data       字符串
     * @param opts       可选项
     */
    public void loadData(VesselType vesselType, String data, Map opts) {
        // Stores the type and data; a URL set earlier is kept and still takes priority in
        // initView.
        this.mVesselType = vesselType;
        this.mVesselData = data;
        if (mVesselView != null) {
            mVesselView.loadData(vesselType, data, opts);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mVesselView != null) {
            mVesselView.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The nav bar setter is built once per fragment and reinstalled on every resume, so the
        // global setter is this fragment's while it is in front.
        if (null == mNavigatorBarSetter) {
            mNavigatorBarSetter = new NavigatorBarSetter(getActivity());
        }
        WXSDKEngine.setActivityNavBarSetter(mNavigatorBarSetter);
        if (mVesselView != null) {
            mVesselView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVesselView != null) {
            mVesselView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mVesselView != null) {
            // The view is hidden, emptied, destroyed and then dropped, so later setter calls only
            // store their values.
            mVesselView.setVisibility(View.GONE);
            mVesselView.removeAllViews();
            mVesselView.onDestroy();
            mVesselView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        removeAllListeners();

        // The shared Vessel instance is destroyed only when the fragment itself goes away, not on
        // each view teardown.
        Vessel.getInstance().destroy();

        // 清理导航栏
        if (null != WXSDKEngine.getActivityNavBarSetter()
                && WXSDKEngine.getActivityNavBarSetter() instanceof NavigatorBarSetter) {
            // The global setter is cleared only if it is a NavigatorBarSetter; a setter of any
            // other type stays in place.
            WXSDKEngine.setActivityNavBarSetter(null);
        }
    }


    /**
     * 获取{@link VesselView}
     */
    public VesselView getVesselView() {
        return mVesselView;
    }


    /**
     * 设置加载回调的接口
     */
    public void setOnLoadListener(OnLoadListener mOnLoadListener) {
        this.mOnLoadListener = mOnLoadListener;
        if (mVesselView != null) {
            mVesselView.setOnLoadListener(mOnLoadListener);
        }
    }

    /**
     * 设置监听webView滑动的接口
     */
    public void setScrollViewListener(ScrollViewListener listener) {
        this.mScrollViewListener = listener;
        if (mVesselView != null) {
            mVesselView.setOnScrollViewListener(mScrollViewListener);
        }
    }

    /**
     * 设置Vessle外置处理回调接口
     */
    public void setVesselCallback(VesselViewCallback callback) {
        this.mViewCallback = callback;
        if (mVesselView != null) {
            mVesselView.setVesselViewCallback(mViewCallback);
        }
    }

    /**
     * Vessle内的Event回调
     */
    public void setEventCallback(VesselBaseView.EventCallback eventCallback){
        this.mEventCallback = eventCallback;
        if (mVesselView != null) {
            mVesselView.setEventCallback(eventCallback);
        }
    }

    /**
     * 设置是否允许降级
     */
    public void setDowngradeEable(boolean isDonegradeEnable) {
        this.mDowngradeEnable = isDonegradeEnable;
        if (mVesselView != null) {
            mVesselView.setDowngradeEnable(mDowngradeEnable);
        }
    }

    @Override
    public VesselStatusView.ViewWrapper getLoadingViewWrapper() {
        // Returns a new wrapper on each call; FloatFragment fetches one in every onCreateView.
        return new VesselStatusView.VesselLoadingView();
    }

    @Override
    public VesselStatusView.ViewWrapper getEmptyViewWrapper() {
        return new VesselStatusView.VesselEmptyView();
    }

}
