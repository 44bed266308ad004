/*
 * Carries the data an order event handler works on: basic info, a storage component, a URL,
 * service ids, a component and a map of extra values. Each constructor fills one or two fields
 * through the setters, and every setter returns this so calls can be chained; fields not set stay
 * null.
 */
package com.taobao.android.order.kit.event;

import com.taobao.order.component.Component;
import com.taobao.order.component.biz.StorageComponent;
import com.taobao.order.template.BasicInfo;

import java.util.HashMap;

public class EventParam {

    public static final String MAP_ISCHECKED = "isChecked";
    public static final String MAP_ORDER_CELL = "orderCell";

    private BasicInfo basicInfo;
    private StorageComponent storageComponent;
    private String url;
    private String serviceIds;
    private Component component;
    private HashMap<String, Object> extraParams;

    public EventParam() {
    }

    public EventParam(BasicInfo basicInfo) {
        setBasicInfo(basicInfo);
    }

    public EventParam(BasicInfo basicInfo, StorageComponent storageComponent) {
        setBasicInfo(basicInfo).setStorageComponent(storageComponent);
    }

    public EventParam(String url) {
        setUrl(url);
    }

    public EventParam(StorageComponent mStorageComponent) {
        setStorageComponent(mStorageComponent);
    }

    public EventParam(Component component) {
        setComponent(component);
    }

    public BasicInfo getBasicInfo() {
        return basicInfo;
    }

    public EventParam setBasicInfo(BasicInfo basicInfo) {
        this.basicInfo = basicInfo;
        return this;
    }

    public StorageComponent getStorageComponent() {
        return storageComponent;
    }

    public EventParam setStorageComponent(StorageComponent storageComponent) {
        this.storageComponent = storageComponent;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public EventParam setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getServiceIds() {
        return serviceIds;
    }

    public EventParam setServiceIds(String serviceIds) {
        this.serviceIds = serviceIds;
        return this;
    }

    public Component getComponent() {
        return component;
    }

    public EventParam setComponent(Component component) {
        this.component = component;
        return this;
    }

    /**
     * Returns null until addExtraParams has been called once, and otherwise the live map itself,
     * so changes made by the caller show up here.
     */
    public HashMap<String, Object> getExtraParams() {
        return extraParams;
    }

    public EventParam addExtraParams(String key, Object value) {
        // The map is created lazily on first use; putting an existing key replaces its earlier
        // value.
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        extraParams.put(key, value);
        return this;
    }
}
