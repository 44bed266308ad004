package com.alibaba.mobileim.lib.presenter.conversation;

import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.IYWTribePushListener;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.exception.WXRuntimeException;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWAppContactImpl;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationCreater;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomConversationUpdateModel;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.utility.FileTransferCoreProcesser;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.utility.AccountInfoTools;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class YWConversationManagerImpl implements IYWConversationService {

    private static final String TAG = YWConversationManagerImpl.class.getSimpleName();
    private Account mWxAccount;
    private Set<IYWPushListener> mCachedPushListener = new HashSet<IYWPushListener>();
    private Set<IYWP2PPushListener> mCachedP2PPushListener = new HashSet<IYWP2PPushListener>();
    private Set<IYWTribePushListener> mCachedTribePushListener = new HashSet<IYWTribePushListener>();
    private Set<IYWConversationListener> mCachedConversationListener = new HashSet<IYWConversationListener>();
    private Set<IYWConversationUnreadChangeListener> mCachedUnreadChangeListener = new HashSet<IYWConversationUnreadChangeListener>();
    private Map<String, Integer> userGroupInfoMap = new HashMap<String, Integer>();

    @Override
    public void updateConversationPositionInCvsList(YWConversation conversation) {
        if (mWxAccount == null || !(conversation instanceof Conversation)) {
            return;
        }
        IConversationManager manager = mWxAccount.getConversationManager();
        if (manager instanceof ConversationManager) {
            ((ConversationManager) manager).getConversationListModel().updateConversation((Conversation) conversation);
        }
    }

    public void setCurrentAccount(Account account) {
        mWxAccount = account;
        if (account != null) {
            IConversationManager manager = account.getConversationManager();
            for (IYWPushListener listener : mCachedPushListener) {
                manager.addConversationListener(listener);
            }
            for (IYWP2PPushListener listener : mCachedP2PPushListener) {
                manager.addP2PPushListener(listener);
            }
            for (IYWTribePushListener listener : mCachedTribePushListener) {
                manager.addTribePushListener(listener);
            }
            for (IYWConversationListener listener : mCachedConversationListener) {
                manager.addListener(listener);
            }

            for (IYWConversationUnreadChangeListener listener : mCachedUnreadChangeListener) {
                manager.addTotalUnreadChangeListener(listener);
            }

        }
    }

    public void clearListener() {
        if (mWxAccount != null) {
            IConversationManager manager = this.mWxAccount.getConversationManager();

            for (IYWPushListener listener : mCachedPushListener) {
                manager.removeConversationListener(listener);
            }
            for (IYWP2PPushListener listener : mCachedP2PPushListener) {
                manager.removeP2PPushListener(listener);
            }
            for (IYWTribePushListener listener : mCachedTribePushListener) {
                manager.removeTribePushListener(listener);
            }
            for (IYWConversationListener listener : mCachedConversationListener) {
                manager.removeListener(listener);
            }

            for (IYWConversationUnreadChangeListener listener : mCachedUnreadChangeListener) {
                manager.removeTotalUnreadChangeListener(listener);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * com.alibaba.mobileim.conversation.IYWConversationService#addPushListener
     * (com.alibaba.mobileim.IYWPushListener)
     */
    @Override
    public void addPushListener(IYWPushListener listener) {
        if (listener != null) {
            WxLog.i(TAG, "addPushListener");
            if (mWxAccount != null) {
                mWxAccount.getConversationManager().addConversationListener(listener);
            }
            mCachedPushListener.add(listener);
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * com.alibaba.mobileim.conversation.IYWConversationService#removePushListener
     * (com.alibaba.mobileim.IYWPushListener)
     */
    @Override
    public void removePushListener(IYWPushListener listener) {
        if (listener != null) {
            WxLog.i(TAG, "removePushListener");
            if (mWxAccount != null) {
                mWxAccount.getConversationManager().removeConversationListener(listener);
            }
            mCachedPushListener.remove(listener);
        }
    }

    @Override
    public void addP2PPushListener(IYWP2PPushListener listener) {
        if (listener != null) {
            WxLog.i(TAG, "addP2PPushListener");
            if (mWxAccount != null) {
                mWxAccount.getConversationManager().addP2PPushListener(listener);
            }
            mCachedP2PPushListener.add(listener);
        }
    }

    @Override
    public void removeP2PPushListener(IYWP2PPushListener listener) {
        if (listener != null) {
            WxLog.i(TAG, "removeP2PPushListener");
            if (mWxAccount != null) {
                mWxAccount.getConversationManager().removeP2PPushListener(listener);
            }
            mCachedP2PPushListener.remove(listener);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.alibaba.mobileim.conversation.IYWConversationService#
     * addTribePushListener
     * (com.alibaba.mobileim.IYWTribePushListener)
     */
    @Override
    public void addTribePushListener(IYWTribePushListener listener) {
        if (listener != null) {
            WxLog.i(TAG, "addTribePushListener");
            if (mWxAccount != null) {
                mWxAccount.getConversationManager().addTribePushListener(listener);
            }
            mCachedTribePushListener.add(listener);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.alibaba.mobileim.conversation.IYWConversationService#
     * removeTribePushListener
     * (com.alibaba.mobileim.IYWTribePushListener)
     */
    @Override
    public void removeTribePushListener(IYWTribePushListener listener) {
        if (listener != null) {
            WxLog.i(TAG, "removeTribePushListener");
            if (mWxAccount != null) {
                mWxAccount.getConversationManager().removeTribePushListener(listener);
            }
            mCachedTribePushListener.remove(listener);
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * com.alibaba.mobileim.conversation.IYWConversationService#getConversationList
     * ()
     */
    @Override
    public List<YWConversation> getConversationList() {
        return mWxAccount != null ? mWxAccount.getConversationManager().getConversationList() : null;
    }

    /*
     * (non-Javadoc)
     * @see com.alibaba.mobileim.conversation.IYWConversationService#
     * deleteConversation
     * (com.alibaba.mobileim.conversation.YWConversation)
     */
    @Override
    public void deleteConversation(YWConversation conversation) {
        if (Looper.myLooper() != Looper.getMainLooper()) {// 必须在UI线程
            throw new WXRuntimeException("deleteConversation 方法必须在UI线程调用");
        }
        if (conversation != null) {
            WxLog.i(TAG, "deleteConversation");
            this.markReaded(conversation);
            if (this.mWxAccount != null) {
                this.mWxAccount.getConversationManager().removeConversation(conversation);
            }
        }
    }

    @Override
    public void deleteAllConversation() {
        if (Looper.myLooper() != Looper.getMainLooper()) {// 必须在UI线程
            throw new WXRuntimeException("deleteAllConversation 方法必须在UI线程调用");
        }
        WxLog.i(TAG, "deleteAllConversation");
        this.markAllReaded();
        if (mWxAccount != null) {
            mWxAccount.getConversationManager().removeAllConversation();
        }
    }

    @Override
    public int getAllUnreadCount() {
        if (Looper.myLooper() != Looper.getMainLooper()) {// 必须在UI线程
            throw new WXRuntimeException("getAllUnreadCount 方法必须在UI线程调用");
        }
        return mWxAccount != null ? mWxAccount.getConversationManager().getTotalUnreadMsgCount() : 0;

    }

    @Override
    public void addConversationListener(IYWConversationListener listener) {
        if (listener != null) {
            WxLog.i(TAG, "addConversationListener");
            if (mWxAccount != null) {
                mWxAccount.getConversationManager().addListener(listener);
            }
            mCachedConversationListener.add(listener);
        }
    }

    @Override
    public void removeConversationListener(IYWConversationListener listener) {
        if (listener != null) {
            WxLog.i(TAG, "removeConversationListener");
            if (mWxAccount != null) {
                mWxAccount.getConversationManager().removeListener(listener);
            }
            mCachedConversationListener.remove(listener);
        }
    }

    @Override
    public YWConversation getConversation(String userId) {
        return this.getConversationByUserId(userId);
    }

    public YWConversation createConversationIfNotExist(String userId, YWConversationType type) {
        if (Looper.myLooper() != Looper.getMainLooper()) {// 必须在UI线程
            throw new WXRuntimeException("createConversationIfNotExist 方法必须在UI线程调用");
        }
        if (!TextUtils.isEmpty(userId)) {
            WxLog.i(TAG, "createConversationIfNotExist");
            if (this.mWxAccount != null) {
                String id = userId;
                if (AccountUtils.isCnTaobaoUserId(id)) {
                    id = AccountUtils.tbIdToHupanId(id);
                }
                return mWxAccount.getConversationManager().createTempConversation(id, type.getValue());
            }
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.alibaba.mobileim.conversation.IYWConversationService#setTopConversation
     * (com.alibaba.mobileim.conversation.YWConversation)
     */
    @Override
    public void setTopConversation(YWConversation conversation) {
        if (Looper.myLooper() != Looper.getMainLooper()) {// 必须在UI线程
            throw new WXRuntimeException("setTopConversation 方法必须在UI线程调用");
        }
        if (conversation != null && this.mWxAccount != null) {
            this.mWxAccount.getConversationManager().setTop(conversation, true, null);
        }
    }

    @Override
    public void setTopConversation(YWConversation conversation, boolean isTop, IWxCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {// 必须在UI线程
            throw new WXRuntimeException("setTopConversation 方法必须在UI线程调用");
        }
        if (conversation != null && this.mWxAccount != null) {
            this.mWxAccount.getConversationManager().setTop(conversation, isTop, callback);
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * com.alibaba.mobileim.conversation.IYWConversationService#removeTopConversation
     * (com.alibaba.mobileim.conversation.YWConversation)
     */
    @Override
    public void removeTopConversation(YWConversation conversation) {
        if (Looper.myLooper() != Looper.getMainLooper()) {// 必须在UI线程
            throw new WXRuntimeException("removeTopConversation 方法必须在UI线程调用");
        }
        if (conversation != null && this.mWxAccount != null) {
            this.mWxAccount.getConversationManager().setTop(conversation, false, null);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.alibaba.mobileim.conversation.IYWConversationService#markAllReaded
     * ()
     */
    @Override
    public void markAllReaded() {
        if (Looper.myLooper() != Looper.getMainLooper()) {// 必须在UI线程
            throw new WXRuntimeException("markAllReaded 方法必须在UI线程调用");
        }
        WxLog.i(TAG, "markAllReaded");
        if (this.mWxAccount != null) {
            this.mWxAccount.getConversationManager().markAllReaded();
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * com.alibaba.mobileim.conversation.IYWConversationService#markReaded(com
     * .alibaba.mobileim.conversation.YWConversation)
     */
    @Override
    public void markReaded(YWConversation conversation) {
        if (Looper.myLooper() != Looper.getMainLooper()) {// 必须在UI线程
            throw new WXRuntimeException("markReaded 方法必须在UI线程调用");
        }
        if (conversation != null) {
            WxLog.i(TAG, "markReaded");
            if (mWxAccount != null) {
                mWxAccount.getConversationManager().markAllRead(conversation);
            }
        }
    }

    @Override
    public YWConversation getConversation(EServiceContact eServiceSetting) {

        if (eServiceSetting == null) {
            WxLog.e(YWConversationManagerImpl.class.getSimpleName(), "eServiceSetting is null!");
            return null;
        }

        final int groupId = eServiceSetting.groupId;
        final String userId = eServiceSetting.userId;
        if (TextUtils.isEmpty(userId)) {
            WxLog.e(YWConversationManagerImpl.class.getSimpleName(), "eServiceSetting userId is empty!");
            return null;
        }


        //groupId大于0且与已记录的分组不同时，先向分流接口提交分组
        if (groupId > 0) {
            final String key = mWxAccount.getLid() + "---" + userId;
            Integer savedGroupIfd = userGroupInfoMap.get(key);
            if (savedGroupIfd == null || (savedGroupIfd != null && savedGroupIfd.intValue() !=groupId)) {
                StringBuilder sb = new StringBuilder(HttpChannel.getConversationNetworkSplitDomain());
                sb.append("fromId=").append(URLEncoder.encode(mWxAccount.getLid().replace(mWxAccount.getPrefix(), "cntaobao")));
                sb.append("&toId=").append(URLEncoder.encode("cntaobao" + userId));
                sb.append("&groupid=").append(groupId);
                HttpChannel.getInstance().asyncGetRequest(sb.toString(), null, new IWxCallback() {

                    @Override
                    public void onSuccess(Object... result) {
                        WxLog.e(YWConversationManagerImpl.class.getSimpleName(), result == null ? null : result.toString());
                        userGroupInfoMap.put(key, groupId);

                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onError(int code, String info) {
                        WxLog.e(YWConversationManagerImpl.class.getSimpleName(), "onError:" + info);
                    }
                });
            }
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {// 必须在UI线程
            throw new WXRuntimeException("getConversation 方法必须在UI线程调用");
        }
        WxLog.d(TAG, "getConversationByUserId prefix=" + (mWxAccount != null ? mWxAccount.getPrefix() : null));
        if (mWxAccount != null) {
            return this.mWxAccount.getConversationManager().getConversation("cnhhupan" + userId);
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.alibaba.mobileim.conversation.IYWConversationService#getConversationCreater
     * ()
     */
    @Override
    public YWConversationCreater getConversationCreater() {
        return creater;
    }

    @Override
    public void forwardMsgToTribe(long tribeId, YWMessage message, IWxCallback callback) {
        forwardMsg(creater.createTribeConversation(tribeId), message, callback);
    }

    @Override
    public void forwardMsgToContact(IYWContact contact, YWMessage message, IWxCallback callback) {
        forwardMsg(creater.createConversationIfNotExist(contact), message, callback);
    }

    /** A copy of the message (a new id) is sent in the target conversation. */
    private static void forwardMsg(YWConversation conversation, YWMessage message, IWxCallback callback) {
        YWMessage copy = FileTransferCoreProcesser.isFileTransferMsg(message) && message instanceof Message
                ? FileTransferCoreProcesser.buildFileTransferMessage(((Message) message).getFileMeta())
                : YWMessageChannel.cloneMessage(message);
        if (conversation == null || copy == null) {
            if (callback != null) {
                callback.onError(0, "can not forward");
            }
            return;
        }
        conversation.getMessageSender().sendMessage(copy, 120, callback);
    }

    @Override
    @Deprecated
    public YWConversation getConversationById(String identity) {
        return getConversationByConversationId(identity);
    }

    /*
     * (non-Javadoc)
     * @see com.alibaba.mobileim.conversation.IYWConversationService#
     * getCustomConversation(java.lang.String)
     */
    @Override
    public YWConversation getCustomConversation(String identity) {
        return getConversationByConversationId("custom" + identity);
    }


    @Override
    public YWConversation getConversation(long tribeId) {
        return this.getTribeConversation(tribeId);
    }

    @Override
    public YWConversation getTribeConversation(long tribeId) {
        return this.getConversationByConversationId("tribe" + tribeId);
    }

    @Override
    public YWConversation getConversationByUserId(String userId) {
        if (Looper.myLooper() != Looper.getMainLooper()) {// 必须在UI线程
            throw new WXRuntimeException("getConversation 方法必须在UI线程调用");
        }
        if (!TextUtils.isEmpty(userId)) {
            WxLog.d(TAG, "getConversationByUserId prefix=" + (mWxAccount != null ? mWxAccount.getPrefix() : null));
            if (mWxAccount != null) {
                return this.mWxAccount.getConversationManager().getConversation(mWxAccount.getPrefix() + userId);
            }
        }
        return null;
    }


    @Override
    public YWConversation getConversationByUserId(String userId, String targetAppKey) {
        if (Looper.myLooper() != Looper.getMainLooper()) {// 必须在UI线程
            throw new WXRuntimeException("getConversation 方法必须在UI线程调用");
        }
        if (!TextUtils.isEmpty(userId)) {
            String prefix = AccountInfoTools.getPrefix(targetAppKey);
            WxLog.d(TAG, "getConversationByUserId prefix=" + prefix);
            if (mWxAccount != null) {
                return this.mWxAccount.getConversationManager().getConversation(prefix + userId);
            }
        }
        return null;
    }

    @Override
    public YWConversation getConversationByConversationId(String id) {
        if (Looper.myLooper() != Looper.getMainLooper()) {// 必须在UI线程
            throw new WXRuntimeException("getConversation 方法必须在UI线程调用");
        }
        if (!TextUtils.isEmpty(id)) {
            if (mWxAccount != null) {
                return this.mWxAccount.getConversationManager().getConversation(id);
            }
        }
        return null;
    }

    private YWConversationCreater creater = new YWConversationCreater() {

        private void checkLoginStatus() {
            if (mWxAccount == null) {
                if (IMChannel.DEBUG) {
                    throw new IllegalStateException("创建会话必须先调用登录");
                }
            }
        }

        @Override
        public YWConversation createConversationIfNotExist(String userId) {
            checkLoginStatus();
            String prefix = mWxAccount.getPrefix();
            return YWConversationManagerImpl.this.createConversationIfNotExist(prefix + userId,
                    YWConversationType.P2P);
        }

        @Override
        public YWConversation createConversationIfNotExist(IYWContact account) {
            checkLoginStatus();
            if (account instanceof YWAppContactImpl) {
                YWAppContactImpl appContact = (YWAppContactImpl) account;
                if (!TextUtils.isEmpty(appContact.getPrefix())) {
                    return YWConversationManagerImpl.this.createConversationIfNotExist(appContact.getPrefix()
                            + appContact.getUserId(), YWConversationType.P2P);
                }
                String prefix = AccountInfoTools.getPrefix(appContact.getAppKey());
                if (!TextUtils.isEmpty(prefix)) {
                    YWConversation conversation = YWConversationManagerImpl.this.createConversationIfNotExist(prefix
                            + appContact.getUserId(), YWConversationType.P2P);
                    appContact.setPrefix(prefix);
                    return conversation;
                } else {
                    WxLog.e(TAG, "appKey错误，请仔细检查appKey");
                    return null;
                }
            }
            String prefix = mWxAccount.getPrefix();
            return YWConversationManagerImpl.this.createConversationIfNotExist(prefix + account.getUserId(),
                    YWConversationType.P2P);
        }

        @Override
        public YWConversation createTribeConversation(long tribeId) {
            checkLoginStatus();
            return YWConversationManagerImpl.this.createConversationIfNotExist("tribe" + tribeId,
                    YWConversationType.Tribe);
        }

        @Override
        public YWConversation createAMPChildTribeConversation(String conversationId) {
            checkLoginStatus();
            return YWConversationManagerImpl.this.createConversationIfNotExist(conversationId,
                    YWConversationType.AMPTribe);
        }

        @Override
        public YWConversation createConversation(EServiceContact eServiceSetting) {
            final int groupId = eServiceSetting.groupId;
            final String userId = eServiceSetting.userId;
            if (TextUtils.isEmpty(userId)) {
                WxLog.e(TAG, "eServiceSetting userId is empty!");
                return null;
            }

            //groupId大于0且与已记录的分组不同时，先向分流接口提交分组
            if (groupId > 0) {
                final String key = mWxAccount.getLid() + "---" + userId;
                Integer savedGroupIfd = userGroupInfoMap.get(key);
                if (savedGroupIfd == null || (savedGroupIfd != null && savedGroupIfd.intValue() !=groupId)) {
                    StringBuilder sb = new StringBuilder(HttpChannel.getConversationNetworkSplitDomain());
                    sb.append("fromId=").append(URLEncoder.encode(mWxAccount.getLid()));
                    sb.append("&toId=").append(URLEncoder.encode("cntaobao" + userId));
                    sb.append("&groupId=").append(groupId);
                    HttpChannel.getInstance().asyncGetRequest(sb.toString(), null, new IWxCallback() {

                        @Override
                        public void onSuccess(Object... result) {
                            WxLog.e(TAG, result == null ? null : result.toString());
                            userGroupInfoMap.put(key, groupId);
                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onError(int code, String info) {
                            WxLog.e(TAG, "onError:" + info);
                        }
                    });
                }
            }
            checkLoginStatus();
            return YWConversationManagerImpl.this.createConversationIfNotExist("cnhhupan" + userId
                    , YWConversationType.P2P);
        }

        @Override
        public YWConversation createCustomConversation(String identity, YWConversationType type) {
            return YWConversationManagerImpl.this.createConversationIfNotExist(identity, type);
        }
    };


    @Override
    public boolean updateOrCreateCustomConversation(YWCustomConversationUpdateModel conversationUpdate) {
        if (Looper.myLooper() != Looper.getMainLooper()) {// 必须在UI线程
            throw new WXRuntimeException("getConversation 方法必须在UI线程调用");
        }
        if (!TextUtils.isEmpty(conversationUpdate.getIdentity())) {
            if (mWxAccount != null) {
                return this.mWxAccount.getConversationManager().updateCustomConversation(conversationUpdate);
            }
        }
        return false;
    }

    @Override
    public void syncRecentConversations(IWxCallback callback) {
        mWxAccount.getConversationManager().getRecentConversations(20, true, true,
                new PresenterResultCallBack(callback, mWxAccount)
        );
    }

    @Override
    public void addTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener) {
        if (listener != null) {
            WxLog.i(TAG, "addTotalUnreadChangeListener");
            if (mWxAccount != null) {
                mWxAccount.getConversationManager().addTotalUnreadChangeListener(listener);
            }
            mCachedUnreadChangeListener.add(listener);
        }
    }

    @Override
    public void removeTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener) {
        if (listener != null) {
            WxLog.i(TAG, "removeTotalUnreadChangeListener");
            if (mWxAccount != null) {
                mWxAccount.getConversationManager().removeTotalUnreadChangeListener(listener);
            }
            mCachedUnreadChangeListener.remove(listener);
        }
    }

    @Override
    public void getRecentConversations(final int limit, boolean updateUnreadCount,boolean isManual, final IWxCallback result) {
        if (mWxAccount != null) {
            mWxAccount.getConversationManager().getRecentConversations(limit, updateUnreadCount, isManual,result);
        }
    }
}
