package com.taobao.tao.msgcenter.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The result of a message box service call.
 */
public interface MessageBoxCommomListener extends IInterface {
    void onSuccess(String result, long resultCode, String message) throws RemoteException;

    void OnError(String errorCode, String errorMessage, String extra) throws RemoteException;
}
