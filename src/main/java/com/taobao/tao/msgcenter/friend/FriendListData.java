/*
 * Loads the user's friend list, preferring a local content-provider table and falling back to
 * paged server requests. getFriendList reads the table on a background task; if it has rows and
 * neither the 24-hour cache age nor the force-refresh flag demands an update, dealFriendListData
 * sorts them and hands them to the listener. Otherwise getTaoFriendFromServer fetches pages of
 * 100, and onSuccess chains the next page until the server reports none remain. The fetched list
 * is then deduplicated, sorted by pinyin spelling and written back by saveFriends, which also
 * renews the cache and sync timestamps. mListData, currentPage and the retry counters are shared
 * between the async tasks and the network callbacks, and getFriendList resets them before each
 * load.
 */
package com.taobao.tao.msgcenter.friend;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.login4android.api.Login;
import com.taobao.tao.TaobaoApplication;
import com.taobao.tao.msgcenter.MsgContract;
import com.taobao.tao.msgcenter.mtop.ComTaobaoRedbullContactsReadfriendsRequest;
import com.taobao.tao.msgcenter.mtop.ComTaobaoRedbullContactsReadfriendsResponse;
import com.taobao.tao.msgcenter.mtop.ComTaobaoRedbullContactsReadfriendsResponseData;
import com.taobao.tao.msgcenter.pinyin.Pinyin;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Registered as the listener of every page request, so onSuccess and onError drive paging, retries
 * and the final processing.
 */
public class FriendListData implements IRemoteListener {

    public static final String HAS_SEND_TAO_FRIEND = "FriendListData_HAS_SEND_TAO_FRIEND";
    public static final String TAO_FRIEND_MAP = "FriendListData_TAO_FRIEND_MAP";

    private final String TAG = "FriendListData";
    private Context mContext;
    private ArrayList<FriendMember> mListData;
    private FriendListResultListener mListener;
    /**
     * Next page to request, counted from 1; a negative value makes getTaoFriendFromServer return
     * without sending anything.
     */
    private int currentPage = 0;
    /**
     * Total reported by the server, and the number of friends collected so far; onError retries
     * only while the collected count is below the total.
     */
    private int totalCount = 0;
    private int currentCount = 0;

    /**
     * Attempt number for the current page; it is reset to 1 after a success, and retries stop once
     * it reaches RETRY_TIMES, giving at most 3 attempts per page.
     */
    private int retryTimes = 1;
    /**
     * Set when the preference flag is not 1, and cleared only after server data has been saved, at
     * which point the flag is written back as 1.
     */
    private boolean isForceRefresh = false;

    public static int GET_FRIEND_LIST = 1;

    private static int REQUEST_COUNT_ONE_TIME = 100;
    private static int RETRY_TIMES = 3;



    public static final String TAO_FRIEND_DATA = "FRIEND_LIST_DATA";
    /**
     * Column order matters: queryFriends and saveFriends read by index, and index 2 is USER_ID.
     */
    public static final String[] PROJECTION = {
            "DISPLAY_NAME",
            "HEAD_IMG",
            "USER_ID",
            "PHONE_NUM",
            "SPELLS",
            "ACCOUNT",
            "UNIQUE_ID"
    };

    public FriendListData(Context context, FriendListResultListener listener) {
        mContext = context;
        mListener = listener;
        currentPage = 1;
        retryTimes = 1;
        mListData = new ArrayList<>();
    }

    /**
     * Instance for the helper methods: currentPage -1 blocks server requests until getFriendList
     * resets it to 1, and mListData stays null until a JSON method fills it.
     */
    public FriendListData(Context context) {
        mContext = context;
        mListener = null;
        currentPage = -1;
        retryTimes = RETRY_TIMES;
        mListData = null;
    }


    /**
     * Reads every stored friend sorted by SPELLS; returns null when the provider gives no cursor.
     * A disk I/O error is only logged, so the list returned may then be partial or empty.
     */
    public ArrayList<FriendMember> queryFriends() {
        ArrayList<FriendMember> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(MsgContract.Friend.CONTENT_URI, PROJECTION, null, null, "SPELLS ASC");
            if (cursor == null) {
                return null;
            }

            FriendMember friend;
            while (cursor.moveToNext()) {
                friend = new FriendMember();
                friend.name = cursor.getString(0);
                friend.photo = cursor.getString(1);
                friend.userId = cursor.getString(2);
                friend.phoneNum = cursor.getString(3);
                friend.spells = cursor.getString(4);
                friend.nick = cursor.getString(5);
                friend.uniqueId = cursor.getString(6);
                arrayList.add(friend);
            }
        } catch (SQLiteDiskIOException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return arrayList;
    }

