/*
 * A main-looper Handler that passes each message to an IHandler it holds only weakly, so queued
 * messages don't keep the target alive; once the target is collected, messages are dropped.
 */
package com.taobao.taolive.uikit.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
    
    private WeakReference<IHandler> mHandler;

    public WeakHandler(IHandler handler) {
        super(Looper.getMainLooper());
        mHandler = new WeakReference<IHandler>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        if (mHandler != null) {
            IHandler handler = mHandler.get();
            if (handler != null) {
                handler.handleMessage(msg);
            }
        }
    }
}
