/*
 * Keeps one manager per account id and forwards listener registration and operation lookup to the
 * AssistToolProxy singleton, using the stored account id as the key. Instances are only created
 * through getInstance.
 */
package com.alibaba.mobileim.assisttool;

import com.alibaba.mobileim.assisttool.handlers.developer.DeveloperOperation;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 一个帐号的诊断助手：按帐号id使用AssistToolProxy注册的命令和回复监听
 */
public class AssistToolManager {

    /**
     * A plain HashMap, guarded because getInstance is static synchronized; nothing here removes
     * entries, so an account id keeps its manager for the life of the process.
     */
    private static final Map<String, AssistToolManager> sManagers = new HashMap<String, AssistToolManager>();

    private final String mAccountId;

    private AssistToolManager(String accountId) {
        mAccountId = accountId;
    }

    /**
     * Synchronized so that two threads asking for the same new id get one shared manager rather
     * than two.
     */
    public static synchronized AssistToolManager getInstance(String accountId) {
        AssistToolManager manager = sManagers.get(accountId);
        if (manager == null) {
            manager = new AssistToolManager(accountId);
            sManagers.put(accountId, manager);
        }
        return manager;
    }

    public void addAssistResponseListener(AssistResponseListener listener) {
        AssistToolProxy.getInstance().addAssistResponseListener(mAccountId, listener);
    }

    /** 帐号注册的开发者命令，没有加载诊断助手实现时为空 */
    public Map<String, DeveloperOperation> getDeveloperOperationMap() {
        ConcurrentHashMap<String, DeveloperOperation> map = AssistToolProxy.getInstance().getDeveloperOperationMap(mAccountId);
        // A null from the proxy becomes a fresh empty map, so callers can iterate without a null
        // check; entries put into that empty map are not kept anywhere.
        return map == null ? new ConcurrentHashMap<String, DeveloperOperation>() : map;
    }
}
