/*
 * Declares the contact service contract: adding, removing and answering friend requests, the
 * blacklist, message-receive flags, online status, profile fetching and caching, and registration
 * of profile, cache and operation listeners. Nearly every method is abstract. The only concrete
 * state is a static blacklist switch. It is read from the global SDK config when the class is
 * initialized, and only enableBlackList changes it afterwards. Methods that take an IWxCallback
 * report their outcome through that callback. The other methods return a value or nothing
 * directly.
 */
package com.alibaba.mobileim.contact;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.callback.IYWProfileCallbackEx;
import com.alibaba.mobileim.gingko.presenter.contact.IContactProfileUpdateListener;
import com.alibaba.mobileim.gingko.presenter.contact.cache.ContactsCache;
import com.alibaba.mobileim.lib.model.message.YWSystemMessage;
import com.alibaba.mobileim.lib.presenter.contact.IContactListListener;

import java.util.List;

/**
 * 用户接口,管理联系人和好友
 *
 */
public abstract class IYWContactService {
    /**
     * Evaluated once, at class initialization, so later changes to the SDK global config are not
     * reflected here.
     */
    private static boolean ENABLE_BLACK_LIST = YWAPI.getYWSDKGlobalConfig().enableBlackList();

    /**
     * One-way switch: this class only ever sets the flag to true and has no way to turn it back
     * off.
     */
    public static void enableBlackList() {
        ENABLE_BLACK_LIST = true;
    }

    /**
     * Returns the config value, or true once enableBlackList has been called.
     */
    public static boolean isBlackListEnable() {
        return ENABLE_BLACK_LIST;
    }

    /**
     * 添加联系人
     *
     * @param userId    账号
     * @param appKey    应用appKey
     * @param groupName 好友分组名
     * @param reason    请求添加好友时，被添加方收到的理由
     * @param callback  回调
     */
    public abstract void addContact(String userId, String appKey, String groupName, String reason, final IWxCallback callback);

    /**
     * 回复添加联系人的结果
     *
     * @param userId   账号
     * @param appKey   应用appKey
     * @param result   true:同意添加好友；false:不同意添加好友
     * @param reason   回复的理由
     * @param callback 回调
     */
    public abstract void ackAddContact(String userId, String appKey, boolean result, String reason, final IWxCallback callback);

    /**
     * 删除联系人
     *
     * @param userId   账号
     * @param appKey   应用appKey
     * @param callback 回调
     */
    public abstract void delContact(String userId, String appKey, IWxCallback callback);

    /**
     * 从服务端获取联系人的消息接收标记
     *
     * @param userId   账号
     * @param appKey   应用appKey
     * @param callback 回调
     */
    public abstract void getMsgRecFlagForContactFromServer(String userId, String appKey, final int type, final IWxCallback callback);

    /**
     * 修改联系人的备注信息
     */
    public abstract void chgContactRemark(String userId, String appKey, String remark, IWxCallback callback);

    /**
     * Setter counterpart of the getMsgRecFlagForContact overloads. The meanings of the type and
     * flag integer codes are not defined in this contract.
     */
    public abstract void setContactMsgRecType(IYWContact contact, int type, int flag, IWxCallback callback);

    /**
     * 同步好友列表
     */
    public abstract void syncContacts(IWxCallback callback);

    /**
     * Unlike syncContacts, which takes only a callback, this takes a caller-supplied list of
     * database-style contacts.
     */
    public abstract void asynchronousSyncContactsToCacheAndDB(List<IYWDBContact> contacts, IWxCallback callback);

    /**
     * 获取本地的好友缓存
     */
    public abstract List<IYWDBContact> getContactsFromCache();

    /**
     * Returned as a bare long with no unit or epoch fixed by this contract, so compare it only
     * with other values from this method.
     */
    public abstract long getContactsChangeTimeStamp();

    /**
     * 同步好友的在线状态
     */
    public abstract void syncContactsOnlineStatus(List<IYWContact> userids, IWxCallback callback);

    /**
     * 同步黑名单
     */
    public abstract void syncBlackContacts(IWxCallback callback);

    /**
     * Returns its answer directly, keyed by the userid and appKey pair, the same key that
     * addBlackContact and removeBlackContact use. This contract does not tie it to the
     * isBlackListEnable switch.
     */
    public abstract boolean isBlackContact(String userid, String appKey);


    /**
     * The outcome arrives only through the callback, not as a return value.
     */
    public abstract void addBlackContact(String userid, String appKey, final IWxCallback callback);


    /**
     * Reverse of addBlackContact, keyed by the same userid and appKey pair.
     */
    public abstract void removeBlackContact(String userid, String appKey, final IWxCallback callback);


    /**
     * Takes full contacts so that each entry carries its own appKey, like fetchCrossUserProfile.
     */
    public abstract void syncCrossContactsOnlineStatus(List<IYWContact> contacts, IWxCallback callback);

    /**
     * 获取用户详细资料
     *
     * @param userids  账号
     */
    public abstract void fetchUserProfiles(List<String> userids, IWxCallback callback);

    /**
     * 获取用户详细资料,此方法可以跨appkey获取profile
     */
    public abstract void fetchCrossUserProfile(List<IYWContact> contacts, IWxCallback callback);

    /**
     * 跨appkey，获取指定账户联系人的信息
     */
    public abstract List<IYWContact> getCrossContactProfileInfos(List<IYWContact> contacts);

