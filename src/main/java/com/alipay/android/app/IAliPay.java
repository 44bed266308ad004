/*
 * Binder interface for paying by trade number, with callback registration. Its Stub only attaches
 * itself as a local interface. asInterface therefore returns an implementation only when the
 * binder lives in the same process, and returns null for null or remote binders instead of
 * building a proxy.
 */
package com.alipay.android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 收银台支付服务接口（交易号支付）
 */
public interface IAliPay extends IInterface {

    String Pay(String tradeNo, String externToken, String partner) throws RemoteException;

    String test() throws RemoteException;

    void registerCallback(IRemoteServiceCallback callback) throws RemoteException;

    void unregisterCallback(IRemoteServiceCallback callback) throws RemoteException;

    void deployFastConnect() throws RemoteException;

    /**
     * 同进程内的Binder实现
     */
    abstract class Stub extends Binder implements IAliPay {
        /**
         * Descriptor under which the stub registers itself and which asInterface looks up.
         */
        private static final String DESCRIPTOR = "com.alipay.android.app.IAliPay";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAliPay asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IAliPay ? (IAliPay) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
