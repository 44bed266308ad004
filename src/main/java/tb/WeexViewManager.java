/*
 * Loads a Weex page from a gateway API and puts its view into a host. render() creates the Weex
 * instance, then sends the request with this object as listener; the answer arrives in onSuccess
 * or a failure method, and the instance's render callbacks come back here too, forwarding to the
 * view callback. The view callback and the commit args are read only when those answers arrive, so
 * set them before render(). Every failure path, whether request or render, goes through
 * showError(), which reports and replaces the parent's content.
 */
package tb;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.android.shop.features.weex.requests.ShopDynWeexPageClient;
import com.taobao.android.shop.features.weex.requests.ShopWeexPageParams;
import com.taobao.android.shop.features.weex.requests.ShopWeexPageResult;
import com.taobao.android.shop.utils.ShopMonitorUtils;
import com.taobao.android.trade.boost.request.mtop.MtopRequestListener;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * A Weex page that a gateway API serves: render() asks the API (name and version as the tab
 * gives them, the tab's params as the request data) for the page and renders its template into
 * the page instance at the given size; the view goes to the callback. A degraded answer opens its
 * target instead; a failed request or render leaves the parent with the shop's error view and
 * reports the failure with the commit args.
 */
public class WeexViewManager implements MtopRequestListener<ShopWeexPageResult>, IWXRenderListener {

    /** what the page's host does with the rendered page */
    public interface WeexViewCallback {
        void onRenderSuccess();

        void addWeexView(View view);
    }

    private final Activity activity;
    private final Map<String, Object> options;
    private final JSONObject params;
    private final String api;
    private final String apiVersion;
    private final int height;
    private final ViewGroup parent;
    private final int width;
    /**
     * One client per manager; render() sets its API name and version before each request.
     */
    private final ShopDynWeexPageClient client = new ShopDynWeexPageClient();
    /**
     * Null until render(); onSuccess treats null the same as a destroyed instance.
     */
    private WXSDKInstance wxInstance;
    private WeexViewCallback viewCallback;
    private String renderFailCommitArgs;

    public WeexViewManager(Activity activity, boolean preload, Map<String, Object> options, JSONObject params,
                           String api, String apiVersion, int height, ViewGroup parent, int width) {
        this.activity = activity;
        this.options = options;
        this.params = params;
        this.api = api;
        this.apiVersion = apiVersion;
        this.height = height;
        this.parent = parent;
        this.width = width;
    }

    public void render() {
        wxInstance = new WXSDKInstance(activity);
        wxInstance.a(this);
        client.setApiName(api);
        client.setApiVersion(apiVersion);
        client.execute(new ShopWeexPageParams(params), this, null);
    }

    public WXSDKInstance getWxInstance() {
        return wxInstance;
    }

    public void setViewCallback(WeexViewCallback callback) {
        viewCallback = callback;
    }

    public void setRenderFailCommitArgs(String args) {
        renderFailCommitArgs = args;
    }

    @Override
    public void onSuccess(ShopWeexPageResult result) {
        // An answer that arrives after the instance is destroyed, such as after the page closed,
        // is dropped without showing anything.
        if (wxInstance == null || wxInstance.isDestroy()) {
            return;
        }
        // A missing result, or a normal one with no template, counts as a failure; a degraded
        // result needs no template.
        if (result == null || (!result.degrade && TextUtils.isEmpty(result.view))) {
            showError();
            return;
        }
        // A degraded answer reports the downgrade and leaves the parent as it was, with no error
        // view; with no target nothing is opened.
        if (result.degrade) {
            ShopMonitorUtils.commitWeexDowngrade(renderFailCommitArgs);
            if (!TextUtils.isEmpty(result.degradeTarget)) {
                // The target is trimmed so stray whitespace in the answer does not break the URI.
                Nav.from(activity).withCategory("com.taobao.intent.category.HYBRID_UI").toUri(result.degradeTarget.trim());
            }
            return;
        }
        // Width and height are the ones given to the constructor.
        wxInstance.a(result.pageName, result.view, options, null, width, height, WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    public void onFailure(MtopResponse response) {
        // Business and system failures of the request are both shown as the error view.
        showError();
    }

    @Override
    public void onSystemFailure(MtopResponse response) {
        showError();
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // With no callback set, the created view is not added anywhere.
        if (viewCallback != null) {
            viewCallback.addWeexView(view);
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        if (viewCallback != null) {
            viewCallback.onRenderSuccess();
        }
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // A render exception from the Weex instance takes the same path as a failed request.
        showError();
    }

    private void showError() {
        // The args may still be null when setRenderFailCommitArgs was never called.
        ShopMonitorUtils.commitWeexRenderFail(renderFailCommitArgs);
        // Whatever the parent showed is cleared so that only the error view remains.
        parent.removeAllViews();
        ErrorPageManager errorPage = new ErrorPageManager(activity, parent);
        errorPage.init();
        errorPage.show();
    }
}
