package com.taobao.interact.publish.service;

import android.os.RemoteException;

/**
 * The image publish service: picks images, or edits one, by its config, and hands the images back
 * to its callback.
 */
public interface MultiPublisher {
    void choose() throws RemoteException;

    void editImage(String imagePath, PublishConfig config) throws RemoteException;

    void setServiceCallBack(IServiceCallBack callBack);

    void destroy();
}
