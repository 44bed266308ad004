/*
 * Exposes a service-info component's three service lists: main, mainExt and mainExt2.
 * getServiceInfoField binds fields to ServiceInfoField once and caches it, and each list getter
 * reads the cached field after that call has filled it. Every ServiceItem carries display text,
 * colours and an id as strings.
 */
package com.taobao.order.component.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.order.component.Component;

import java.util.List;

/**
 * 服务组件基础model和动作处理类
 *
 */
public class ServiceInfoComponent extends Component {
    private ServiceInfoField mServiceInfoField;

    /**
     * No-arg constructor; mData must be available before the getters run.
     */
    public ServiceInfoComponent() {
        super();
    }

    /**
     * constructor
     */
    public ServiceInfoComponent(JSONObject data) {
        super(data);
    }

    /**
     * 获取data node 下字段
     */
    public ServiceInfoField getServiceInfoField() {
        if (mServiceInfoField == null) {
            mServiceInfoField = mData.getObject("fields", ServiceInfoField.class);
        }

        return mServiceInfoField;
    }

    /**
     * 获取服务信息
     */
    public List<ServiceItem> getMainService() {
        // The cached field is read directly because getServiceInfoField has just filled it when it
        // returns non-null.
        return getServiceInfoField() == null ? null : mServiceInfoField.main;
    }

    /**
     * 获取服务信息
     */
    public List<ServiceItem> getMainExtService() {
        return (getServiceInfoField() == null || mServiceInfoField == null) ? null : mServiceInfoField.mainExt;
    }

    /**
     * 获取附加的服务列表
     */
    public List<ServiceItem> getMainExtAddedService() {
        return (getServiceInfoField() == null || mServiceInfoField == null) ? null : mServiceInfoField.mainExt2;
    }

    /**
     * 服务列表的每一个item的数据
     */
    public static class ServiceItem {
        //服务文本
        public String name;
        //文本颜色
        public String color;
        //背景颜色
        public String bgColor;
        //边框颜色
        public String borderColor;
        /**
         * Identifier sent with each item, kept as a string.
         */
        public String id;
    }

    /**
     * field部分的字段
     */
    public static class ServiceInfoField {
        /**
         * Each list is null when its key is absent.
         */
        public List<ServiceItem> main;
        public List<ServiceItem> mainExt;
        public List<ServiceItem> mainExt2;
    }
}
