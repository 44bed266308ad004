/*
 * Each render first asks the core whether the template is valid. The first valid render creates
 * one NxWeexInstance with this object as its render listener, bridging the page's module events to
 * the widget listener. The Weex callbacks for render, refresh and exception are passed on to the
 * RenderListener with the instance cast to NxWeexInstance. destroy drops the page, so the next
 * render starts a new one.
 */
package com.taobao.android.xsearchplugin.weex.weex;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.searchbaseframe.SCore;
import com.taobao.android.searchbaseframe.nx3.bean.TemplateBean;
import com.taobao.android.searchbaseframe.nx3.bean.WeexBean;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;

/**
 * Renders pieces with one template, on one Weex page: the first render loads the template from its
 * url with the piece's data, later ones give the page new data; the page's module events go to the
 * widget's event listener. A template the core can't load is an error at once.
 */
public class NxWeexSingleTemplateRender extends AbsWeexRender implements IWXRenderListener {

    private final Activity mActivity;
    private final SCore mCore;
    private final RenderListener mRenderListener;
    private final NxWeexInstance.NxEventListener mEventListener;
    private final TemplateBean mTemplate;
    /**
     * Null before the first valid render and again after destroy.
     */
    private NxWeexInstance mInstance;

    public NxWeexSingleTemplateRender(Activity activity, SCore core, RenderListener renderListener,
                                      NxWeexInstance.NxEventListener eventListener, TemplateBean template) {
        mActivity = activity;
        mCore = core;
        mRenderListener = renderListener;
        mEventListener = eventListener;
        mTemplate = template;
    }

    @Override
    public void render(WeexBean weexBean, Map<String, Object> initData) {
        if (mCore.weexUtil().templateInvalid(mTemplate)) {
            // No page is made for an invalid template. mInstance may still be null here, so the
            // listener can get a null instance, and a null weexBean puts null into the message.
            mRenderListener.onError(mInstance, "template_invalid", "no template for " + (weexBean == null ? null : weexBean.type));
            return;
        }
        // Without initData the page gets an empty string instead of JSON text.
        String data = initData == null ? "" : JSON.toJSONString(initData);
        if (mInstance == null) {
            mInstance = new NxWeexInstance(mActivity);
            mInstance.registerRenderListener(this);
            // Without a widget listener no bridge is set, and the page's getEventListener stays
            // null.
            if (mEventListener != null) {
                mInstance.setEventListener(new NxWeexInstance.NxWeexEventListener() {
                    @Override
                    public void dispatchEvent(String event, JSONObject options, JSCallback successCallback, JSCallback failureCallback) {
                        mEventListener.handleEvent(event, options, successCallback, failureCallback);
                    }
                });
            }
            // Loads the template from its url asynchronously; the outcome arrives later through
            // onRenderSuccess or onException.
            mInstance.renderByUrl(mTemplate.templateName, mTemplate.url, null, data, WXRenderStrategy.APPEND_ASYNC);
        } else {
            // Later renders reuse the page and pass only the new data, so the template loaded by
            // the first render stays in use.
            mInstance.refreshInstance(data);
        }
    }

    @Override
    public void destroy() {
        if (mInstance != null) {
            mInstance.destroy();
            // Cleared so that a render after destroy creates a fresh page instead of refreshing
            // the destroyed one.
            mInstance = null;
        }
    }

    /**
     * The created view is not passed on; the RenderListener hears from the page only on render,
     * refresh or error.
     */
    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        // The cast holds because this listener is registered only on the instances that render
        // creates, and those are NxWeexInstance.
        mRenderListener.onRenderSuccess((NxWeexInstance) instance);
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        mRenderListener.onRefreshSuccess((NxWeexInstance) instance);
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        mRenderListener.onError((NxWeexInstance) instance, errCode, msg);
    }
}
