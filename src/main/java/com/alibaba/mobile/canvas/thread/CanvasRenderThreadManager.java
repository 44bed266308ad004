/*
 * Shares one render thread per session id among callers, each identified by a token, and counts
 * users by token. attachRenderThread creates and starts the thread on the first attach for a
 * session and records the token. detachRenderThread removes the token and, once no tokens remain,
 * drops the session and quits its thread. All map and token-list access happens under one lock.
 */
package com.alibaba.mobile.canvas.thread;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CanvasRenderThreadManager {
    private static CanvasRenderThreadManager instance;
    private Map<String, CanvasRenderThreadRecord> renderThreadMap = new HashMap<>();
    private final Object lock = new Object();

    private CanvasRenderThreadManager() {
    }

    public static synchronized CanvasRenderThreadManager getInstance() {
        if (instance == null) instance = new CanvasRenderThreadManager();
        return instance;
    }

    public CanvasRenderThreadWrap attachRenderThread(String sessionId, String token) {
        // A null or empty session id gets no thread.
        if (TextUtils.isEmpty(sessionId)) return null;
        synchronized (lock) {
            CanvasRenderThreadWrap renderThread;
            CanvasRenderThreadRecord record;
            record = renderThreadMap.get(sessionId);
            if (record == null) {
                renderThread = new CanvasRenderThreadWrap();
                renderThread.setSessionId(sessionId);
                record = new CanvasRenderThreadRecord();
                record.renderThread = renderThread;
                record.tokens = new ArrayList<>();
                renderThreadMap.put(sessionId, record);
                renderThread.start();
            } else {
                renderThread = record.renderThread;
            }
            // A token is recorded at most once, so a single detach with that token releases it.
            if (!record.tokens.contains(token)) {
                record.tokens.add(token);
            }
            return renderThread;
        }
    }

    public void detachRenderThread(String sessionId, String token) {
        if (TextUtils.isEmpty(sessionId)) return;
        if (TextUtils.isEmpty(token)) return;
        synchronized (lock) {
            CanvasRenderThreadRecord record = renderThreadMap.get(sessionId);
            if (record == null) return;
            List<String> tokenList = record.tokens;
            // Matches are gathered first and then removed, because removing inside the for-each
            // loop would throw ConcurrentModificationException.
            List<String> toRemove = new ArrayList<>();
            for (String t : tokenList) {
                if (TextUtils.equals(t, token)) {
                    toRemove.add(t);
                }
            }
            tokenList.removeAll(toRemove);
            // Example: tokens [a, b]; detaching a leaves [b]; detaching b empties the list, so the
            // session is removed and its thread quit, and the next attach starts a new thread.
            if (tokenList.size() <= 0) {
                renderThreadMap.remove(sessionId);
                record.renderThread.quit();
                record.renderThread = null;
            }
        }
    }

    /**
     * Forgets every session record; a later attach for any session starts a fresh thread.
     */
    public void dispose() {
        synchronized (lock) {
            renderThreadMap.clear();
        }
    }

    /**
     * Pairs a session's thread with the tokens currently attached to it.
     */
    private class CanvasRenderThreadRecord {
        public CanvasRenderThreadWrap renderThread;
        public List<String> tokens;
    }
}
