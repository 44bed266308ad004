/*
 * Android Handler that keeps a WebChromeClientAdapter for the messages it handles on its Looper,
 * dispatching on msg.what.
 */
package com.uc.sdk_glue;

import android.os.Handler;
import android.os.Message;

final class ClientMessageHandler extends Handler {
    final WebChromeClientAdapter adapter;

    ClientMessageHandler(WebChromeClientAdapter webChromeClientAdapter) {
        this.adapter = webChromeClientAdapter;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        }
    }
}
