/*
 * Stand-in for the ACCS push channel's listener (com.taobao.accs.base.AccsDataListener): what the
 * channel's dispatch (com.taobao.accs.utl.AccsHandler) hands a message, a bind, a send result, a
 * response, a connection change or an anti-brush result to.
 */
package com.taobao.accs.base;

public interface AccsDataListener {

    void onData(String serviceId, String userId, String dataId, byte[] data, TaoBaseService.ExtraInfo extraInfo);

    void onBind(String serviceId, int errorCode, TaoBaseService.ExtraInfo extraInfo);

    void onUnbind(String serviceId, int errorCode, TaoBaseService.ExtraInfo extraInfo);

    void onSendData(String serviceId, String dataId, int errorCode, TaoBaseService.ExtraInfo extraInfo);

    void onResponse(String serviceId, String dataId, int errorCode, byte[] response, TaoBaseService.ExtraInfo extraInfo);

    void onConnected(TaoBaseService.ConnectInfo connectInfo);

    void onDisconnected(TaoBaseService.ConnectInfo connectInfo);

    void onAntiBrush(boolean result, TaoBaseService.ExtraInfo extraInfo);
}
