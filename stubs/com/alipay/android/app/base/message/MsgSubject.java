/*
 * Stand-in for the Alipay mini pay SDK's message bus (com.alipay.android.app.base.message.MsgSubject):
 * hands each message to the layer registered for its type, on the sending thread. The cashier's
 * logic layer (LogicMessageHandlerAdapter) takes the logic types 11 and 13 and its network layer
 * (SourceMessageHandlerAdapter) type 12, as in the SDK; the page layers register themselves. A message of a type that no layer takes is dropped.
 */
package com.alipay.android.app.base.message;

import android.util.Log;
import android.util.SparseArray;


public class MsgSubject {
    private static MsgSubject sInstance;
    private final SparseArray<IMessageHandlerAdapter> mAdapters = new SparseArray<>();

    public static synchronized MsgSubject getInstance() {
        if (sInstance == null) {
            sInstance = new MsgSubject();
            IMessageHandlerAdapter logic = layer("com.alipay.android.app.logic.LogicMessageHandlerAdapter");
            sInstance.register(11, logic);
            sInstance.register(13, logic);
            sInstance.register(12, layer("com.alipay.android.app.source.SourceMessageHandlerAdapter"));
        }
        return sInstance;
    }

    private static IMessageHandlerAdapter layer(String className) {
        try {
            return (IMessageHandlerAdapter) Class.forName(className).newInstance();
        } catch (Exception e) {
            Log.w("MsgSubject", "no layer " + className, e);
            return null;
        }
    }

    public synchronized void register(int type, IMessageHandlerAdapter adapter) {
        if (adapter != null) {
            mAdapters.put(type, adapter);
        }
    }

    public synchronized void unregister(int type) {
        mAdapters.remove(type);
    }

    public void distributeMessage(MspMessage message) {
        IMessageHandlerAdapter adapter;
        synchronized (this) {
            adapter = mAdapters.get(message.mType);
        }
        if (adapter == null) {
            Log.w("MsgSubject", "no layer takes " + message);
            return;
        }
        try {
            adapter.execute(message);
        } catch (Exception e) {
            Log.w("MsgSubject", "failed: " + message, e);
        }
    }
}
