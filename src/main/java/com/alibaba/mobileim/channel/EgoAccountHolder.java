/*
 * Provides a process-wide singleton that maps account ids to EgoAccount objects in a
 * ConcurrentHashMap. putEgoAccount ignores a null id or account, and a later put with the same id
 * replaces the earlier account.
 */
package com.alibaba.mobileim.channel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按账号id保存已创建的 EgoAccount
 */
public class EgoAccountHolder {

    private static final EgoAccountHolder instance = new EgoAccountHolder();

    private final Map<String, EgoAccount> mAccounts = new ConcurrentHashMap<String, EgoAccount>();

    public static EgoAccountHolder getInstance() {
        return instance;
    }

    public void putEgoAccount(String id, EgoAccount account) {
        if (id != null && account != null) {
            mAccounts.put(id, account);
        }
    }

    public EgoAccount getEgoAccount(String id) {
        // The null check is needed because ConcurrentHashMap rejects null keys with a
        // NullPointerException.
        return id == null ? null : mAccounts.get(id);
    }
}
