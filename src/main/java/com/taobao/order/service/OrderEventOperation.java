/*
 * A mutable holder for the inputs of one order operation, filled through setters and then read by
 * OrderService. startOrderOperate reads info, component, index, extra and extraParams to build the
 * event's parameters, and uses the callback to report the outcome. sendRequestMtop keys the
 * in-flight request by info. parseOrders copies tag onto each parsed order's storage component.
 */
package com.taobao.order.service;

import com.taobao.order.component.biz.StorageComponent;
import com.taobao.order.template.BasicInfo;

import java.util.Map;

/**
 * One order operation handed to OrderService: the button (or query) that starts it, the order's
 * storage component, where in the order it applies, and whom to tell.
 */
public class OrderEventOperation {
    /** Tag of the order list query. */
    public static final String EVENT_OPERATE_TAG_LIST = "list";
    /** Tag of the order detail query. */
    public static final String EVENT_OPERATE_TAG_DETAIL = "detail";

    /**
     * OrderService.parseOrders passes this to setApiTag on each parsed main order's
     * StorageComponent, so the order keeps the query (list or detail) that produced it.
     */
    private String tag;
    /**
     * This is required, because startOrderOperate returns at once without it. Its nextEventId, or
     * else its eventId, picks the event template. The same object keys the request in
     * OrderService's in-flight map.
     */
    private BasicInfo info;
    private StorageComponent component;
    /**
     * This is -1 until set, and is passed as is to the event's assemblyParams and assemblyUrl.
     */
    private int index = -1;
    /**
     * This may be null. A gateway request still runs and reports nothing, while every other event
     * kind is dropped.
     */
    private OrderOperateCallback operateCallback;
    private String extra;
    private Map<String, String> extraParams;
    private String anchor;
    private String condition;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public BasicInfo getInfo() {
        return info;
    }

    public void setInfo(BasicInfo info) {
        this.info = info;
    }

    public StorageComponent getComponent() {
        return component;
    }

    public void setComponent(StorageComponent component) {
        this.component = component;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public OrderOperateCallback getOperateCallback() {
        return operateCallback;
    }

    public void setOperateCallback(OrderOperateCallback operateCallback) {
        this.operateCallback = operateCallback;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }
}
