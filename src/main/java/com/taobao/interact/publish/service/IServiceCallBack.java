package com.taobao.interact.publish.service;

import android.os.RemoteException;

import java.util.List;

/**
 * Told the images that a publish handed back.
 */
public interface IServiceCallBack {
    void onResult(List<Image> images) throws RemoteException;

    /** the callback that a caller of the publish service writes */
    abstract class Stub implements IServiceCallBack {
    }
}
