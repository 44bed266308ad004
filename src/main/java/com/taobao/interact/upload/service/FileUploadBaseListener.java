package com.taobao.interact.upload.service;

import android.os.RemoteException;

/**
 * Told of one file's upload: its start, the bytes sent, its end (the file's key and url) or its
 * failure (the code, message and the upload's id).
 */
public interface FileUploadBaseListener {
    void onStart() throws RemoteException;

    void onProgress(long bytesWritten, long bytesTotal) throws RemoteException;

    void onFinish(String objectKey, String url) throws RemoteException;

    void onError(String errorCode, String errorMsg, String requestId) throws RemoteException;

    /** the listener that a caller of the upload service writes */
    abstract class Stub implements FileUploadBaseListener {
    }
}
