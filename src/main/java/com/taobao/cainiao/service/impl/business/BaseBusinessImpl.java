package com.taobao.cainiao.service.impl.business;

import android.content.Context;

import tb.LogisticItemTypeManager;

/**
 * The base of the logistics pages' business listeners, which ListenerManager makes on their first
 * lookup: mContext is the detail page open at that time (the one attached to
 * LogisticItemTypeManager), null without one.
 */
public abstract class BaseBusinessImpl {
    protected Context mContext;

    public BaseBusinessImpl() {
        mContext = LogisticItemTypeManager.getInstance().getActivity();
    }
}
