/*
 * Holds one event on the Ultron event bus: its type, the triggering component, the trigger area,
 * event parameters and a map of extra data. Setters return this so an event can be built in one
 * chained expression. The constructor and the context and instance setters are package-private, so
 * outside code gets events through UltronEventHandler.buildUltronEvent().
 */
package com.alibaba.android.ultron.event.base;

import android.content.Context;

import com.alibaba.android.ultron.vfw.instance.IUltronInstance;
import com.taobao.android.ultron.common.model.IDMComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * Ultron内部事件总线
 * <p>
 * 事件总线的基本对象
 */
public class UltronEvent {
    /**
     * 事件的组件信息
     */
    protected IDMComponent mComponent;

    /**
     * Context
     */
    protected Context mContext;

    /**
     * 额外携带的事件信息
     */
    protected Object mEventParams;

    /**
     * 事件的类型
     */
    protected String mEventType;

    /**
     * 事件所落的区域信息
     */
    protected String mTriggerArea;

    /**
     * Ultron对象
     */
    protected IUltronInstance mUltronInstance;

    /**
     * 携带的其他数据
     */
    protected Map<String, Object> mExtraDatas = new HashMap<String, Object>();


    /**
     * Package-private, so events are created only within this package.
     */
    UltronEvent() {

    }


    public Context getContext() {
        return mContext;
    }

    UltronEvent setContext(Context context) {
        this.mContext = context;
        return this;
    }

    public String getEventType() {
        return mEventType;
    }

    public UltronEvent setEventType(String eventType) {
        this.mEventType = eventType;
        return this;
    }

    public IDMComponent getComponent() {
        return mComponent;
    }

    public UltronEvent setComponent(IDMComponent component) {
        this.mComponent = component;
        return this;
    }

    public IUltronInstance getUltronInstance() {
        return mUltronInstance;
    }

    UltronEvent setUltronInstance(IUltronInstance instance) {
        this.mUltronInstance = instance;
        return this;
    }

    /**
     * A null key is ignored; a null value is stored and later read back as null.
     */
    public UltronEvent setExtraData(String key, Object data) {
        if (key != null) {
            mExtraDatas.put(key, data);
        }
        return this;
    }

    /**
     * The cast is unchecked: a wrong T is not caught here but throws ClassCastException where the
     * caller assigns the result.
     */
    public <T> T getExtraData(String key){
        return key == null ? null : (T)mExtraDatas.get(key);
    }

    /**
     * T is erased, so this cast checks nothing and the catch never sees a type mismatch; a wrong T
     * fails at the caller's assignment instead.
     */
    public <T> T getEventParams() {
        T t = null;
        try {
            t = (T)mEventParams;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public UltronEvent setEventParams(Object mEventParams) {
        this.mEventParams = mEventParams;
        return this;
    }

    public UltronEvent setTriggerArea(String trigger) {
        mTriggerArea = trigger;
        return this;
    }
}
