package com.taobao.interact.upload.service;

import android.os.RemoteException;

import java.util.List;

/**
 * Told of the upload of several files: its start, the bytes sent of all, its end (the files' keys
 * and urls) or its failure (the code, message and the failed uploads' ids).
 */
public interface UploadCallBack {
    void onStart() throws RemoteException;

    void onProgress(long bytesWritten, long bytesTotal) throws RemoteException;

    void onFinish(List<String> objectKeys, List<String> urls) throws RemoteException;

    void onError(String errorCode, String errorMsg, List<String> requestIds) throws RemoteException;

    /** the callback that a caller of the upload service writes */
    abstract class Stub implements UploadCallBack {
    }
}
