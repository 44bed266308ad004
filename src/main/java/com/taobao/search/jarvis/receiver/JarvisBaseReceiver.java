/*
 * Base broadcast receiver for model-run result intents. It logs the action and any model name,
 * stops with a warning when the result flag is false, and passes the output extra to the subclass
 * hook only when that extra is a HashMap.
 */
package com.taobao.search.jarvis.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.android.searchbaseframe.util.SearchLog;

import java.io.Serializable;
import java.util.HashMap;

public abstract class JarvisBaseReceiver extends BroadcastReceiver {

    private static final String TAG = "JarvisBaseReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        SearchLog.e(TAG, "onReceive, action:" + intent.getAction());

        String modelName = intent.getStringExtra("com.tmall.android.dai.intent.extra.MODEL_NAME");
        if (!TextUtils.isEmpty(modelName)) {
            SearchLog.e(TAG, "onReceive, modelName:" + modelName);
        }

        // A missing result extra counts as failure, because getBooleanExtra falls back to false.
        boolean success = Boolean.valueOf(intent.getBooleanExtra("com.tmall.android.dai.intent.extra.RESULT", false));
        if (!success) {
            SearchLog.warn(TAG, "model run failed");
            return;
        }

        Serializable obj = intent.getSerializableExtra("com.tmall.android.dai.intent.extra.OUTPUT_DATA");
        // Any other output type, including null, is dropped without a log; the cast takes the
        // map's keys to be Strings.
        if (obj instanceof HashMap) {
            onModelResult((HashMap<String, Object>) obj);
        }
    }

    protected abstract void onModelResult(@NonNull HashMap<String, Object> modelResult);
}
