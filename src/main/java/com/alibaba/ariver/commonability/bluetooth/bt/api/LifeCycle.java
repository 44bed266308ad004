package com.alibaba.ariver.commonability.bluetooth.bt.api;

import android.content.Context;

/** A part of the Bluetooth service that is made with the service's context and dropped with it. */
public interface LifeCycle {
    void onCreate(Context context);

    void onDestroy();
}
