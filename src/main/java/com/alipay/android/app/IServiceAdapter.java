/*
 * Gathers in one contract the calls of IAliPay and IAlixPay, plus URL payment, an account check,
 * TID loading and registration for both callback kinds. It also exposes the binders of the alipay,
 * alixpay and sdkpay services.
 */
package com.alipay.android.app;

import android.os.IBinder;
import android.os.RemoteException;

import com.alipay.android.app.pay.IAlixPayCallback;

/**
 * 收银台服务的实现，各支付服务接口的Binder都交给它
 */
public interface IServiceAdapter {

    /**
     * Pay with a capital P takes trade number, token and partner, while lowercase pay takes an
     * order-info string.
     */
    String Pay(String tradeNo, String externToken, String partner) throws RemoteException;

    String test() throws RemoteException;

    void registerCallback(IRemoteServiceCallback cb) throws RemoteException;

    void unregisterCallback(IRemoteServiceCallback callback) throws RemoteException;

    void deployFastConnect();

    String pay(String orderInfo) throws RemoteException;

    String prePay(String orderInfo) throws RemoteException;

    boolean manager(String orderInfo) throws RemoteException;

    String payWithURL(String url) throws RemoteException;

    boolean checkAccountIfExist() throws RemoteException;

    /**
     * Overloads registerCallback for IAlixPayCallback next to the IRemoteServiceCallback form.
     */
    void registerCallback(IAlixPayCallback cb) throws RemoteException;

    void unregisterCallback(IAlixPayCallback callback) throws RemoteException;

    String loadTID() throws RemoteException;

    String getTradeNo();

    IBinder getAlipayBinder();

    IBinder getAlixpayBinder();

    IBinder getSdkpayBinder();
}
