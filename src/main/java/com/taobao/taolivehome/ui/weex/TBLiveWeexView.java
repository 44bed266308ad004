/*
 * Renders a remote Weex page into a FrameLayout and reports the outcome to one listener. The
 * caller sets the listener and an optional size, then calls render. The SDK then calls
 * onViewCreated, which sizes the container, adds the rendered view and hands the container to
 * renderSuccess, while onException forwards errors to renderError. Nothing renders until a
 * listener is set, and after destroy both render and fireGlobalEvent do nothing.
 */
package com.taobao.taolivehome.ui.weex;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.taolivehome.utils.TaoLog;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

public class TBLiveWeexView implements IWXRenderListener {

    /**
     * Callback for the owner: renderSuccess receives the container holding the rendered view, and
     * renderError receives the SDK error code plus a prefixed message.
     */
    public interface ITBLiveRenderListener {
        void renderSuccess(View view);
        void renderError(String errCode, String errMsg);
    }

    private Context mContext;
    private FrameLayout mFrameLayout;
    private WXSDKInstance mWXSDKInstance;

    /**
     * Requested container size in pixels; -1 or any other value not above zero falls back to
     * MATCH_PARENT in onViewCreated.
     */
    private int mWidth = -1;
    private int mHeight = -1;

    private ITBLiveRenderListener mRenderListener;

    private Map<String,String> mUtParams;

    public TBLiveWeexView(Context context) {
        mContext = context;
        mWXSDKInstance = new WXSDKInstance(context);
        mFrameLayout = new FrameLayout(context);
        mWXSDKInstance.registerRenderListener(this);
        mUtParams = new HashMap<>();
    }

    public void setRenderListener(ITBLiveRenderListener renderListener) {
        mRenderListener = renderListener;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void render(String url, Map<String, String> options) {
        renderWithConfig(url, options, WXRenderStrategy.APPEND_ASYNC);
    }

    public void renderWithConfig(String url, Map<String, String> options, WXRenderStrategy optStrategy) {
        if (options != null) {
            mUtParams.putAll(options);
        }
        // Without a listener the result could not be delivered, so no render starts; a null or
        // empty URL is also rejected, though the options were already merged above.
        if (mRenderListener == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Stays null when options is null or the conversion throws, so the page then gets no init
        // data.
        String optionsJson = null;
        if (options != null) {
            try {
                optionsJson = JSONObject.toJSONString(options);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mWXSDKInstance != null) {
            // The URL doubles as the page name, and the options reach the page as JSON init data
            // rather than as the SDK options map.
            mWXSDKInstance.renderByUrl(url, url, null, optionsJson, optStrategy);
        }
    }

    public void fireGlobalEvent(String eventName, Map<String, Object> options) {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.fireGlobalEventCallback(eventName, options);
        }
    }

    public void destroy() {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.destroy();
            mWXSDKInstance = null;
        }
        mRenderListener = null;
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        TaoLog.Logi("TBLiveWeexView", "onViewCreated----");
        if (view != null) {
            ViewParent parent = view.getParent();
            // A view that still has a parent cannot be added to another ViewGroup, so it is
            // detached first.
            if (parent != null) {
                ((ViewGroup)parent).removeView(view);
            }
            ViewGroup.LayoutParams params = mFrameLayout.getLayoutParams();

            // Existing params are reset to MATCH_PARENT and only positive sizes override them,
            // e.g. setWidth(300) with no height gives 300 by MATCH_PARENT.
            if(params != null) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                if (mWidth > 0) {
                    params.width = mWidth;
                }
                if (mHeight > 0) {
                    params.height = mHeight;
                }
            } else {
                // Without params, non-positive fields are rewritten to MATCH_PARENT before the new
                // params are built, so the stored size changes too.
                if (mWidth <= 0) {
                    mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                if (mHeight <= 0) {
                    mHeight = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                params = new ViewGroup.LayoutParams(mWidth, mHeight);
                mFrameLayout.setLayoutParams(params);
            }
            mFrameLayout.addView(view);

            if (mRenderListener != null) {
                mRenderListener.renderSuccess(mFrameLayout);
            }
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        TaoLog.Logi("TBLiveWeexView", "onRenderSuccess----");


    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        TaoLog.Logi("TBLiveWeexView", "onRefreshSuccess----");

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String errMsg) {
        TaoLog.Logi("TBLiveWeexView", "onException----");

        if(mRenderListener != null) {
            // The message repeats the code after a fixed prefix, e.g. code E1 and message timeout
            // become weex render error:E1_timeout.
            mRenderListener.renderError(errCode, "weex render error:" + errCode + "_" + errMsg);
        }
    }



}
