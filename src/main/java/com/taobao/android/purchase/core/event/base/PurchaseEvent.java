/*
 * Carries one event through dispatch: its type, the firing component, the trigger area, the raw
 * params, a free-form extra-data map and an optional rollback handler. The constructor, context
 * and presenter can only be set from inside this package, as
 * PurchaseEventHandler.buildPurchaseEvent does. Most setters return the event so calls can be
 * chained. setTriggerArea and setRollbackListener return void, so they must be called as separate
 * statements.
 */
package com.taobao.android.purchase.core.event.base;

import android.content.Context;

import com.taobao.android.purchase.core.PurchasePresenter;
import com.taobao.android.purchase.core.event.rollback.RollbackHandler;
import com.taobao.android.ultron.common.model.IDMComponent;

import java.util.HashMap;
import java.util.Map;

public class PurchaseEvent {
    private Context mContext;
    private String mEventType;
    private IDMComponent mComponent;
    private PurchasePresenter mPresenter;
    private String mTriggerArea;
    private Object mEventParams;
    private RollbackHandler mRollbackHandler;
    /**
     * Created eagerly, so getExtraData never reads from a null map.
     */
    private Map<String, Object> mExtraDatas = new HashMap<>();

    PurchaseEvent() {
    }

    public Context getContext() {
        return mContext;
    }

    PurchaseEvent setContext(Context context) {
        mContext = context;
        return this;
    }

    public String getEventType() {
        return mEventType;
    }

    public PurchaseEvent setEventType(String eventType) {
        mEventType = eventType;
        return this;
    }


    public IDMComponent getComponent() {
        return mComponent;
    }

    public PurchaseEvent setComponent(IDMComponent component) {
        mComponent = component;
        return this;
    }

    public PurchasePresenter getPresenter() {
        return mPresenter;
    }

    PurchaseEvent setPresenter(PurchasePresenter presenter) {
        mPresenter = presenter;
        return this;
    }

    /**
     * A null key is silently ignored. A null value is stored, and it reads back as null, the same
     * as an absent key.
     */
    public PurchaseEvent setExtraData(String key, Object data) {
        if (key != null) {
            mExtraDatas.put(key, data);
        }
        return this;
    }

    /**
     * The cast is unchecked. Asking for the wrong type fails with ClassCastException where the
     * caller uses the result, not inside this method.
     */
    @SuppressWarnings("unchecked")
    public <T> T getExtraData(String key) {
        return key == null ? null : (T) mExtraDatas.get(key);
    }

    /**
     * In onReceiveEvent the params are set to the IDMEvent that produced this event.
     */
    @SuppressWarnings("unchecked")
    public <T> T getEventParams() {
        T obj = null;
        try {
            obj = (T) mEventParams;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public PurchaseEvent setEventParams(Object eventParams) {
        mEventParams = eventParams;
        return this;
    }

    public String getTriggerArea() {
        return mTriggerArea;
    }

    public void setTriggerArea(String triggerArea) {
        this.mTriggerArea = triggerArea;
    }


    public void setRollbackListener(RollbackHandler rollbackHandler) {
        mRollbackHandler = rollbackHandler;
    }

    /**
     * Does nothing when no rollback handler was set.
     */
    public void rollback() {
        if (mRollbackHandler != null) {
            mRollbackHandler.rollback();
        }
    }
}
