package com.taobao.tao.msgcenter.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The progress of an emoticon package download of the message box service.
 */
public interface DownloadPackageListener extends IInterface {
    void onRecive(String cid, int progress) throws RemoteException;

    void onFinished(String cid) throws RemoteException;
}
