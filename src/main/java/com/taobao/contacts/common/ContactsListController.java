package com.taobao.contacts.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.taobao.util.TelescopeLog;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.contacts.data.member.ContactMember;
import com.taobao.contacts.data.member.ContactRawMember;
import com.taobao.contacts.data.member.CountString;
import com.taobao.contacts.data.member.RecentMember;
import com.taobao.contacts.data.response.ComTaobaoRedbullContactsGettaotagResponseData;
import com.taobao.contacts.module.PhoneContactsResultListener;
import com.taobao.contacts.module.RequestForTaoFlagBusiness;
import com.taobao.contacts.module.TaoFlagGetterListener;
import com.taobao.contacts.upload.ContactsLoopResultHookListener;
import com.taobao.contacts.upload.ContactsProcessResultListener;
import com.taobao.login4android.api.Login;
import com.taobao.share.copy.GetConfig;
import com.taobao.statistic.TBS;
import com.taobao.tao.Globals;
import com.taobao.tao.msgcenter.MsgContract;
import com.taobao.tao.msgcenter.friend.FriendListData;
import com.taobao.tao.msgcenter.friend.FriendListResultListener;
import com.taobao.tao.msgcenter.friend.FriendMember;
import com.taobao.tao.msgcenter.pinyin.Pinyin;
import com.taobao.tao.remotebusiness.IRemoteListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 判断用户手机联系人
 */
public class ContactsListController implements ContactsProcessResultListener, FriendListResultListener, IRemoteListener {

    /**
     * Log tag, used only by the TelescopeLog call in updateLocalRecentContactsToCache.
     */
    private static final String TAG = "ShareController";

    /**
     * Divides Date.getTime() so that saveSyncTaoDate stores seconds and isDaysPast compares
     * seconds; both must use this same unit, or the elapsed time is off by a factor of 1000.
     */
    private static final long MILLIS_PER_SECOND = TimeUnit.SECONDS.toMillis(1);

    private static final long MILLIS_PER_DAY = TimeUnit.DAYS.toMillis(1);

    /**
     * Storage keys for ContactUtils.persistentMapLoad and persistentMapStore, one per number-keyed
     * map; getTaoFlagFromCache and the matching save*ToCache method must use the same key, or a
     * saved map is never read back.
     */
    private static final String TAO_FLAG_KEY = "GET_TAO_FLAG";
    private static final String USERLOGO_FLAG_KEY = "USER_LOGO_FLAG";
    private static final String USERID_FLAG_KEY = "USER_ID_FLAG";
    private static final String USER_UNIQUE_ID_FLAG_KEY = "USER_UNIQUE_ID_FLAG";
    /**
     * Must stay equal to the literal 100 that FlashUIWithTaoFlagTask uses to slice
     * mNeedUpdateList, because a batch response's line index selects members by that size.
     */
    private static final int PHONE_NUM = 100; // 每次传给服务器的手机号数

    /*
     * 最常联系人的最大个数
     */
    public static final int RECENT_MEMBER_MAX_COUNT = 10;

    /**
     * Field separator for a saved recent row. String.split treats it as a regex, but these three
     * characters have no special meaning there. A cell value that contains it shifts the fields,
     * and the row is then dropped by the field-count check.
     */
    private static final String RECENT_DELIMITOR = "##@";
    /**
     * Written in place of a null cell so that every row keeps its field count; String.split drops
     * trailing empty strings, so an empty last cell would otherwise shorten the row. On reading,
     * it turns back into null, or into false for the friend flag.
     */
    private static final String RECENT_EMPTY_STRING = "<EMPTY_STRING>";
    /**
     * Current rows have 8 fields ending in a timestamp. Rows with 7 fields have no timestamp and
     * are read with timestamp -1.
     */
    private static final int RECENT_MEMBER_SAVED_VAR_COUNT = 8;
    private static final int RECENT_MEMBER_SAVED_VAR_COUNT_OLD = 7;

    /**
     * onlyMode is compared with == in HandleContactsResultHook, so only these exact values pick a
     * branch. A combined value such as 3 matches neither special case, and every contact goes to
     * mNeedCheckList.
     */
    public static final int NORMAL_MODE = 0;
    public static final int ONLY_TAOFLAG_MODE = 1;
    public static final int ONLY_TAOFRIEND_MODE = (1 << 1);

    private Context mContext;
    private RequestForTaoFlagBusiness mBusiness;
    /**
     * These four maps are keyed by the raw phone number as stored on the device. They are loaded
     * from persistent storage at the start of a pass and written back by the save*ToCache tasks.
     */
    private ConcurrentHashMap<String, String> taoFlagMap, userLogoMap, userIdMap, userUniqueIdMap;
    /**
     * Maps a friend's number to that friend's display name. Lookups use
     * ContactUtils.encodeNumber(phone), unlike the four maps above.
     */
    private ConcurrentHashMap<String, String> taoFriendMap;
    /**
     * Comma-joined encoded numbers cut into batches by HandleContactsResultHook. The element at
     * arrayLine is the batch currently being requested.
     */
    private ArrayList<CountString> phoneStringArray;
    /**
     * When false, makeMergeList adds no rows for friends who have no matching phone contact.
     */
    private boolean isNeedAddTaoFriend = true;

    private ArrayList<ContactMember> mRecentList;
    private Map<String, ArrayList<ContactMember>> mCategoryContactMap;
    private PhoneContactsResultListener mPhoneContactsResultListener;
    private TaoFlagGetterListener mTaoFlagGetterListener;
    /**
     * Comma-joined encoded numbers of the recent members, built by initRecentMember and sent first
     * by getTaoDataByContact. When no recent member has a phone, initRecentMember leaves the
     * previous value in place.
     */
    private String recentPhone = null;
    /**
     * Index of the batch in phoneStringArray that was last requested. It is reset to 0 by
     * getTaoDataByContact and advanced by requestForTaoFlagOnline.
     */
    private int arrayLine = 0;
    /**
     * Result of getTaoFlagFromCache at the start of a pass. When false, getTaoDataByContact
     * requests every batch even if the last sync is recent.
     */
    private boolean isUseTaoFlagFromCache = false;
    private boolean getTaoFriendMapFromCache = false;
    /**
     * True while batch or uncached-number tag results are being applied. While it is set, onFinish
     * only sets needUpdateWithTaoFriend, and the Partial or full task runs updateContactMember
     * once it clears the flag.
     */
    private boolean isDealTaoFlag = false;
    private boolean needUpdateWithTaoFriend = false;
    private ContactsMgr mContactsMgr;
    /**
     * Every kept contact of the current pass, in input order, whether shown or hidden.
     * FlashUIWithTaoFlagTask picks its 100-entry slice from this list.
     */
    private ArrayList<ContactMember> mNeedUpdateList = new ArrayList<ContactMember>();
    /**
     * Contacts hidden by onlyMode. Writers lock on this list itself because the merge in
     * updateContactMember reads it on a background thread.
     */
    private ArrayList<ContactMember> mNeedCheckList = new ArrayList<ContactMember>();
    /**
     * Numbers that had no cached tag at the time of the pass. finishPass fills this string and
     * onFinished sends it in one request.
     */
    private String mNeedTaoFlagPhoneString = "";

    /**
     * Flat list for display: header rows followed by their members. Rebuilds clear and refill this
     * same object, so holders of it see the changes.
     */
    private ArrayList<ContactMember> contactList = new ArrayList<ContactMember>();
    /**
     * Maps a header label to the row index of that header in contactList.
     */
    private HashMap<String, Integer> alpha_index = new HashMap<String, Integer>();
    private boolean isNeedUpdateList = true;

    /**
     * Built in the background by updateContactMember. Once isHasContactCache is set,
     * getContactsList copies from this list instead of rebuilding.
     */
    private ArrayList<ContactMember> contactCacheList = new ArrayList<ContactMember>();
    private HashMap<String, Integer> alpha_index_cache = new HashMap<String, Integer>();
    private boolean isHasContactCache = false;

    private int onlyMode = NORMAL_MODE;
    /**
     * Friend list delivered by onFinish; updateContactMember returns early while it is null.
     */
    private List<FriendMember> taoFriendList = null;

    /**
     * ctx is used for SharedPreferences, the content resolver and Toast. mgr may be null for
     * getRawContactsList, but getTaoDataByContact calls mContactsMgr.asyncProcess directly and so
     * needs it non-null.
     */
    public ContactsListController(Context ctx, ContactsMgr mgr) {
        this.mContext = ctx;
        mContactsMgr = mgr;
        mBusiness = new RequestForTaoFlagBusiness(mContext);
        init();
    }

    /**
     * Allocates the four number maps empty, so lookups work before any cache load.
     * getTaoFlagFromCache later replaces these instances.
     */
    private void init() {
        taoFlagMap = new ConcurrentHashMap<String, String>();
        userLogoMap = new ConcurrentHashMap<String, String>();
        userIdMap = new ConcurrentHashMap<String, String>();
        userUniqueIdMap = new ConcurrentHashMap<String, String>();
        mCategoryContactMap = new HashMap<String, ArrayList<ContactMember>>();
        mRecentList = new ArrayList<ContactMember>();
    }

    public void registerPhoneContactsResultListener(
            PhoneContactsResultListener listener) {
        mPhoneContactsResultListener = listener;
    }

    public void registerTaoFlagGetterListener(TaoFlagGetterListener listener) {
        mTaoFlagGetterListener = listener;
    }

