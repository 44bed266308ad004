package com.taobao.order.list.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.taobao.android.order.kit.render.OrderKitLoader;
import com.taobao.order.cell.CellType;
import com.taobao.order.cell.MainOrderCell;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.ComponentType;
import com.taobao.order.component.basic.CheckBoxComponent;
import com.taobao.order.component.biz.PageComponent;
import com.taobao.order.template.BasicInfo;
import com.taobao.order.template.TemplateManager;
import com.taobao.order.utils.OrderConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/** Helpers of the order list: tabs by code, the cells of the orders, the checked orders. */
public class OrderTools {

    /** Has the order kit read the screen's metrics. */
    public static void initOrderKitLoader(Activity activity) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(OrderKitLoader.CONTEXT, activity);
        new OrderKitLoader(params);
    }

    /** Position of the tab with info's code in tabs, or -1. */
    public static int getPositionByBasicInfo(List<BasicInfo> tabs, BasicInfo info) {
        if (tabs == null || info == null) {
            return -1;
        }
        for (int i = 0; i < tabs.size(); i++) {
            BasicInfo tab = tabs.get(i);
            if (tab != null && TextUtils.equals(tab.code, info.code)) {
                return i;
            }
        }
        return -1;
    }

    /** The tab with this code; the first tab when none has it. */
    public static BasicInfo getBasicInfoByString(List<BasicInfo> tabs, String code) {
        if (tabs == null || tabs.isEmpty()) {
            return null;
        }
        for (BasicInfo tab : tabs) {
            if (tab != null && TextUtils.equals(tab.code, code)) {
                return tab;
            }
        }
        return tabs.get(0);
    }

    /** The cells of one order that the list shows: all but its storage cells. */
    public static List<OrderCell> filterData(MainOrderCell mainOrderCell) {
        List<OrderCell> cells = new ArrayList<OrderCell>();
        if (mainOrderCell == null || mainOrderCell.getOrderCells() == null) {
            return cells;
        }
        for (OrderCell cell : mainOrderCell.getOrderCells()) {
            if (cell != null && cell.getCellType() != CellType.STORAGE) {
                cells.add(cell);
            }
        }
        return cells;
    }

    /** The cells of all orders of an answer, in order. */
    public static List<OrderCell> getOrderListCell(List<MainOrderCell> orders, MtopResponse response,
                                                   PageComponent page, int tabPosition) {
        List<OrderCell> cells = new ArrayList<OrderCell>();
        if (orders != null) {
            for (MainOrderCell order : orders) {
                cells.addAll(filterData(order));
            }
        }
        return cells;
    }

    /** The batch operations (batchop template) offered on a tab. */
    public static List<BasicInfo> getBatchInfoList(BasicInfo tab) {
        if (tab == null) {
            return null;
        }
        return TemplateManager.getTemplateManager().getViewTemplate(OrderConstants.TEMPLATE_KEY_BATCH_OP);
    }

    /** The ids of the checked orders, joined by ",". */
    public static String getCheckedOrderIds(List<OrderCell> cells) {
        List<String> ids = new ArrayList<String>();
        if (cells != null) {
            for (OrderCell cell : cells) {
                if (isChecked(cell) && cell.getStorageComponent() != null) {
                    String id = cell.getStorageComponent().getMainOrderId();
                    if (!TextUtils.isEmpty(id) && !ids.contains(id)) {
                        ids.add(id);
                    }
                }
            }
        }
        return TextUtils.join(",", ids);
    }

    public static boolean isUnCheckedAllCell(List<OrderCell> cells) {
        if (cells != null) {
            for (OrderCell cell : cells) {
                if (isChecked(cell)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean isChecked(OrderCell cell) {
        if (cell == null) {
            return false;
        }
        Object component = cell.getComponent(ComponentType.CHECKBOX, null);
        return component instanceof CheckBoxComponent && ((CheckBoxComponent) component).isChecked();
    }

    /** The tab whose recommendations an empty list shows. */
    public static String getRecommendTabCode(Activity activity, BasicInfo tab) {
        return tab == null || TextUtils.isEmpty(tab.code) ? TabType.ALL.getValue() : tab.code;
    }
}
