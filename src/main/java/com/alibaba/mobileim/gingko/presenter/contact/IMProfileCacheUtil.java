/*
 * Caches contact profiles (nick, icon, mobile, email, extra) for one account, keyed by the long
 * user id plus an optional ccode, and serves them to the SDK's profile callbacks. Lookups read the
 * cache first and only hand back entries that have a nick. Stale, missing or failed entries start
 * a network fetch: a numeric id with a ccode goes through the account's tribe-member bridge, and
 * every other id goes through the contact service. Each entry carries a fetch status and the time
 * of its last outcome. Fetch results are written into the same shared entry object and end with a
 * profile-update notification, so callers learn about new data by re-querying. Map access is
 * guarded by locking mProfileMap, and the batch methods also lock the instance.
 */
package com.alibaba.mobileim.gingko.presenter.contact;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.contact.YWAppContactImpl;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.contact.callback.YWProfileCallbackParam;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.xplugin.ampsdk.interfacex.IXAmpSdkBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class IMProfileCacheUtil {
    private static final String TAG = "IMProfileCacheUtil";

    /**
     * Shared by all lookups and fetch callbacks. Each entry is created once per key and then
     * changed in place, so a callback holding an entry updates the same object that later lookups
     * read. Every access to the map locks the map itself.
     */
    private Map<String, CachedProfile> mProfileMap = new HashMap<String, CachedProfile>();
    /**
     * App key used by the default single-app callback, and by fetchAmpTribeMemberInfo when it
     * builds the contact it returns.
     */
    private String mAppKey;

    /**
     * Supplies the login state that gates network fetches, and the tribe-member bridge.
     */
    private Account mAccount;
    /**
     * When this is null, each lookup returns null or an empty list without touching the cache.
     */
    private IYWContactService mContactService;

    /**
     * Seconds after a successful fetch before a cached profile counts as stale. It is read once
     * from the SDK global config when the class loads.
     */
    public static final long PROFILE_REUPDATE_GAP = YWAPI.getYWSDKGlobalConfig().getReadyProfileReUpdateTimeGap();
    /**
     * Converted to ms because profileOK compares it with System.currentTimeMillis differences; for
     * example, a gap of 60 gives 60000.
     */
    public static final long PROFILE_REUPDATE_GAP_MS = PROFILE_REUPDATE_GAP * 1000;
    /**
     * Seconds that an entry the server answered as empty is left alone before a lookup may request
     * it again. It is read from the SDK global config.
     */
    public static final long PROFILE_EMPTY_REUPDATE_GAP = YWAPI.getYWSDKGlobalConfig().getReadyProfileReUpdateTimeGap();
    public static final long PROFILE_EMPTY_REUPDATE_GAP_MS = PROFILE_EMPTY_REUPDATE_GAP * 1000;

    public IMProfileCacheUtil(IYWContactService iContactService, String appkey, Account account) {
        this.mContactService = iContactService;
        this.mAppKey = appkey;
        this.mAccount = account;
    }


    /**
     * Single-app callback that resolves ids against mAppKey. It returns null, and may start a
     * fetch, until a nick is cached for that user.
     */
    private IYWContactProfileCallback mDefaultProfileCallback = new IYWContactProfileCallback() {
        @Override
        public Intent onShowProfileActivity(String userid) {
            // No profile screen is supplied, so null is returned.
            return null;
        }


        @Override
        public IYWContact onFetchContactInfo(String userid) {
            YWProfileCallbackParam param = new YWProfileCallbackParam(userid, mAppKey);
            YWProfileInfo ywProfileInfo = getProfileInfo(param);
            if (ywProfileInfo != null) {
                // Only the nick and icon are carried into the returned contact.
                return new UserInfo(userid, mAppKey, ywProfileInfo.nick, ywProfileInfo.icon);
            }
            return null;
        }
    };


    /**
     * Cross-app variant in which the caller passes the app key, so one cache serves contacts from
     * several apps.
     */
    private IYWCrossContactProfileCallback mDefaultCrossProfileCallback = new IYWCrossContactProfileCallback() {
        @Override
        public Intent onShowProfileActivity(String userid, String appkey) {
            return null;
        }

        @Override
        public void updateContactInfo(Contact contact) {

        }

        @Override
        public IYWContact onFetchContactInfo(String userid, String appkey) {
            YWProfileCallbackParam param = new YWProfileCallbackParam(userid, appkey);
            YWProfileInfo ywProfileInfo = getProfileInfo(param);
            if (ywProfileInfo != null) {
                return new UserInfo(userid, appkey, ywProfileInfo.nick, ywProfileInfo.icon);
            }
            return null;
        }
    };


    /**
     * Returns the live cache entry only when its status is success and it has a nick. This holds
     * even past the refresh gap, when a refetch starts and the old entry is still returned. Every
     * other case returns null, so a first call for an unknown user yields null. Fetched data is
     * announced later through the contact service's profile-update notification.
     */
    private YWProfileInfo getProfileInfo(final YWProfileCallbackParam param) {
        if (mContactService == null) {
            WxLog.w(TAG, "mContactService is null");
            return null;
        }
        CachedProfile cachedProfile = getOrCreateCachedProfile(param.appkey, param.userid, param.ccode);
        if (profileReady(cachedProfile)) {
            //有nick的话需要判断更新周期
            if (!TextUtils.isEmpty(cachedProfile.nick)) {
                // Stale nick entry: refresh it but keep serving the old data meanwhile.
                if (!profileOK(cachedProfile)) {
                    fetchProfileFromNetwork(param);
                }
                return cachedProfile;
            } else if (!TextUtils.isEmpty(cachedProfile.icon)) {
                if (!profileOK(cachedProfile)) {
                    fetchProfileFromNetwork(param);
                }
                return null;
            } else {
                return null;
            }
        } else {
            // The server reported no profile and the empty gap has not passed, so nothing is
            // requested yet.
            if (profileEmptyButOK(cachedProfile)) {
                return null;
            }
            // Unfetched, failed or expired-empty entries start a fetch. An entry already fetching
            // is skipped, so repeated lookups send one request.
            if (cachedProfile.fetchStatus != CachedProfile.Fetch_Status_Fetching) {
                fetchProfileFromNetwork(param);
            }
            return null;
        }
    }


    /**
     * Batch form of getProfileInfo for one app key. It returns only entries with a nick, in uid
     * order, and a uid listed twice appears twice. Uids that need a request are gathered into one
     * list and sent with a single asyncFetchProfiles call, which returns at once when the list is
     * empty. The method locks the instance, so batch lookups and batch fetch setup do not
     * interleave.
     */
    private synchronized List<YWProfileInfo> getProfileInfos(final List<String> uids, String appkey) {
        List<YWProfileInfo> profileInfos = new ArrayList<YWProfileInfo>();

        if (mContactService == null) {
            WxLog.w(TAG, "mContactService is null");
            return profileInfos;
        }
        List<String> noProfileYet = new ArrayList<String>();
        for (String uid : uids) {
            // The ccode is empty here, so these entries are separate from any ccode-keyed entries
            // for the same user.
            CachedProfile cachedProfile = getOrCreateCachedProfile(appkey, uid, "");
            if (profileReady(cachedProfile)) {
                //有nick的话需要判断更新周期
                if (!TextUtils.isEmpty(cachedProfile.nick)) {
                    if (!profileOK(cachedProfile)) {
                        noProfileYet.add(cachedProfile.userId);
                    }
                    profileInfos.add(cachedProfile);
                } else if (!TextUtils.isEmpty(cachedProfile.icon)) {
                    if (!profileOK(cachedProfile)) {
                        noProfileYet.add(cachedProfile.userId);
                    }
                } else {
                    noProfileYet.add(cachedProfile.userId);
                }
            } else {
                if (profileEmptyButOK(cachedProfile)) {
                    noProfileYet.add(cachedProfile.userId);
                } else if (cachedProfile.fetchStatus != CachedProfile.Fetch_Status_Fetching) {
                    noProfileYet.add(cachedProfile.userId);
                }
            }
        }
        asyncFetchProfiles(noProfileYet, appkey, null);
        return profileInfos;
    }


    /**
     * Same flow as getProfileInfos, but each contact carries its own app key. The fetch list holds
     * newly built app contacts instead of plain ids.
     */
    private synchronized List<YWProfileInfo> getCrossProfileInfos(final List<IYWContact> contacts) {
        List<YWProfileInfo> profileInfos = new ArrayList<YWProfileInfo>();
        if (mContactService == null) {
            WxLog.w(TAG, "mContactService is null");
            return profileInfos;
        }
        List<IYWContact> noProfileYet = new ArrayList<IYWContact>();
        int size = contacts.size();
        for (int i = 0; i < size; ++i) {
            IYWContact iywContact = contacts.get(i);
            String userId = iywContact.getUserId();
            CachedProfile cachedProfile = getOrCreateCachedProfile(iywContact.getAppKey(), userId, "");
            if (profileReady(cachedProfile)) {
                //有nick的话需要判断更新周期
                if (!TextUtils.isEmpty(cachedProfile.nick)) {
                    if (!profileOK(cachedProfile)) {
                        addToNoProfileYetList(noProfileYet, cachedProfile);
                    }
                    profileInfos.add(cachedProfile);
                } else if (!TextUtils.isEmpty(cachedProfile.icon)) {
                    if (!profileOK(cachedProfile)) {
                        addToNoProfileYetList(noProfileYet, cachedProfile);
                    }
                } else {
                    addToNoProfileYetList(noProfileYet, cachedProfile);
                }
            } else {
                if (profileEmptyButOK(cachedProfile)) {
                    addToNoProfileYetList(noProfileYet, cachedProfile);
                } else if (cachedProfile.fetchStatus != CachedProfile.Fetch_Status_Fetching) {
                    addToNoProfileYetList(noProfileYet, cachedProfile);
                }
            }
        }
        asyncFetchCrossProfiles(noProfileYet, null);
        return profileInfos;
    }


    /**
     * Builds a new contact from the entry's own user id and app key instead of reusing the
     * caller's contact object.
     */
    private void addToNoProfileYetList(List<IYWContact> noProfileYet, CachedProfile cachedProfile) {
        IYWContact ywContact = YWContactFactory.createAPPContact(cachedProfile.userId,
                cachedProfile.appkey);
        noProfileYet.add(ywContact);
    }


    /**
     * Wraps each profile in a UserInfo that copies its four fields. Later changes to the cache
     * entry therefore do not change the returned contacts.
     */
    public List<IYWContact> getContactsWithProfile(List<String> uids, String appkey) {
        List<YWProfileInfo> profileInfos = getProfileInfos(uids, appkey);
        ArrayList<IYWContact> contacts = new ArrayList<IYWContact>();
        for (YWProfileInfo info : profileInfos) {
            IYWContact iywContact = new UserInfo(info);
            contacts.add(iywContact);
        }
        return contacts;
    }


    /**
     * Cross-app counterpart of getContactsWithProfile, with the same copying into UserInfo.
     */
    public List<IYWContact> getCrossContactsWithProfile(List<IYWContact> iywContacts) {
        List<YWProfileInfo> profileInfos = getCrossProfileInfos(iywContacts);
        ArrayList<IYWContact> contacts = new ArrayList<IYWContact>();
        for (YWProfileInfo info : profileInfos) {
            IYWContact iywContact = new UserInfo(info);
            contacts.add(iywContact);
        }
        return contacts;
    }


    /**
     * 获取开放平台用户profile信息
     */
    private void asyncFetchAmpTribeUserProfile(long uid, final String ccode, final IWxCallback callback) {
        // Without a bridge it returns without ever invoking the callback.
        IXAmpSdkBridge ampSdkBridge = mAccount.getAmpSdkBridge();
        if (ampSdkBridge == null) {
            return;
        }

        ampSdkBridge.asyncGetTribeMemberInfo(uid, ccode, callback);
    }


    /**
     * Blocks until the bridge answers. It returns null when there is no bridge, and the caller
     * records that as a failed fetch.
     */
    private synchronized YWProfileInfo syncFetchAmpTribeUserProfile(long uid, final String ccode) {
        IXAmpSdkBridge ampSdkBridge = mAccount.getAmpSdkBridge();
        if (ampSdkBridge == null) {
            return null;
        }

        return ampSdkBridge.syncGetTribeMemberInfo(uid, ccode);
    }


    /**
     * Shared by the sync and async tribe-member paths. A null result marks the entry failed.
     * Otherwise the data is copied in, stamped fresh and announced. The contact service's stored
     * profile is not updated on this path.
     */
    private void handleAmpProfileFetchOK(YWProfileCallbackParam param, YWProfileInfo ywProfileInfo, CachedProfile cachedProfile) {
        if (ywProfileInfo == null) {
            setProfileFail(cachedProfile);
        } else {
            cachedProfile.updateValue(ywProfileInfo);
            setProfileOK(cachedProfile);
            mContactService.notifyContactProfileUpdate(param.userid, param.appkey);
        }
    }

    /**
     * Refreshes one entry. When not logged in it returns without changing the status, so the next
     * lookup tries again. A numeric user id with a non-empty ccode goes to the tribe-member
     * bridge, sync or async according to param.isSync. Any other id goes to the contact service as
     * a one-id request.
     */
    private void fetchProfileFromNetwork(final YWProfileCallbackParam param) {
        if (mAccount.getLoginState() != WXType.WXLoginState.success) {
            WxLog.i(TAG, "fetchProfileFromNetwork is not login");
            return;
        }
        final String appkey = param.appkey;
        final String userid = param.userid;
        final String ccode = param.ccode;
        final CachedProfile cachedProfile = getOrCreateCachedProfile(appkey, userid, ccode);
        // Marked before the request so that lookups arriving in the meantime do not send duplicate
        // requests.
        cachedProfile.fetchStatus = CachedProfile.Fetch_Status_Fetching;

        long amp_uid = 0;
        // A non-numeric id leaves amp_uid at 0. For example, "12345" with a ccode takes the bridge
        // path, while "abc" with the same ccode falls back to the contact service.
        try {
            amp_uid = Long.valueOf(userid);
        } catch (NumberFormatException e) {
        }

        if (!TextUtils.isEmpty(ccode) && amp_uid != 0) {
            if (param.isSync) {
                // On the sync path the entry is fully updated before this method returns.
                YWProfileInfo ywProfileInfo = syncFetchAmpTribeUserProfile(amp_uid, ccode);
                handleAmpProfileFetchOK(param, ywProfileInfo, cachedProfile);
            } else {
                asyncFetchAmpTribeUserProfile(amp_uid, ccode, new IWxCallback() {
                    @Override
                    public void onSuccess(final Object... result) {
                        // The profile is taken from the first result slot; a null there marks the
                        // entry failed.
                        YWProfileInfo ywProfileInfo = (YWProfileInfo) result[0];
                        handleAmpProfileFetchOK(param, ywProfileInfo, cachedProfile);
                    }

                    @Override
                    public void onError(int errCode, String description) {
                        setProfileFail(cachedProfile);
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                });
            }
        } else {
            List<String> tmpList = new ArrayList<String>();
            tmpList.add(userid);
            mContactService.fetchUserProfile(tmpList, appkey, new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    List<YWProfileInfo> infos = (List<YWProfileInfo>) result[0];
                    // An empty answer means the user has no profile. Marking it empty-but-OK holds
                    // off new requests for the empty gap.
                    if (infos == null || infos.isEmpty()) {
                        setProfileEmptyButOK(cachedProfile);
                        return;
                    }
                    YWProfileInfo ywProfileInfo = infos.get(0);
                    cachedProfile.updateValue(ywProfileInfo);
                    setProfileOK(cachedProfile);
                    new YWAppContactImpl(new YWAppContactImpl.YWAppContactImplBuilder(userid,
                            appkey))
                            .setShowName(cachedProfile.nick);
                    // Stores the refreshed entry in the contact service before notifying, so
                    // listeners that re-query see the new data.
                    mContactService.updateProfileInfo(appkey, cachedProfile);
                    mContactService.notifyContactProfileUpdate(userid, appkey);
                }

                @Override
                public void onError(int errCode, String description) {
                    // A failed entry is fetched again on the next lookup, with no waiting period.
                    setProfileFail(cachedProfile);
                }

                @Override
                public void onProgress(int progress) {

                }
            });

        }
    }


    /**
     * Batch fetch for one app key. It marks every uid as fetching, then sends one request. The
     * optional callback gets the outcome only after the cache has been updated. A null or empty
     * list reports error -1 to the callback, if any, and sends nothing.
     */
    private synchronized void asyncFetchProfiles(final List<String> uids, final String appkey, final IWxCallback callback) {
        if (uids == null || uids.isEmpty()) {
            if (callback != null) {
                callback.onError(-1, "uids is empty, pls check!");
            }
            return;
        }

        for (String uid : uids) {
            getOrCreateCachedProfile(appkey, uid, "").fetchStatus = CachedProfile.Fetch_Status_Fetching;
        }

        // Ids the server actually returned, used to mark the remaining requested ids as
        // known-empty.
        final HashSet<String> tFetchedSet = new HashSet<String>();
        mContactService.fetchUserProfile(uids, appkey, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                List<YWProfileInfo> infos = (List<YWProfileInfo>) result[0];
                // Each returned profile is written to its entry, stored in the contact service and
                // announced on its own.
                for (YWProfileInfo info : infos) {
                    CachedProfile cachedProfile = getOrCreateCachedProfile(appkey, info.userId, "");
                    cachedProfile.updateValue(info);
                    setProfileOK(cachedProfile);
                    WxLog.d(TAG, "fetchUserProfile success notifyContactProfileUpdate");
                    mContactService.updateProfileInfo(appkey, cachedProfile);
                    mContactService.notifyContactProfileUpdate(info.userId, appkey);
                    tFetchedSet.add(info.userId);
                }
                // Requested ids missing from the answer become empty-but-OK, unless another path
                // has already marked them successful. For example, requesting a, b and c and
                // getting back only a and c leaves b empty-but-OK.
                for (String uid : uids) {
                    if (!tFetchedSet.contains(uid)) {
                        CachedProfile cachedProfile = getOrCreateCachedProfile(appkey, uid, "");
                        if (cachedProfile.fetchStatus != CachedProfile.Fetch_Status_FetcheSuccess) {
                            setProfileEmptyButOK(cachedProfile);
                        }
                    }
                }

                if (callback != null) {
                    callback.onSuccess(infos);
                }
            }

            @Override
            public void onError(int errCode, String description) {
                // Every requested id that is not already successful is marked failed, so a later
                // lookup retries it.
                for (String uid : uids) {
                    CachedProfile cachedProfile = getOrCreateCachedProfile(appkey, uid, "");
                    if (cachedProfile.fetchStatus != CachedProfile.Fetch_Status_FetcheSuccess) {
                        setProfileFail(cachedProfile);
                    }
                }

                if (callback != null) {
                    callback.onError(errCode, description);
                }
            }

            @Override
            public void onProgress(int progress) {
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }
        });
    }


    /**
     * Cross-app batch fetch. Fetched entries are tracked by user id plus app key, because the same
     * id can occur in several apps.
     */
    private synchronized void asyncFetchCrossProfiles(final List<IYWContact> contacts, final IWxCallback callback) {
        if (contacts == null || contacts.isEmpty()) {
            if (callback != null) {
                callback.onError(-1, "contacts is empty, pls check!");
            }
            return;
        }

        // If any contact fails the id and app-key check, the whole batch is dropped before any
        // status changes and the callback is not called.
        for (IYWContact iywContact : contacts) {
            if (!IMUtil.dealIfNotHasUseridAndAppkeyContact(iywContact)) {
                return;
            }
        }

        int size = contacts.size();
        for (int i = 0; i < size; ++i) {
            IYWContact iywContact = contacts.get(i);
            String userId = iywContact.getUserId();
            CachedProfile cachedProfile = getOrCreateCachedProfile(iywContact.getAppKey(), userId, "");
            cachedProfile.fetchStatus = CachedProfile.Fetch_Status_Fetching;
        }

        final HashSet<String> tFetchedSet = new HashSet<String>();
        mContactService.fetchCrossUserProfile(contacts, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                List<YWProfileInfo> infos = (List<YWProfileInfo>) result[0];
                for (YWProfileInfo info : infos) {
                    CachedProfile cachedProfile = getOrCreateCachedProfile(info.appkey, info.userId, "");
                    cachedProfile.updateValue(info);
                    setProfileOK(cachedProfile);
                    mContactService.updateProfileInfo(info.appkey, cachedProfile);
                    mContactService.notifyContactProfileUpdate(info.userId, info.appkey);
                    // The key is the plain concatenation; for example, user "u1" in app "k" gives
                    // "u1k".
                    tFetchedSet.add(info.userId + info.appkey);
                }
                int size = contacts.size();
                for (int i = 0; i < size; ++i) {
                    IYWContact iywContact = contacts.get(i);
                    String userId = iywContact.getUserId();
                    String appKey = iywContact.getAppKey();
                    if (!tFetchedSet.contains(userId + appKey)) {
                        CachedProfile cachedProfile = getOrCreateCachedProfile(appKey, userId, "");
                        if (cachedProfile.fetchStatus != CachedProfile.Fetch_Status_FetcheSuccess) {
                            setProfileEmptyButOK(cachedProfile);
                        }
                    }
                }

                if (callback != null) {
                    callback.onSuccess(infos);
                }
            }

            @Override
            public void onError(int errCode, String description) {
                // Same failure rule as asyncFetchProfiles: only entries not already successful are
                // marked failed.
                int size = contacts.size();
                for (int i = 0; i < size; ++i) {
                    IYWContact iywContact = contacts.get(i);
                    String userId = iywContact.getUserId();
                    String appKey = iywContact.getAppKey();
                    CachedProfile cachedProfile = getOrCreateCachedProfile(appKey, userId, "");
                    if (cachedProfile.fetchStatus != CachedProfile.Fetch_Status_FetcheSuccess) {
                        setProfileFail(cachedProfile);
                    }
                }

                if (callback != null) {
                    callback.onError(errCode, description);
                }
            }

            @Override
            public void onProgress(int progress) {
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }
        });
    }


    /**
     * Returns the single shared entry for a key, creating an UnFetched one on first use. Lookup
     * and creation happen under the map lock, so two threads asking for the same key get the same
     * object. Because the ccode is appended to the key, one user with ccode "" and with a tribe
     * ccode has two separate entries.
     */
    private CachedProfile getOrCreateCachedProfile(String appkey, String userId, String ccode) {
        CachedProfile cachedProfile = null;
        String key = AccountInfoTools.getLongUserId(appkey, userId) + ccode;
        synchronized (mProfileMap) {
            cachedProfile = mProfileMap.get(key);
            if (cachedProfile == null) {
                cachedProfile = new CachedProfile(userId, appkey);
                mProfileMap.put(key, cachedProfile);
            }

        }
        return cachedProfile;
    }

    /**
     * Injects a profile from outside the fetch flow. The entry becomes successful and fresh as of
     * now, so lookups serve it without a request until the gap passes. It returns the live cache
     * entry.
     */
    public CachedProfile updateCacheProfile(YWProfileInfo ywProfileInfo, String appkey, String ccode) {
        CachedProfile p = getOrCreateCachedProfile(appkey, ywProfileInfo.userId, ccode);
        p.fetchStatus = CachedProfile.Fetch_Status_Fetching;
        p.updateValue(ywProfileInfo);
        setProfileOK(p);
        return p;
    }


    public IYWContactProfileCallback getDefaultProfileCallback() {
        return mDefaultProfileCallback;
    }


    /**
     * Removing the entry makes the next lookup create an UnFetched one and request it again.
     */
    public void clearCache(String userId, String appkey, String ccode) {
        String key = AccountInfoTools.getLongUserId(appkey, userId) + ccode;
        synchronized (mProfileMap) {
            mProfileMap.remove(key);
        }
    }


    /**
     * Drops the entries for every app key and ccode at once.
     */
    public void clearAllCache() {
        synchronized (mProfileMap) {
            mProfileMap.clear();
        }
    }


    public IYWCrossContactProfileCallback getDefaultCrossProfileCallback() {
        return mDefaultCrossProfileCallback;
    }


    /**
     * Resolves a tribe member through getProfileInfo, so a numeric id with a ccode in param uses
     * the tribe-member bridge. The returned contact uses mAppKey, not param.appkey.
     */
    public IYWContact fetchAmpTribeMemberInfo(YWProfileCallbackParam param) {
        YWProfileInfo ywProfileInfo = getProfileInfo(param);
        if (ywProfileInfo != null) {
            return new UserInfo(param.userid, mAppKey, ywProfileInfo.nick, ywProfileInfo.icon);
        } else {
            return null;
        }
    }


    /**
     * Checks only the status; the age test is in profileOK.
     */
    private boolean profileReady(CachedProfile cachedProfile) {
        return cachedProfile.fetchStatus == CachedProfile.Fetch_Status_FetcheSuccess;
    }


    /**
     * An entry is fresh when its status is success and its age is below the gap. For example, with
     * a 60000 ms gap, an entry updated at time T is fresh until T+59999 and stale from T+60000. A
     * timestamp of -1 makes the age equal the current time plus one, so it reads as stale.
     */
    private boolean profileOK(CachedProfile cachedProfile) {
        long currentMs = System.currentTimeMillis();
        return cachedProfile.fetchStatus == CachedProfile.Fetch_Status_FetcheSuccess && ((currentMs - cachedProfile.updateTimeStamp) < PROFILE_REUPDATE_GAP_MS);
    }

    /**
     * The same age test, applied to the empty-but-OK status with the empty gap.
     */
    private boolean profileEmptyButOK(CachedProfile cachedProfile) {
        long currentMs = System.currentTimeMillis();
        return cachedProfile.fetchStatus == CachedProfile.Fetch_Status_FetcheSuccessButEmpty && ((currentMs - cachedProfile.updateTimeStamp) < PROFILE_EMPTY_REUPDATE_GAP_MS);
    }

    /**
     * Each set method stamps the current time, so the age tests measure from the last outcome,
     * failed ones included.
     */
    private void setProfileOK(CachedProfile cachedProfile) {
        cachedProfile.fetchStatus = CachedProfile.Fetch_Status_FetcheSuccess;
        cachedProfile.updateTimeStamp = System.currentTimeMillis();
    }


    private void setProfileEmptyButOK(CachedProfile cachedProfile) {
        cachedProfile.fetchStatus = CachedProfile.Fetch_Status_FetcheSuccessButEmpty;
        cachedProfile.updateTimeStamp = System.currentTimeMillis();
    }


    private void setProfileFail(CachedProfile cachedProfile) {
        cachedProfile.fetchStatus = CachedProfile.Fetch_Status_FetchFailed;
        cachedProfile.updateTimeStamp = System.currentTimeMillis();
    }


    /**
     * 将缓存的资料标记为过期，下次获取时重新请求
     */
    public void setProfileOld(String userId, String appkey, String ccode) {
        // Only the timestamp is reset and a success status is kept. The next lookup therefore
        // still returns the old nick while it starts a refresh. For an empty-but-OK entry this
        // lifts the hold-off on new requests.
        String key = AccountInfoTools.getLongUserId(appkey, userId) + ccode;
        synchronized (mProfileMap) {
            CachedProfile cachedProfile = mProfileMap.get(key);
            if (cachedProfile != null) {
                cachedProfile.updateTimeStamp = -1;
            } else {
                mProfileMap.remove(key);
            }
        }
    }


    /**
     * Immutable IYWContact snapshot whose show name is the profile nick.
     */
    public static class UserInfo implements IYWContact {
        private String mUserId;
        private String mAppkey;
        private String mAvatarPath;
        private String mUserNick;

        public UserInfo(String userId, String appkey, String userNick, String avatarPath) {
            mUserId = userId;
            mAppkey = appkey;
            mUserNick = userNick;
            mAvatarPath = avatarPath;
        }


        public UserInfo(YWProfileInfo ywProfileInfo) {
            mUserId = ywProfileInfo.userId;
            mUserNick = ywProfileInfo.nick;
            mAvatarPath = ywProfileInfo.icon;
            mAppkey = ywProfileInfo.appkey;
        }


        @Override
        public String getUserId() {
            return mUserId;
        }


        @Override
        public String getAppKey() {
            return mAppkey;
        }


        @Override
        public String getAvatarPath() {
            return mAvatarPath;
        }


        @Override
        public String getShowName() {
            return mUserNick;
        }
    }


    /**
     * Cache entry holding a profile plus its fetch status and the time of its last outcome. The
     * status codes are only compared for equality, so their numeric order carries no meaning.
     */
    public static class CachedProfile extends YWProfileInfo {
        public static final int Fetch_Status_UnFetched = 1;
        public static final int Fetch_Status_Fetching = 2;
        public static final int Fetch_Status_FetcheSuccess = 3;
        public static final int Fetch_Status_FetcheSuccessButEmpty = 5;
        public static final int Fetch_Status_FetchFailed = 4;

        public CachedProfile(String userId, String appkey) {
            super(userId, appkey);
        }

        /**
         * Starts as UnFetched with timestamp -1. The fetch code moves it to Fetching, then to
         * success, empty-but-OK or failed.
         */
        public int fetchStatus = Fetch_Status_UnFetched;
        public long updateTimeStamp = -1;

        /** 用拉到的资料覆盖缓存的资料，id和appkey不变 */
        public void updateValue(YWProfileInfo info) {
            // A null info leaves the entry unchanged.
            if (info == null) {
                return;
            }
            nick = info.nick;
            icon = info.icon;
            mobile = info.mobile;
            email = info.email;
            extra = info.extra;
        }
    }
}
