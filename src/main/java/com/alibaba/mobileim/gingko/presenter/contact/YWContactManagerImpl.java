/*
 * Adapts the SDK contact-manager interface onto whichever Account is current. Most methods guard
 * on mWxAccount, turn a short user id into a long id by putting the appkey-derived prefix in
 * front, and hand the work to the account's IContactManager, its ContactsCache, HttpChannel or a
 * support proxy. Operate-notify and cache-update listeners are also kept in local sets, so
 * setCurrentAccount can attach them again after an account switch. Profile lookups try the
 * developer's callbacks from the superclass first and then the defaults from IMProfileCacheUtil,
 * which setCurrentAccount creates, so it must run before the profile methods. Network results and
 * listener notifications are posted to the main thread, and bulk contact sync runs on the
 * WxThreadHandler thread.
 */
package com.alibaba.mobileim.gingko.presenter.contact;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.WxThreadHandler;
import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.channel.contact.IOnlineContact;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactCacheUpdateListener;
import com.alibaba.mobileim.contact.IYWContactOperateNotifyListener;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.contact.IYWDBContact;
import com.alibaba.mobileim.contact.YWAppContactImpl;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.contact.YWContactManager;
import com.alibaba.mobileim.contact.YWOnlineContact;
import com.alibaba.mobileim.contact.YWRichContentContact;
import com.alibaba.mobileim.contact.callback.IYWProfileCallbackEx;
import com.alibaba.mobileim.contact.callback.YWProfileCallbackParam;
import com.alibaba.mobileim.gingko.presenter.contact.cache.ContactsCache;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.message.YWSystemMessage;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.lib.presenter.contact.IContact;
import com.alibaba.mobileim.lib.presenter.contact.IContactListListener;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.lib.presenter.conversation.IConversationManager;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utility.YWIMPersonalSettings;
import com.alibaba.mobileim.xplugin.support.CreatorCoreUtil;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.WXFileTools;
import com.alibaba.wxlib.util.WXWeakHashSet;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class YWContactManagerImpl extends YWContactManager {

    private static final String TAG = "YWContactManagerImpl";

    /**
     * Blacklisted users as long ids. isBlackContact looks them up as prefix plus lowercased user
     * id, so entries must be stored in that form to match. getBlackList returns this same list
     * object rather than a copy.
     */
    private List<String> mBlackList = new ArrayList<String>();

    /**
     * Null until setCurrentAccount receives an account. Methods that guard on it fall back to
     * null, -1, 0, an empty list or an error callback while it is unset. Methods that don't guard
     * need an account set first.
     */
    private Account mWxAccount;
    /**
     * Bound to the main looper. Server callbacks and profile-update notifications are posted
     * through it, so callers receive results on the UI thread whichever thread the network reply
     * arrived on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Copy-on-write sets let setCurrentAccount and clearListener iterate while other threads add
     * or remove listeners without a ConcurrentModificationException. Adding the same listener
     * twice stores it once.
     */
    private Set<IYWContactCacheUpdateListener> mCacheContactCacheUpdateListeners = new CopyOnWriteArraySet<IYWContactCacheUpdateListener>();
    private Set<IYWContactOperateNotifyListener> mCacheOperateNotifyListeners = new CopyOnWriteArraySet<IYWContactOperateNotifyListener>();

    /**
     * Created once, by the first setCurrentAccount call that has an account.
     * clearContactInfoCache, clearAllContactInfoCache, the profile-callback getters and
     * getContactProfileInfos dereference it without a null check, so they need that call first.
     */
    private IMProfileCacheUtil profileCacheUtil;

    /**
     * Listeners told by notifyContactProfileUpdate. The loop there skips null entries it meets
     * while iterating this set.
     */
    private Set<IContactProfileUpdateListener> profileUpdateListenerSet = new WXWeakHashSet();

    /**
     * Re-attaches every cached listener to the new account's contact manager, so listeners added
     * before login or across an account switch keep working. profileCacheUtil is built only on the
     * first call with an account and is kept for later accounts.
     */
    public void setCurrentAccount(Account account) {
        WxLog.d(TAG, toString());
        // A null account is only recorded; listeners stay attached to the previous account's
        // manager. To detach them, call clearListener while the old account is still set, before
        // replacing it here.
        this.mWxAccount = account;
        if (mWxAccount != null) {
            IContactManager contactManager = mWxAccount.getContactManager();
            for (IYWContactCacheUpdateListener l : mCacheContactCacheUpdateListeners)
                contactManager.addContactCacheUpdateListener(l);
            for (IYWContactOperateNotifyListener l : mCacheOperateNotifyListeners)
                contactManager.addContactOperateNotifyListener(l);
            if (profileCacheUtil == null) {
                profileCacheUtil = new IMProfileCacheUtil(this, mWxAccount.getAppkey(), mWxAccount);
            }
            // Unlike profileCacheUtil, the display manager is initialised again with each new
            // account's appkey.
            UserInfoDisplayManager.getInstance().init(this, mWxAccount.getAppkey());
        }
    }

    /**
     * Detaches the cached listeners from the current account's manager but leaves them in the
     * local sets, so the next setCurrentAccount attaches them again. It reads mWxAccount, so it
     * must run before that field is swapped.
     */
    public void clearListener() {
        if (mWxAccount != null) {
            IContactManager contactManager = mWxAccount.getContactManager();
            for (IYWContactCacheUpdateListener l : mCacheContactCacheUpdateListeners)
                contactManager.removeContactCacheUpdateListener(l);
            for (IYWContactOperateNotifyListener l : mCacheOperateNotifyListeners)
                contactManager.removeContactOperateNotifyListener(l);
        }
    }

    /**
     * Asks the account's contact manager to sync the given ids. On success each returned Contact
     * goes to the effective cross-profile callback (the developer's, else the default one) before
     * the caller is told.
     */
    @Override
    public void loadContactInfo(List<String> userIds, final IWxCallback callback) {
        if (mWxAccount != null) {
            // The ids are copied into a new list unchanged; no prefix is added here.
            List<String> longUserIds = new ArrayList<String>();
            for (String id : userIds) {
                longUserIds.add(id);
            }
            mWxAccount.getContactManager().syncContactsInfo(longUserIds, new IWxCallback() {

                @Override
                public void onSuccess(Object... results) {
                    // Contacts are handed on only when the result is exactly one List. In every
                    // case the caller receives the untouched results array.
                    if (results != null && results.length == 1 && results[0] instanceof List) {
                        List<Contact> contacts = (List<Contact>) results[0];
                        if (contacts != null && contacts.size() > 0) {
                            IYWCrossContactProfileCallback crossContactProfileCallback = getCrossContactProfileCallback();
                            for (Contact ywContact : contacts) {
                                if (crossContactProfileCallback != null) {
                                    crossContactProfileCallback.updateContactInfo(ywContact);
                                }
                            }
                        }
                    }
                    if (callback != null)
                        callback.onSuccess(results);
                }

                // Progress from the sync is dropped and not forwarded to the caller.
                @Override
                public void onProgress(int arg0) {

                }

                @Override
                public void onError(int arg0, String arg1) {
                    if (callback != null)
                        callback.onError(arg0, arg1);
                }
            });

        } else if (callback != null) {
            // Without a logged-in account the caller gets error code 2 with a not-logged-in
            // message and no request is made.
            callback.onError(2, "账号未登录");
        }
    }

    /**
     * Builds the long id with the current account's own prefix, so this finds contacts of the
     * logged-in app only. Returns null when there is no account or the id is empty.
     */
    @Override
    public IYWContact getWXIMContact(String userId) {
        if (mWxAccount != null && !TextUtils.isEmpty(userId)) {
            String fullId = mWxAccount.getPrefix() + userId;
            return mWxAccount.getContactManager().getContact(fullId);
        }
        return null;
    }

    /**
     * Uses the prefix derived from the given appKey, so contacts of other apps can be found.
     * Unlike the single-argument form it does not check userId for emptiness.
     */
    @Override
    public IYWContact getWXIMContact(String appKey, String userId) {
        if (mWxAccount != null) {
            IYWContact iywContact = mWxAccount.getContactManager().getContact(
                    AccountInfoTools.getPrefix(appKey) + userId);
            return iywContact;
        }
        return null;
    }

    /**
     * Asynchronous lookup by the contact's appkey and user id. With no account set, wxCallback is
     * never invoked.
     */
    @Override
    public void getWXIMContact(IYWContact contact, IWxCallback wxCallback) {
        if (mWxAccount != null) {
            String appKey = contact.getAppKey();
            String userId = contact.getUserId();
            mWxAccount.getContactManager().getContact(
                    AccountInfoTools.getPrefix(appKey) + userId, wxCallback);
        }
    }

    /**
     * Sends nickname, extra, avatar, email and phone (see getFieldMap) to the server for the
     * profile's long id. On success it writes the same profile into the local cache on the main
     * thread before calling back.
     */
    @Override
    public void updateProfileInfoToServer(final YWProfileInfo profileInfo, final IWxCallback callback) {
        if (mWxAccount != null) {
            String fullId = AccountInfoTools.getPrefix(profileInfo.appkey) + profileInfo.userId;
            mWxAccount.getContactManager().setCasContact(fullId, getFieldMap(profileInfo), new IWxCallback() {

                @Override
                public void onSuccess(final Object... result) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The local update runs before callback.onSuccess, so the caller
                            // already sees the new nick and icon in the cache when it is notified.
                            // With no account nothing is sent and the callback is never called.
                            updateProfileInfo(profileInfo.appkey, profileInfo);
                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                        }
                    });

                }

                @Override
                public void onProgress(int p) {
                    if (callback != null) {
                        callback.onProgress(p);
                    }
                }

                @Override
                public void onError(int code, String info) {
                    if (callback != null) {
                        callback.onError(code, info);
                    }
                }
            });
        }
    }

    /**
     * Mirrors a profile into the cached Contact and the contacts table. A profile with both nick
     * and icon empty is ignored. It uses mWxAccount without a null check, so an account must be
     * set.
     */
    @Override
    public void updateProfileInfo(String appKey, YWProfileInfo profileInfo) {
        if (TextUtils.isEmpty(appKey) || profileInfo == null)
            return;

        if (!TextUtils.isEmpty(profileInfo.nick) || !TextUtils.isEmpty(profileInfo.icon)) {
            // Empty nick or icon become "" so the equality check below compares like with like.
            // Example: nick "Bob" with icon null turns into icon "", and if the cached contact
            // already shows "Bob", has avatar "" and the same extra, the method returns early and
            // writes nothing.
            if (TextUtils.isEmpty(profileInfo.nick))
                profileInfo.nick = "";
            if (TextUtils.isEmpty(profileInfo.icon))
                profileInfo.icon = "";
            ContactsCache cache = mWxAccount.getContactManager().getContactsCache();

            StringBuilder fullId = new StringBuilder(AccountInfoTools.getPrefix(appKey));
            fullId.append(profileInfo.userId);

            // Long id is prefix plus the profile's userId. A user missing from the cache gets a
            // fresh Contact added, so later lookups find this profile.
            Contact contact = cache.getItem(fullId.toString());
            if (contact == null) {
                contact = new Contact(fullId.toString());
                cache.addItem(contact);
            }
            // Skips the profile-cache update, the spelling regeneration and the database write
            // when nick, icon and extra all match what is cached.
            if (TextUtils.equals(profileInfo.nick, contact.getShowName())
                    && TextUtils.equals(profileInfo.icon, contact.getAvatarPath())
                    && TextUtils.equals(profileInfo.extra, contact.getRawExtraValue())) {
                return;
            }
            contact.setIconUrl(profileInfo.icon);
            contact.setRawExtraValue(profileInfo.extra);
            contact.setUserProfileName(profileInfo.nick);
            // generateSpell runs again after the profile name changes, so spelling data built from
            // the name follows the new nick.
            contact.generateSpell();
            profileCacheUtil.updateCacheProfile(profileInfo, appKey, "");
            // When the updated user is the logged-in account itself, the account's user name
            // follows the new nick.
            if (mWxAccount.getLid().equals(fullId.toString()))
                mWxAccount.setUserName(profileInfo.nick);

            // Replaces the contact's row in the contacts table under the logged-in account's id.
            DataBaseUtils.replaceValue(IMChannel.getApplication(), ContactsConstract.WXContacts.CONTENT_URI,
                    mWxAccount.getLid(), contact.getContentValues());
        }
    }

    /**
     * Drops one user's profile-cache entry, then blanks that user's nickname and head path in the
     * database.
     */
    @Override
    public void clearContactInfoCache(String userId, String appkey) {
        profileCacheUtil.clearCache(userId, appkey, "");
        clearContactInfo(userId, appkey);
    }

    /**
     * Clears the whole profile cache. The null id and appkey make clearContactInfo blank every
     * row.
     */
    @Override
    public void clearAllContactInfoCache() {
        profileCacheUtil.clearAllCache();
        clearContactInfo(null, null);
    }

    /**
     * Sets headPath and nickName to "" rather than deleting rows, so the rest of each contact row
     * stays.
     */
    private void clearContactInfo(String userId, String appkey) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("headPath", "");
        contentValues.put("nickName", "");
        // Only when both userId and appkey are empty is the selection null, which updates every
        // contact row of the account. If just one is empty, the single-user branch runs with a
        // long id built from it.
        if (TextUtils.isEmpty(userId) && TextUtils.isEmpty(appkey)) {
            DataBaseUtils.updateValue(IMChannel.getApplication(), ContactsConstract.WXContacts.CONTENT_URI,
                    mWxAccount.getLid(), null, null, contentValues);
        } else {
            String longUserId = AccountInfoTools.getLongUserId(appkey, userId);
            String[] selectionArgs = new String[]{longUserId};
            DataBaseUtils.updateValue(IMChannel.getApplication(), ContactsConstract.WXContacts.CONTENT_URI,
                    mWxAccount.getLid(), "userId=?", selectionArgs, contentValues);
        }
        // The head directory is deleted on every call, including single-user clears, so cached
        // head files of all users go.
        WXFileTools.deleteFile(new File(StorageConstant.getHeadPath()));
    }

    // --------以下是黑名单相关Map操作的接口--------
    /**
     * 获取黑名单列表的本地数据
     *
     * @return 黑名单列表
     */
    public List<String> getBlackList() {
        return mBlackList;
    }

    // --------以下是写操作的接口--------
    @Override
    public void syncBlackContacts(IWxCallback callback) {
        // The blacklist operations are handled by the support proxy that CreatorCoreUtil returns
        // on each call. This manager is passed along together with the account.
        CreatorCoreUtil.createSupportMainProxy().syncBlackContacts(callback, mWxAccount, this);
    }

    @Override
    public void addBlackContact(String userId, String appkey, IWxCallback callback) {
        CreatorCoreUtil.createSupportMainProxy().addBlackContact(userId, appkey, callback, mWxAccount, this);
    }

    @Override
    public void removeBlackContact(String userId, String appkey, IWxCallback callback) {
        CreatorCoreUtil.createSupportMainProxy().removeBlackContact(userId, appkey, callback, mWxAccount, this);
    }

    @Override
    public boolean isBlackContact(String userId, String appkey) {
        // Both guards answer false, so "not blacklisted" is also the result when the feature is
        // off or the arguments are empty. The reason only goes to the log.
        if (!IYWContactService.isBlackListEnable()) {
            WxLog.e(TAG, "黑名单功能未开启，请先开启黑名单功能");
            return false;
        }
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(appkey)) {
            WxLog.e(TAG, "userId or appkey is empty " + "userId=" + userId + " appkey=" + appkey);
            return false;
        }
        // Lowercases with the default locale (fetchCrossUserProfile uses Locale.US). Example:
        // "Alice" with appkey K is looked up as getPrefix(K) + "alice".
        userId = userId.toLowerCase();
        String prefix = AccountInfoTools.getPrefix(appkey);
        if (!TextUtils.isEmpty(appkey))
            userId = prefix + userId;
        else
            userId = mWxAccount.getPrefix() + userId;
        return mBlackList.contains(userId);
    }

    /**
     * Resolves the ids under the logged-in account's appkey. It dereferences mWxAccount directly,
     * so an account must be set.
     */
    @Override
    public void fetchUserProfiles(final List<String> userIds, final IWxCallback wxCallback) {
        fetchUserProfile(userIds, mWxAccount.getAppkey(), wxCallback);
    }

    /**
     * Checks the input, turns every non-null uid into an app contact under appKey and hands the
     * list to fetchCrossUserProfile. Empty uids or an empty appKey fail with code -1.
     */
    @Override
    public void fetchUserProfile(List<String> uids, String appKey, IWxCallback wxCallback) {
        if (uids == null || uids.isEmpty()) {
            if (wxCallback != null) {
                wxCallback.onError(-1, "uids is empty, pls check!");
            }
            return;
        }
        if (TextUtils.isEmpty(appKey)) {
            if (wxCallback != null) {
                wxCallback.onError(-1, "appkey is empty, pls check!");
            }
            return;
        }
        List<IYWContact> contacts = new ArrayList<>();
        for (String uid : uids) {
            // Null entries are skipped silently, so a list holding only nulls reaches
            // fetchCrossUserProfile empty and fails there with code -1.
            if (uid != null) {
                contacts.add(YWContactFactory.createAPPContact(uid, appKey));
            }
        }
        fetchCrossUserProfile(contacts, wxCallback);
    }

    /**
     * Takes exactly the same path as fetchUserProfile: the same checks, the same contact wrapping
     * and the same cross-profile fetch.
     */
    @Override
    public void fetchUserProfileForSearch(List<String> uids, String appKey, IWxCallback wxCallback) {
        if (uids == null || uids.isEmpty()) {
            if (wxCallback != null) {
                wxCallback.onError(-1, "uids is empty, pls check!");
            }
            return;
        }
        if (TextUtils.isEmpty(appKey)) {
            if (wxCallback != null) {
                wxCallback.onError(-1, "appkey is empty, pls check!");
            }
            return;
        }
        List<IYWContact> contacts = new ArrayList<>();
        for (String uid : uids) {
            if (uid != null) {
                contacts.add(YWContactFactory.createAPPContact(uid, appKey));
            }
        }
        fetchCrossUserProfile(contacts, wxCallback);
    }

    /**
     * Fetches profiles from the server for contacts of any app. OpenIM and aligroup users are
     * asked for separately, and the same wxCallback hears from each request.
     */
    @Override
    public void fetchCrossUserProfile(List<IYWContact> contacts, IWxCallback wxCallback) {
        if (contacts == null || contacts.isEmpty()) {
            if (wxCallback != null) {
                wxCallback.onError(-1, "contacts is empty, pls check!");
            }
            return;
        }
        if (mWxAccount == null || mWxAccount.getContactManager() == null) {
            if (wxCallback != null) {
                wxCallback.onError(0, "mWxAccount or mWxAccount.getContactManager() is null");
            }
            return;
        }
        // If any contact fails the IMUtil check, the whole batch is abandoned and wxCallback is
        // not called.
        for (IYWContact contact : contacts) {
            if (!IMUtil.dealIfNotHasUseridAndAppkeyContact(contact)) {
                return;
            }
        }

        List<String> openIMUserIds = new ArrayList<>();
        List<String> aliGroupUserIds = new ArrayList<>();
        if (contacts != null) {
            if (!contacts.isEmpty()) {
                int size = contacts.size();
                for (int i = 0; i < size; i++) {
                    IYWContact contact = contacts.get(i);
                    String userId = contact.getUserId();
                    String appKey = contact.getAppKey();
                    // An empty appkey falls back to the logged-in account's appkey, so bare user
                    // ids count as the current app's users.
                    if (TextUtils.isEmpty(contact.getAppKey())) {
                        appKey = mWxAccount.getAppkey();
                    }
                    // Lowercasing with Locale.US keeps the long ids stable whatever the device
                    // language.
                    if (userId != null) {
                        userId = userId.toLowerCase(Locale.US);
                    }
                    String fullId = AccountInfoTools.getPrefix(appKey);
                    // The decision comes from the prefix alone, so every contact of one appkey
                    // lands in the same group.
                    if (AccountUtils.isAliGroupAccount(fullId)) {
                        aliGroupUserIds.add(fullId + userId);
                    } else {
                        openIMUserIds.add(fullId + userId);
                    }
                }
            }
        }
        // The two requests are independent. For a mixed batch wxCallback can be called twice, once
        // for each group, and possibly once with success and once with an error.
        if (!openIMUserIds.isEmpty()) {
            mWxAccount.getContactManager().getCasContact(openIMUserIds, getDefaultFieldList(),
                    new FetchOpenIMUserProfileExCallback(wxCallback));
        }
        if (!aliGroupUserIds.isEmpty()) {
            mWxAccount.getContactManager().getAligroupCasContacts(aliGroupUserIds,
                    new FetchAliGroupProfilesCallback(wxCallback));
        }
    }

    /**
     * Turns the aligroup server reply (a list of Contact) into YWProfileInfo objects for the
     * caller. Unlike the openIM path, it does not update caches or notify profile listeners.
     */
    public class FetchAliGroupProfilesCallback implements IWxCallback {

        private IWxCallback callback;

        public FetchAliGroupProfilesCallback(IWxCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(Object... result) {
            if (result != null && result.length > 0 && result[0] instanceof List) {
                List<Contact> contactList = (List<Contact>) result[0];
                if (contactList != null) {
                    List<YWProfileInfo> profileInfos = new ArrayList<>();
                    for (int i = 0; i < contactList.size(); i++) {
                        Contact contact = contactList.get(i);
                        // Short user id and appkey are both derived from the contact's long id.
                        String shortUserId = AccountUtils.getShortSnick(contact.getLid());
                        String appKey = AccountInfoTools.getAppkeyFromUserId(contact.getLid());
                        YWProfileInfo profileInfo = new YWProfileInfo(shortUserId, appKey);
                        profileInfo.nick = contact.getUserProfileName();
                        // Avatar URLs that contain "_120x120.jpg" are rewritten to "_250x250.jpg".
                        // Example: ".../a_120x120.jpg" becomes ".../a_250x250.jpg"; other URLs
                        // pass through unchanged.
                        if (contact.getAvatarPath() != null && contact.getAvatarPath().contains("_120x120.jpg")) {
                            profileInfo.icon = contact.getAvatarPath().replace("_120x120.jpg", "_250x250.jpg");
                        } else {
                            profileInfo.icon = contact.getAvatarPath();
                        }
                        profileInfos.add(profileInfo);
                    }
                    if (callback != null) {
                        callback.onSuccess(profileInfos);
                    }
                } else {
                    // A reply that is not a non-empty result whose first item is a List reaches
                    // the caller as error 11 with an empty message.
                    onError(11, "");
                }
            } else {
                onError(11, "");
            }
        }

        @Override
        public void onError(int code, String info) {
            if (callback != null) {
                callback.onError(code, info);
            }
        }

        /**
         * Progress from the aligroup request is dropped.
         */
        @Override
        public void onProgress(int p) {

        }
    }

    /**
     * Fields asked for in openIM profile requests. Apart from userid, they are the keys
     * getFieldMap writes.
     */
    private List<String> getDefaultFieldList() {
        List<String> fieldList = new ArrayList<>();
        fieldList.add("userid");
        fieldList.add("nickname");
        fieldList.add("email");
        fieldList.add("phone");
        fieldList.add("extra");
        fieldList.add("avatar");
        return fieldList;
    }

    /**
     * Profile to server-key mapping for uploads. The profile's mobile is sent as "phone", and null
     * fields go into the HashMap as null values.
     */
    private Map<String, String> getFieldMap(YWProfileInfo profileInfo) {
        Map<String, String> fieldMap = new HashMap<>();
        fieldMap.put("nickname", profileInfo.nick);
        fieldMap.put("extra", profileInfo.extra);
        fieldMap.put("avatar", profileInfo.icon);
        fieldMap.put("email", profileInfo.email);
        fieldMap.put("phone", profileInfo.mobile);
        return fieldMap;
    }

    /**
     * Asks the server for the online status of the given contacts and returns a map from short
     * user id to YWOnlineContact on the main thread. With no account or an empty list the callback
     * is never called.
     */
    @Override
    public void syncContactsOnlineStatus(final List<IYWContact> contactList, final IWxCallback callback) {
        if (mWxAccount != null) {
            int length = contactList != null ? contactList.size() : 0;
            if (contactList != null && length > 0) {
                EgoAccount account = mWxAccount.getWXContext();
                List<String> userids = new ArrayList<String>();
                for (IYWContact entry : contactList) {
                    // If the contact's appkey gives an empty prefix, the logged-in account's
                    // prefix is used instead, so contacts without an appkey count as users of the
                    // current app.
                    String userId = AccountInfoTools.getPrefix(entry.getAppKey());
                    if (userId.isEmpty()) {
                        userId = mWxAccount.getPrefix();
                    }
                    userids.add(new StringBuilder(userId).append(entry.getUserId()).toString());
                }

                HttpChannel.getInstance().asyncContactOnlineInfo(account, userids, new IWxCallback() {

                    @Override
                    public void onSuccess(final Object... objects) {
                        // A reply that is not exactly one object becomes error 11. That goes
                        // through this callback's own onError, so the caller still hears about it
                        // on the main thread.
                        if (objects == null || objects.length != 1) {
                            onError(11, "");
                            return;
                        }
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                @SuppressWarnings("unchecked")
                                Map<String, IOnlineContact> onlineHashMap = (Map<String, IOnlineContact>) objects[0];
                                Map<String, YWOnlineContact> resultMaps = new HashMap<String, YWOnlineContact>();

                                // The map is keyed by short id. Two contacts with the same short
                                // id under different appkeys therefore end up as one entry, and
                                // the later entry wins; syncCrossContactsOnlineStatus keeps them
                                // apart.
                                for (Map.Entry<String, IOnlineContact> entry : onlineHashMap.entrySet()) {
                                    YWOnlineContact onlineContact = new YWOnlineContact();
                                    onlineContact.setOnlineStatus(entry.getValue().getOnlineStatus());
                                    resultMaps.put(AccountUtils.getShortSnick(entry.getKey()), onlineContact);
                                }
                                if (callback != null) {
                                    callback.onSuccess(resultMaps);
                                }
                            }
                        });
                    }

                    // Progress and errors are posted to the main thread as well, so every callback
                    // method runs there.
                    @Override
                    public void onProgress(final int p) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null)
                                    callback.onProgress(p);
                            }
                        });
                    }

                    @Override
                    public void onError(final int code, final String info) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onError(code, info);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Same request as syncContactsOnlineStatus, but the map is keyed by an app contact holding
     * short id and appkey, so users of different apps stay separate.
     */
    @Override
    public void syncCrossContactsOnlineStatus(final List<IYWContact> contactList, final IWxCallback callback) {
        if (mWxAccount != null) {
            int length = contactList != null ? contactList.size() : 0;
            if (contactList != null && length > 0) {
                EgoAccount account = mWxAccount.getWXContext();
                List<String> userids = new ArrayList<String>();
                for (IYWContact entry : contactList) {
                    // A contact failing the IMUtil check abandons the whole request before
                    // anything is sent, and the callback is not called.
                    if (!IMUtil.dealIfNotHasUseridAndAppkeyContact(entry)) {
                        return;
                    }
                    String userId = AccountInfoTools.getPrefix(entry.getAppKey());
                    if (userId.isEmpty()) {
                        userId = mWxAccount.getPrefix();
                    }
                    userids.add(new StringBuilder(userId).append(entry.getUserId()).toString());
                }

                HttpChannel.getInstance().asyncContactOnlineInfo(account, userids, new IWxCallback() {

                    @Override
                    public void onSuccess(final Object... objects) {
                        if (objects == null || objects.length != 1) {
                            onError(11, "");
                            return;
                        }
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                @SuppressWarnings("unchecked")
                                Map<String, IOnlineContact> onlineHashMap = (Map<String, IOnlineContact>) objects[0];
                                Map<IYWContact, YWOnlineContact> resultMaps = new HashMap<IYWContact, YWOnlineContact>();

                                for (Map.Entry<String, IOnlineContact> entry : onlineHashMap.entrySet()) {
                                    YWOnlineContact onlineContact = new YWOnlineContact();
                                    onlineContact.setOnlineStatus(entry.getValue().getOnlineStatus());
                                    // Short id and appkey are both recovered from the server's
                                    // long id key, not from the input contacts.
                                    resultMaps.put(
                                            new YWAppContactImpl(new YWAppContactImpl.YWAppContactImplBuilder(
                                                    AccountUtils.getShortSnick(entry.getKey()), AccountInfoTools
                                                    .getAppkeyFromUserId(entry.getKey()))), onlineContact);
                                }
                                if (callback != null) {
                                    callback.onSuccess(resultMaps);
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgress(final int p) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null)
                                    callback.onProgress(p);
                            }
                        });
                    }

                    @Override
                    public void onError(final int code, final String info) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onError(code, info);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Returns the developer's callback if one is set on the superclass, otherwise the default from
     * profileCacheUtil. It therefore needs setCurrentAccount first.
     */
    @Override
    public IYWContactProfileCallback getContactProfileCallback() {
        IYWContactProfileCallback temp = super.getContactProfileCallback();
        WxLog.i(TAG, "getContactProfileCallback, temp = " + temp);
        if (temp == null) {
            temp = profileCacheUtil.getDefaultProfileCallback();
        }
        return temp;
    }

    /**
     * Same fallback as getContactProfileCallback, for profiles of other apps.
     */
    @Override
    public IYWCrossContactProfileCallback getCrossContactProfileCallback() {
        IYWCrossContactProfileCallback temp = super.getCrossContactProfileCallback();
        WxLog.i(TAG, "getCrossContactProfileCallback, temp = " + temp);
        if (temp == null) {
            temp = profileCacheUtil.getDefaultCrossProfileCallback();
        }
        return temp;
    }

    /**
     * Returns only the developer's own callback, which may be null; no default is substituted.
     */
    @Override
    public IYWContactProfileCallback getDeveloperDefineContactProfileCallback() {
        return super.getContactProfileCallback();
    }

    @Override
    public IYWCrossContactProfileCallback getDeveloperDefineCrossContactProfileCallback() {
        return super.getCrossContactProfileCallback();
    }

    /**
     * Brings the cache and the contacts table in line with a full friend list. Incoming contacts
     * become friends, and cached friends not in the list become strangers with their conversation
     * removed. Nothing happens and result is not called when there is no account.
     */
    @Override
    public void asynchronousSyncContactsToCacheAndDB(List<IYWDBContact> yWContacts, final IWxCallback result) {
        if (mWxAccount == null) {
            return;
        }
        final List<IYWDBContact> contacts = yWContacts;
        // All of the work runs on the WxThreadHandler thread. The callback and the change notice
        // are posted back to the main thread at the end.
        WxThreadHandler.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                List<String> list = new ArrayList<String>();

                List<ContentValues> listValues = new ArrayList<ContentValues>();
                // The copy is made when the task runs, not when the method is called, so it holds
                // the list's contents at that moment.
                List<IYWDBContact> tempContacts = new ArrayList<IYWDBContact>(contacts);
                int count = tempContacts.size();
                ContactsCache contactCache = mWxAccount.getContactManager().getContactsCache();
                // Hash codes of the friend, stranger and black maps are taken before and after,
                // and onChange(1) fires only if one of them differs.
                final int friendsCodeBefore = contactCache.getFriendsMaps().hashCode();
                final int strangersCodeBefore = contactCache.getStrangersMapsHashCode();
                final int blackCodeBefore = contactCache.getBlacksMaps().hashCode();
                for (int i = 0; i < count; i++) {
                    IYWDBContact contact = tempContacts.get(i);
                    String userId = AccountInfoTools.getPrefix(contact.getAppKey());
                    userId = userId + contact.getUserId();
                    if (contact == null || userId == null)
                        continue;
                    // Looks up the cached contact or creates one from the incoming names and
                    // appkey. Spelling data is generated only when it is missing.
                    Contact ceche = contactCache.getUserinfoOrNewOne(userId, contact.getDnick(),
                            contact.getUserProfileName(), contact.getUserName(), contact.getAppKey());
                    if (ceche != null) {
                        if (ceche.getShortPinyins() == null)
                            ceche.generateSpell();
                        // 1: friend
                        contactCache.changeUserType(ceche, 1);
                    }
                    list.add(userId);
                }

                // Second pass: every type-1 friend is checked against the ids collected above.
                IConversationManager conversationManager = mWxAccount.getConversationManager();
                Context context = IMChannel.getApplication();
                Map<String, Contact> map = contactCache.getFriendsMaps();

                for (Map.Entry<String, Contact> enrty : map.entrySet()) {
                    if (enrty == null)
                        continue;

                    Contact contact = enrty.getValue();
                    String key = enrty.getKey();
                    if (contact == null || contact.getType() != 1 || key == null)
                        continue;
                    // friends no longer on the server list become strangers
                    if (!list.contains(key)) {
                        // Both the conversation removal and the change to type 0 apply only to
                        // friends missing from the incoming list.
                        conversationManager.removeConversation(key);
                        WxLog.d(TAG, "removeConversation, cvsId = " + key);
                        contactCache.changeUserType(contact, 0);
                    }
                    // Content values are taken after any demotion, so the written row carries the
                    // new type. Friends that were kept are written again too.
                    listValues.add(contact.getContentValues());
                }

                int friendsCodeAfter = contactCache.getFriendsMaps().hashCode();
                int strangersCodeAfter = contactCache.getStrangersMapsHashCode();
                int blackCodeAfter = contactCache.getBlacksMaps().hashCode();
                final boolean fchanged = !(friendsCodeBefore == friendsCodeAfter && strangersCodeBefore == strangersCodeAfter && blackCodeBefore == blackCodeAfter);

                // All collected rows go to the contacts table in one replaceValue call under the
                // account's id.
                ContentValues[] values = new ContentValues[listValues.size()];
                DataBaseUtils.replaceValue(context, ContactsConstract.WXContacts.CONTENT_URI,
                        mWxAccount.getWXContext().getID(), listValues.toArray(values));
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null)
                            result.onSuccess();
                        // result.onSuccess is called before the change notice, and the notice is
                        // skipped when none of the three hash codes moved.
                        if (fchanged) {
                            mWxAccount.getContactManager().onChange(1);
                        }
                    }

                });
            }
        });
    }

    /**
     * Returns null without an account.
     */
    @Override
    public ContactsCache getContactsCache() {
        if (mWxAccount != null) {
            return mWxAccount.getContactManager().getContactsCache();
        }
        return null;
    }

    @Override
    public List<IYWDBContact> getContactsFromCache() {
        WxLog.d(TAG, toString());
        List<IYWDBContact> list = new ArrayList<IYWDBContact>();
        if (mWxAccount != null) {
            // 4096 is passed on as it stands to getContacts. The returned list is cast unchecked
            // to IYWDBContact.
            List contactList = mWxAccount.getContactManager().getContacts(4096);
            return (List<IYWDBContact>) contactList;
        }
        // With no account, a new empty list is returned instead of null.
        return list;
    }

    /**
     * Contact-list listeners are not kept locally, so unlike operate and cache-update listeners
     * they are not carried over by setCurrentAccount.
     */
    @Override
    public void registerContactsListener(IContactListListener l) {
        if (mWxAccount != null)
            mWxAccount.getContactManager().registerContactsListener(l);
    }

    @Override
    public void unRegisterContactsListener(IContactListListener l) {
        if (mWxAccount != null)
            mWxAccount.getContactManager().unRegisterContactsListener(l);
    }

    /**
     * Passes an empty user id and appkey to every profile listener.
     */
    @Override
    public void notifyContactProfileUpdate() {
        this.notifyContactProfileUpdate("", "");
    }

    /**
     * Delivery is posted to the main thread, so listeners run there even when the update came from
     * a network thread.
     */
    @Override
    public void notifyContactProfileUpdate(final String userid, final String appkey) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IContactProfileUpdateListener profileUpdateListener : profileUpdateListenerSet) {
                    WxLog.v(TAG, "notifyContactProfileUpdate = " + profileUpdateListener + " userid=" + userid + " appkey =" + appkey);
                    if (profileUpdateListener != null) {
                        profileUpdateListener.onProfileUpdate(userid, appkey);
                    } else {
                        if (SysUtil.isDebug())
                            WxLog.d(TAG + "@profile", "notifyContactProfileUpdate:listener=null ");
                    }
                }
            }
        });
    }

    /**
     * Removing before adding keeps the instance passed now, even when an equal listener was
     * already registered.
     */
    @Override
    public void addProfileUpdateListener(IContactProfileUpdateListener l) {
        if (l != null) {
            WxLog.v(TAG, "addProfileUpdateListener = " + l);
            profileUpdateListenerSet.remove(l);
            profileUpdateListenerSet.add(l);
        }
    }

    @Override
    public void removeProfileUpdateListener(IContactProfileUpdateListener l) {
        if (l != null) {
            WxLog.d(TAG, "removeProfileUpdateListener = " + l);
            profileUpdateListenerSet.remove(l);
        }
    }

    /**
     * IContact instances answer from their own flag. Other contacts are looked up in the cache's
     * flag map by prefix plus user id, and 0 is the answer when nothing is found. This branch uses
     * mWxAccount without a null check.
     */
    @Override
    public int getMsgRecFlagForContact(IYWContact contact) {
        if (contact instanceof IContact) {
            return ((IContact) contact).getMsgRecFlag();
        }
        if (contact != null && mWxAccount.getContactManager().getContactsCache() != null) {
            String key = AccountInfoTools.getPrefix(contact.getAppKey()) + contact.getUserId();
            if (mWxAccount.getContactManager().getContactsCache().getMsgReceiveFlagCache().containsKey(key))
                return mWxAccount.getContactManager().getContactsCache().getMsgReceiveFlagCache().get(key);
        }
        return 0;
    }

    /**
     * Looks in memory only. It tries the contact manager first, then the friend, black and
     * stranger maps in that order, and finally the flag cache. Without an account it answers 0.
     */
    @Override
    public int getMsgRecFlagForContact(String userId, String appkey) {
        // 1. 拼id
        String prefixUid = AccountInfoTools.getPrefix(appkey) + userId;
        if (mWxAccount != null) {

            ContactsCache contactCache = mWxAccount.getContactManager().getContactsCache();
            // 2. 只去内存找
            IYWContact contact = getWXIMContact(appkey, userId);
            if (contact == null && contactCache != null) {
                if (contactCache.getFriendsMaps().containsKey(prefixUid))
                    contact = contactCache.getFriendsMaps().get(prefixUid);
                if (contact == null && contactCache.getBlacksMaps().containsKey(prefixUid))
                    contact = contactCache.getBlacksMaps().get(prefixUid);
                if (contact == null && contactCache.getReadOnlyStrangersMaps().containsKey(prefixUid))
                    contact = contactCache.getReadOnlyStrangersMaps().get(prefixUid);
            }
            // A contact found in any map answers with its own flag. The flag cache is used only
            // when no such contact was found.
            if (contact != null && contact instanceof IContact) {
                return ((IContact) contact).getMsgRecFlag();
            } else if (contactCache != null && contactCache.getMsgReceiveFlagCache() != null
                    && contactCache.getMsgReceiveFlagCache().containsKey(prefixUid))
                return contactCache.getMsgReceiveFlagCache().get(prefixUid);
        }
        return 0;
    }

    /**
     * Resolves one user's display profile, taking the first non-null answer. The order is: the
     * developer's extended, single-app and cross-app callbacks; then tribe member info for
     * AmpTribeChat; then the default callback when the appkey is the account's own; then the
     * default cross callback.
     */
    public IYWContact getContactProfileInfoEx(YWProfileCallbackParam param) {
        if (param == null) {
            // A null param throws in debug builds and only logs and returns null otherwise.
            if (IMChannel.DEBUG) {
                throw new IllegalArgumentException("param is null");
            }
            WxLog.d(TAG, "getContactProfileInfo, param is null");
            return null;
        }
        // An empty userid or appkey skips every lookup and returns null.
        if (!TextUtils.isEmpty(param.userid) && !TextUtils.isEmpty(param.appkey)) {
            if (profileCacheUtil == null) {
                WxLog.d(TAG, "getContactProfileInfo, profileCacheUtil is null");
                return null;
            }
            // The defaults are read before the developer callbacks are tried, but they are used
            // only if every developer callback returns null.
            IYWContactProfileCallback defaultProfileCallback = profileCacheUtil.getDefaultProfileCallback();
            IYWCrossContactProfileCallback defaultCrossProfileCallback = profileCacheUtil
                    .getDefaultCrossProfileCallback();

            IYWProfileCallbackEx deProfileCallbackEx = super.getContactProfileCallbackEx();
            IYWContactProfileCallback deProfileCallback = super.getContactProfileCallback();
            IYWCrossContactProfileCallback deCrossProfileCallback = super.getCrossContactProfileCallback();

            if (deProfileCallbackEx != null) {
                IYWContact contact = deProfileCallbackEx.onFetchProfileInfo(param);
                if (contact != null)
                    return contact;
            }
            if (deProfileCallback != null) {
                IYWContact contact = deProfileCallback.onFetchContactInfo(param.userid);
                if (contact != null)
                    return contact;
            }
            if (deCrossProfileCallback != null) {
                IYWContact contact = deCrossProfileCallback.onFetchContactInfo(param.userid, param.appkey);
                if (contact != null)
                    return contact;
            }

            // Without an account both the tribe branch and the same-appkey branch are skipped, so
            // only the default cross callback can answer.
            if (mWxAccount != null) {
                // 1. 如果先key相同，并且有获取单个用户信息的回调，走此处
                String accountKey = mWxAccount.getAppkey();
                if (param.flag == YWProfileCallbackParam.ProfileType.AmpTribeChat) {
                    return profileCacheUtil.fetchAmpTribeMemberInfo(param);
                } else if (defaultProfileCallback != null && param.appkey != null
                        && TextUtils.equals(param.appkey, accountKey)) {
                    // Example: appkey equal to the account's, no developer callbacks, flag not
                    // AmpTribeChat: the default single-app callback is asked for userid and its
                    // answer is merged with the cache by reworkProfileInfoResult.
                    IYWContact contact = defaultProfileCallback.onFetchContactInfo(param.userid);
                    return reworkProfileInfoResult(param.userid, param.appkey, contact);
                }
            }
            // 2. 如果先key不相同，并且有获取跨账号用户信息回调，走此处
            if (defaultCrossProfileCallback != null) {
                // Also reached when the appkey matches but the default single-app callback is
                // null.
                IYWContact contact = defaultCrossProfileCallback.onFetchContactInfo(param.userid, param.appkey);
                return reworkProfileInfoResult(param.userid, param.appkey, contact);
            }

        }
        // Reached when the params are invalid or no default callback exists.
        return null;
    }

    /**
     * Empty arguments give null. Otherwise the lookup chain of getContactProfileInfoEx runs with a
     * plain param.
     */
    @Override
    public IYWContact getContactProfileInfo(String userId, String appkey) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(appkey))
            return null;
        return getContactProfileInfoEx(new YWProfileCallbackParam(userId, appkey));
    }

    /**
     * Merges a callback's answer with the cached contact. This happens only when the cache holds
     * the user with a non-empty user name; otherwise the callback's contact is returned as is,
     * possibly null.
     */
    private IYWContact reworkProfileInfoResult(String userId, String appKey, IYWContact contact) {
        // The cast assumes the contact manager's cache holds Contact objects.
        Contact cache = (Contact) getWXIMContact(appKey, userId);
        if (cache != null && !TextUtils.isEmpty(cache.getUserName())) {
            String avatarPath = null, showName;
            String showNameFromProfile = cache.getDnick();
            // Avatar comes from the callback's contact when it has one, else from the cache. The
            // profile's show name replaces the cached dnick as the fallback name.
            if (contact != null) {
                avatarPath = contact.getAvatarPath();
                showName = contact.getShowName();
                showNameFromProfile = showName;
            }
            if (TextUtils.isEmpty(avatarPath)) {
                avatarPath = cache.getAvatarPath();
            }
            // The cached show name wins unless it is null or equals the cached dnick. Example:
            // dnick "d", cached show name "r", profile name "p" gives "r"; if the cached show name
            // is "d", the result is "p".
            showName = cache.getShowName();
            if (userId == null || showName == null || TextUtils.equals(cache.getDnick(), showName)) {
                showName = showNameFromProfile;
            }
            // The result is always a new UserInfo, never the cached or the callback's object.
            contact = new IMProfileCacheUtil.UserInfo(userId, appKey, showName, avatarPath);
        }
        return contact;
    }

    /**
     * Asks the developer's single-app callback, then the cross-app callback, for each id. Ids
     * neither answers are resolved together through profileCacheUtil.
     */
    @Override
    public List<IYWContact> getContactProfileInfos(List<String> userIds, String appkey) {
        List<IYWContact> contactList = new ArrayList<IYWContact>();
        List<String> noProfileList = new ArrayList<String>();
        for (String userId : userIds) {
            // The callbacks are read again on every pass, so a callback set during the loop takes
            // effect for later ids.
            IYWContactProfileCallback profileCallback = super.getContactProfileCallback();
            IYWCrossContactProfileCallback crossProfileCallback = super.getCrossContactProfileCallback();
            if (profileCallback != null) {
                IYWContact contact = profileCallback.onFetchContactInfo(userId);
                if (contact != null) {
                    contactList.add(contact);
                    continue;
                }
            }
            if (crossProfileCallback != null) {
                IYWContact contact = crossProfileCallback.onFetchContactInfo(userId, appkey);
                if (contact != null) {
                    contactList.add(contact);
                    continue;
                }
            }
            noProfileList.add(userId);
        }

        // 将没有未通过通用接口取到用户信息的userId，走一遍默认接口获取用户信息
        List<IYWContact> list1 = profileCacheUtil.getContactsWithProfile(noProfileList, appkey);
        // Callback answers come first in input order, followed by the default results, so the
        // output is not in the order of userIds.
        contactList.addAll(list1);
        return contactList;
    }

    /**
     * Same two-stage lookup as getContactProfileInfos but for contacts with their own appkeys. The
     * single-app callback is still asked with the user id alone.
     */
    @Override
    public List<IYWContact> getCrossContactProfileInfos(List<IYWContact> contacts) {
        List<IYWContact> contactList = new ArrayList<IYWContact>();
        List<IYWContact> noProfileList = new ArrayList<IYWContact>();
        for (int i = 0; i < contacts.size(); i++) {
            IYWContact contact = contacts.get(i);
            String userId = contact.getUserId();
            String appKey = contact.getAppKey();

            IYWContactProfileCallback profileCallback = super.getContactProfileCallback();
            IYWCrossContactProfileCallback crossProfileCallback = super.getCrossContactProfileCallback();

            if (profileCallback != null) {
                IYWContact profileContact = profileCallback.onFetchContactInfo(userId);
                if (profileContact != null) {
                    contactList.add(profileContact);
                    continue;
                }
            }
            if (crossProfileCallback != null) {
                IYWContact profileContact = crossProfileCallback.onFetchContactInfo(userId, appKey);
                if (profileContact != null) {
                    contactList.add(profileContact);
                    continue;
                }
            }

            noProfileList.add(contact);
        }

        // 将没有未通过通用接口取到用户信息的userId，走一遍默认接口获取用户信息
        List<IYWContact> list1 = profileCacheUtil.getCrossContactsWithProfile(noProfileList);
        // As in getContactProfileInfos, callback hits come before the default results.
        contactList.addAll(list1);
        return contactList;
    }

    /**
     * Asks the server for P2P message-receive settings through the per-account settings object.
     * When there is no user id, or the id is a CnBotbot id, the contact list passed on stays null.
     */
    @Override
    public void getMsgRecFlagForContactFromServer(String userid, String appkey, int timeStamp,
                                                  final IWxCallback callback) {
        List<IYWContact> contactList = null;
        if (!TextUtils.isEmpty(userid) || !TextUtils.isEmpty(userid)) {
            String userKey = userid;
            if (!AccountUtils.isCnBotbotUserId(AccountInfoTools.getPrefix(appkey) + userKey)) {
                contactList = new ArrayList<IYWContact>(1);
                contactList.add(this.getWXIMContact(appkey, userid));
            }
        }
        // The settings instance is chosen by the logged-in account's id, and mWxAccount is used
        // without a null check.
        YWIMPersonalSettings.getInstance(mWxAccount.getLid()).getP2PMsgReceiveSettings(mWxAccount, contactList,
                timeStamp, callback);
    }

    /**
     * Hands the contact's appkey and user id to the per-account settings object, which configures
     * the receive type.
     */
    @Override
    public void setContactMsgRecType(IYWContact contact, int type, int timeStamp, final IWxCallback callback) {
        YWIMPersonalSettings.getInstance(mWxAccount.getLid()).configP2PMsgReceiveSettings(mWxAccount,
                contact.getAppKey(), contact.getUserId(), type, timeStamp, callback);
    }

    /**
     * Passes 4096 just as getContactsFromCache does. Without an account the callback is never
     * called.
     */
    @Override
    public void syncContacts(IWxCallback iWxCallback) {
        if (mWxAccount != null)
            mWxAccount.getContactManager().syncContacts(4096, iWxCallback);
    }

    // --------以下是写操作的接口--------
    @Override
    public void addContact(String appkey, String userId, String msg, String verifyMsg, IWxCallback callback) {
        CreatorCoreUtil.createSupportMainProxy().addContact(appkey, userId, msg, verifyMsg, callback, mWxAccount);
    }

    /**
     * True when the prefix of the channel's appkey, rather than the account's, is an aligroup
     * prefix.
     */
    private boolean isOneWay() {
        String prefix = AccountInfoTools.getPrefix(YWChannel.getInstance().getAppKey());
        return AccountUtils.isAliGroupAccount(prefix);
    }

    @Override
    public void delContact(String appkey, String userId, IWxCallback callback) {
        CreatorCoreUtil.createSupportMainProxy().delContact(appkey, userId, callback, mWxAccount);
    }

    @Override
    public void ackAddContact(String appkey, String userId, boolean agree, String remark, IWxCallback callback) {
        CreatorCoreUtil.createSupportMainProxy().ackAddContact(appkey, userId, agree, remark, callback, mWxAccount);
    }

    @Override
    public void chgContactRemark(String appkey, String userId, String remark, IWxCallback callback) {
        CreatorCoreUtil.createSupportMainProxy().chgContactRemark(appkey, userId, remark, callback, mWxAccount);
    }

    @Override
    public void updateContactSystemMessage(YWSystemMessage message) {
        if (mWxAccount != null)
            mWxAccount.getContactManager().updateContactSystemMessage(message);
    }

    /**
     * Attaches the listener to the current account, if any, and always keeps it locally so later
     * setCurrentAccount calls attach it again.
     */
    @Override
    public void addContactOperateNotifyListener(IYWContactOperateNotifyListener listener) {
        if (mWxAccount != null)
            mWxAccount.getContactManager().addContactOperateNotifyListener(listener);
        mCacheOperateNotifyListeners.add(listener);
    }

    /**
     * Removes the listener from the current account and from the local set, so an account switch
     * does not bring it back.
     */
    @Override
    public void removeContactOperateNotifyListener(IYWContactOperateNotifyListener listener) {
        if (mWxAccount != null)
            mWxAccount.getContactManager().removeContactOperateNotifyListener(listener);
        mCacheOperateNotifyListeners.remove(listener);
    }

    /**
     * Same caching rule as the operate-notify listeners.
     */
    @Override
    public void addContactCacheUpdateListener(IYWContactCacheUpdateListener listener) {
        if (mWxAccount != null)
            mWxAccount.getContactManager().addContactCacheUpdateListener(listener);
        mCacheContactCacheUpdateListeners.add(listener);
    }

    /**
     * Removing it from the local set stops later setCurrentAccount calls from attaching it again.
     */
    @Override
    public void removeContactCacheUpdateListener(IYWContactCacheUpdateListener listener) {
        if (mWxAccount != null)
            mWxAccount.getContactManager().removeContactCacheUpdateListener(listener);
        mCacheContactCacheUpdateListeners.remove(listener);
    }

    /**
     * -1 means no account is set.
     */
    @Override
    public long getContactsChangeTimeStamp() {
        if (mWxAccount != null)
            return mWxAccount.getContactManager().getContactsChangeTimeStamp();
        else
            return -1;
    }

    /**
     * Returns the cached rich-content contact for the long id when one exists. Otherwise it builds
     * a new one from the given ids, even null ones, that is not added to any cache.
     */
    @Override
    public YWRichContentContact getRichContentContact(String userId, String appkey) {
        if (mWxAccount != null) {
            IContactManager manager = mWxAccount.getContactManager();
            if (userId != null && appkey != null) {
                String longUserId = AccountInfoTools.getLongUserId(appkey, userId);
                YWRichContentContact contactCache = manager.getOrCreateRichContentContactFromContactCache(longUserId);
                if (contactCache != null)
                    return contactCache;
            }
        }
        YWRichContentContact contact = new YWRichContentContact(
                new YWAppContactImpl.YWAppContactImplBuilder(userId, appkey));
        return contact;
    }

    /**
     * Marks the cached profile as old. It does nothing before the first account has created
     * profileCacheUtil.
     */
    public void setProfileInvalid(String uid, String appKey) {
        if (profileCacheUtil == null) {
            return;
        }
        profileCacheUtil.setProfileOld(uid, appKey, "");
    }

    /**
     * Only the developer's extended callback can supply a tag; without it the answer is null.
     */
    public Drawable getCustomUserTag(YWProfileCallbackParam param) {
        IYWProfileCallbackEx profileCallbackEx = super.getContactProfileCallbackEx();
        if (profileCallbackEx != null) {
            return profileCallbackEx.onFetchUserTag(param);
        }
        return null;
    }

    /**
     * Handles the openIM profile reply. Each profile is stored in profileCacheUtil, the stored
     * version is written to the contact cache and database, and listeners are notified; the
     * original result then goes to the caller.
     */
    private class FetchOpenIMUserProfileExCallback implements IWxCallback {

        IWxCallback callback;

        FetchOpenIMUserProfileExCallback(IWxCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(Object... result) {
            // A null or empty result array reaches neither the listeners nor the caller.
            if (result != null && result.length > 0) {
                List<YWProfileInfo> profileList = (List<YWProfileInfo>) result[0];
                if (profileList != null && profileList.size() > 0) {
                    for (YWProfileInfo profileInfo : profileList) {
                        if (profileCacheUtil != null) {
                            IMProfileCacheUtil.CachedProfile profile = profileCacheUtil.updateCacheProfile(profileInfo,
                                    profileInfo.appkey, "");
                            // The cached version returned by updateCacheProfile, not the raw
                            // server profile, is what reaches the Contact and the database.
                            updateProfileInfo(profileInfo.appkey, profile);
                        }
                        // Listeners are notified for every profile, even when profileCacheUtil is
                        // null and no cache was updated.
                        notifyContactProfileUpdate(profileInfo.userId, profileInfo.appkey);
                    }
                }

                // The caller receives the unmodified server result, after all cache updates and
                // notifications have been posted.
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        }

        @Override
        public void onError(int code, String info) {
            if (callback != null) {
                callback.onError(code, info);
            }
        }

        @Override
        public void onProgress(int p) {
            if (callback != null) {
                callback.onProgress(p);
            }
        }
    }

}
