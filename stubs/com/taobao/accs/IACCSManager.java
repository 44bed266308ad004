/*
 * Stand-in for the ACCS push channel's instance (com.taobao.accs.IACCSManager): what a caller asks of
 * a connected channel. No channel connects in this app (see ACCSManager.getAccsInstance).
 */
package com.taobao.accs;

import java.util.Map;

public interface IACCSManager {

    /** Tells the sender that the business took the message dataId. */
    void sendBusinessAck(String target, String source, String dataId, short flags, String host, Map<Integer, String> extHeader);
}
