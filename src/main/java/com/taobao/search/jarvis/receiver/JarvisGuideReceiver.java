/*
 * Forwards the "msg" string from a model result to the shared JarvisEventBus singleton, and drops
 * the result with a warning when that entry is missing or is not a String.
 */
package com.taobao.search.jarvis.receiver;

import android.support.annotation.NonNull;

import com.taobao.android.searchbaseframe.util.SearchLog;
import com.taobao.search.jarvis.JarvisEventBus;

import java.util.HashMap;

/**
 * Jarvis模型监听者.
 */
public class JarvisGuideReceiver extends JarvisBaseReceiver {

    private static final String TAG = "JarvisGuideReceiver";

    @Override
    protected void onModelResult(@NonNull HashMap<String, Object> modelResult) {
        Object obj = modelResult.get("msg");
        if (!(obj instanceof String)) {
            SearchLog.warn(TAG, "wrong type");
            return;
        }

        String msg = (String) obj;
        JarvisEventBus.getInstance().onNext(msg);
    }
}
