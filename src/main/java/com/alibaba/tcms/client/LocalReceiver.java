package com.alibaba.tcms.client;

import android.os.Bundle;

/**
 * 接收tcms服务的返回结果
 */
public interface LocalReceiver {

    void onReceiveResult(int resultCode, Bundle resultData);
}
