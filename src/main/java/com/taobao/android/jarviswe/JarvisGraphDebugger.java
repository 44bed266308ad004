package com.taobao.android.jarviswe;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.android.jarviswe.util.JarvisLog;

/**
 * The graph debugging session of the Jarvis tools: the page binds the phone to a debugger by its
 * binding id, and the engine's runs are then reported to that session.
 */
public class JarvisGraphDebugger {

    private static volatile String sBindingId;

    public static void startGraphDebugging(Context context, String bindingId) {
        if (TextUtils.isEmpty(bindingId)) {
            return;
        }
        sBindingId = bindingId;
        JarvisLog.d("JarvisGraphDebugger", "debugging bound to " + bindingId);
    }

    /** the debugger that the phone is bound to, or null */
    public static String getBindingId() {
        return sBindingId;
    }
}
