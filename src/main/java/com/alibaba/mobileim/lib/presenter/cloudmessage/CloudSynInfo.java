/*
 * Keeps process-wide static records of which conversations have had their roaming messages synced
 * and whether the conversation list has been synced. A conversation marked as a transfer, by a
 * system message matching certain app string resources, loses its synced mark. It cannot be marked
 * synced again while it stays in the transfer set, which is emptied once it grows past 200
 * entries.
 */
package com.alibaba.mobileim.lib.presenter.cloudmessage;

import android.text.TextUtils;

import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 记录当前消息从云端同步的情况
 */
public class CloudSynInfo {
    /**
     * Keyed by conversation id; the stored isLow value is not read here, only whether the key is
     * present.
     */
    private static Map<String, Boolean> sAutoSyncCloudMessageMap = new HashMap<String, Boolean>();
    private static boolean sAutoSyncCloudConversation = false;  //是否已经同步过会话列表

    /**
     * 存储所有的转移会话，数量超过200时清空
     */
    private static Set<String> sTransferConversations = new HashSet<String>();

    public static boolean checkSyncedCloudMessage(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return false;
        }
        return sAutoSyncCloudMessageMap.containsKey(conversationId);
    }

    public static void setSyncedMessage(String conversationId, boolean isLow) {
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }
        // checkIsTransferConversation returns true when the id is not in the transfer set, so only
        // ids outside it are recorded.
        if (checkIsTransferConversation(conversationId)) {
            //不在转移会话列表中的会话才记录为已同步
            sAutoSyncCloudMessageMap.put(conversationId, isLow);
        }
    }

    public static void setSyncedConversation(String userId) {
        sAutoSyncCloudConversation = true;
    }

    public static boolean checkSyncedConversation() {
        return sAutoSyncCloudConversation;
    }

    /**
     * 清除更新漫游状态标识
     */
    public static void clearCloudSynInfo() {
        // The transfer set is kept across this reset.
        sAutoSyncCloudMessageMap.clear();
        sAutoSyncCloudConversation = false;
    }

    /**
     * 是否是转移会话消息，如果是则加入转移会话列表
     * @param systemMsg
     * @param conversationId
     */
    public static void addIfTransferConversations(String systemMsg, final String conversationId) {

        if (!TextUtils.isEmpty(systemMsg) && systemMsg.contains(SysUtil.getApplication().getString(R.string.aliyw_system_notify))
                && (systemMsg.contains(SysUtil.getApplication().getString(R.string.aliyw_system_transfer)) || systemMsg.contains(SysUtil.getApplication().getString(R.string.aliyw_system_service)))) {
            addTransferConversations(conversationId);
        }
    }

    /**
     * 加入转移会话列表，并移除该会话的已同步标识；列表大于200的时候先清空
     * @param conversationId
     */
    public static void addTransferConversations(String conversationId) {
        // The size is checked before adding, so the set can hold 201 ids before the next add
        // empties it.
        if (sTransferConversations.size() > 200) {
            sTransferConversations.clear();
        }
        sAutoSyncCloudMessageMap.remove(conversationId);
        sTransferConversations.add(conversationId);
    }

    /**
     * 检查会话是否不在转移会话列表中
     * @param conversationId
     * @return true表示该会话不在转移会话列表中
     */
    public static boolean checkIsTransferConversation(String conversationId) {
        // Probes membership by adding: add returns true only for a new id, which is then removed
        // again, leaving the set as it was.
        boolean isTransfer = sTransferConversations.add(conversationId);
        if (isTransfer) {
            sTransferConversations.remove(conversationId);
        }
        return isTransfer;
    }


}
