/*
 * Callback through which the cashier asks the client to start an activity, given by package and
 * class name.
 */
package com.alipay.android.app.pay;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * 客户端接口的回调：收银台要拉起的界面
 */
public interface IAlixPayCallback {
    void startActivity(String packageName, String className, int callingPid, Bundle bundle) throws RemoteException;
}
