/*
 * Keeps the in-memory contact cache for one logged-in account, split into blocked contacts,
 * friends (type 1) and an LRU set of up to 100 other contacts. It also holds the group list,
 * shopping-guide ids and per-user message-receive flags. getInstance replaces the whole cache
 * whenever a different account id is requested. initUserInfoMap fills it from the contacts content
 * provider in pages of 100, reading the first page on the calling thread and the rest in the
 * background. Lookups normalize Taobao ids with AccountUtils.tbIdToHupanId and search friends,
 * then blocked, then strangers, while addItem decides which map a contact belongs to.
 */
package com.alibaba.mobileim.gingko.presenter.contact.cache;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.lib.presenter.contact.IGroup;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.contact.Group;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 联系人cache结构：<br>
 *
 */

public class ContactsCache {
    /**
     * Friends keyed by lid. The map is concurrent because initUserInfoMap's background paging adds
     * to it while callers read.
     */
    private Map<String, Contact> friendsMaps = new ConcurrentHashMap<String, Contact>();
    /**
     * Page size for database reads and also the capacity of the strangers LRU cache.
     */
    private static final int MAX_LOCAL_READ_COUNT = 100;
    private static final String TAG = "ContactsCache";//联系人日志
    public static volatile ContactsCache mInstance = null;

    /**
     * Holds at most 100 entries, and adding the 101st evicts the least recently used one. An
     * evicted stranger then has to be recreated or reread.
     */
    private LruCache<String, Contact> strangersMaps = new LruCache<String, Contact>(MAX_LOCAL_READ_COUNT);
    private Map<String, Contact> recommendsMaps = new LinkedHashMap<String, Contact>();
    private Map<String, Contact> blacksMaps = new ConcurrentHashMap<String, Contact>();
    /**
     * Ids of contacts with special identity 1, kept free of duplicates by addShoppingGuide.
     */
    private List<String> shoppingGuideList = new CopyOnWriteArrayList<>();

    /**
     * Filled once by initGroups and returned live by getGroups.
     */
    private List<IGroup> mGroupCache = new CopyOnWriteArrayList<IGroup>();
    /**
     * Static, so getUserId and the database writes in getUserOrSave use the id of the most
     * recently created instance.
     */
    private static volatile String mUserId;
    /**
     * Flags keyed by contact lid, applied to contacts as their rows are loaded and emptied by
     * clear().
     */
    private Map<String, Integer> msgReceiveFlagCache = new ConcurrentHashMap<String, Integer>();

    private ContactsCache(String userId) {
        mUserId = userId;
    }



    /**
     * A request for a different account discards the old instance with all its maps and starts
     * empty, while the same id returns the existing one. The check is repeated inside the lock so
     * two racing threads create only one instance.
     */
    public static ContactsCache getInstance(String userId) {
        if (mInstance == null || !TextUtils.equals(userId, mUserId)) {
            synchronized (ContactsCache.class) {
                if (mInstance == null || !TextUtils.equals(userId, mUserId)) {
                    mInstance = new ContactsCache(userId);
                    WxLog.d(TAG + "@contact@cache", "ContactsCache.getInstance singlton, id = " + userId);
                }
            }
        }
        return mInstance;
    }

    /**
     * Never creates an entry and is not synchronized, unlike the getUserinfoOrNewOne family. A hit
     * in strangersMaps marks that entry as recently used.
     */
    public Contact getItem(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        if(AccountUtils.isCnTaobaoUserId(userId)){
            userId = AccountUtils.tbIdToHupanId(userId);
        }
        Contact userInfo = friendsMaps.get(userId);
        if (userInfo == null) {
            userInfo = blacksMaps.get(userId);
        }
        if (userInfo == null) {
            userInfo = strangersMaps.get(userId);
        }
        return userInfo;
    }

    public static String getUserId(){
        return mUserId;
    }

