/*
 * Keeps one process-wide map from session id to RenderDetector, with the manager created on the
 * first getInstance call. Every method locks the manager, so lookups and creation from different
 * threads see one map.
 */
package com.alipay.canvas.renderdetect;

import android.text.TextUtils;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class RenderDetectorManager {
    private static RenderDetectorManager instance;
    private Map<String, RenderDetector> data;

    public synchronized static RenderDetectorManager getInstance() {
        if(instance == null) {
            instance = new RenderDetectorManager();
        }
        return instance;
    }

    private RenderDetectorManager() {
        data = new HashMap<String, RenderDetector>();
    }

    /**
     * Creates and stores a detector on a miss. Because add ignores an empty id, an empty or null
     * sessionId yields a new, unstored detector on every call.
     */
    public synchronized RenderDetector getSafe(ViewGroup parentView, String sessionId) {
        RenderDetector rd = data.get(sessionId);
        if(rd == null) {
            rd = new RenderDetector(parentView, sessionId);
            this.add(sessionId, rd);
        }
        return rd;
    }

    public synchronized RenderDetector get(String sessionId) {
        return data.get(sessionId);
    }

    public synchronized void add(String sessionId, RenderDetector target) {
        if(target!=null && !TextUtils.isEmpty(sessionId)) {
            data.put(sessionId, target);
        }
    }

    public synchronized void remove(String sessionId) {
        if( !TextUtils.isEmpty(sessionId)) {
            data.remove(sessionId);
        }
    }

    public synchronized void clear() {
        data.clear();
    }
}