    /**
     * 设置区分联系人列表内容的模式，可以选择只显示特定内容。
     * @param mode {@link #NORMAL_MODE}{@link #ONLY_TAOFLAG_MODE}{@link #ONLY_TAOFRIEND_MODE}
     */
    public void setOnlyMode(int mode) {
        onlyMode = mode;
    }

    /**
     * 设置是否要把淘友加入到联系人列表里。
     */
    public void setIsNeedAddTaoFriend(boolean isNeedAdd) {
        isNeedAddTaoFriend = isNeedAdd;
    }


    /**
     * Read-only view of the map itself; the group lists inside it are still the live lists.
     */
    public Map<String, ArrayList<ContactMember>> getCategoryContactsMap() {
        return Collections.unmodifiableMap(mCategoryContactMap);
    }

    /**
     * @see #getContactsList()
     */
    public List<ContactMember> getContactsListSafe() {
        // Read-only view over contactList. Because rebuilds refill that same list, the view
        // follows later updates.
        return Collections.unmodifiableList(getContactsList());
    }

    /**
     * 联系人列表，不要缓存该对象，它会随时被更新
     */
    public ArrayList<ContactMember> getContactsList() {

        // With a friend-merged cache present, the cache is copied and isNeedUpdateList stays true,
        // so each call copies it again. Without a cache, the list is built from the recents and
        // groups once and the flag is cleared.
        if (isNeedUpdateList) {
            contactList.clear();
            alpha_index.clear();

            if (isHasContactCache) {
                contactList.addAll(contactCacheList);
                alpha_index.putAll(alpha_index_cache);
            } else {
                makeContactMemberList(mRecentList, mCategoryContactMap, contactList, alpha_index);
                isNeedUpdateList = false;
            }
        }
        return contactList;
    }

    /**
     * 原始联系人列表。
     */
    public ArrayList<ContactRawMember> getRawContactsList() {
        // Returns null when no manager was supplied; getTaoDataByContact checks for that before
        // reading the size.
        return mContactsMgr != null ? mContactsMgr.getRawContactsList() : null;
    }

    public int getRecentCount() {
        // The extra 1 counts the "最近联系人" header row that makeContactMemberList puts before the
        // recents.
        return mRecentList.size() + 1; // 加上最近联系人的分组头
    }

    public HashMap<String, Integer> getAlphaIndex() {
        // Rebuilds straight from mRecentList and mCategoryContactMap into contactList and
        // alpha_index, even when a friend-merged cache exists.
        if (isNeedUpdateList) {
            contactList.clear();
            alpha_index.clear();
            makeContactMemberList(mRecentList, mCategoryContactMap, contactList, alpha_index);
        }
        return alpha_index;
    }

    public ConcurrentHashMap<String, String> getUserLogoMap() {
        return userLogoMap;
    }

    /**
     * Called at index 0 of a pass. It empties the letter groups but leaves mRecentList untouched,
     * then marks the flat list for rebuild.
     */
    private void initParams() {
        if (mCategoryContactMap == null) {
            mCategoryContactMap = new HashMap<String, ArrayList<ContactMember>>();
        } else {
            mCategoryContactMap.clear();
        }

        isNeedUpdateList = true;
    }

    // ============================= 最近联系人列表 =================================

    private List<RecentMember> getRecentContacts() {
        final List<RecentMember> members = new ArrayList<RecentMember>();
        final SharedPreferences recentSharedContactsSP = mContext.getSharedPreferences(
                "recent_share_contacts", Context.MODE_PRIVATE);

        String contactStr = null;
        for (int i = 0; i < 10; ++ i) {
            contactStr = recentSharedContactsSP.getString(
                    Login.getUserId() + "_RECENTCONTACT_NEW_" + i, null);

            if (contactStr != null) {
                // Fields in order: name, number, user id, tag, friend flag, friend name, logo,
                // then the optional timestamp.
                final String[] contact = contactStr.split(RECENT_DELIMITOR);

                if (contact.length == RECENT_MEMBER_SAVED_VAR_COUNT
                        || contact.length == RECENT_MEMBER_SAVED_VAR_COUNT_OLD) {
                    final String name = RECENT_EMPTY_STRING.equals(contact[0]) ? null : contact[0];
                    final String phone = RECENT_EMPTY_STRING.equals(contact[1]) ? null : contact[1];
                    final String userId = RECENT_EMPTY_STRING.equals(contact[2]) ? null : contact[2];
                    final String taoFlag =
                            RECENT_EMPTY_STRING.equals(contact[3]) ? null : contact[3];

                    // Boolean.valueOf returns true only for "true", ignoring case; any other text
                    // reads as not a friend.
                    final boolean isTaoFriend =
                            RECENT_EMPTY_STRING.equals(contact[4]) ? false : Boolean.valueOf(
                                    contact[4]).booleanValue();
                    final String friendName =
                            RECENT_EMPTY_STRING.equals(contact[5]) ? null : contact[5];
                    final String userLogo = RECENT_EMPTY_STRING.equals(contact[6]) ? null : contact[6];

                    // 第8项为记录的时间戳
                    long timeStamp = -1L;
                    // Long.valueOf throws NumberFormatException for a non-numeric cell, and that
                    // exception leaves this method uncaught.
                    if (contact.length == RECENT_MEMBER_SAVED_VAR_COUNT
                            && !RECENT_EMPTY_STRING.equals(contact[7])) {
                        timeStamp = Long.valueOf(contact[7]);
                    }

                    final RecentMember member = new RecentMember();
                    member.setName(name);
                    member.setPhone(phone);
                    member.setUserId(userId);
                    member.setTaoFlag(taoFlag);
                    member.setHeadUrl(userLogo);

                    member.setTaoFriend(isTaoFriend);
                    member.setTaoFriendName(friendName);
                    member.setTimeStamp(timeStamp);
                    members.add(member);
                }
            }
        }

        return members;
    }

    /**
     * 按照时间戳排序，取前maxCount个作为最常联系人，返回。 以{@code msgRecents} 中的记录为基准，同时
     * {@code recentSharedContacts} 引入更新的数据。
     *
     * @param msgRecents 消息的最新记录
     * @param maxCount 最多返回个数
     */
    public List<RecentMember> getRecentMember(List<RecentMember> msgRecents, int maxCount) {
        // Mutates msgRecents in place and returns it; a new list is made only when null is passed.
        // Example: maxCount 20, 4 message recents, 3 stored shares of which one has the same user
        // id as a recent. maxCount becomes 4, the matched share is folded into that recent and
        // removed, and the result holds 4 + 2 = 6 entries, sorted. The result can therefore exceed
        // maxCount.
        if (msgRecents == null) {
            msgRecents = new ArrayList<RecentMember>();
        }

        List<RecentMember> recentSharedContacts = getRecentContacts();
        if (recentSharedContacts == null) {
            recentSharedContacts = new ArrayList<RecentMember>();
        }

        // Clamps first to RECENT_MEMBER_MAX_COUNT and then to the number of message recents, so
        // the index loop below stays in range.
        maxCount = maxCount > RECENT_MEMBER_MAX_COUNT ? RECENT_MEMBER_MAX_COUNT : maxCount;
        maxCount = maxCount > msgRecents.size() ? msgRecents.size() : maxCount;

        // 时间戳比较，有新加入recentSharedContacts的合并。
        RecentMember msgRecent = null, recentSharedContact = null;
        int recentSharedContactSize = recentSharedContacts.size();
        for (int i = 0; i < maxCount; ++ i) {
            msgRecent = msgRecents.get(i);

            // Recents without a user id cannot be matched, and they keep their own phone and
            // timestamp.
            if (!TextUtils.isEmpty(msgRecent.getUserId())) {
                // Walks backwards so that remove(j) only shifts entries that were already visited.
                for (int j = recentSharedContactSize - 1; j >= 0; -- j) {
                    recentSharedContact = recentSharedContacts.get(j);

                    if (msgRecent.getUserId().equals(recentSharedContact.getUserId())) {
                        // 改时间戳
                        msgRecent.setTimeStamp(Math.max(msgRecent.getTimeStamp(),
                                recentSharedContact.getTimeStamp()));
                        // 改手机号
                        msgRecent.setPhone(recentSharedContact.getPhone());

                        // Removing the matched row keeps it out of the addAll below, so the same
                        // person is not listed twice.
                        recentSharedContacts.remove(j);
                        recentSharedContactSize--;
                    }
                }
            }
        }

        // 裁剪到MAX_COUNT个
        for (int i = msgRecents.size() - 1; i >= maxCount; -- i) {
            msgRecents.remove(i);
        }

        // 把剩余的，有新增的分享加入MsgRecent列表
        msgRecents.addAll(recentSharedContacts);

        // Ordering comes from RecentMember's own compareTo.
        Collections.sort(msgRecents);

        return msgRecents;
    }

