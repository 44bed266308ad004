/*
 * Common base for purchase event subscribers. handleEvent optionally drops events that arrive too
 * soon after the last accepted one. It caches the event, its context, presenter, data context and
 * component in fields, then hands off to onHandleEvent. Subclasses read event parameters through
 * the helpers and write key-value pairs back to the component or to the event's IDMEvent fields.
 * The helpers read the cached mEvent and mComponent, so they only work during or after a
 * handleEvent call.
 */
package com.taobao.android.purchase.core.event;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.purchase.core.PurchasePresenter;
import com.taobao.android.purchase.core.event.base.IPurchaseSubscriber;
import com.taobao.android.purchase.core.event.base.PurchaseEvent;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.common.model.IDMEvent;
import com.taobao.android.ultron.datamodel.IDMContext;

import java.util.List;
import java.util.Map;

abstract public class BaseSubscriber implements IPurchaseSubscriber {

    protected boolean needControlFrequency = false;//默认不限制事件响应频率
    protected int intervalTime = 200;//默认限制频率时间间隔200ms
    public PurchasePresenter mPresenter;
    protected Context mContext;
    protected IDMContext mIDMContext;
    protected PurchaseEvent mEvent;
    public IDMComponent mComponent;
    /**
     * Time of the last accepted event; rejected events do not update it.
     */
    private long lastTimeMillis = 0L;

    @Override
    final public void handleEvent(PurchaseEvent event) {
        long currTimeMillis = System.currentTimeMillis();
        // With throttling on and intervalTime 200, take events at 0, 150 and 250 ms. The first is
        // accepted, the second is dropped (150 < 200), and the third is accepted (250 ms since the
        // first). With throttling off every event passes.
        if (currTimeMillis - lastTimeMillis >= intervalTime || !needControlFrequency) {
            lastTimeMillis = currTimeMillis;
        } else {
            return;
        }

        if (event != null) {
            mEvent = event;
            mContext = event.getContext();
            mPresenter = mEvent.getPresenter();
            // Returns before onHandleEvent when context or presenter is missing; the fields
            // already set for this event stay assigned.
            if (mContext == null || mPresenter == null) {
                return;
            }
            mIDMContext = mPresenter.getDataManager().getDataContext();
            mComponent = event.getComponent();

            //引导使用组件时候增加计数
            if (mComponent != null) {
                mComponent.updateModifiedCount();
            }
            onHandleEvent(mEvent);
        }
    }

    abstract protected void onHandleEvent(PurchaseEvent event);

    /**
     * 使限制频率功能生效
     */
    protected void enableControlFrequency() {
        needControlFrequency = true;
    }

    protected <T> T getViewParams(int index) {
        return getExtraListData("viewParams", index);
    }

    protected <T> T getExtraParams(int index) {
        return getExtraListData("extraParams", index);
    }

    protected <T> T getExtraData(String key) {
        return mEvent.getExtraData(key);
    }

    private <T> T getExtraListData(String key, int index) {
        T res = null;
        Object o = mEvent.getExtraData(key);
        // Returns null when the extra is absent, is not a List, or index is past its end. The cast
        // to T is unchecked, so a wrong type only fails at the caller's assignment.
        if (o instanceof List && index < ((List<Object>) o).size()) {
            res = (T) ((List<Object>) o).get(index);
        }
        return res;
    }

    protected IDMEvent getIDMEvent() {
        Object o = mEvent.getEventParams();
        IDMEvent idmEvent = null;
        if (o instanceof IDMEvent) {
            idmEvent = (IDMEvent) o;
        }
        return idmEvent;
    }


    /**
     * get"fields": {"request":true,"type":"confirm"}没有直接的接口，使用此许方法获取
     */
    protected JSONObject getEventFields() {
        IDMEvent iEvent = getIDMEvent();
        if (iEvent == null) {
            return null;
        }
        JSONObject eventFields = iEvent.getFields();
        if (eventFields == null) {
            return null;
        }
        return eventFields;
    }

    protected boolean isRequestEvent() {
        JSONObject eventFields = getEventFields();
        // getBooleanValue yields false when the "request" key is missing.
        return eventFields != null && eventFields.getBooleanValue("request");
    }

    /**
     * 将键值写回组件的fields，写入失败返回false
     */
    protected boolean writeDataBackToComponent(IDMComponent component, Map<String, ? extends Object> kvsMap) {
        if (kvsMap == null || kvsMap.isEmpty() || component == null) {
            return false;
        }
        // Any Throwable while putting stops the loop and returns false; entries put before it stay
        // in the component's fields.
        try {
            for (Map.Entry<String, ? extends Object> entry : kvsMap.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                component.getFields().put(key, value);
            }
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    protected boolean writeDataBackToComponent(Map<String, ? extends Object> kvsMap) {
        return writeDataBackToComponent(mComponent, kvsMap);
    }

    protected boolean writeDataBackToEvent(IDMEvent event, Map<String, ? extends Object> kvs) {
        boolean b = false;
        if (kvs != null && !kvs.isEmpty() && event != null) {
            JSONObject eventFields = event.getFields();
            // Writes into the IDMEvent's own fields object. Returns false for null or empty input,
            // or when the event has no fields.
            if (eventFields != null) {
                for (Map.Entry<String, ? extends Object> entry : kvs.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    eventFields.put(key, value);
                }
                b = true;
            }

        }
        return b;
    }

    protected boolean writeDataBackToEvent(Map<String, ? extends Object> kvs) {
        IDMEvent event = getIDMEvent();
        return writeDataBackToEvent(event, kvs);
    }
}
