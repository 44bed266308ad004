/*
 * Stand-in for the Alipay mini pay SDK's message (com.alipay.android.app.base.message.MspMessage):
 * the order id, the layer it goes to (type), what it asks and its payload.
 */
package com.alipay.android.app.base.message;

public class MspMessage {

    public interface Callback {
        void onMessageExecute(Object result);
    }

    public int mBizId;
    public int mType;
    public int mWhat;
    public Object mObj;
    public Callback mCallback;

    @Override
    public String toString() {
        return "MspMessage{bizId=" + mBizId + ", type=" + mType + ", what=" + mWhat + "}";
    }
}