    /**
     * Relies on getRecentMember changing recentMembers in place, since its return value is
     * ignored, so the argument must be non-null. At most the first 10 merged entries become
     * ContactMember rows, and each phone is added in encoded form to recentPhone.
     */
    public void initRecentMember(List<RecentMember> recentMembers) {
        if (mRecentList == null) {
            mRecentList = new ArrayList<ContactMember>();
        }

        mRecentList.clear();
        int maxSize = 10;
        getRecentMember(recentMembers, maxSize);

        StringBuffer sb = new StringBuffer();
        // The merged list can be longer or shorter than 10; this caps the copy loop at whichever
        // is smaller.
        maxSize = recentMembers.size() < maxSize ? recentMembers.size() : maxSize;

        for (int i = 0; i < maxSize; ++ i) {
            final RecentMember reMember = recentMembers.get(i);

            if (reMember != null) {
                final ContactMember member = new ContactMember();
                member.setName(reMember.getName());
                member.setNumber(reMember.getPhone());
                member.setUserId(reMember.getUserId());
                member.setCcode(reMember.getCcode());
                member.setContactType(reMember.getType());
                member.setRecordNum(reMember.getRecordNum());

                member.setIsAlpha(false);
                member.setTaoFlag(reMember.getTaoFlag());
                member.setUserLogo(reMember.getHeadUrl());

                member.setIsTaoFriend(reMember.isTaoFriend());
                member.setTaoFriendName(reMember.getTaoFriendName());
                member.setTimeStamp(reMember.getTimeStamp());

                mRecentList.add(member);

                if (reMember.getPhone() != null) {
                    sb.append(ContactUtils.encodeNumber(reMember.getPhone()));
                    sb.append(",");
                }
            }
        }

        // Length greater than 1 means at least one number was appended; the trailing comma is
        // removed before the string is stored.
        if (sb.length() > 1) {
            sb.deleteCharAt(sb.length() - 1);
            recentPhone = sb.toString();
        }
    }

    // =========================== 以下所有方法是获取淘宝标识=================================

    /**
     * 线上服务器请求
     */
    private void requestForTaoFlagOnline() {
        arrayLine++;

        if (phoneStringArray != null && arrayLine < phoneStringArray.size()) {
            mBusiness.requestForTaoFlag(phoneStringArray.get(arrayLine), 0, this);
        }
    }

