package com.alibaba.tcms.client;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * 随命令发给tcms服务的 ResultReceiver，结果转交给 LocalReceiver
 */
public class ServiceReceiver extends ResultReceiver {

    private LocalReceiver mReceiver;

    public ServiceReceiver(Handler handler) {
        super(handler);
    }

    public void setReceiver(LocalReceiver receiver) {
        mReceiver = receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        LocalReceiver receiver = mReceiver;
        if (receiver != null) {
            receiver.onReceiveResult(resultCode, resultData);
        }
    }
}
