package com.alibaba.mobileim.xplugin.weex;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.taobao.weex.b;
import com.taobao.weex.k;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;

public interface IWXViewRenderManager {


    public void renderByUrl(final k weex, final ViewGroup parent, final String key, final String url, final Map<String, Object> options, final String jsonInitData, final WXRenderStrategy flag);

    public void renderByUrl(final k weex, @Nullable final ViewGroup parent, final String key, final String url, final Map<String, Object> options, final String jsonInitData, final WXRenderStrategy flag,b iWXRenderListener);

    public void renderByJs(final k weex, @NonNull final ViewGroup parent, final String key, final String jsBundle, final Map<String, Object> options, final String jsonInitData, final WXRenderStrategy flag);

    public void renderByJs(final k weex, @Nullable final ViewGroup parent, final String key, final String jsBundle, final Map<String, Object> options, final String jsonInitData, final WXRenderStrategy flag,b iWXRenderListener);

    public void destroy(k weex);
}
