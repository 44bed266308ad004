/*
 * Receives a status string through the oiface CallBack interface and parses it with fastjson into
 * a SystemStatus model.
 */
package com.taobao.android.hresource.interactors;

import com.alibaba.fastjson.JSON;
import com.oppo.oiface.CallBack;
import com.taobao.android.hresource.model.SystemStatus;

class OppoResourceInteractor$1 implements CallBack{
    @Override
    public void systemCallBack(String status) {
        String s = "querySystemStatus.systemCallback: " + status;
        SystemStatus systemStatus = JSON.parseObject(status, SystemStatus.class);
    }
}
