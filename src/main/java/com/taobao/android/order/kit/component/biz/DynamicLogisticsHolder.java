/*
 * Renders a logistics cell through DynamicHolder's template path, but rebinds on every call and
 * fills in logistics text delivered by load callbacks. bindDataInternal keeps the cell it was
 * given. onLoadSuccess and onLoadFailed compare the callback's main order id with the cell's
 * storage component. On a match they write the message (and on success the time) into the "fields"
 * of the first "cellData" entry, refresh the cell key and bind again. needRebindData always
 * returns true, so each bind on a rendered view reports exposure again.
 */
package com.taobao.android.order.kit.component.biz;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.order.kit.render.IDynamicHolderFactory;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.Component;
import com.taobao.order.component.ComponentTag;
import com.taobao.order.component.ComponentType;
import com.taobao.order.component.biz.DynamicComponent;
import com.taobao.order.component.biz.LogisticsHolderComponent;

/**
 * 动态物流：根据模板名称来动态渲染
 */

public class DynamicLogisticsHolder extends DynamicHolder implements LogisticsHolderComponent.CallbackListener {

    public DynamicLogisticsHolder(Context context, DynamicComponent.TemplateData templateData) {
        super(context, templateData);
    }

    /**
     * The cell from the latest bindDataInternal call, whether null or not; both callbacks act on
     * it and do nothing while it is null.
     */
    private OrderCell orderCell;

    @Override
    protected View makeViewInternal(ViewGroup parent) {
        return super.makeViewInternal(parent);
    }

    @Override
    protected boolean isNeedReportRebindData() {
        // Always reports rebinds, in step with needRebindData below.
        return true;
    }

    @Override
    protected boolean needRebindData(OrderCell newCell) {
        // Skips the key comparison, so the base holder never refuses a bind; the stored key is
        // still updated on success but never consulted.
        return true;
    }

    @Override
    protected boolean bindDataInternal(OrderCell cell) {
        orderCell = cell;
        if (cell != null) {
            Component component = cell.getComponent(ComponentType.BIZ, ComponentTag.LOGISTICS_HOLDER);
            if (component != null) {
                if (component instanceof LogisticsHolderComponent) {
                    LogisticsHolderComponent logisticsHolderComponent = (LogisticsHolderComponent) component;
                    //节点信息
                    if (TextUtils.isEmpty(logisticsHolderComponent.getMessage())) {
                        TextUtils.isEmpty(logisticsHolderComponent.getTime());
                    }
                }
            }
        }
        // Binding and exposure reporting are left to DynamicHolder.
        return super.bindDataInternal(cell);
    }

    @Override
    public void onLoadSuccess(String mainOrderId, String logisticsMessage, String time) {
        if (orderCell != null) {
            // The JSON is edited only when the storage component's main order id equals the
            // callback's id.
            if (orderCell.getStorageComponent() != null && orderCell.getStorageComponent().getMainOrderId() != null
                && orderCell.getStorageComponent().getMainOrderId().equals(mainOrderId)) { //同一订单
                // An empty message falls back to a default text, and an empty time falls back to a
                // single mark.
                if (TextUtils.isEmpty(logisticsMessage)) {
                    //如果没有物流信息，设置默认文案
                    logisticsMessage = "暂无物流信息！";
                }
                if (TextUtils.isEmpty(time)) {
                    time = "！";
                }
                // Edits the cell's origin JSON in place, expecting
                // {"cellData":[{"fields":{...}}]}; only element 0 is updated, and a missing or
                // empty array leaves the data untouched.
                JSONObject jsonObject = orderCell.getOriginData(); //第一层是cellData
                if (jsonObject != null) {
                    JSONArray logisticsHolder = jsonObject.getJSONArray("cellData");
                    if (logisticsHolder != null && logisticsHolder.size() > 0) {
                        JSONObject logisticsData = logisticsHolder.getJSONObject(0);
                        if (logisticsData != null) {
                            JSONObject fieldData = logisticsData.getJSONObject("fields");
                            if (fieldData != null) {
                                fieldData.put("message", logisticsMessage);
                                fieldData.put("time", time);
                            } else {
                                // When element 0 has no "fields" object, a new one is created and
                                // attached.
                                fieldData = new JSONObject();
                                fieldData.put("message", logisticsMessage);
                                fieldData.put("time", time);
                                logisticsData.put("fields", fieldData);
                            }

                        }
                    }
                }
                // The key is refreshed after the edit, even when the JSON did not have the
                // expected shape.
                orderCell.updateOrderCellKey(); //更新cell key
            }
            // Rebinds whenever a cell is held, including when the order id did not match and
            // nothing was changed.
            super.bindDataInternal(orderCell);
        }
    }

    @Override
    public void onLoadFailed(String mainOrderId, String message) {
        if (orderCell != null) {
            // Same steps as onLoadSuccess, but only "message" is written; an existing "time" value
            // is left as it is.
            if (orderCell.getStorageComponent() != null && orderCell.getStorageComponent().getMainOrderId() != null
                && orderCell.getStorageComponent().getMainOrderId().equals(mainOrderId)) { //同一订单
                if (TextUtils.isEmpty(message)) {
                    //如果没有物流信息，设置默认文案
                    message = "暂无物流信息！";
                }
                JSONObject jsonObject = orderCell.getOriginData(); //第一层是cellData
                if (jsonObject != null) {
                    JSONArray logisticsHolder = jsonObject.getJSONArray("cellData");
                    if (logisticsHolder != null && logisticsHolder.size() > 0) {
                        JSONObject logisticsData = logisticsHolder.getJSONObject(0);
                        if (logisticsData != null) {
                            JSONObject fieldData = logisticsData.getJSONObject("fields");
                            if (fieldData != null) {
                                fieldData.put("message", message);
                            } else {
                                fieldData = new JSONObject();
                                fieldData.put("message", message);
                                logisticsData.put("fields", fieldData);
                            }

                        }
                    }
                }
                orderCell.updateOrderCellKey(); //更新cell key
            }
            super.bindDataInternal(orderCell);
        }
    }

    /**
     * Declared with DynamicHolder as its type, so the render layer gets the logistics holder
     * through the same factory interface.
     */
    public static class Factory implements IDynamicHolderFactory<DynamicHolder> {
        @Override
        public DynamicHolder createHolder(Context context, DynamicComponent.TemplateData templateData) {
            return new DynamicLogisticsHolder(context, templateData);
        }
    }
}
