/*
 * Binder interface for paying with an order-info string, with prePay, manager and callback
 * registration. Its Stub attaches itself locally, so asInterface resolves only an implementation
 * in the same process and returns null otherwise.
 */
package com.alipay.android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 收银台支付服务接口（订单串支付）
 */
public interface IAlixPay extends IInterface {

    String Pay(String orderInfo) throws RemoteException;

    String test() throws RemoteException;

    void registerCallback(IRemoteServiceCallback callback) throws RemoteException;

    void unregisterCallback(IRemoteServiceCallback callback) throws RemoteException;

    String prePay(String orderInfo) throws RemoteException;

    void deployFastConnect() throws RemoteException;

    boolean manager(String orderInfo) throws RemoteException;

    /**
     * 同进程内的Binder实现
     */
    abstract class Stub extends Binder implements IAlixPay {
        /**
         * Descriptor used both by attachInterface and by the queryLocalInterface lookup.
         */
        private static final String DESCRIPTOR = "com.alipay.android.app.IAlixPay";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAlixPay asInterface(IBinder obj) {
            // A remote binder has no local interface, so callers in another process get null here.
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IAlixPay ? (IAlixPay) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
