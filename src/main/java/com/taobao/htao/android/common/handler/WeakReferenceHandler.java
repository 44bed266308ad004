package com.taobao.htao.android.common.handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its owner (an activity) weakly, so queued messages do not keep a
 * finished owner alive. Messages that arrive after the owner is gone are dropped.
 */
public abstract class WeakReferenceHandler<T> extends Handler {

    private final WeakReference<T> mReference;

    public WeakReferenceHandler(T reference) {
        mReference = new WeakReference<T>(reference);
    }

    @Override
    public void handleMessage(Message msg) {
        T reference = mReference.get();
        if (reference != null) {
            handleMessage(msg, reference);
        }
    }

    protected abstract void handleMessage(Message msg, T reference);
}
