/*
 * Base class that keeps the Application passed at construction and one remote listener for
 * subclasses; calling registerRemoteListener again replaces the earlier listener.
 */
package com.taobao;

import android.app.Application;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;

public abstract class AbstractBusiness {
    protected Application mApplication;
    protected IRemoteBaseListener mRemoteListener;

    public AbstractBusiness(Application app) {
        mApplication = app;
    }

    public void registerRemoteListener(IRemoteBaseListener l) {
        mRemoteListener = l;
    }
}
