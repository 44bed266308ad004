/*
 * Loads one Weex bundle into a caller-supplied ViewGroup and removes it again on destroy.
 * loadBanner starts a single APPEND_ONCE render, and this object, acting as its own render
 * listener, adds the created view to the container. The container must be set, through the
 * two-argument constructor or setContainer, before the view is created or destroy is called.
 */
package com.cyrarex.feimagesearch.weex;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.cyrarex.feimagesearch.util.UrlUtil;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

/**
 * weex单个管理类,此类并不会做开关控制
 */
public class WeexViewHolder implements IWXRenderListener {

    private WXSDKInstance mInstance;
    private ViewGroup mContainer;
    private Context     mContext;

    public WeexViewHolder(Context activity, ViewGroup container) {
        mContext = activity;
        mContainer = container;
    }

    public WeexViewHolder(Context activity) {
        mContext = activity;
    }

    public void setContainer(ViewGroup container) {
        mContainer = container;
    }

    public void loadBanner(String url) {
        loadBanner(url, null);
    }

    /**
     * Works only while no instance is held, so repeated calls are ignored until destroy. The env
     * pairs are appended as query parameters to the bundleUrl option only, and the render itself
     * uses the plain url.
     */
    public void loadBanner(String url, Map<String, String> env) {
        if (!TextUtils.isEmpty(url) && mInstance == null) {
            mInstance = new WXSDKInstance(mContext);
            HashMap<String, Object> option = new HashMap<>();
            String bundlerUrl = UrlUtil.appendQueryParameter(url, env);
            option.put("bundleUrl", bundlerUrl);
            mInstance.registerRenderListener(this);
            mInstance.renderByUrl(url, url, option, null, WXRenderStrategy.APPEND_ONCE);
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {
        // The view is added with wrapping width and the parent's full height.
        mContainer.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance wxsdkInstance, int i, int i1) {

    }

    @Override
    public void onRefreshSuccess(WXSDKInstance wxsdkInstance, int i, int i1) {

    }

    @Override
    public void onException(WXSDKInstance wxsdkInstance, String s, String s1) {

    }

    /**
     * Clearing mInstance allows loadBanner to run again afterwards.
     */
    public void destroy() {
        mContainer.removeAllViews();
        if (mInstance != null) {
            if (!mInstance.isDestroy()) {
                mInstance.destroy();
            }
            mInstance = null;
        }
    }
}
