/*
 * Resolves the name to show for a member of a group ("tribe") chat by trying sources in a fixed
 * order and returning the first usable one. The order is developer profile callbacks, then the
 * locally cached contact, then the member's group nickname, then the cached profile name, and last
 * a profile lookup through IMBaseProfileUtil. One shared instance is used, and init supplies a
 * fallback contact service for when the caller's UserContext has no IM core. Several steps reject
 * a candidate equal to the value from YWDnickUtil.getDnickIfCan, and that value is also the
 * last-resort result.
 */
package com.alibaba.mobileim.gingko.presenter.contact;

import android.text.TextUtils;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.contact.YWContactManager;
import com.alibaba.mobileim.contact.callback.IYWProfileCallbackEx;
import com.alibaba.mobileim.contact.callback.YWProfileCallbackParam;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.utility.IMBaseProfileUtil;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.utils.YWDnickUtil;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;

/**
 * 统一用户昵称显示
 *
 */
public class UserInfoDisplayManager {
    public static volatile UserInfoDisplayManager mInstance = null;
    private YWContactManagerImpl mBackupContactService;


    /**
     * Double-checked locking on the class object. The volatile field makes the built instance
     * visible to other threads once published, so at most one instance is created.
     */
    public static UserInfoDisplayManager getInstance() {
        if (mInstance == null) {
            synchronized (UserInfoDisplayManager.class) {
                if (mInstance == null) {
                    mInstance = new UserInfoDisplayManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 用于获取群聊中获群聊Id获取联系人昵称；按照以下优先级顺序获取群成员昵称<br>
     * 1. 开发者定义的获取昵称回调中获取<br>
     * 2. 自己存储的昵称中获取<br>
     * 3. 网络请求获取昵称
     *
     * @param conversationId 传入会话id，tribeChat从此类型会话ID中进行判断获取已知的昵称信息
     */
    public String getTribeShowNameWhenTribeNickAvaliable(String conversationId, UserContext userContext, final String userId, String tribeId, final String tribeNick, boolean onlyCheckLocalContacts) {

        // Computed only when a UserContext is given, otherwise null. It is the final fallback, and
        // the cached remark, cached profile name and group nickname must differ from it to be
        // chosen.
        String cnhPerson = userContext != null ? YWDnickUtil.getDnickIfCan(userContext.getLongUserId(), tribeId, userId) : null;
        IYWContactService contactService = null;
        // The caller's own IM core wins. The backup service exists only after init has run, so
        // before that a missing core leaves contactService null, and every step except the group
        // nickname is skipped.
        if (userContext != null && userContext.getIMCore() != null) {
            contactService = userContext.getIMCore().getContactService();
        } else {
            contactService = mBackupContactService;
        }

        String inSystemNickName = null;
        if (contactService != null) {
            //1.从开发者定义的Profile回调中获取昵称
            IYWProfileCallbackEx profileCallbackEx = ((YWContactManager)contactService).getContactProfileCallbackEx();
            IYWContactProfileCallback developerDefineContactProfileCallback = contactService.getDeveloperDefineContactProfileCallback();
            IYWCrossContactProfileCallback developerDefineCrossProfileCallback = contactService.getDeveloperDefineCrossContactProfileCallback();
            YWProfileCallbackParam profileCallbackParam = new YWProfileCallbackParam(userId, tribeId);
            profileCallbackParam.flag = YWProfileCallbackParam.ProfileType.TribeChat;
            profileCallbackParam.conversationId = conversationId;
            IYWContact contact = null;
            // Callbacks are tried in order, each only while no contact has been found: first the
            // extended callback with the full group-chat parameters, then the plain one keyed by
            // userId, then the cross one keyed by userId and tribeId.
            if(profileCallbackEx != null) {
                contact = profileCallbackEx.onFetchProfileInfo(profileCallbackParam);
            }

            if (contact == null && developerDefineContactProfileCallback != null) {
                contact = developerDefineContactProfileCallback.onFetchContactInfo(userId);
            }
            if (contact == null && developerDefineCrossProfileCallback != null) {
                contact = developerDefineCrossProfileCallback.onFetchContactInfo(userId, tribeId);
            }
            // A callback name equal to the raw userId counts as no name, so the lookup falls
            // through to local data.
            if (contact != null && !TextUtils.isEmpty(contact.getShowName()) && !TextUtils.equals(contact.getShowName(), userId)) {
                return contact.getShowName();
            }

            //2.获取本地昵称，从联系人模块中获取
            IYWContact wximContact = contactService.getWXIMContact(tribeId, userId);
            if (wximContact instanceof Contact) {
                Contact contact2 = (Contact) wximContact;
                String cacheShortNick = contact2.getUserName();//缓存的联系人备注
                String cacheLongNick = contact2.getUserProfileName();//缓存的旺旺昵称
                // A remark returns at once, but the profile name is only held in inSystemNickName
                // so a group nickname can still beat it. Example: empty remark, profile name "A",
                // group nick "B" gives "B" with the preference on and "A" with it off.
                if (!TextUtils.isEmpty(cacheShortNick) && !cacheShortNick.equals(cnhPerson)) {
                    return cacheShortNick;
                }
                if (!TextUtils.isEmpty(cacheLongNick) && !cacheLongNick.equals(cnhPerson)) {
                    inSystemNickName = cacheLongNick;
                }
            }
        }

        //3.从群成员属性中获取群内呢称
        if(IMPrefsTools.getBooleanPrefs(SysUtil.getApplication(),"showTribeMemberNick", true)) {
            if (!TextUtils.isEmpty(tribeNick) && !TextUtils.equals(tribeNick, cnhPerson)) {
                return tribeNick;//有群昵称取群呢称
            }
        }

        if(!TextUtils.isEmpty(inSystemNickName)){
            return inSystemNickName;
        }

        //4.开发者允许的情况下通过服务器获取
        if (!onlyCheckLocalContacts && contactService != null) {
            YWProfileCallbackParam param = new YWProfileCallbackParam(userId, tribeId, YWProfileCallbackParam.ProfileType.TribeChat);
            param.conversationId = conversationId;
            IYWContact contactInfo = IMBaseProfileUtil.getContactProfileInfoEx(contactService, param);
            if (contactInfo != null && !TextUtils.isEmpty(contactInfo.getShowName())) {
                return contactInfo.getShowName();
            }
        }

        // May be null when no UserContext was given and every other source failed.
        return cnhPerson;
    }

    /**
     * 用于获取群聊中获群聊Id获取联系人昵称；按照以下优先级顺序获取群成员昵称<br>
     * 1. 开发者定义的获取昵称回调中获取<br>
     * 2. 自己存储的昵称中获取<br>
     * 3. 网络请求获取昵称
     */
    public String getTribeShowNameWhenTribeNickAvaliable(UserContext userContext, final String userId, String tribeId, final String tribeNick, boolean onlyCheckLocalContacts) {
        // Passes an empty conversation id, so profile callbacks receive "" rather than null.
        return getTribeShowNameWhenTribeNickAvaliable("", userContext, userId, tribeId, tribeNick, onlyCheckLocalContacts);
    }

    /**
     * Sets the service used by lookups whose UserContext lacks an IM core. Until this runs, such
     * lookups have no contact service at all.
     */
    public void init(YWContactManagerImpl localContactManager, String backupAppKey) {
        mBackupContactService = localContactManager;
    }
}
