/*
 * Lazily creates one shared statistics bridge and registers it with SdkWaStatBridge the first time
 * getInstance builds it. Each of the three methods forwards its arguments unchanged to the
 * matching static method on IWaStat.WaStat.
 */
package com.uc.webkit.impl;

import com.uc.webview.export.internal.interfaces.IWaStat;

import org.chromium.base.stat.ISdkWaStatBridge;
import org.chromium.base.stat.SdkWaStatBridge;

public class WaStatImpl implements ISdkWaStatBridge {
    private static volatile WaStatImpl instance = null;

    public static WaStatImpl getInstance() {
        if (instance == null) {
            synchronized (WaStatImpl.class) {
                if (instance == null) {
                    instance = new WaStatImpl();
                    // Registration sits inside the lock, so it happens only in the call that
                    // created the instance.
                    SdkWaStatBridge.getInstance().setWAStat(instance);
                }
            }
        }
        return instance;
    }

    @Override
    public void stat(String args) {
        IWaStat.WaStat.stat(args);
    }

    @Override
    public void statAdd(String args, int count) {
        IWaStat.WaStat.statAdd(args, count);
    }

    @Override
    public void stat(String valueName, String valueString) {
        IWaStat.WaStat.stat(valueName, valueString);
    }
}
