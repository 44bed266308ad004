package android.taobao.windvane.wvc;

import android.content.Context;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.IWVCWebView;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.parse.DisplayMetricsHolder;
import android.taobao.windvane.wvc.parse.node.WVCRootNode;
import android.taobao.windvane.wvc.view.framework.WVCContainer;
import android.taobao.windvane.wvc.view.framework.WVCRootScrollView;
import android.taobao.windvane.wvc.view.framework.WVCRootView;
import android.taobao.windvane.wvc.view.image.iImageLoader;
import android.taobao.windvane.wvc.viewmanager.WVCInstanceManager;
import android.taobao.windvane.wvc.viewmanager.WVCRootViewManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Renders wvc pages (a JSON DOM with styles and data, see WVCRootNode) into native views that lie
 * in a scroll view above a web view's page. init builds the container, render adds a page, update
 * patches one, removeWVCById takes one away.
 */
public class WVCRenderEngine {
    private static final String TAG = "WVCRenderEngine";
    private static WVCRenderEngine instance;

    private IWVCWebView webView;
    private WVCRootView rootView;
    private WVCRootScrollView scrollView;
    private WVCContainer container;
    private iImageLoader imageLoader;
    /** the pages shown, by their id */
    private final Map<String, WVCRootNode> rootNodes = new LinkedHashMap<>();

    public synchronized static WVCRenderEngine getInstance() {
        if (instance == null) {
            instance = new WVCRenderEngine();
        }
        return instance;
    }

    /**
     * Builds the container of the wvc views for webView: the root view in a scroll view.
     */
    public WVCContainer init(Context context, IWVCWebView webView) {
        this.webView = webView;
        DisplayMetricsHolder.initDisplayMetrics(context);
        rootNodes.clear();
        rootView = WVCInstanceManager.getInstance().getWCVRootViewManager().createViewInstance(context, null, this);
        scrollView = new WVCRootScrollView(context, rootView);
        scrollView.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container = new WVCContainer(context, webView, scrollView);
        container.addView(scrollView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return container;
    }

    public IWVCWebView getWebView() {
        return webView;
    }

    public WVCContainer getContainer() {
        return container;
    }

    public WVCRootScrollView getScrollView() {
        return scrollView;
    }

    public WVCRootView getRootView() {
        return rootView;
    }

    public iImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(iImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public WVCRootNode render(String json) {
        return render(JSON.parseObject(json));
    }

    /**
     * Parses a page and adds its views to the root view; a page with the id of a shown one
     * takes its place. Returns null when the page does not parse.
     */
    public WVCRootNode render(JSONObject json) {
        WVCRootNode rootNode = new WVCRootNode();
        if (!rootNode.parse(json) || rootNode.getDom() == null) {
            TaoLog.e(TAG, "render: page does not parse");
            return null;
        }
        if (rootNode.id != null && rootNodes.containsKey(rootNode.id)) {
            removeWVCById(rootNode.id, rootNode.getAnimDirection());
        }
        rootNodes.put(rootNode.id != null ? rootNode.id : rootNode.getDomId(), rootNode);
        WVCRootViewManager manager = WVCInstanceManager.getInstance().getWCVRootViewManager();
        WVCCSSNode dom = rootNode.getDom();
        manager.createViewHierarchy(rootView, dom, this);
        manager.setNode(rootView, dom);
        manager.registerEventListener(rootView, dom, null);
        manager.layout(rootView, dom);
        return rootNode;
    }

    /**
     * Patches the page with the patch's id (see WVCRootNode.update) and lays it out again.
     */
    public boolean update(JSONObject patch) {
        WVCRootNode rootNode = rootNodes.get(patch.getString("id"));
        if (rootNode == null || !rootNode.update(patch)) {
            return false;
        }
        WVCRootViewManager manager = WVCInstanceManager.getInstance().getWCVRootViewManager();
        WVCCSSNode dom = rootNode.getDom();
        manager.applyStyle(rootView, dom);
        manager.bindData(rootView, dom);
        dom.onCSSLayout();
        manager.layout(rootView, dom);
        return true;
    }

    public WVCRootNode getRootNode(String id) {
        return rootNodes.get(id);
    }

    /**
     * Takes the page with this id and its views away.
     */
    public boolean removeWVCById(String id, int animDirection) {
        WVCRootNode rootNode = rootNodes.remove(id);
        if (rootNode == null) {
            return false;
        }
        boolean removed = rootView.removeWVCByNodeId(rootNode.getDomId(), animDirection);
        rootNode.getDom().destroy();
        return removed;
    }

    public void removeAllNode() {
        for (WVCRootNode rootNode : rootNodes.values()) {
            rootNode.getDom().destroy();
        }
        rootNodes.clear();
    }

    /**
     * A page stays while the web view shows one of the pages of its pageList (a tab bar kept
     * across them).
     */
    public boolean canDestroy(WVCRootNode rootNode) {
        if (rootNode == null || rootNode.pageList == null || webView == null) {
            return true;
        }
        return !rootNode.pageList.contains(webView.getUrl());
    }
}
