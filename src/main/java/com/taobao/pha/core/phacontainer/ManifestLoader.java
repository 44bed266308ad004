package com.taobao.pha.core.phacontainer;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.pha.core.utils.PHALog;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a PHA app's manifest (its JSON text) and hands it to the listeners on the main thread,
 * after the work queued before it (the container's first page); unreadable text is logged and
 * dropped.
 */
public class ManifestLoader {

    public interface Listener {
        void onManifestLoaded(JSONObject jsonObject);
    }

    private final List<Listener> listeners = new ArrayList<>();

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void load(final String manifestText) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject manifest = null;
                if (!TextUtils.isEmpty(manifestText)) {
                    try {
                        manifest = JSON.parseObject(manifestText);
                    } catch (RuntimeException e) {
                        PHALog.error("bad manifest: " + e);
                    }
                }
                if (manifest == null) {
                    return;
                }
                for (Listener listener : new ArrayList<>(listeners)) {
                    listener.onManifestLoaded(manifest);
                }
            }
        });
    }
}
