package com.taobao.tao.msgcenter.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

/**
 * The message box service's calls, which the message center's JS bridges make through
 * Services.get: temporary chats, messages by conversation and type, official account settings and
 * emoticon packages.
 */
public interface IMessageBoxService extends IInterface {

    /** Opens a temporary chat with the user, about the given item. */
    void createTempConversation(long userId, String userName, String bizId, String itemId, String itemUrl,
            String itemContent) throws RemoteException;

    /** The latest messages of the conversation, at most limit, of the given message types. */
    List<Map<String, String>> getMessageByType(String cCode, String userId, int limit, List<String> messageTypes)
            throws RemoteException;

    void updateOfficialAccount(String messageTypeId, boolean isSubscribe, boolean isPush,
            MessageBoxCommomListener listener) throws RemoteException;

    /**
     * The state of the emoticon package plus 100; with a url the package is installed and the
     * listener told its progress.
     */
    int queryPackage(String cid, String url, DownloadPackageListener listener) throws RemoteException;
}
