/*
 * Keeps one shared manager that attaches views produced by k instances to host ViewGroups and
 * relays their callbacks to per-instance b listeners. renderByUrl and renderByJs pass the manager
 * itself to the instance's a method, record the container and listener in two maps keyed by the
 * instance's I() value, then start the instance with either a bundle URL or text loaded from an
 * asset file. The callback methods look up both maps by that same key, and entries stay there
 * until destroy is called for the instance.
 */
package com.alibaba.mobileim.kit.viewmanager;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.mobileim.channel.WxThreadHandler;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.xplugin.weex.IWXViewRenderManager;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.weex.b;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.k;
import com.taobao.weex.utils.WXFileUtils;

import java.util.HashMap;
import java.util.Map;

public class WXViewRenderManager implements IWXViewRenderManager, b {
    private static final String TAG = "WXViewRenderManager";
    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static WXViewRenderManager manager = new WXViewRenderManager();
    /**
     * Listener calls in onViewCreated go through this handler's queue instead of being made
     * directly.
     */
    private Handler mUIHandler = WxThreadHandler.getInstance().getUIHandler();
    /**
     * Both maps are keyed by the k instance's I() value, so a later render call with the same key
     * replaces the earlier container or listener.
     */
    private Map<String, ViewGroup> wxViewContainerMap = new HashMap<>(2);
    private Map<String, b> renderListenerMap = new HashMap<>(2);

    public static WXViewRenderManager getInstance() {
        return manager;
    }

    private WXViewRenderManager() {
    }

    @Override
    public void renderByUrl(k weexInstance, @NonNull ViewGroup viewContainer, String pageStr, String bundleUrl, Map<String, Object> options, String jsonIni, WXRenderStrategy wxRenderStrategy) {
        renderByUrl(weexInstance, viewContainer, pageStr, bundleUrl, options, jsonIni, wxRenderStrategy, null);
    }

    /**
     * A null listener or container stores nothing, which leaves any entry already held under the
     * same key in place, so an earlier listener would still receive callbacks.
     */
    @Override
    public void renderByUrl(k weexInstance, @Nullable ViewGroup viewContainer, String pageStr, String bundleUrl, Map<String, Object> options, String jsonIni, WXRenderStrategy wxRenderStrategy, b renderListener) {
        if(weexInstance == null) {
            return;
        }
        weexInstance.a(this);
        if(renderListener != null) {
            renderListenerMap.put(weexInstance.I(), renderListener);
        }
        if(viewContainer != null) {
            wxViewContainerMap.put(weexInstance.I(), viewContainer);
        }
        // The instance is started only after both maps are filled, so any callback into this
        // manager made during this call can already find the container and listener.
        weexInstance.a(pageStr, bundleUrl, options, jsonIni, wxRenderStrategy);
    }

    @Override
    public void renderByJs(k weexInstance, @NonNull ViewGroup viewContainer, String pageStr, String jsFileName, Map<String, Object> options, String jsonIni, WXRenderStrategy wxRenderStrategy) {
        renderByJs(weexInstance, viewContainer, pageStr, jsFileName, options, jsonIni, wxRenderStrategy, null);
    }

    @Override
    public void renderByJs(k weexInstance, @Nullable ViewGroup viewContainer, String pageStr, String jsFileName, Map<String, Object> options, String jsonIni, WXRenderStrategy wxRenderStrategy, b renderListener) {
        if(weexInstance == null) {
            return;
        }
        weexInstance.a(this);
        if(renderListener != null) {
            renderListenerMap.put(weexInstance.I(), renderListener);
        }
        if(viewContainer != null) {
            wxViewContainerMap.put(weexInstance.I(), viewContainer);
        }
        // Unlike renderByUrl, the script text is read from the app's assets with
        // WXFileUtils.loadAsset and that text, not a location, is handed to b(...).
        weexInstance.b(pageStr, WXFileUtils.loadAsset(jsFileName, SysUtil.sApp), options, jsonIni, wxRenderStrategy);
    }

    /**
     * The container is made VISIBLE and the view added on the calling thread, while the listener's
     * onViewCreated is posted to mUIHandler and runs later from its queue; with no container
     * registered, the view is attached nowhere here.
     */
    @Override
    public void onViewCreated(final k weexInstance, final View view) {
        final ViewGroup viewContainer = wxViewContainerMap.get(weexInstance.I());
        if(viewContainer != null) {
            viewContainer.setVisibility(View.VISIBLE);
            viewContainer.addView(view);
        }

        final b renderListener = renderListenerMap.get(weexInstance.I());
        if(renderListener != null) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    renderListener.onViewCreated(weexInstance, view);
                }
            });
        }
    }

    /**
     * Forwarded on the calling thread, unlike onViewCreated which is posted.
     */
    @Override
    public void onRenderSuccess(k weexInstance, int i, int i1) {
        b renderListener = renderListenerMap.get(weexInstance.I());
        if(renderListener != null) {
            renderListener.onRenderSuccess(weexInstance, i, i1);
        }
    }

    @Override
    public void onRefreshSuccess(k weexInstance, int i, int i1) {
        b renderListener = renderListenerMap.get(weexInstance.I());
        if(renderListener != null) {
            renderListener.onRefreshSuccess(weexInstance, i, i1);
        }
    }

    /**
     * Errors are only logged with af() and the second message; the registered listener is not
     * told.
     */
    @Override
    public void onException(k weexInstance, String s, String s1) {
        WxLog.e(TAG, "onException in render " + weexInstance.af() + ", msg:" + s1);
    }

    /**
     * A null instance is ignored; after this, callbacks for the same key find neither container
     * nor listener.
     */
    @Override
    public void destroy(k weexInstance) {
        if(weexInstance == null) {
            return;
        }
        // The container and listener mappings are dropped before d() is called.
        wxViewContainerMap.remove(weexInstance.I());
        renderListenerMap.remove(weexInstance.I());
        weexInstance.d();
    }
}
