/*
 * Matches activity class names against a fixed whitelist and runs a callback with that page's
 * entry. It also keeps an on/off switch in step with the Orange config namespace
 * "hardwareResource". The switch is stored in SharedPreferences named after this class. A
 * registered StatusListener gets the stored value as soon as it is set, and afterwards only real
 * changes pushed by config updates.
 */
package com.taobao.android.hresource;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.HashMap;
import java.util.Map;

class HResourceEnv {
    private static final String TAG = HResourceEnv.class.getSimpleName();

    private final Context context;
    private StatusListener statusListener;

    /**
     * Each value is a numeric scene id, a vertical bar and a page label. Callers split on the bar
     * and parse the first part as an int.
     */
    static Map<String, String> ACTIVITY_WHITE_LIST = new HashMap<>(15);
    static {
        ACTIVITY_WHITE_LIST.put("com.taobao.search.searchdoor.SearchDoorActivity", "2|搜索页面");

        ACTIVITY_WHITE_LIST.put("com.taobao.wetao.home.WeTaoMainActivity", "3|微淘页面");

        ACTIVITY_WHITE_LIST.put("com.taobao.tao.msgcenter.activity.MsgCenterCategoryActivity", "5|消息页面");
        ACTIVITY_WHITE_LIST.put("com.taobao.android.trade.cart.CartActivity", "6|购物车页面");
        ACTIVITY_WHITE_LIST.put("com.taobao.tao.mytaobao.MyTaoBaoActivity", "7|我的淘宝页面");


        ACTIVITY_WHITE_LIST.put("com.taobao.tao.homepage.MainActivity3", "18|首页");

        ACTIVITY_WHITE_LIST.put("com.taobao.taobao.scancode.gateway.activity.ScancodeGatewayActivity", "16|扫描页面");
        ACTIVITY_WHITE_LIST.put("com.taobao.tao.detail.activity.DetailActivity", "10|宝贝详情页面");

        ACTIVITY_WHITE_LIST.put("com.taobao.order.list.OrderListActivity", "12|我的订单页面");
        ACTIVITY_WHITE_LIST.put("com.taobao.order.detail.ui.OrderDetailActivity", "13|订单详情页面");

        ACTIVITY_WHITE_LIST.put("com.taobao.android.shop.activity.ShopHomePageActivity", "14|店铺页面");
        ACTIVITY_WHITE_LIST.put("com.taobao.ju.android.ui.main.TabMainActivity", "8|聚划算");

        ACTIVITY_WHITE_LIST.put("com.taobao.search.sf.MainSearchResultActivity", "19|搜索结果");
    }

    HResourceEnv(Context context) {
        // Keeping the application context stops this long-lived object from holding on to an
        // Activity.
        this.context = context.getApplicationContext();
        init();
    }

    private void init() {
        configOrange();
    }

    void setListener(StatusListener l) {
        this.statusListener = l;
        if (this.statusListener != null) {
            SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
            // Before any config update has been stored, the reported status is false.
            boolean oldStatus = sp.getBoolean("switcher", false);

            statusListener.onStatusChanged(oldStatus);
        }
    }

    void enterPage(String activity, PageRunnable task) {
        // Activities missing from the whitelist are ignored. The task runs at once on the caller's
        // thread.
        if (ACTIVITY_WHITE_LIST.containsKey(activity)) {
            String page = ACTIVITY_WHITE_LIST.get(activity);
            task.run(page);
        }
    }

    private void configOrange() {
        OrangeConfig.getInstance().getConfigs("hardwareResource");
        // Later changes arrive through OrangeListener.onConfigUpdate.
        OrangeConfig.getInstance().registerListener(new String[] {"hardwareResource"}, new OrangeListener(), false);
    }

    private class OrangeListener implements OConfigListener {

        @Override
        public void onConfigUpdate(String namespace, Map<String, String> source) {
            // Re-reads the whole namespace instead of using the source map passed in.
            Map<String, String> config = OrangeConfig.getInstance().getConfigs("hardwareResource");
            if (config != null) {
                String switcherString = config.get("switcher");
                // A missing key or any value other than "open", in any letter case, counts as off.
                boolean newStatus = "open".equalsIgnoreCase(switcherString);

                SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
                boolean oldStatus = sp.getBoolean("switcher", false);

                if (oldStatus != newStatus) {
                    // commit writes synchronously, so the new value is stored before the listener
                    // hears of it.
                    sp.edit().putBoolean("switcher", newStatus).commit();

                    if (statusListener != null) {
                        statusListener.onStatusChanged(newStatus);
                    }
                }
            }

        }
    }

    interface StatusListener {
        void onStatusChanged(boolean newStatus);
    }
}
