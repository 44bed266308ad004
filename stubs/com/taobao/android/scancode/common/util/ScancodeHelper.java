/*
 * Stand-in for the scan SDK's entry (com.taobao.android.scancode.common.util.ScancodeHelper), a device (the camera):
 * there is no camera here, so the code that the scanner reads is the one the system property "scancode.result"
 * gives (whoever runs the program gives it); without it the scan ends as when the user backs out ("ERROR_CODE").
 * The result comes on the main thread, as from the scanner's screen.
 */
package com.taobao.android.scancode.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.android.scancode.common.object.ScancodeResult;
import com.taobao.android.scancode.common.object.ScancodeType;

public class ScancodeHelper {

    public interface ScanCallback {
        void onResult(ScancodeResult result);
    }

    public static void startScan(Context context, final ScanCallback callback, ScancodeType... types) {
        final ScancodeResult result = new ScancodeResult();
        String code = System.getProperty("scancode.result");
        result.code = code == null || code.length() == 0 ? "ERROR_CODE" : code;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