    /**
     * Reconciles the table with the given list by user id, in one batch. Rows whose id is in the
     * list are updated, rows whose id is absent are deleted, and list entries with no row are
     * inserted. For example, stored ids {a,b} and list {b,c} give delete a, update b, insert c.
     */
    private void saveFriends(@NonNull ArrayList<FriendMember> friendMemberArrayList) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // Later entries with the same user id overwrite earlier ones, so duplicates produce a
        // single row.
        HashMap<String, FriendMember> hashMap = new HashMap();
        for (FriendMember friendMember : friendMemberArrayList) {
            hashMap.put(friendMember.userId, friendMember);
        }
        Cursor cursor = mContext.getContentResolver().query(MsgContract.Friend.CONTENT_URI, PROJECTION, null, null, "SPELLS ASC");
        // With no cursor nothing is written, and the cache time and sync stamp are left unchanged.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String uid = cursor.getString(2);
            FriendMember friendMember = hashMap.get(uid);
            if (friendMember != null) {
                // Removing the matched id leaves only new friends in the map for the insert pass
                // below.
                hashMap.remove(uid);
                operations.add(
                        ContentProviderOperation.newUpdate(MsgContract.Friend.CONTENT_URI.buildUpon().appendPath(uid).build())
                                .withValue("DISPLAY_NAME", friendMember.name)
                                .withValue("HEAD_IMG", friendMember.photo)
                                .withValue("PHONE_NUM", friendMember.phoneNum)
                                .withValue("ACCOUNT", friendMember.nick).withValue("UNIQUE_ID", friendMember.uniqueId)
                                .build()
                );
            } else {
                operations.add(ContentProviderOperation.newDelete(MsgContract.Friend.CONTENT_URI.buildUpon().appendPath(uid).build()).build());
            }
        }
        cursor.close();
        for (FriendMember friendMember : hashMap.values()) {
            // Entries without a user id are never inserted.
            if (!TextUtils.isEmpty(friendMember.userId))
                operations.add(
                        ContentProviderOperation.newInsert(MsgContract.Friend.CONTENT_URI)
                                .withValue("DISPLAY_NAME", friendMember.name)
                                .withValue("HEAD_IMG", friendMember.photo)
                                .withValue("USER_ID", friendMember.userId)
                                .withValue("PHONE_NUM", friendMember.phoneNum)
                                .withValue("ACCOUNT", friendMember.nick).withValue("UNIQUE_ID", friendMember.uniqueId)
                                .build()
                );
        }
        // Batch failures are only logged; the timestamps below are still renewed, so the cache
        // counts as fresh for the next 24 hours.
        try {
            mContext.getContentResolver().applyBatch("com.taobao.tao.msgcenter", operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
        //每次在更新数据后保存更新时间
        FriendListData.updateTaoFriendLastCacheTime(mContext);
        saveSyncData();
    }

    public void getFriendList() {
        // Paging and retry state is reset so a new load starts at page 1 with a full retry budget.
        currentPage = 1;
        totalCount = 0;
        currentCount = 0;
        retryTimes = 1;

        //读取本地数据，无需更新时不去服务器拉取
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                ArrayList<FriendMember> resultList = queryFriends();
                // An empty or unreadable table always leads to the server.
                if (resultList != null && resultList.size() > 0) {
                    mListData = resultList;
                    //强制更新判断
                    if (ForceRefreshUtil.getSharePreference(ForceRefreshUtil.KEY_REFRESH_DATA) != 1)
                        isForceRefresh = true;
                    //数据判断
                    if (isNeedUpdateTaoFriend(mContext)||isForceRefresh)
                        return false;
                    // True means serve from the cache; the cached list is still deduplicated and
                    // sorted but not saved again.
                    return true;
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                if (aBoolean) {
                    dealFriendListData(true);
                } else {
                    getTaoFriendFromServer();
                }
            }
        }.execute();

    }


    /**
     * On a background task, deduplicates mListData by user id, drops entries without a name,
     * assigns each its pinyin spelling and sorts. Server data is also saved and the force-refresh
     * flag cleared. The listener receives the result on the main thread.
     */
    private void dealFriendListData(final boolean isFromeCache) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // An empty result still goes through saveFriends so stale rows are deleted and the
                // cache time renewed; the listener then gets an empty list.
                if (mListData == null || mListData.isEmpty()) {
                    if (mListData == null)
                        mListData = new ArrayList<>();
                    //如果是空的话，也进行一次保存
                    saveFriends(mListData);
                    return null;
                }
                //对数据进行拼音排序
                HashMap<String, String> contactsMap = new HashMap<>();
                ArrayList<FriendMember> tempList = new ArrayList<>();
                String spells;
                String nameStr;
                FriendMember friend;
                int index;
                for (int i = 0; i < mListData.size(); i++) {
                    friend = mListData.get(i);
                    // The first occurrence of a user id wins; later duplicates are skipped.
                    if (contactsMap.get(friend.getUserId()) != null) {
                        continue;
                    }
                    nameStr = friend.getName();
                    if (TextUtils.isEmpty(nameStr)) {
                        continue;
                    }
                    contactsMap.put(friend.getUserId(), nameStr);
                    spells = Pinyin.getSimplePinyin(friend.getName());
                    friend.setSpells(spells);
                    index = getInsertPostionInArrayList(tempList, spells);
                    tempList.add(index, friend);
                }
                // The final order comes from FriendMember's own ordering here, whatever position
                // the insert step chose.
                Collections.sort(tempList);
                mListData.clear();
                mListData = tempList;
                // Only server data is saved, so the cache time is not renewed when cached rows are
                // served.
                if (!isFromeCache) {
                    saveFriends(mListData);
                    //更新SharePreferneces中keyRefreshData值
                    if (isForceRefresh){
                        isForceRefresh=false;
                        // Writes 1, which getFriendList reads as no refresh needed.
                        ForceRefreshUtil.addSharePreference(ForceRefreshUtil.KEY_REFRESH_DATA, ForceRefreshUtil.version);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (mListener != null) {
                    mListener.onFinish(mListData);
                }
            }
        }.execute();
    }
    /**
     * Writes 0 to the flag, so the next getFriendList that finds cached rows fetches from the
     * server instead.
     */
    public static void forceRefresh(){
        //更新SharePreferneces中keyRefreshData值
        ForceRefreshUtil.addSharePreference(ForceRefreshUtil.KEY_REFRESH_DATA, 0);
    }


    /**
     * Looks up where spells fits in list by case-insensitive comparison with a binary search. An
     * empty spelling goes to index 0 and an exact match returns that index; otherwise the entry at
     * front decides whether to place it before or after that entry.
     */
    private int getInsertPostionInArrayList(ArrayList<FriendMember> list, String spells) {
        if (TextUtils.isEmpty(spells)) {
            return 0;
        }
        int front = 0;
        int rear = list.size();
        int center;
        int result;
        while (front < rear) {
            center = (front + rear) / 2;
            result = spells.compareToIgnoreCase(list.get(center).getSpells());
            if (result < 0) {
                rear = center - 1;
            } else if (result > 0) {
                front = center + 1;
            } else {
                return center;
            }
        }
        if (front < list.size() && front >= 0) {
            if (spells.compareToIgnoreCase(list.get(front).getSpells()) < 0) {
                return front;
            } else {
                return ++front;
            }
        }
        return front;
    }

    /**
     * Requests up to 100 friends starting at currentPage; the response arrives in onSuccess or
     * onError on this object.
     */
    public void getTaoFriendFromServer() {
        if (currentPage < 0) {
            return;
        }
        ComTaobaoRedbullContactsReadfriendsRequest request = new ComTaobaoRedbullContactsReadfriendsRequest();
        request.setPageCount(REQUEST_COUNT_ONE_TIME);
        request.setPageStart(currentPage);

        RemoteBusiness remoteBusiness = RemoteBusiness.build(mContext, request, TaobaoApplication.getTTID())
                .registeListener((MtopListener) this);
        remoteBusiness.setBizId(37);
        remoteBusiness.startRequest(GET_FRIEND_LIST, ComTaobaoRedbullContactsReadfriendsResponse.class);

    }

    @Override
    public void onError(int requestType, MtopResponse mtopResponse, Object object) {
        // Retries the same page only when the total is known and not yet reached, and fewer than
        // RETRY_TIMES attempts were made. On the first page totalCount is still 0, so an error
        // there never retries. Otherwise it falls back to whatever list is held, for example stale
        // cached rows, and treats it as cache so it is not saved.
        if (currentCount < totalCount && retryTimes < RETRY_TIMES) {
            retryTimes++;
            getTaoFriendFromServer();
        } else {
            retryTimes = 1;
            if (mListData != null && !mListData.isEmpty()) {
                dealFriendListData(true);
            } else {
                mListener.onFailed(mtopResponse);
            }
        }
    }

    @Override
    public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object object) {
        // Appends the page to mListData and advances currentPage from the server's page number.
        // For example, after page 1 with more pages to come, currentPage becomes 2 and the next
        // request follows immediately. The last page triggers processing with isFromeCache false,
        // which saves the result.
        ComTaobaoRedbullContactsReadfriendsResponseData data = (ComTaobaoRedbullContactsReadfriendsResponseData) baseOutDo.getData();

        retryTimes = 1;
        totalCount = data.getTotalCount();
        boolean havenextPage = data.getHavNextPage();

        // Page 1 starts a new list, so cached rows loaded by getFriendList are discarded rather
        // than mixed with server data.
        if (mListData == null || currentPage == 1) {
            mListData = new ArrayList<>();
        }

        mListData.addAll(Arrays.asList(data.getFriendList()));
        currentCount = mListData.size();
        currentPage = data.getCurrentPage() + 1;
        if (havenextPage) {
            getTaoFriendFromServer();
        } else {
            retryTimes = 1;
            dealFriendListData(false);
        }
    }


    @Deprecated
    public static ConcurrentHashMap<String, String> getTaoFriendMap() {
        throw new UnsupportedOperationException("getTaoFriendMap is deprecated");
    }

    @Deprecated
    public ConcurrentHashMap<String, String> getmTaoFriendMap() {
        throw new UnsupportedOperationException("getmTaoFriendMap is deprecated");
    }

    /**
     * Serializes mListData with fastjson; returns an empty string if serialization throws.
     */
    public String taoFriendArrayListToJsonString() {
        String result = "";
        try {
            result = JSON.toJSONString(mListData);
        } catch (Exception e) {
            TaoLog.Loge(TAG, "taoFriendArrayListToJsonString error: " + e.toString());
        }
        return result;
    }

    /**
     * Replaces mListData with the parsed array and returns false on any error; by then mListData
     * has already been cleared.
     */
    public boolean jsonStringToTaoFriendArrayList(String str) {
        try {
            if (mListData == null)
                mListData = new ArrayList<>();
            mListData.clear();
            List<FriendMember> fmlist=JSON.parseArray(str, FriendMember.class);
            // Throws when parsing yields null, so that case is also reported as false.
            fmlist.size();
            mListData.addAll(fmlist);
            return true;
        } catch (Exception e) {
            TaoLog.Loge(TAG, "jsonStringToTaoFriendArrayList error:" + e.toString());
            return false;
        }
    }

    public static String friendMemberArrayListToJsonString(ArrayList<FriendMember> list) {
        String result = "";
        try {
            result = JSON.toJSONString(list);
        } catch (Exception e) {
            TaoLog.Loge("FriendListData", "FriendMemberArrayListToJsonString error: " + e.toString());
        }
        return result;
    }

    /**
     * Never returns null: errors are logged and yield an empty list.
     */
    public static ArrayList<FriendMember> jsonStringToFriendMemberArrayList(String str) {
        ArrayList<FriendMember> list = new ArrayList<FriendMember>();
        try {
            List<FriendMember> fmlist=JSON.parseArray(str, FriendMember.class);
            fmlist.size();
            list.addAll(fmlist);
        } catch (Exception e) {
            TaoLog.Loge("FriendListData", "jsonStringToFriendMemberArrayList error:" + e.toString());
        }
        return list;
    }

    /**
     * 动态数据加密
     *
     * @param context
     * @return 加密结果，失败时为null
     */
    public String dynamicDataEncrypt(Context context, String plainText) {
        String result = null;
        try {
            //拿到门面类
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
            if (securityGuardManager != null) {
                //拿到动态密钥类
                IDynamicDataEncryptComponent dynamicDataEncryptComponent = securityGuardManager.getDynamicDataEncryptComp();
                if (dynamicDataEncryptComponent != null) {
                    result = dynamicDataEncryptComponent.dynamicEncrypt(plainText);
                }
            }
        } catch (Exception e) {
            //加密失败时返回null
        }
        return result;
    }

    /**
     * Mirrors dynamicDataEncrypt; plainText here holds the text to decrypt, and null is returned
     * on any failure.
     */
    public String dynamicDataDecrypt(Context context, String plainText) {
        String result = null;
        try {
            //拿到动态获取门面类对象
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
            if (securityGuardManager != null) {
                //动态密钥类的对象
                IDynamicDataEncryptComponent dynamicDataEncryptComponent = securityGuardManager.getDynamicDataEncryptComp();
                if (dynamicDataEncryptComponent != null) {
                    //解密
                    result = dynamicDataEncryptComponent.dynamicDecrypt(plainText);
                }
            }

        } catch (Exception e) {
            //解密失败时返回null
        }
        return result;
    }

    public static final String UPDATE_TAO_FRIEND_GROUP = "android_contacts_group";

    //同步的标记
    public static final String TAO_FRIEND_SYNC = "SYNC_TAO_FRIEND";


    /**
     * Stores the current time under a per-user preferences file and key, both prefixed with the
     * login user id.
     */
    private void saveSyncData() {
        SharedPreferences preferences = mContext.getSharedPreferences(Login.getUserId() + TAO_FRIEND_SYNC, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        Date today = new Date();
        // Dividing by MILLIS_PER_SECOND stores seconds, unlike the millisecond cache time.
        long julianDayNumber1 = today.getTime() / MILLIS_PER_SECOND;
        edit.putLong(Login.getUserId() + TAO_FRIEND_SYNC_DATE, julianDayNumber1);
        edit.apply();

    }

    //同步的时间标记
    public static final String TAO_FRIEND_SYNC_DATE = "SYNC_TAO_FRIEND_DATE";
    //默认间隔时间
    public static final String DEFAULT_TIME = "7200";

    public static final String TAOFRIEND_PHONE2USERID_PREFIX = "Phone2UserId:";
    public static final String TAOFRIEND_USERID2NAME_PREFIX = "UserId:";

    private static final long MILLIS_PER_SECOND = 1000;


    public static final String TAO_FRIEND_LAST_CACHED_TIME = "TAO_FRIEND_LAST_CACHED_TIME";
    public static final String UPDATE_TAO_FRIEND_KEY = "update_tao_friend_time";

    /**
     * Resets the per-user cache time to 0, so the next isNeedUpdateTaoFriend check returns true.
     */
    public static void cleanTaoFriendCache(Context context) {
        context.getSharedPreferences(Login.getUserId() + TAO_FRIEND_LAST_CACHED_TIME, Context.MODE_PRIVATE).edit()
                .putLong(TAO_FRIEND_LAST_CACHED_TIME, 0)
                .apply();
    }

    public static long getTaoFriendLastCacheTime(Context context) {
        return context.getSharedPreferences(Login.getUserId() + TAO_FRIEND_LAST_CACHED_TIME, Context.MODE_PRIVATE).getLong(TAO_FRIEND_LAST_CACHED_TIME, 0);
    }

    /**
     * Stored in milliseconds in a preferences file per login user, so switching users reads that
     * user's own time.
     */
    public static void updateTaoFriendLastCacheTime(Context context) {
        context.getSharedPreferences(Login.getUserId() + TAO_FRIEND_LAST_CACHED_TIME, Context.MODE_PRIVATE)
                .edit()
                .putLong(TAO_FRIEND_LAST_CACHED_TIME, System.currentTimeMillis())
                .apply();
    }

    /**
     * 是否需要从网络更新淘友数据
     *
     * @param context 上下文
     * @return true:需要更新\反之不需要
     */
    public static boolean isNeedUpdateTaoFriend(Context context) {
        // True once more than 24 hours (86,400,000 ms) have passed since the last save; a cache
        // time of 0, whether never set or cleared, always needs an update.
        long now = System.currentTimeMillis();
        long lastUpdateTime = getTaoFriendLastCacheTime(context);
        return (now - lastUpdateTime) > (24 * 60 * 60 * MILLIS_PER_SECOND);
    }

}