    /**
     * Rebuilds taoFriendMap from the friend content provider, keyed by column 1 (PHONE_NUM) with
     * column 2 (DISPLAY_NAME) as the value. Rows with an empty phone are skipped, and for a
     * duplicate phone the last row in SPELLS order wins. It returns false for a null cursor or
     * when no row had a phone.
     */
    public boolean getTaoFriendMapFromCache() {
        if (taoFriendMap != null) {
            taoFriendMap.clear();
        } else {
            taoFriendMap = new ConcurrentHashMap<String, String>();
        }

        Cursor cursor = mContext.getContentResolver().query(MsgContract.Friend.CONTENT_URI,
                new String[] {
                        "USER_ID", "PHONE_NUM", "DISPLAY_NAME"
                }, null, null, "SPELLS ASC");

        if (cursor == null) {
            return false;
        } else {
            String phone = null;
            if (cursor.moveToFirst()) {
                do {
                    phone = cursor.getString(1);
                    if (!TextUtils.isEmpty(phone))
                        taoFriendMap.put(phone, cursor.getString(2));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return taoFriendMap.isEmpty() ? false : true;
    }

    /**
     * 从本地缓存取出标记数据暂存在taoflagmap等表中，等获取得新的标记数据再更新覆盖。
     */
    public boolean getTaoFlagFromCache() {
        // Each map is cleared before being replaced, so a reference obtained earlier, such as from
        // getUserLogoMap, ends up empty. An Exception stops the loads that remain, and those maps
        // keep their previous content; null results become empty maps below.
        Error error = null;
        try {
            if (taoFlagMap != null) {
                taoFlagMap.clear();
            }
            // The stored object must be a ConcurrentHashMap; any other type throws
            // ClassCastException, which the Exception branch absorbs.
            taoFlagMap = (ConcurrentHashMap<String, String>) ContactUtils.persistentMapLoad(
                    Globals.getApplication(), TAO_FLAG_KEY);

            if (userLogoMap != null) {
                userLogoMap.clear();
            }
            userLogoMap = (ConcurrentHashMap<String, String>) ContactUtils.persistentMapLoad(
                    Globals.getApplication(), USERLOGO_FLAG_KEY);

            if (userIdMap != null) {
                userIdMap.clear();
            }
            userIdMap = (ConcurrentHashMap<String, String>) ContactUtils.persistentMapLoad(
                    Globals.getApplication(), USERID_FLAG_KEY);

            if (userUniqueIdMap != null) {
                userUniqueIdMap.clear();
            }
            userUniqueIdMap = (ConcurrentHashMap<String, String>) ContactUtils.persistentMapLoad(
                    Globals.getApplication(), USER_UNIQUE_ID_FLAG_KEY);
        } catch (Exception ex) {
            // 读取失败时下面使用空的标记数据
        } catch (Error e) {
            error = e;
        }

        if (taoFlagMap == null)
            taoFlagMap = new ConcurrentHashMap<String, String>();

        if (userLogoMap == null)
            userLogoMap = new ConcurrentHashMap<String, String>();

        if (userIdMap == null)
            userIdMap = new ConcurrentHashMap<String, String>();

        if (userUniqueIdMap == null) {
            userUniqueIdMap = new ConcurrentHashMap<String, String>();
        }

        // userIdMap is not part of this check. Example: tags and logos load but no unique ids, so
        // the result is false and getTaoDataByContact requests every batch.
        boolean loaded = taoFlagMap.isEmpty() || userLogoMap.isEmpty() || userUniqueIdMap.isEmpty() ? false
                : true;
        // 缓存已完整读出时才把错误继续抛出
        if (error != null && loaded) {
            throw error;
        }
        return loaded;
    }

    /**
     * Writes the live map from a background thread while other tasks may still put entries into
     * it. An empty map is not written, so the stored copy stays as it was.
     */
    private void saveTaoFlagToCache() {

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    if (taoFlagMap != null && !taoFlagMap.isEmpty()) {
                        ContactUtils.persistentMapStore(Globals.getApplication(), taoFlagMap,
                                TAO_FLAG_KEY);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
        }.execute();
    }

    /**
     * Unlike saveTaoFlagToCache, a failure inside persistentMapStore is not caught here.
     */
    private void saveUserLogoToCache() {

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                if (userLogoMap != null && !userLogoMap.isEmpty()) {
                    ContactUtils.persistentMapStore(Globals.getApplication(), userLogoMap,
                            USERLOGO_FLAG_KEY);
                }

                return null;
            }
        }.execute();
    }

    private void saveUserIdToCache() {

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                if (userIdMap != null && !userIdMap.isEmpty()) {
                    ContactUtils.persistentMapStore(Globals.getApplication(), userIdMap,
                            USERID_FLAG_KEY);
                }

                return null;
            }
        }.execute();
    }

    private void saveUserUniqueIdToCache() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                if (userUniqueIdMap != null && !userUniqueIdMap.isEmpty())
                    ContactUtils.persistentMapStore(Globals.getApplication(), userUniqueIdMap,
                            USER_UNIQUE_ID_FLAG_KEY);
                return null;
            }
        }.execute();
    }

    /**
     * 异步保存同步淘宝标记的时间。
     */
    private void saveSyncTaoDate() {

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                SharedPreferences timePref = mContext.getSharedPreferences("sync_tao_flag_seconds",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = timePref.edit();

                final Date today = new Date();

                // 以秒为单位
                final long julianDayNumber1 = today.getTime() / MILLIS_PER_SECOND;
                editor.putLong("syncTaoDate", (long) julianDayNumber1);
                editor.apply();

                return null;
            }
        }.execute();
    }

    /*
     * =================================== 最近联系人
     */
    /**
     * 存新分享的联系人到本地，给{@link #getRecentContacts()}
     */
    public void saveRecentShare(ArrayList<ContactMember> contactList) {

        if (contactList == null)
            return;

        final SharedPreferences recentSharedContacts = mContext.getSharedPreferences(
                "recent_share_contacts", Context.MODE_PRIVATE);
        final List<String> members = new ArrayList<String>();

        int i = 0;
        String contactStr = null;
        String[] phones = null;
        // Only rows with 7 or 8 fields are kept; older malformed rows are dropped here and never
        // written back.
        for (; i < 10; ++ i) {
            contactStr = recentSharedContacts.getString(Login.getUserId() + "_RECENTCONTACT_NEW_"
                    + i, null);
            if (contactStr != null) {
                // name number userid taoflag istaofriend taofriendname userlogo
                // timestamp
                if (contactStr.split(RECENT_DELIMITOR).length == RECENT_MEMBER_SAVED_VAR_COUNT
                        || contactStr.split(RECENT_DELIMITOR).length == RECENT_MEMBER_SAVED_VAR_COUNT_OLD)
                    members.add(contactStr);
            }
        }

        Iterator<String> memberStrIt = null;
        for (ContactMember member : contactList) {
            if (member.getContactType() == 1) {
                // 构造将要保存的字符串
                contactStr = getRecentCellString(member.getName()) + RECENT_DELIMITOR
                        + getRecentCellString(member.getNumber()) + RECENT_DELIMITOR
                        + getRecentCellString(member.getUserId()) + RECENT_DELIMITOR
                        + getRecentCellString(member.getTaoFlag()) + RECENT_DELIMITOR
                        + getRecentCellString(member.getIsTaoFriend()) + RECENT_DELIMITOR
                        + getRecentCellString(member.getTaoFriendName()) + RECENT_DELIMITOR
                        + getRecentCellString(member.getUserLogo()) + RECENT_DELIMITOR
                        + String.valueOf(System.currentTimeMillis());

                // 删除已存在的相同人
                for (memberStrIt = members.iterator(); memberStrIt.hasNext();) {
                    phones = memberStrIt.next().split(RECENT_DELIMITOR);

                    // A null member number or user id never equals a stored cell, so that field
                    // simply does not match.
                    if (phones[1].equals(member.getNumber()) || phones[2].equals(member.getUserId())) {
                        memberStrIt.remove();
                    }
                }

                members.add(0, contactStr);
            }
        }

        final SharedPreferences.Editor editor = recentSharedContacts.edit();
        // Only the first 10 rows are written. Slots from len to 9 are not rewritten and keep
        // whatever they held.
        final int len = 10 >= members.size() ? members.size() : 10;

        for (i = 0; i < len; ++ i) {
            editor.putString(Login.getUserId() + "_RECENTCONTACT_NEW_" + i, members.get(i));
        }

        editor.apply();
    }

    /**
     * 1. 把更新过的联系人数据存到本地缓存 2. 内容未变化则不更新
     */
    public void updateLocalRecentContactsToCache(ArrayList<ContactMember> contactList) {

        if (contactList == null)
            return;

        final SharedPreferences recentSharedContacts = mContext.getSharedPreferences(
                "recent_share_contacts", Context.MODE_PRIVATE);

        // userid: pos, phone:pos
        final Map<String, Integer> uIDMap = new HashMap<String, Integer>();
        final Map<String, Integer> phoneMap = new HashMap<String, Integer>();

        ContactMember memberNew = null;
        // When two members share a user id or number, the later index overwrites the earlier one
        // in these maps.
        for (int i = 0; i < contactList.size(); ++ i) {
            memberNew = contactList.get(i);

            if (!TextUtils.isEmpty(memberNew.getUserId()))
                uIDMap.put(memberNew.getUserId(), i);

            if (!TextUtils.isEmpty(memberNew.getNumber()))
                phoneMap.put(memberNew.getNumber(), i);
        }

        final SharedPreferences.Editor editor = recentSharedContacts.edit();

        int i = 0;
        String contactStr = null;
        String[] phones = null;
        for (; i < 10; ++ i) {
            contactStr = recentSharedContacts.getString(Login.getUserId() + "_RECENTCONTACT_NEW_"
                    + i, null);
            if (contactStr != null) {
                if (contactStr.split(RECENT_DELIMITOR).length == RECENT_MEMBER_SAVED_VAR_COUNT
                        || contactStr.split(RECENT_DELIMITOR).length == RECENT_MEMBER_SAVED_VAR_COUNT_OLD) {
                    phones = contactStr.split(RECENT_DELIMITOR);

                    final String phone = phones[1];
                    final String uid = phones[2];

                    // 更新联系人
                    ContactMember newMember = null;

                    if (!TextUtils.isEmpty(uid) && uIDMap.get(uid) != null) {
                        newMember = contactList.get(uIDMap.get(uid));
                    } else if (!TextUtils.isEmpty(phone) && phoneMap.get(phone) != null) {
                        newMember = contactList.get(phoneMap.get(phone));
                    }

                    if (newMember != null) {
                        // A non-positive timestamp is only logged; the row is still written with
                        // that value.
                        if (newMember.getTimeStamp() <= 0) {
                            TelescopeLog.log(TAG,
                                    "updateLocalRecentContactsToCache record timestamp error, name="
                                            + newMember.getName() + " ,timestamp="
                                            + newMember.getTimeStamp());
                        }

                        contactStr = getRecentCellString(newMember.getName()) + RECENT_DELIMITOR
                                + getRecentCellString(newMember.getNumber()) + RECENT_DELIMITOR
                                + getRecentCellString(newMember.getUserId()) + RECENT_DELIMITOR
                                + getRecentCellString(newMember.getTaoFlag()) + RECENT_DELIMITOR
                                + getRecentCellString(newMember.getIsTaoFriend())
                                + RECENT_DELIMITOR
                                + getRecentCellString(newMember.getTaoFriendName())
                                + RECENT_DELIMITOR
                                + getRecentCellString(newMember.getUserLogo()) + RECENT_DELIMITOR
                                + String.valueOf(newMember.getTimeStamp());

                        if (!contactStr.equals(recentSharedContacts.getString(Login.getUserId()
                                + "_RECENTCONTACT_NEW_" + i, null))) {
                            editor.putString(Login.getUserId() + "_RECENTCONTACT_NEW_" + i,
                                    contactStr);
                        }
                    }
                }
            }
        }

        editor.apply();
    }

    /**
     * Returns Object so that string concatenation calls toString on it: a boolean friend flag
     * becomes "true" or "false", and null becomes the placeholder that getRecentContacts reads
     * back as null.
     */
    private Object getRecentCellString(Object obj) {
        if (obj != null) {
            return obj;
        } else {
            return RECENT_EMPTY_STRING;
        }
    }

    /**
     * 获取联系人的淘宝数据
     */
    public void getTaoDataByContact() {
        mBusiness.requestForTaoFlag(recentPhone, 1, 0, this);

        if (getRawContactsList() != null && getRawContactsList().size() > 0) {
            // 标记数据过期或没有从缓存取得标记时，重新获取
            boolean isNeedUpdate = needUpdateForTaoFlag() || !isUseTaoFlagFromCache;

            if (isNeedUpdate) {
                if (phoneStringArray != null && !phoneStringArray.isEmpty()) {
                    arrayLine = 0;
                    // Only batch 0 is sent here; later batches go out one at a time from
                    // FlashUIWithTaoFlagTask.onPostExecute or onError.
                    int i = arrayLine;
                    CountString ss = phoneStringArray.get(i);

                    if (ss != null) {
                        isDealTaoFlag = true;
                        mBusiness.requestForTaoFlag(phoneStringArray.get(i), 0, this);
                    }
                }
            }
        }

        new FriendListData(mContext, this).getFriendList();

        mContactsMgr.asyncProcess(Login.getNick(), this);
    }

    /**
     * <p>
     * 判断是否需要更新淘宝标记数据，方法是比较当前时间与上次同步时间的时间差是否超过阈值。
     * </p>
     * 需要更新返回true，不需要更新返回false
     */
    private boolean needUpdateForTaoFlag() {
        // With no saved sync time, this returns 0, so the elapsed time is the whole epoch in
        // seconds and the check reports stale.
        long lasttime = getLastTaoDate();

        return isDaysPast(lasttime);
    }

    /**
     * <p>
     * 返回上次同步淘宝标记的时间（秒）。
     * </p>
     */
    private long getLastTaoDate() {
        SharedPreferences timePref = mContext.getSharedPreferences("sync_tao_flag_seconds",
                Context.MODE_PRIVATE);
        return timePref.getLong("syncTaoDate", 0L);
    }

    /**
     * 返回距离上次同步的秒数是否超过了配置的失效时间。
     * 
     * @param oldTimeStamp 上次同步的时间（秒）
     */
    private boolean isDaysPast(long oldTimeStamp) {
        final Date today = new Date();

        // 将毫秒更改为秒
        final long julday = today.getTime() / MILLIS_PER_SECOND;

        long differDays = julday - oldTimeStamp;

        return differDays > Long.parseLong(GetConfig.getContactsTaoFlagInvalidTime()) ? true : false;

    }

    /**
     * 手机通讯录处理完毕
     * 
     * @param phoneNumber 手机号码
     */
    @Override
    public void onFinished(String phoneNumber) {
        if (!TextUtils.isEmpty(mNeedTaoFlagPhoneString)) {
            isDealTaoFlag = true;
        }
        mBusiness.requestForTaoFlag(mNeedTaoFlagPhoneString, 2, 0, this);

        if (mPhoneContactsResultListener != null)
            mPhoneContactsResultListener.onFinished(mNeedTaoFlagPhoneString);
    }

    // 服务器请求出错返回
    @Override
    public void onError(int i, MtopResponse paramMtopResponse, Object paramObject) {
        // A failed batch is skipped: the next batch is requested as on success. After the last
        // batch, the tags are saved, but unlike the success path the sync time is not, so the next
        // check still reports stale.
        if (i == 16) {
            requestForTaoFlagOnline();
            if (arrayLine == phoneStringArray.size()) {
                saveTaoFlagToCache();
            }
        }
    }

    @Override
    public void onFailed(MtopResponse paramMtopResponse) {

    }

    @Override
    public void onSuccess(int i, MtopResponse paramMtopResponse,
                          BaseOutDo paramBaseOutDo, Object paramObject) {
        ComTaobaoRedbullContactsGettaotagResponseData outd = null;

        // Only positive request types with a body are handled; onFailed does nothing.
        if (paramBaseOutDo == null || i <= 0)
            return;

        HashMap<String, String> taoTagMap = null, userLogoMap = null, userIdMap = null, userUniqueIdMap = null;

        // arrayLine is passed as the batch index. Because the next batch goes out only after this
        // one is applied, arrayLine still points at the batch this response belongs to.
        if (i == 16) {
            TBS.Ext.commitEventEnd("Contacts_Get_TaoTag", null);
            outd = (ComTaobaoRedbullContactsGettaotagResponseData) paramBaseOutDo.getData();

            if (outd == null) {
                Toast.makeText(mContext, "数据获取失败", Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                // The response maps are keyed by encoded number and must be HashMap instances; in
                // this branch a failed cast returns silently without advancing the batches.
                taoTagMap = (HashMap<String, String>) outd.getTaoTag();

                userLogoMap = (HashMap<String, String>) outd.getUserLogo();

                userIdMap = (HashMap<String, String>) outd.getUids();

                userUniqueIdMap = (HashMap<String, String>) outd.getUniqueIds();

                processTaoFlagInfo(i, taoTagMap, userLogoMap, userIdMap, userUniqueIdMap, arrayLine);
            } catch (Exception e) {
                return;
            }
        } else if (i == 18) {
            outd = (ComTaobaoRedbullContactsGettaotagResponseData) paramBaseOutDo.getData();

            if (outd == null) {
                Toast.makeText(mContext, "数据获取失败", Toast.LENGTH_SHORT).show();
                return;
            }

            taoTagMap = (HashMap<String, String>) outd.getTaoTag();

            userLogoMap = (HashMap<String, String>) outd.getUserLogo();

            userIdMap = (HashMap<String, String>) outd.getUids();

            userUniqueIdMap = (HashMap<String, String>) outd.getUniqueIds();

            processTaoFlagInfo(i, taoTagMap, userLogoMap, userIdMap, userUniqueIdMap, 0);

        }
        // 只获取最近联系人的标记信息
        else if (i == 17) {

            outd = (ComTaobaoRedbullContactsGettaotagResponseData) paramBaseOutDo.getData();

            if (outd == null) {
                Toast.makeText(mContext, "数据获取失败", Toast.LENGTH_SHORT).show();
                return;
            }

            taoTagMap = (HashMap<String, String>) outd.getTaoTag();

            userLogoMap = (HashMap<String, String>) outd.getUserLogo();

            userIdMap = (HashMap<String, String>) outd.getUids();

            userUniqueIdMap = (HashMap<String, String>) outd.getUniqueIds();

            processTaoFlagInfo(i, taoTagMap, userLogoMap, userIdMap, userUniqueIdMap, 0);
        }

    }

    /**
     * 根据不同来源类型，更新各相关UI
     * 
     * @param line
     */
    private void processTaoFlagInfo(int type, HashMap<String, String> taoTagMap,
                                    HashMap<String, String> userLogoMap, HashMap<String, String> userIdMap,
                                    HashMap<String, String> userUniqueIdMap, int line) {
        // Routes each request type to its task. Any other type creates no task, and its result is
        // dropped.
        AsyncTask<Void, Void, Boolean> flashtask = null;
        if (type == 16)
            flashtask = new FlashUIWithTaoFlagTask(taoTagMap, userLogoMap, userIdMap,
                    userUniqueIdMap, line);
        else if (type == 18)
            flashtask = new FlashUIWithTaoFlagPartialTask(taoTagMap, userLogoMap, userIdMap,
                    userUniqueIdMap);
        else if (type == 17)
            flashtask = new FlashUIWithTaoFlagRecentTask(taoTagMap, userLogoMap, userIdMap,
                    userUniqueIdMap);

        if (flashtask != null) {
            flashtask.execute();
        }
    }

    @Override
    public void onFinish(ArrayList<FriendMember> cache) {
        getTaoFriendMapFromCache();
        taoFriendList = cache;

        if (isDealTaoFlag) {
            needUpdateWithTaoFriend = true;
            return;
        }

        updateContactMember();
    }

    /**
     * 与返回的淘宓友列表中淘宓友结合，包括不在通讯录中但是淘宓友 更新地址簿列表。
     */
    private void updateContactMember() {
        needUpdateWithTaoFriend = false;

        if (mCategoryContactMap == null || taoFriendList == null)
            return;

        new AsyncTask<Void, Void, Void>() {
            // 最近联系人
            private ArrayList<ContactMember> recentList;
            // 通讯录里除了最近联系人以外的联系人
            private Map<String, ArrayList<ContactMember>> categoryContactMap;
            private boolean isCopyRecentList = false, isCopyCategoryContactMap = false;

            @Override
            protected Void doInBackground(Void... params) {
                // Starts as aliases of the shared structures. removeContactMember and mergeList
                // replace them with copies, and the isCopy flags record that.
                recentList = mRecentList;
                categoryContactMap = mCategoryContactMap;

                ArrayList<FriendMember> existingTaoFriendList = new ArrayList<FriendMember>();
                HashSet<ContactMember> needRemoveContactMember = new HashSet<ContactMember>();
                ArrayList<ContactMember> newFriendList = new ArrayList<ContactMember>();

                // Fills existingTaoFriendList with friends that no contact matched, and
                // needRemoveContactMember with recent rows that have no number but a friend user
                // id.
                mergeExistTaoFriend(taoFriendList, taoFriendMap, existingTaoFriendList,
                        needRemoveContactMember);

                makeMergeList(newFriendList, existingTaoFriendList, mNeedCheckList);

                if (needRemoveContactMember.size() > 0) {
                    removeContactMember(needRemoveContactMember);
                }

                if (newFriendList.size() > 0) {
                    // 把新的用户合并到相应列表
                    mergeList(newFriendList);
                }

                // The cache is built from the local, possibly copied structures; getContactsList
                // prefers it once isHasContactCache is true.
                contactCacheList.clear();
                alpha_index_cache.clear();
                makeContactMemberList(recentList, categoryContactMap, contactCacheList,
                        alpha_index_cache);

                isHasContactCache = true;

                return null;
            }

            // Copies the recents not marked for removal into a new list, so mRecentList stays
            // unchanged until onPostExecute.
            private void removeContactMember(HashSet<ContactMember> needRemoveContactMember) {

                // 从原来的最近联系人列表中，把不需要删除的复制到新列表
                ArrayList<ContactMember> sourceList = recentList;
                if (!isCopyRecentList) {
                    recentList = new ArrayList<ContactMember>();
                    isCopyRecentList = true;
                }

                ContactMember contact;
                for (int i = 0; i < sourceList.size(); i++) {
                    contact = sourceList.get(i);
                    if (!needRemoveContactMember.contains(contact)) {
                        recentList.add(contact);
                    }
                }
            }

            /**
             * 把通讯录里和淘宓友合并后剩下的淘宓友加入目标列表，并在只显示淘宝标记模式下加入待检查的联系人
             * 
             * @param target
             * @param taoFriendList
             * @param needTagList
             */
            private void makeMergeList(List<ContactMember> target,
                                       List<FriendMember> taoFriendList, List<ContactMember> needTagList) {
                if (isNeedAddTaoFriend) {
                    for (FriendMember fm : taoFriendList)
                        target.add(createFriend(fm));
                }
                if (onlyMode == ONLY_TAOFLAG_MODE) {
                    synchronized (mNeedCheckList) {
                        for (ContactMember member : needTagList) {
                            // 判断淘宝标记
                            if (!TextUtils.isEmpty(member.getNumber())
                                    && "true".equals(taoFlagMap.get(member.getNumber()))
                                    && (TextUtils.isEmpty(member.getUserId()) || !member.getUserId()
                                            .equals(Login.getUserId()))) {
                                boolean addTarget = true;

                                for (ContactMember target_member : target) {
                                    // Equality is ContactMember.equals; the first equal friend row
                                    // is updated and the search stops.
                                    if (target_member.equals(member)) {
                                        target_member.setTaoFriendName(target_member.getName());
                                        target_member.setName(member.getName());
                                        target_member.setNumber(member.getNumber());

                                        addTarget = false;
                                        break;
                                    }
                                }

                                if (addTarget) {
                                    target.add(member);
                                }
                            }
                        }
                    }
                }
            }

            /**
             * 把已有的通讯录里的淘宓友更新后存入新的列表里
             * 
             * @param taoFriendList
             * @param phoneFriendMap
             * @param target
             * @param delete
             */
            private void mergeExistTaoFriend(List<FriendMember> taoFriendList,
                                             Map<String, String> phoneFriendMap, ArrayList<FriendMember> target,
                                             HashSet<ContactMember> delete) {
                final Map<String, FriendMember> memberSet = new HashMap<String, FriendMember>();

                ArrayList<ContactMember> categoryList;
                ContactMember member;

                for (FriendMember friendMember : ContactsListController.this.taoFriendList) {
                    memberSet.put(friendMember.getUserId(), friendMember);
                }

                // 先处理最近联系人
                for (int i = 0; i < mRecentList.size(); ++ i) {
                    member = mRecentList.get(i);

                    if (TextUtils.isEmpty(member.getNumber())) {
                        if (!TextUtils.isEmpty(member.getUserId())
                                && memberSet.containsKey(member.getUserId())) {
                            delete.add(member);
                        }
                    } else if (member.getContactType() != 2
                            && member.getContactType() != 4) {
                        processFriend(phoneFriendMap, member, memberSet);
                    }
                }

                // 后处理通讯录联系人
                for (String alpha : mCategoryContactMap.keySet()) {
                    categoryList = mCategoryContactMap.get(alpha);

                    for (int i = 0; i < categoryList.size(); ++ i) {
                        member = categoryList.get(i);

                        processFriend(phoneFriendMap, member, memberSet);
                    }
                }

                // 把剩下的淘宓友放进去。
                target.addAll(memberSet.values());
            }

            /**
             * 判断是否为淘宓友，处理待合并/待删除的淘宓友
             * 
             * @param phoneFriendMap
             * @param member
             * @param newFriendMap
             */
            private void processFriend(Map<String, String> phoneFriendMap, ContactMember member,
                                       Map<String, FriendMember> newFriendMap) {
                if (TextUtils.isEmpty(member.getNumber())) {
                    return;
                }

                // 判断是否还是淘宓友
                Boolean isTaoFriend = phoneFriendMap.containsKey(ContactUtils.encodeNumber(member.getNumber()));
                member.setIsTaoFriend(isTaoFriend);
                if (isTaoFriend) {
                    // The user id comes from userIdMap by raw number and may be null; the removal
                    // below then uses that value, not a user id read from the friend entry.
                    member.setUserId(userIdMap.get(member.getNumber()));
                    member.setTaoFriendName(phoneFriendMap.get(ContactUtils.encodeNumber(member.getNumber())));
                    newFriendMap.remove(member.getUserId());
                } else if (!isTaoFriend && !TextUtils.isEmpty(member.getUserId())) {
                    // 号码不在淘宓友表中时，再通过uid在淘宓友列表中找一下

                    FriendMember friend = newFriendMap.get(member.getUserId());

                    if (friend != null) {
                        member.setIsTaoFriend(true);
                        member.setTaoFriendName(friend.getName());
                        newFriendMap.remove(member.getUserId());
                    }
                }
            }

            // Friend-only rows have no phone number and always carry the "true" tag. The group
            // letter is the Pinyin first character of the name, or "#" when that is not a single
            // ASCII letter.
            private ContactMember createFriend(FriendMember friendMember) {
                ContactMember member = new ContactMember();

                member.setName(friendMember.getName());
                member.setUserId(friendMember.getUserId());
                member.uniqueId = friendMember.getUniqueId();
                member.setUserLogo(friendMember.getPhoto());
                member.setIsTaoFriend(true);
                member.setTaoFlag("true");
                String alpha = String.valueOf(Pinyin.getFirstChar(friendMember.getName()));
                member.setSeperateAlpha(
                        alpha.matches("[A-Za-z]{1}") ? alpha : "#");

                return member;
            }

            /**
             * 把新的联系人按分组合并到已有的通讯录：两个有序列表逐个比较，相等的合并，不相等的按顺序放入，
             * 直到其中一个列表遍历完，再加入另一个列表剩下的元素
             * 
             * @param list
             */
            private void mergeList(List<ContactMember> list) {
                Map<String, ArrayList<ContactMember>> newCategoryContactMap = new HashMap<String, ArrayList<ContactMember>>();

                for (ContactMember member : list) {
                    ArrayList<ContactMember> categoryList = newCategoryContactMap.get(member.getSeperateAlpha());

                    if (categoryList == null) {
                        categoryList = new ArrayList<ContactMember>();
                        newCategoryContactMap.put(member.getSeperateAlpha(), categoryList);
                    }

                    categoryList.add(member);
                }

                // The map is copied once so that mCategoryContactMap is not changed in the
                // background; the copy shares the existing lists, but every merged group is put
                // back as a new list.
                if (!isCopyCategoryContactMap) {
                    Map<String, ArrayList<ContactMember>> newList = new HashMap<String, ArrayList<ContactMember>>();

                    newList.putAll(categoryContactMap);

                    isCopyCategoryContactMap = true;
                    categoryContactMap = newList;
                }

                int i, j;
                ContactMember member1, member2;
                ArrayList<ContactMember> tempList;
                ArrayList<ContactMember> list2;

                for (String seperateAlpha : newCategoryContactMap.keySet()) {

                    list2 = newCategoryContactMap.get(seperateAlpha);

                    // The merge needs both sides sorted by compareTo; the existing groups are
                    // assumed to be in that order already.
                    Collections.sort(list2);

                    tempList = categoryContactMap.get(seperateAlpha);

                    if (list2 != null && tempList != null) {

                        ArrayList<ContactMember> newList = new ArrayList<ContactMember>();

                        i = j = 0;

                        while (i < list2.size() && j < tempList.size()) {

                            member1 = tempList.get(j);
                            member2 = list2.get(i);

                            int result = member2.compareTo(member1);

                            // In the loop, the logged-in user's own entry is left out of the
                            // merged list.
                            if (result < 0) { // member2 < member1
                                i ++;
                                if (!Login.getUserId().equals(member2.getUserId()))
                                    newList.add(member2);
                                continue;
                            } else if (result > 0) { // member2 > member1

                                if (!Login.getUserId().equals(member1.getUserId()))
                                    newList.add(member1);
                            } else {
                                i ++;

                                if (!Login.getUserId().equals(member2.getUserId()))
                                    newList.add(member1);
                            }

                            j ++;
                        }
                        // Once one side is used up, the rest of the other side is appended.
                        if (i < list2.size())
                            newList.addAll(list2.subList(i, list2.size()));
                        else {
                            newList.addAll(tempList.subList(j, tempList.size()));
                        }
                        categoryContactMap.put(seperateAlpha, newList);
                    } else {
                        // A letter with no existing group takes the sorted new list as it is.
                        if (list2 != null)
                            categoryContactMap.put(seperateAlpha, list2);
                    }
                }
            }

            @Override
            protected void onPostExecute(Void result) {
                if (isCopyRecentList) {
                    mRecentList.clear();
                    mRecentList = recentList;
                }

                if (isCopyCategoryContactMap) {
                    mCategoryContactMap.clear();
                    mCategoryContactMap.putAll(categoryContactMap);
                }

                if (isCopyRecentList || isCopyCategoryContactMap) {
                    contactList.clear();
                    alpha_index.clear();
                    makeContactMemberList(mRecentList, mCategoryContactMap, contactList,
                            alpha_index);
                }
                if (null != mTaoFlagGetterListener)
                    mTaoFlagGetterListener.onTaoFlagInfoReceived(0);
            }

        }.execute();
    }

    /**
     * 创建通讯录显示的完整的联系人数据列表
     */
    private void makeContactMemberList(ArrayList<ContactMember> recentList,
                                       Map<String, ArrayList<ContactMember>> categoryContactMap,
                                       ArrayList<ContactMember> alphaList,
                                       Map<String, Integer> alphaIndexMap) {
        // Keyed by ContactMember equality, so a recent row can find its matching group row below.
        Map<ContactMember, ContactMember> memberSet = new HashMap<ContactMember, ContactMember>();
        ContactMember separator = null;

        if (recentList.size() > 0) {
            separator = new ContactMember();
            separator.setIsAlpha(true);
            separator.setSeperateAlpha("最近联系人");
            alphaList.add(separator);

            alphaList.addAll(recentList);

        }

        for (String alpha : ContactUtils.zmpy) {
            ArrayList<ContactMember> list = categoryContactMap.get(alpha);

            if (list != null && list.size() > 0) {
                separator = new ContactMember();
                separator.setIsAlpha(true);
                separator.setSeperateAlpha(alpha);
                alphaList.add(separator);

                alphaList.addAll(list);

                // 作缓存
                for (ContactMember member : list) {
                    memberSet.put(member, member);
                }

            }
        }

        for (int i = 0; i < alphaList.size(); ++ i) {
            final ContactMember member = alphaList.get(i);

            if (member.getIsAlpha()) {
                if (alphaIndexMap != null)
                    alphaIndexMap.put(member.getSeperateAlpha(), i);
            } else {
                if (i > 0)
                    member.setIsUnderAlpha(alphaList.get(i - 1).getIsAlpha());
            }

            // The id becomes the row position in alphaList, and the recent-to-contact links below
            // store these positions.
            member.setId(i);

            // Reset on every build so that links from a previous build do not survive; only
            // matches found below set them again.
            member.setContactId(-1);
            member.setRecentId(-1);
        }

        // 做完每个分组后，再用缓存补充其中的联系人对象(把没有通讯录联系人信息的淘宓友和相应的联系人信息合并起来)。
        ContactMember member, tempMember;
        for (int k = 0; k < recentList.size(); k++) {
            member = recentList.get(k);
            // 在通讯录分组中找到与之相等的联系人
            tempMember = memberSet.get(member);

            // Details from the contact row overwrite the recent row, and the contact row records
            // the recent row's position.
            if (tempMember != null) {
                member.setContactId(tempMember.getId());
                member.setName(tempMember.getName());
                member.setNumber(tempMember.getNumber());
                member.setTaoFriendName(tempMember.getTaoFriendName());
                member.uniqueId = tempMember.uniqueId;
                tempMember.setRecentId(member.getId());
            }
        }

    }

    /**
     * 刷新最近联系人界面显示的获得淘宓标记的task
     */
    private class FlashUIWithTaoFlagRecentTask extends AsyncTask<Void, Void, Boolean> {
        private HashMap<String, String> mTaoMap;
        private HashMap<String, String> mUserlogo;
        private HashMap<String, String> mUserIds;
        private HashMap<String, String> mUniqueIds;
        /**
         * Each flag records that the matching persistent map changed, so onPostExecute saves only
         * those maps.
         */
        boolean isNeedUpdateCache = false, isNeedUpdateCacheForLogo = false,
                isNeedUpdateCacheForUserId = false;

        public FlashUIWithTaoFlagRecentTask(HashMap<String, String> taoFlagData,
                                            HashMap<String, String> userLogoData, HashMap<String, String> userIdsData, HashMap<String, String> userUniqueIdsData) {
            super();

            // A null response map becomes empty, so lookups simply find nothing.
            this.mTaoMap = taoFlagData == null ? new HashMap<String, String>() : taoFlagData;

            this.mUserlogo = userLogoData == null ? new HashMap<String, String>() : userLogoData;

            this.mUserIds = userIdsData == null ? new HashMap<String, String>() : userIdsData;

            this.mUniqueIds = userUniqueIdsData == null ? new HashMap<String, String>()
                    : userUniqueIdsData;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean flag = false;

            ContactMember member;
            for (int i = 0; i < mRecentList.size(); i++) {
                member = mRecentList.get(i);

                String number = member.getNumber();
                if (!TextUtils.isEmpty(number)) {
                    String encodedNumber = ContactUtils.encodeNumber(number);

                    if (mTaoMap != null) {
                        // 检查最近联系人的淘宓状态是否有改变，返回值可能为空，先判断
                        String temp = mTaoMap.get(encodedNumber);
                        String oldFlag = member.getTaoFlag();
                        if (temp != null && !temp.equals(oldFlag)) {
                            member.setTaoFlag(temp);
                            // 通过最近联系人查找联系人里和其对应的项，并修改相应的值。
                            int contactId = member.getContactId();
                            if (contactId != -1) {
                                // contactId is a row position assigned by the last
                                // makeContactMemberList run.
                                contactList.get(contactId).setTaoFlag(temp);
                                if (taoFlagMap == null)
                                    taoFlagMap = new ConcurrentHashMap<String, String>();

                                taoFlagMap.put(number, temp);

                                isNeedUpdateCache = true;
                            }
                            flag = true;
                        }
                    }// end of mTaoMap != null

                    if (mUserlogo != null) {
                        // 检查最近联系人的头像是否有可能改变
                        String userlogoTemp = mUserlogo.get(encodedNumber);
                        String oldLogo = member.getUserLogo();
                        if (!TextUtils.isEmpty(userlogoTemp) && !userlogoTemp.equals(oldLogo)) {
                            member.setUserLogo(userlogoTemp);
                            // 通过最近联系人查找联系人里和其对应的项，并修改相应的值。
                            int contactId = member.getContactId();
                            if (contactId != -1) {
                                contactList.get(contactId).setUserLogo(userlogoTemp);
                                userLogoMap.put(number, userlogoTemp);

                                isNeedUpdateCacheForLogo = true;
                            }
                            flag = true;
                        }
                    }// end of mUserlogo != null

                    if (mUniqueIds != null) {
                        // 得到最近联系人手机号的uniqueId
                        final String uniqueIdTemp = mUniqueIds.get(encodedNumber);

                        // Overwritten on every pass, so a number missing from the response clears
                        // the member's unique id; the map below is updated only for non-empty
                        // values.
                        member.uniqueId = uniqueIdTemp;
                        if (!TextUtils.isEmpty(mUniqueIds.get(encodedNumber)))
                            userUniqueIdMap.put(number, mUniqueIds.get(encodedNumber));
                    }

                    if (mUserIds != null) {
                        String temp = mUserIds.get(encodedNumber);
                        // User ids arrive in encoded form and are decoded with the same helper
                        // used for numbers.
                        temp = ContactUtils.decodeNumber(temp);
                        String oldId = member.getUserId();
                        if (!TextUtils.isEmpty(temp) && !temp.equals(oldId)) {
                            member.setUserId(temp);
                            // 通过最近联系人查找联系人里和其对应的项，并修改相应的值。
                            int contactId = member.getContactId();
                            if (contactId != -1) {
                                contactList.get(contactId).setUserId(temp);
                                userIdMap.put(number, temp);
                                isNeedUpdateCacheForUserId = true;
                            }
                            flag = true;
                        }
                    }// end of mUserIds != null
                }
            }

            return flag;
        }

        @Override
        protected void onPostExecute(Boolean flag) {
            // Nothing is saved or reported when no recent row changed; when something changed,
            // unique ids are saved whether or not they differ.
            if (flag) {
                if (null != mTaoFlagGetterListener)
                    mTaoFlagGetterListener.onTaoFlagInfoReceived(17);

                if (isNeedUpdateCache) {
                    saveTaoFlagToCache();
                }

                if (isNeedUpdateCacheForLogo) {
                    saveUserLogoToCache();
                }

                if (isNeedUpdateCacheForUserId) {
                    saveUserIdToCache();
                }
                saveUserUniqueIdToCache();
            }

        }

    }// end of FlashUIWithTaoFlagRecentTask

    /**
     * 刷新需要读取标记的联系人要展示的标记、头像和uid以及uniqueId
     */
    private class FlashUIWithTaoFlagPartialTask extends AsyncTask<Void, Void, Boolean> {
        private HashMap<String, String> mTaoMap;
        private HashMap<String, String> mUserlogo;
        private HashMap<String, String> mUserIds;
        private HashMap<String, String> mUniqueIds;

        public FlashUIWithTaoFlagPartialTask(HashMap<String, String> taoFlagData,
                                             HashMap<String, String> userLogoData, HashMap<String, String> userIdsData, HashMap<String, String> userUniqueIdsData) {
            super();

            this.mTaoMap = taoFlagData == null ? new HashMap<String, String>() : taoFlagData;

            this.mUserlogo = userLogoData == null ? new HashMap<String, String>() : userLogoData;

            this.mUserIds = userIdsData == null ? new HashMap<String, String>() : userIdsData;

            this.mUniqueIds = userUniqueIdsData == null ? new HashMap<String, String>()
                    : userUniqueIdsData;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean flag = false;

            for (int i = 0; i < contactList.size(); i++) {
                ContactMember member = contactList.get(i);
                if (processMember(member))
                    flag = true;
            }

            for (int j = 0; j < mNeedCheckList.size(); j++) {
                ContactMember notCheckedMember = mNeedCheckList.get(j);
                if (processMember(notCheckedMember))
                    flag = true;
            }
            return flag;
        }

        /**
         * Returns true if the tag, logo or user id changed; a changed unique id alone does not
         * count.
         */
        private boolean processMember(ContactMember member) {
            String number = member.getNumber();
            if (TextUtils.isEmpty(number))
                return false;

            String encodedNumber = ContactUtils.encodeNumber(number);

            String temp = mTaoMap.get(encodedNumber);
            String oldFlag = member.getTaoFlag();
            boolean flag = false;
            if (temp != null && !temp.equals(oldFlag)) {
                member.setTaoFlag(temp);

                if (taoFlagMap == null)
                    taoFlagMap = new ConcurrentHashMap<String, String>();

                taoFlagMap.put(number, temp);
                flag = true;
            }

            if (mUserlogo != null) {
                // 检查联系人的头像是否有可能改变
                String userlogoTemp = mUserlogo.get(encodedNumber);
                String oldLogo = member.getUserLogo();
                if (!TextUtils.isEmpty(userlogoTemp) && !userlogoTemp.equals(oldLogo)) {
                    member.setUserLogo(userlogoTemp);
                    userLogoMap.put(number, userlogoTemp);

                    flag = true;
                }
            }

            if (mUniqueIds != null) {
                // 得到联系人手机号的uniqueId
                final String uniqueIdTemp = mUniqueIds.get(encodedNumber);
                member.uniqueId = uniqueIdTemp;

                if (!TextUtils.isEmpty(mUniqueIds.get(encodedNumber)))
                    userUniqueIdMap.put(number, mUniqueIds.get(encodedNumber));
            }

            if (mUserIds != null) {
                temp = mUserIds.get(encodedNumber);
                temp = ContactUtils.decodeNumber(temp);
                String oldId = member.getUserId();
                if (!TextUtils.isEmpty(temp) && !temp.equals(oldId)) {
                    member.setUserId(temp);

                    userIdMap.put(number, temp);
                    flag = true;
                }
            }
            return flag;
        }

        @Override
        protected void onPostExecute(Boolean flag) {
            if (flag) {
                if (null != mTaoFlagGetterListener)
                    mTaoFlagGetterListener.onTaoFlagInfoReceived(18);
            }

            saveTaoFlagToCache();
            saveUserIdToCache();
            saveUserUniqueIdToCache();
            if (this.mUserlogo != null) {
                saveUserLogoToCache();
            }

            // Clearing the flag before the deferred merge lets a later onFinish run
            // updateContactMember directly.
            isDealTaoFlag = false;

            if (needUpdateWithTaoFriend) {
                updateContactMember();
            }

        }
    }// end of FlashUIWithTaoFlagPartialTask

    /**
     * 刷新获得淘宓标记的task
     */
    private class FlashUIWithTaoFlagTask extends AsyncTask<Void, Void, Boolean> {
        private HashMap<String, String> mTaoMap;
        private HashMap<String, String> mUserlogo;
        private HashMap<String, String> mUserIds;
        private HashMap<String, String> mUniqueIds;
        private int mLine;

        public FlashUIWithTaoFlagTask(HashMap<String, String> taoFlagData,
                                      HashMap<String, String> userLogoData, HashMap<String, String> userIdsData, HashMap<String, String> userUniqueIdsData,
                                      int line) {
            super();

            this.mTaoMap = taoFlagData == null ? new HashMap<String, String>() : taoFlagData;

            this.mUserlogo = userLogoData == null ? new HashMap<String, String>() : userLogoData;

            this.mUserIds = userIdsData == null ? new HashMap<String, String>() : userIdsData;

            this.mUniqueIds = userUniqueIdsData == null ? new HashMap<String, String>()
                    : userUniqueIdsData;

            this.mLine = line;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean flag = false;
            if (mNeedUpdateList == null)
                return false;

            // 每一批对应100个联系人
            int begin = mLine * 100;
            begin = begin < 0 ? 0 : begin;

            // The end of the slice is capped at the list size, so the last, shorter batch stays in
            // range.
            int size = ((mLine + 1) * 100) >= mNeedUpdateList.size() ? mNeedUpdateList.size() : (mLine + 1) * 100;

            for (int i = begin; i < size; ++ i) {
                final ContactMember member = mNeedUpdateList.get(i);

                String number = member.getNumber();
                if (!TextUtils.isEmpty(number)) {
                    String encodedNumber = ContactUtils.encodeNumber(number);

                    String temp = mTaoMap.get(encodedNumber);
                    String oldFlag = member.getTaoFlag();

                    if (temp != null && !temp.equals(oldFlag)) {
                        flag = true;

                        member.setTaoFlag(temp);

                        if (taoFlagMap == null)
                            taoFlagMap = new ConcurrentHashMap<String, String>();

                        taoFlagMap.put(number, temp);
                    }

                    if (mUserlogo != null) {
                        // 检查联系人的头像是否有可能改变
                        String userlogoTemp = mUserlogo.get(encodedNumber);
                        String oldLogo = member.getUserLogo();
                        if (!TextUtils.isEmpty(userlogoTemp) && !userlogoTemp.equals(oldLogo)) {
                            flag = true;

                            member.setUserLogo(userlogoTemp);
                            userLogoMap.put(number, userlogoTemp);
                        }
                    }

                    if (mUniqueIds != null) {
                        // 得到联系人手机号的uniqueId
                        final String uniqueIdTemp = mUniqueIds.get(encodedNumber);
                        member.uniqueId = uniqueIdTemp;

                        if (!TextUtils.isEmpty(mUniqueIds.get(encodedNumber)))
                            userUniqueIdMap.put(number, mUniqueIds.get(encodedNumber));
                    }

                    if (mUserIds != null) {
                        temp = mUserIds.get(encodedNumber);
                        temp = ContactUtils.decodeNumber(temp);
                        String oldId = member.getUserId();
                        if (!TextUtils.isEmpty(temp) && !temp.equals(oldId)) {
                            member.setUserId(temp);

                            userIdMap.put(number, temp);
                            flag = true;
                        }
                    }
                }
            }

            return flag;
        }

        @Override
        protected void onPostExecute(Boolean flag) {
            if (flag) {
                if (null != mTaoFlagGetterListener)
                    mTaoFlagGetterListener.onTaoFlagInfoReceived(16);
            }

            // arrayLine is advanced here, so equality with the batch count means this was the last
            // batch.
            requestForTaoFlagOnline();
            if (arrayLine == phoneStringArray.size()) {
                saveSyncTaoDate();
                saveTaoFlagToCache();
                saveUserIdToCache();
                saveUserUniqueIdToCache();
                if (this.mUserlogo != null) {
                    saveUserLogoToCache();
                }

                isDealTaoFlag = false;
                if (needUpdateWithTaoFriend) {
                    updateContactMember();
                }

            }
        }

    }// end of FlashUIWithTaoFlagTask

    /**
     * Forwards progress events to a listener that may be null. A successful load hands over the
     * built list and then starts the tag and friend requests, but only when a listener is present.
     */
    public class PhoneContactsResultListenerWrapper {
        private PhoneContactsResultListener mListener;

        public PhoneContactsResultListenerWrapper(PhoneContactsResultListener l) {
            mListener = l;
        }

        public void onFailed() {
            if(mListener != null) {
                mListener.onFailed();
            }
        }

        public void onSuccessed() {
            if (mListener != null) {
                mListener.onSuccessed(getContactsList());

                getTaoDataByContact();
            }
        }

        public void onCanceled() {
            if(mListener != null) {
                mListener.onCanceled();
            }
        }

        public void onStarted() {
            if(mListener != null) {
                mListener.onStarted();
            }
        }
    }

    /**
     * Receives raw contacts one by one from the loop. Index 0 resets all per-pass state. Members
     * are built from the cached maps, either shown in their letter group or held in
     * mNeedCheckList, and their numbers are batched for tag requests. finishPass closes the last
     * batch at the final index.
     */
    public class HandleContactsResultHook implements ContactsLoopResultHookListener {
        private ArrayList<ContactMember> partialList = new ArrayList<ContactMember>();
        private PhoneContactsResultListener listener;
        private StringBuilder phoneString, taoFlagPhoneBuilder;

        public HandleContactsResultHook(final PhoneContactsResultListener l) {
            listener = l;
        }

        @Override
        public void onLoopResult(final ContactRawMember data, final int totalCount, final int index,
                                 final boolean isSharingMode) {
            // Partial lists follow the raw index: a new list starts at indexes 0, 100, 200 and so
            // on, and is handed out after indexes 99, 199 and so on. Skipped entries return early,
            // so a skipped entry on that boundary sends no partial list.
            int changeTimes = index % PHONE_NUM;
            if (changeTimes == 0) {
                partialList = new ArrayList<ContactMember>();
            }

            if (index == 0) {
                // 开始处理手机联系人数据
                isUseTaoFlagFromCache = getTaoFlagFromCache();
                getTaoFriendMapFromCache = getTaoFriendMapFromCache();
                initParams();

                if(phoneStringArray != null) {
                    phoneStringArray.clear();
                } else {
                    phoneStringArray = new ArrayList<CountString>();
                }

                if(mNeedUpdateList != null) {
                    mNeedUpdateList.clear();
                } else {
                    mNeedUpdateList = new ArrayList<ContactMember>();
                }

                synchronized (mNeedCheckList) {
                    mNeedCheckList.clear();
                }

                phoneString = new StringBuilder();
                taoFlagPhoneBuilder = new StringBuilder();
            }

            // 跳过空电话号码
            String phone = data.getNumber();
            if (TextUtils.isEmpty(phone)) {
                // The final index still has to close the pass even when its entry is skipped.
                if (index == totalCount - 1)
                    finishPass();
                return;
            }

            String memberAlpha;
            ContactMember member = new ContactMember();

            // 拼音智能识别
            memberAlpha = data.getFirstAlpha();
            // matches needs the whole string to be one ASCII letter; anything else falls into the
            // "#" group.
            if (!memberAlpha.matches("[A-Za-z]{1}"))
                memberAlpha = "#";

            member.setName(data.getName());
            member.setNumber(phone);

            // 设置TaoFlag
            member.setTaoFlag(taoFlagMap.get(phone));
            member.setUserLogo(userLogoMap.get(phone));

            final String encodedPhone = ContactUtils.encodeNumber(phone);
            // 判断是否淘友
            final boolean isFriend = taoFriendMap.containsKey(encodedPhone);
            member.setIsTaoFriend(isFriend);
            if (isFriend) {
                member.setUserId(userIdMap.get(phone));

                member.setTaoFriendName(taoFriendMap.get(encodedPhone));
            } else {
                member.setUserId(userIdMap.get(phone));
            }

            member.uniqueId = userUniqueIdMap.get(phone);

            // This check runs before the member is counted in mNeedUpdateList, so the user's own
            // number is never batched.
            if (Login.getUserId().equals(member.getUserId())) {
                if (index == totalCount - 1)
                    finishPass();
                return;// Exclude myself
            }

            member.setSortKey(data.getSortKey());
            member.setIsAlpha(false);
            member.setSeperateAlpha(memberAlpha);
            member.setIsSelected(false);

            // Added in every mode, so batch requests also cover hidden contacts.
            mNeedUpdateList.add(member);

            // 按显示模式决定直接显示还是等待检查
            if (onlyMode == NORMAL_MODE
                    || (onlyMode == ONLY_TAOFLAG_MODE && "true".equals(member.getTaoFlag()))
                    || (onlyMode == ONLY_TAOFRIEND_MODE && member.getIsTaoFriend())) {

                partialList.add(member);

                ArrayList<ContactMember> tempList = mCategoryContactMap.get(memberAlpha);
                if (tempList == null) {
                    tempList = new ArrayList<ContactMember>();
                    mCategoryContactMap.put(memberAlpha, tempList);
                }
                tempList.add(member);
            } else {
                synchronized (mNeedCheckList) {
                    mNeedCheckList.add(member);
                }
            }

            final String encodeNumber = ContactUtils.encodeNumber(phone);
            // 没有缓存标记的号码需要单独获取
            if (!taoFlagMap.containsKey(phone)) {
                taoFlagPhoneBuilder.append(",");
                taoFlagPhoneBuilder.append(encodeNumber);
            }

            phoneString.append(",");
            phoneString.append(encodeNumber);

            // Numbers are cut into batches by kept member count: every 100 entries of
            // mNeedUpdateList close a batch with count 100, and the rest form a final batch at the
            // end of the pass.
            changeTimes = (index + 1) % PHONE_NUM;
            if (mNeedUpdateList.size() % PHONE_NUM == 0) {
                // Removes the leading comma, for example ",a,b" becomes "a,b".
                phoneString.deleteCharAt(0);

                CountString cs = new CountString();
                cs.catString = phoneString.toString();
                cs.count = PHONE_NUM;
                phoneStringArray.add(cs);
                phoneString.delete(0, phoneString.length());
            }

            // 遍历完成
            if (index == totalCount - 1) {
                finishPass();
            }

            // 每满一批提交临时列表
            if (changeTimes == 0 && listener != null) {
                listener.onPartialFinished(partialList);
            }
        }

        /**
         * Runs at the last index. mNeedTaoFlagPhoneString is replaced only when at least one
         * uncached number was seen, so a pass without any keeps the previous value.
         */
        private void finishPass() {
            if (taoFlagPhoneBuilder.length() > 1) {
                taoFlagPhoneBuilder.deleteCharAt(0);
                mNeedTaoFlagPhoneString = taoFlagPhoneBuilder.toString();
            }

            if (phoneString.length() > 1) {
                phoneString.deleteCharAt(0);

                CountString cs = new CountString();
                cs.catString = phoneString.toString();
                // The final batch count is the kept member count % PHONE_NUM. When that count is
                // a multiple of 100, phoneString is already empty here and no extra batch is
                // added.
                cs.count = mNeedUpdateList.size() % PHONE_NUM;
                phoneStringArray.add(cs);
                phoneString.delete(0, phoneString.length());
            }
        }
    }
}
