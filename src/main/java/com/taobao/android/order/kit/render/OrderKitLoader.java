/*
 * Building the loader records screen size and density from a Context passed in its parameter map.
 * Its factory methods create OrderListAdapter instances set up with a split/join rule and an event
 * namespace.
 */
package com.taobao.android.order.kit.render;

import android.content.Context;
import android.view.WindowManager;

import com.taobao.android.order.kit.adapter.OrderListAdapter;
import com.taobao.android.order.kit.adapter.SplitJoinRule;
import com.taobao.android.order.kit.adapter.SplitJoinRuleImpl;
import com.taobao.android.order.kit.utils.Constants;
import com.taobao.android.trade.protocol.TradeKitLoader;

import java.util.Map;

public class OrderKitLoader implements TradeKitLoader {
    public static String CONTEXT = "context";

    public OrderKitLoader(Map<String, Object> params) {
        initParam(params);
    }

    @Override
    public void load(Map<String, Object> params) {

    }

    @Override
    public void unload() {

    }

    private void initParam(Map<String, Object> params) {
        // Nothing is recorded unless the map holds a Context under the "context" key; the values
        // go into static Constants fields shared across the kit.
        if (params != null && params.containsKey(CONTEXT) && (params.get(CONTEXT) instanceof Context)) {
            Context context = (Context) params.get(CONTEXT);
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Constants.screen_height = wm.getDefaultDisplay().getHeight();
            Constants.screen_width = wm.getDefaultDisplay().getWidth();
            Constants.screen_density = context.getResources().getDisplayMetrics().density;
        }
    }

    public OrderListAdapter newListAdapter(SplitJoinRule rule, String namespace) {
        OrderListAdapter listAdapter = new OrderListAdapter();
        listAdapter.setSplitJoinRule(rule);
        listAdapter.setEventNameSpace(namespace);
        return listAdapter;
    }

    public OrderListAdapter newListAdapter(String namespace) {
        // Without an explicit rule, the adapter gets a new SplitJoinRuleImpl.
        return newListAdapter(new SplitJoinRuleImpl(), namespace);
    }
}