    /**
     * 获取好友详细资料
     */
    public abstract IYWContact getContactProfileInfo(String userId, String appKey);

    /**
     * 获取好友详细资料
     */
    public abstract List<IYWContact> getContactProfileInfos(List<String> userIds, String appKey);

    /**
     * 获取用户昵称、头像
     */
    public abstract IYWContact getWXIMContact(String userId);

    /**
     * 获取用户昵称、头像
     */
    public abstract IYWContact getWXIMContact(String userId, String appKey);

    /**
     * 异步获取用户昵称、头像
     */
    public abstract void getWXIMContact(IYWContact contact, IWxCallback callback);

    /**
     * 获取富联系人信息
     */
    public abstract YWRichContentContact getRichContentContact(String userId, String appKey);

    /**
     * 更新好友缓存
     */
    public abstract void updateProfileInfo(String userId, YWProfileInfo info);


    /**
     * 把本地昵称和头像更新到服务端
     */
    public abstract void updateProfileInfoToServer(YWProfileInfo info, IWxCallback callback);

    /**
     * 获取联系人的消息接收标记
     */
    public abstract int getMsgRecFlagForContact(String anotherUserId, String appKey);

    /**
     * Overload taking a contact object. IYWContact exposes getUserId and getAppKey, so it carries
     * the same key pair as the String overload.
     */
    public abstract int getMsgRecFlagForContact(IYWContact contact);

    /**
     * 更新联系人信息
     */
    public abstract void updateContactSystemMessage(YWSystemMessage contact);

    /**
     * Deprecated. The profile-update and cache-update listener pairs are the non-deprecated
     * registration methods in this contract.
     */
    @Deprecated
    public abstract void registerContactsListener(IContactListListener listener);

    /**
     * Deprecated together with registerContactsListener.
     */
    @Deprecated
    public abstract void unRegisterContactsListener(IContactListListener listener);

    /**
     * 设置获取联系人信息的回调
     */
    public abstract void setContactProfileCallback(IYWContactProfileCallback callback);

    /**
     * 设置获取联系人信息的回调
     */
    public abstract void setContactProfileCallbackEx(IYWProfileCallbackEx callback);


    /**
     * 设置获取跨应用间的联系人信息的回调
     */
    public abstract void setCrossContactProfileCallback(IYWCrossContactProfileCallback callback);

    /**
     * 获取使用已经设置的获取联系人信息的回调
     */
    public abstract IYWContactProfileCallback getContactProfileCallback();

    /**
     * 获取使用已经设置的获取跨应用间联系人信息的回调
     */
    public abstract IYWCrossContactProfileCallback getCrossContactProfileCallback();

    /**
     * 设置回调，联系人被点击时触发该回调
     */
    public abstract void setContactHeadClickCallback(IYWContactHeadClickCallback callback);

    /**
     * 获得设置的回调
     */
    public abstract IYWContactHeadClickCallback getContactHeadClickCallback();

    /**
     * 设置联系人被点击的监听器
     */
    public abstract void setContactHeadClickListener(IYWContactHeadClickListener listener);


    /**
     * Pairs with removeContactOperateNotifyListener, which takes the same listener type.
     */
    public abstract void addContactOperateNotifyListener(IYWContactOperateNotifyListener listener);

    public abstract void removeContactOperateNotifyListener(IYWContactOperateNotifyListener listener);


    /**
     * Takes one appKey for the whole id list, whereas fetchUserProfiles takes user ids only.
     */
    public abstract void fetchUserProfile(List<String> userIds, String appKey, IWxCallback callback);

    /**
     * Clears one userId and appKey pair. clearAllContactInfoCache clears every entry.
     */
    public abstract void clearContactInfoCache(String userId, String appKey);

    public abstract void clearAllContactInfoCache();

    /**
     * 跨appkey查找profile
     */
    public abstract void fetchUserProfileForSearch(List<String> userIds, String appKey, IWxCallback callback);

    /**
     * 获取开发者设置的联系人信息回调
     */
    public abstract IYWContactProfileCallback getDeveloperDefineContactProfileCallback();

    /**
     * 获取开发者设置的跨应用联系人信息回调
     */
    public abstract IYWCrossContactProfileCallback getDeveloperDefineCrossContactProfileCallback();

    /**
     * 注册联系人信息更新的回调，通知在界面上使用联系人信息的界面及时更新联系人信息
     */
    public abstract void addProfileUpdateListener(IContactProfileUpdateListener listener);

    /**
     * 注销联系人信息更新的回调
     */
    public abstract void removeProfileUpdateListener(IContactProfileUpdateListener listener);

    /**
     * 通知联系人信息更新
     */
    public abstract void notifyContactProfileUpdate();

    /**
     * 设置联系人缓存更新监听器
     */
    public abstract void addContactCacheUpdateListener(IYWContactCacheUpdateListener listener);

    /**
     * 清除cache监听器
     */
    public abstract void removeContactCacheUpdateListener(IYWContactCacheUpdateListener listener);


    /**
     * 外部更新联系人到服务端后，手动通知更新该联系人缓存
     *
     * @param userId   联系人userId
     * @param exppkey  联系人appKey
     */
    public abstract void notifyContactProfileUpdate(String userId, String exppkey);



    /**
     * 从服务器同步这些联系人的资料
     */
    public abstract void loadContactInfo(List<String> userIds, IWxCallback callback);

    /**
     * 当前帐号的联系人缓存，未登录时为null
     */
    public abstract ContactsCache getContactsCache();
}
