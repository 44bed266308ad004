/*
 * Manages views for nodes named "TableView". It builds a list view whose content is supplied
 * through a WVCListViewAdapter created from the same node, so the generic child-building and event
 * passes do nothing here. Layout sizes the list from its children instead of positioning child
 * views.
 */
package android.taobao.windvane.wvc.viewmanager;

import android.content.Context;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.event.WVMotionEvent;
import android.taobao.windvane.wvc.view.tableview.WVCListView;
import android.taobao.windvane.wvc.view.tableview.WVCListViewAdapter;

import java.util.Map;

class WVCListViewManager extends WVCViewGroupManager<WVCListView> {


    @Override
    public WVCListView createViewInstance(Context context, WVCCSSNode node, WVCRenderEngine renderEngine) {
        WVCListView listView = new WVCListView(context, node, renderEngine);
        listView.setVerticalScrollBarEnabled(false);
        // The adapter receives the node and render engine, and the node is then bound back to this
        // list view.
        WVCListViewAdapter adapter = new WVCListViewAdapter(context, node, renderEngine);
        listView.setAdapter(adapter);
        node.bindWVCView(listView);
        return listView;
    }

    /**
     * No child views are added here, because the list's rows come from its adapter.
     */
    @Override
    public void createViewHierarchy(WVCListView view, WVCCSSNode node, WVCRenderEngine renderEngine) {
    }

    /**
     * This is left empty, so this pass registers no listeners for the list or for any of its
     * node's children.
     */
    @Override
    public void registerEventListener(WVCListView view, final WVCCSSNode node, Map<String, WVMotionEvent> eventMap) {

    }


    @Override
    public void layout(WVCListView view, final WVCCSSNode node) {
        // The children do not get layoutChildView params here. The list's height is set by
        // setListViewHeightBasedOnChildren instead.
        view.setListViewHeightBasedOnChildren(view, node);
        TaoLog.d("WVCListViewManager", "layout11");
    }

    @Override
    public String getName() {
        return "TableView";
    }
}
