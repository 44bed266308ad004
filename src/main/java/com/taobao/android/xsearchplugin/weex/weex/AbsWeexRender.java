package com.taobao.android.xsearchplugin.weex.weex;

import com.taobao.android.searchbaseframe.nx3.bean.WeexBean;

import java.util.Map;

/**
 * Renders a dynamic (template) piece of a search page and tells its listener how it went.
 */
public abstract class AbsWeexRender {

    public interface RenderListener {
        void onRenderSuccess(NxWeexInstance weexInstance);

        void onRefreshSuccess(NxWeexInstance weexInstance);

        void onError(NxWeexInstance weexInstance, String errorCode, String errorMessage);
    }

    /** Renders the piece with the data its template takes (its type, model and status). */
    public abstract void render(WeexBean weexBean, Map<String, Object> initData);

    public abstract void destroy();
}
