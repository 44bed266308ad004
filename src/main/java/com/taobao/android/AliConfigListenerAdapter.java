/*
 * Adapts an AliConfigListener to Orange's OConfigListener by passing each onConfigUpdate call,
 * with the same namespace and map, to the wrapped listener. A null listener makes every update
 * throw NullPointerException.
 */
package com.taobao.android;

import com.taobao.orange.OConfigListener;

import java.util.Map;

public class AliConfigListenerAdapter implements OConfigListener {

    private static final String TAG = "AliConfigListenerAdapterImpl";

    private final AliConfigListener mAliConfigListener;

    public AliConfigListenerAdapter(AliConfigListener aliConfigListener) {
        mAliConfigListener = aliConfigListener;
    }

    @Override
    public void onConfigUpdate(String namespace, Map<String, String> arg) {
        String message = "onConfigUpdate(" + namespace + ", " + arg + ")";
        mAliConfigListener.onConfigUpdate(namespace, arg);
    }
}
