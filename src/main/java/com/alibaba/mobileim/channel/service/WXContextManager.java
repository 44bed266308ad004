/*
 * Keeps one WXContextDefault per account string and creates it on first request.
 */
package com.alibaba.mobileim.channel.service;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 每个账号一个 WXContextDefault
 */
public class WXContextManager {

    private static final WXContextManager instance = new WXContextManager();

    private final Map<String, WXContextDefault> mContexts = new ConcurrentHashMap<String, WXContextDefault>();

    public static WXContextManager getInstance() {
        return instance;
    }

    /**
     * 空账号返回null
     */
    public synchronized WXContextDefault getWXContext(String account) {
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        // The lookup and insert run under the method lock, so two threads asking for the same new
        // account get the same instance. Keys match exactly, so "A" and "a" get separate contexts,
        // and the private map offers no removal.
        WXContextDefault context = mContexts.get(account);
        if (context == null) {
            context = new WXContextDefault(account);
            mContexts.put(account, context);
        }
        return context;
    }
}
