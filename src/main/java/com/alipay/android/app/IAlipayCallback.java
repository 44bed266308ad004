/*
 * One call that asks the caller to start an activity by package and class name, passing the
 * calling pid and extras.
 */
package com.alipay.android.app;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * 收银台回调给调用方（客户端接口）的接口
 */
public interface IAlipayCallback {
    void startActivity(String packageName, String className, int callingPid, Bundle extras) throws RemoteException;
}
