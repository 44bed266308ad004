/*
 * Receives messages, for example as forwarded by WeakHandler below.
 */
package com.taobao.taolive.uikit.common;

import android.os.Message;

public interface IHandler {
    void handleMessage(Message message);
}
