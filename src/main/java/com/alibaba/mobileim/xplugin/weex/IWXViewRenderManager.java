/*
 * Declares the contract for rendering a Weex page into an Android view container, either from a
 * bundle URL or from inline JavaScript source, and for releasing the WXSDKInstance afterwards.
 */
package com.alibaba.mobileim.xplugin.weex;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;

public interface IWXViewRenderManager {


    /**
     * Loads the page from url; this overload takes no IWXRenderListener, and its parent carries no
     * nullness annotation.
     */
    public void renderByUrl(final WXSDKInstance weex, final ViewGroup parent, final String key, final String url, final Map<String, Object> options, final String jsonInitData, final WXRenderStrategy flag);

    /**
     * Same as the url overload above, but parent may be null and render callbacks go to the given
     * IWXRenderListener.
     */
    public void renderByUrl(final WXSDKInstance weex, @Nullable final ViewGroup parent, final String key, final String url, final Map<String, Object> options, final String jsonInitData, final WXRenderStrategy flag,IWXRenderListener iWXRenderListener);

    /**
     * Renders from jsBundle source text rather than a URL; here parent is marked non-null, unlike
     * the listener overload below.
     */
    public void renderByJs(final WXSDKInstance weex, @NonNull final ViewGroup parent, final String key, final String jsBundle, final Map<String, Object> options, final String jsonInitData, final WXRenderStrategy flag);

    public void renderByJs(final WXSDKInstance weex, @Nullable final ViewGroup parent, final String key, final String jsBundle, final Map<String, Object> options, final String jsonInitData, final WXRenderStrategy flag,IWXRenderListener iWXRenderListener);

    public void destroy(WXSDKInstance weex);
}