    /**
     * Synchronized so two threads asking for the same unknown id do not each create and cache
     * their own Contact. An empty id returns null.
     */
    public synchronized Contact getUserinfoOrNewOne(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            if(AccountUtils.isCnTaobaoUserId(userId)){
                userId = AccountUtils.tbIdToHupanId(userId);
            }
            Contact contact = friendsMaps.get(userId);
            if (contact != null) {
                return contact;
            }
            contact = blacksMaps.get(userId);
            if (contact != null) {
                return contact;
            }
            contact = strangersMaps.get(userId);
            if (contact != null) {
                return contact;
            }
            // addItem picks the map from the new Contact's default type and flags. It may also
            // skip caching (team account, or tag 1 on a stranger), and then later lookups will not
            // find the returned object.
            contact = new Contact(userId);
            contact.generateSpell();
            addItem(contact);
            return contact;
        }
        return null;
    }

    public synchronized Contact getUserinfoOrNewOne(String userId, String nickName) {
        if (!TextUtils.isEmpty(userId)) {
            if(AccountUtils.isCnTaobaoUserId(userId)){
                userId = AccountUtils.tbIdToHupanId(userId);
            }
            Contact contact = friendsMaps.get(userId);
            if (contact != null) {
                return contact;
            }
            contact = blacksMaps.get(userId);
            if (contact != null) {
                return contact;
            }
            contact = strangersMaps.get(userId);
            if (contact != null) {
                return contact;
            }
            contact = new Contact(userId);
            // The nickname is used only when the contact is created; an existing cached contact is
            // returned unchanged.
            contact.setUserName(nickName);
            contact.generateSpell();
            addItem(contact);
            return contact;
        }
        return null;
    }

    public synchronized Contact getUserinfoOrNewOne(String userId, String dnick, String userProfileName, String userName) {
        if (!TextUtils.isEmpty(userId)) {
            if(AccountUtils.isCnTaobaoUserId(userId)){
                userId = AccountUtils.tbIdToHupanId(userId);
            }
            Contact contact = friendsMaps.get(userId);
            if (contact != null) {
                return contact;
            }
            contact = blacksMaps.get(userId);
            if (contact != null) {
                return contact;
            }
            contact = strangersMaps.get(userId);
            if (contact != null) {
                return contact;
            }
            contact = new Contact(userId);
            contact.setDnick(dnick);
            contact.setUserProfileName(userProfileName);
            contact.setUserName(userName);
            contact.generateSpell();
            addItem(contact);
            return contact;
        }
        return null;
    }

    /**
     * Unlike the other fields, appKey is written even when an existing cached contact is returned,
     * overwriting its previous value.
     */
    public synchronized Contact getUserinfoOrNewOne(String userId, String dnick, String userProfileName, String userName, String appKey) {
        Contact contact = getUserinfoOrNewOne(userId, dnick, userProfileName, userName);
        if (contact != null) {
            contact.setAppKey(appKey);
        }
        return contact;
    }

    /**
     * Counts friends only; blocked and stranger entries are not included.
     */
    public int size() {
        return friendsMaps.size();
    }

    /**
     * The snapshot is a separate map, so changes to it do not reach the cache, though its Contact
     * objects are the cached ones.
     */
    public Map<String, Contact> getReadOnlyStrangersMaps(){
        return strangersMaps.snapshot();
    }

    public int getStrangersMapsHashCode(){
        return strangersMaps.hashCode();
    }

    /**
     * The account id falls back to getAccount when getID is empty. With neither, nothing is read
     * and false is returned.
     */
    public synchronized boolean initUserInfoMap(final Context context, EgoAccount account) {
        String accId = null;
        if(TextUtils.isEmpty(account.getID())){
            if(account.getAccount() != null){
                accId = account.getAccount();
            }
        }else{
            accId = account.getID();
        }
        if(TextUtils.isEmpty(accId)){
            return false;
        }
        final String idFinal = accId;
        int totalRead = 0;
        totalRead = internalQueryUserInfo(totalRead, context, accId);
        // A first page shorter than 100 means the table is exhausted. Example: 250 matching rows
        // give 100 here, then the background loop reads offset 100 (100 rows) and offset 200 (50
        // rows) and stops.
        if (totalRead < MAX_LOCAL_READ_COUNT) {
            //少于最大读取数，不需要再读取本地数据库了
        } else {
            WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
                @Override
                public void run() {
                    int readCount = MAX_LOCAL_READ_COUNT;
                    while (true) {
                        WxLog.d(TAG, "internalQueryUserInfo:" + readCount);
                        int currentCount = internalQueryUserInfo(readCount, context, idFinal);
                        if (currentCount < MAX_LOCAL_READ_COUNT) {
                            break;
                        }
                        readCount += MAX_LOCAL_READ_COUNT;
                    }
                }
            }, true);
        }

        // Counts only friends loaded so far; the background pages may still be adding contacts
        // after this returns.
        return size() > 0;
    }

    /**
     * Returns the cursor's row count, which includes rows skipped for an empty userId, so paging
     * still advances by whole pages.
     */
    private int internalQueryUserInfo(int offset, Context context, String accId) {
        int totalRead = 0;
        Cursor cursor = null;
        try {
            WxLog.e("WxProvider", "before query user table");
            // Excludes rows with type 0 and puts the most recently updated profiles first. The
            // offset and the limit of 100 select one page.
            cursor = DataBaseUtils.doContentResolverQueryWrapper(context, ContactsConstract.WXContacts.CONTENT_URI, accId, null,
                    "type!=?", new String[]{"0"}, "lastUpdateProfile desc limit " + offset + "," + MAX_LOCAL_READ_COUNT);
            WxLog.e("WxProvider", "finish query user table");
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    String userId = cursor.getString(cursor.getColumnIndex("userId"));
                    if (!TextUtils.isEmpty(userId)) {
                        Contact contact = new Contact(userId);
                        contact.setUserinfo(accId, cursor);
                        // Applies a receive flag recorded earlier under this contact's lid, if one
                        // exists.
                        if (null != msgReceiveFlagCache) {
                            if (msgReceiveFlagCache.containsKey(contact.getLid())) {
                                contact.setMsgRecFlag(msgReceiveFlagCache.get(contact.getLid()));
                            }
                        }
                        addItem(contact);
                        // In debug builds addShoppingGuide throws unless the id is a cnhHupan id.
                        if (contact.getSpecialIdentity() == 1) {//新版店小蜜身份
                            addShoppingGuide(userId);
                        }
                    }
                }
                totalRead = cursor.getCount();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return totalRead;
    }

    public Map<String, Integer> getMsgReceiveFlagCache() {
        return msgReceiveFlagCache;
    }

    /**
     * A Taobao id is converted on the contact itself before it is used as a key, so the stored
     * contact's id changes. Blocked contacts go to blacksMaps whatever their type; otherwise type
     * 1 goes to friendsMaps and the rest to strangersMaps.
     */
    public void addItem(Contact contact) {
        if(AccountUtils.isCnTaobaoUserId(contact.getLid())){
            contact.setUserId(AccountUtils.tbIdToHupanId(contact.getLid()));
        }
        // The team account named in the app resources is never cached.
        if(contact.getLid().equals(SysUtil.getApplication().getString(R.string.hupan_wangxin_team_account))){
            return;
        }
        if (contact.isBlocked()) {
            blacksMaps.put(contact.getLid(), contact);
        } else if (contact.getType() == 1) {
            friendsMaps.put(contact.getLid(), contact);
        } else if (contact.getIdTag() != 1) {
            // contacts tagged 1 are not cached
            strangersMaps.put(contact.getLid(), contact);
        }
    }

    /**
     * Resets contacts and flags but keeps the groups and the shopping-guide list.
     */
    public void clear() {
        strangersMaps.evictAll();
        friendsMaps.clear();
        blacksMaps.clear();
        msgReceiveFlagCache.clear();
    }

    /**
     * Removes the id from the first map that holds it and returns that contact, or null if none
     * does.
     */
    public Contact removeItem(String userId) {
        if(AccountUtils.isCnTaobaoUserId(userId)){
            userId = AccountUtils.tbIdToHupanId(userId);
        }
        Contact contact = friendsMaps.remove(userId);
        if (contact == null) {
            contact = blacksMaps.remove(userId);
        }
        if (contact == null) {
            contact = strangersMaps.remove(userId);
        }
        return contact;
    }


    /**
     * The batch form routes differently: it does no id conversion, no team-account filter and no
     * tag check. Type 1 goes to friends even when blocked, and entries with a null lid are
     * skipped.
     */
    public void addItem(List<Contact> contactList) {
        for (Contact contact : contactList) {
            if (contact.getLid() != null) {
                if (contact.getType() == 1) {
                    friendsMaps.put(contact.getLid(), contact);
                } else if (contact.isBlocked()){
                    blacksMaps.put(contact.getLid(), contact);
                } else {
                    strangersMaps.put(contact.getLid(), contact);
                }
            }
        }
    }

    /**
     * When isSave is true, a newly created contact is written to the provider under the current
     * account before it is cached. Existing contacts are returned without any write.
     */
    public synchronized Contact getUserOrSave(String userId, String showName, boolean isSave) {
        if (!TextUtils.isEmpty(userId)) {
            if(AccountUtils.isCnTaobaoUserId(userId)){
                userId = AccountUtils.tbIdToHupanId(userId);
            }
            Contact contact = friendsMaps.get(userId);
            if (contact != null) {
                return contact;
            }
            contact = blacksMaps.get(userId);
            if (contact != null) {
                return contact;
            }
            contact = strangersMaps.get(userId);
            if (contact != null) {
                return contact;
            }

            contact = new Contact(userId);
            if (!TextUtils.isEmpty(showName)) {
                contact.setUserName(showName);
            }
            contact.generateSpell();
            if (isSave) {
                DataBaseUtils.replaceValue(IMChannel.getApplication(), ContactsConstract.WXContacts.CONTENT_URI, mUserId, contact
                        .getContentValues());
            }
            addItem(contact);
            return contact;
        }
        return null;
    }

    /**
     * Same as the three-argument form, except that spelling is generated only when needNickSpell
     * is true.
     */
    public synchronized Contact getUserOrSave(String userId, String showName, boolean isSave, boolean needNickSpell) {
        if (!TextUtils.isEmpty(userId)) {
            if(AccountUtils.isCnTaobaoUserId(userId)){
                userId = AccountUtils.tbIdToHupanId(userId);
            }
            Contact contact = friendsMaps.get(userId);
            if (contact != null) {
                return contact;
            }
            contact = blacksMaps.get(userId);
            if (contact != null) {
                return contact;
            }
            contact = strangersMaps.get(userId);
            if (contact != null) {
                return contact;
            }

            contact = new Contact(userId);
            if (!TextUtils.isEmpty(showName)) {
                contact.setUserName(showName);
            }
            if (needNickSpell) {
                contact.generateSpell();
            }
            if (isSave) {
                DataBaseUtils.replaceValue(IMChannel.getApplication(), ContactsConstract.WXContacts.CONTENT_URI, mUserId, contact
                        .getContentValues());
            }
            addItem(contact);
            return contact;
        }
        return null;
    }

    /**
     * Empties only the strangers cache; friends, blocked contacts and flags stay.
     */
    public void clearCache() {
        strangersMaps.evictAll();
    }

    public synchronized Contact getUserinfo(String userId, String name) {
        if (!TextUtils.isEmpty(userId)) {
            if(AccountUtils.isCnTaobaoUserId(userId)){
                userId = AccountUtils.tbIdToHupanId(userId);
            }
            Contact contact = friendsMaps.get(userId);
            if (contact != null) {
                return contact;
            }
            contact = blacksMaps.get(userId);
            if (contact != null) {
                return contact;
            }
            contact = strangersMaps.get(userId);
            if (contact != null) {
                return contact;
            }

            contact = new Contact(userId);
            if (!TextUtils.isEmpty(name)) {
                contact.setUserName(name);
            }
            contact.generateSpell();
            addItem(contact);
            return contact;
        }
        return null;
    }

    /**
     * Removing first is needed because addItem chooses the map from the type. Without it, a
     * contact moving from stranger to friend would sit in both maps. A null item is ignored.
     */
    public void changeUserType(Contact item, int type) {
        if(null == item){
            return;
        }
        removeItem(item.getLid());
        item.setType(type);
        addItem(item);
    }

    /**
     * Example: a stranger given tag 1 is removed and then not re-added, so it leaves the cache.
     * Friends and blocked contacts are re-added whatever the tag.
     */
    public void changeUserTag(Contact item, int tag) {
        removeItem(item.getLid());
        item.setIdTag(tag);
        addItem(item);
    }

    /**
     * Zeroes the last-profile-update time of every cached contact. Strangers are walked through a
     * snapshot because LruCache offers no entry iteration, and the snapshot holds the cached
     * objects, so the change reaches them.
     */
    public void resetLastUpdateProfileTime() {
        for (Map.Entry<String, Contact> entry : friendsMaps.entrySet()) {
            if (entry != null) {
                Contact contact = entry.getValue();
                if (contact != null) {
                    contact.setLastUpdateProfile(0);
                }
            }
        }

        for (Map.Entry<String, Contact> entry : blacksMaps.entrySet()) {
            if (entry != null) {
                Contact contact = entry.getValue();
                if (contact != null) {
                    contact.setLastUpdateProfile(0);
                }
            }
        }
        Map<String, Contact> strangersMapsTmp = strangersMaps.snapshot();
        for (Map.Entry<String, Contact> entry : strangersMapsTmp.entrySet()) {
            if (entry != null) {
                Contact contact = entry.getValue();
                if (contact != null) {
                    contact.setLastUpdateProfile(0);
                }
            }
        }
    }

    /**
     * Live map rather than a copy, so writes through it change the cache.
     */
    public Map<String, Contact> getBlacksMaps() {
        return blacksMaps;
    }

    public Map<String, Contact> getFriendsMaps() {
        return friendsMaps;
    }

    public List<IGroup> getGroups() {
        return mGroupCache;
    }

    /**
     * Groups load once per cache instance: a non-empty list returns true without querying. Locking
     * the list keeps two concurrent loads from adding the same groups twice.
     */
    public boolean initGroups(Context context, EgoAccount account) {

        synchronized (mGroupCache) {
            if (mGroupCache.size() > 0) {
                return !mGroupCache.isEmpty();
            }
            mGroupCache.clear();
            Cursor cursor = null;
            try {
                // Groups are read from the provider path formed by appending the account's getID.
                cursor = context.getContentResolver().query(Uri.withAppendedPath(ContactsConstract.Groups.CONTENT_URI, account.getID()), null, null, null, null);
                if (cursor != null) {

                    while (cursor.moveToNext()) {
                        Group group = new Group();
                        group.setGroupInfo(cursor);
                        mGroupCache.add(group);
                    }
                }
            } catch (Exception e) {
                // Failures are logged with device brand, model and SDK level. Groups read before
                // the failure stay in the cache.
                WxLog.e(TAG, "phoneBrand:" + Build.BRAND + Build.MODEL
                        + ", OSVer:" + Build.VERSION.SDK_INT + "\n"
                        + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return !mGroupCache.isEmpty();
    }

    public List<String> getShoppingGuideList() {
        return shoppingGuideList;
    }

    /**
     * Synchronized so the contains check and the add act as one step, keeping ids unique. In debug
     * builds an id that is not a cnhHupan id throws.
     */
    public void addShoppingGuide(String userId) { //userId为cnhHupan账号
        if(IMChannel.DEBUG && !AccountUtils.isCnhHupanUserId(userId)){
            throw new RuntimeException("addShoppingGuide need longUserId");
        }
        synchronized (shoppingGuideList) {
            if (!shoppingGuideList.contains(userId)) {
                shoppingGuideList.add(userId);
            }
        }
    }

    /**
     * Removes the first matching id, and an absent id leaves the list unchanged. In debug builds
     * the same id-format check as in addShoppingGuide applies.
     */
    public void removeShoppingGuide(String userId) { //userId为cnhHupan账号
        if(IMChannel.DEBUG && !AccountUtils.isCnhHupanUserId(userId)){
            throw new RuntimeException("removeShoppingGuide need longUserId");
        }
        shoppingGuideList.remove(userId);
    }
}
