package com.taobao.order.template;

import android.content.Context;

import com.taobao.htao.android.R;
import com.taobao.order.OrderSdk;
import com.taobao.order.list.utils.TabType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The order list's tabs (all, to pay, to send, to receive, to rate), and their map by code. */
public class TemplateTools {

    private static final TabType[] TABS = {TabType.ALL, TabType.WAIT_PAY, TabType.WAIT_SEND,
            TabType.WAIT_CONFIRM, TabType.WAIT_RATE};
    private static final int[] TEXTS = {R.string.order_tab_all, R.string.order_tab_wait_pay,
            R.string.order_tab_wait_send, R.string.order_tab_wait_confirm, R.string.order_tab_wait_rate};

    /** The tabs, or an empty list before OrderSdk.init gives the texts' context. */
    public static ArrayList<BasicInfo> getTabsList() {
        ArrayList<BasicInfo> tabs = new ArrayList<BasicInfo>();
        Context context = OrderSdk.getAppContext();
        if (context == null) {
            return tabs;
        }
        for (int i = 0; i < TABS.length; i++) {
            BasicInfo tab = new BasicInfo();
            tab.code = TABS[i].getValue();
            tab.text = context.getString(TEXTS[i]);
            tabs.add(tab);
        }
        return tabs;
    }

    public static Map<String, BasicInfo> getTabsMap(ArrayList<BasicInfo> tabs) {
        Map<String, BasicInfo> map = new HashMap<String, BasicInfo>();
        if (tabs != null) {
            for (BasicInfo tab : tabs) {
                map.put(tab.code, tab);
            }
        }
        return map;
    }
}
