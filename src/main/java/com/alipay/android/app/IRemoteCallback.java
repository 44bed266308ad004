/*
 * Three calls: start an activity by package and class, report the end of a payment with a success
 * flag and a result, and ask whether to hide the loading screen.
 */
package com.alipay.android.app;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * 收银台回调给调用方（远程服务）的接口
 */
public interface IRemoteCallback {
    void startActivity(String packageName, String className, int callingPid, Bundle extras) throws RemoteException;

    void payEnd(boolean isOk, String result) throws RemoteException;

    boolean isHideLoadingScreen() throws RemoteException;
}
