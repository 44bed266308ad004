/*
 * Static store for account data: appkey to prefix mappings in both directions, the appid per
 * appkey, saved account records and anonymous credentials, all kept in the "ywAccount"
 * SharedPreferences with in-memory caches in front. prepareTargetKey or prepareAliPrefix sets the
 * current appkey sAppKey, which initTargetAppKeys requires; that method reads the prefix and appid
 * from preferences and falls back to a blocking server fetch. getPrefix and getAppKey read through
 * their caches and return the input unchanged when no mapping exists, and getLongUserId joins the
 * prefix with a lowercased user id. All of this state is static and shared by every caller.
 */
package com.alibaba.mobileim.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.B2BConstant;
import com.alibaba.mobileim.channel.constant.WXConstant;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.xplugin.tcms.TcmsOperWrapper;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.alibaba.wxlib.util.SharedPreferencesCompat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存云旺内部使用的与账号相关的信息
 * <p/>
 * appkey 与 prefix 的对应关系以 kv 形式保存：key 为 "appkey"+appkey 时值为 prefix，key 为 "prefix"+prefix 时值为 appkey；
 * appid 以 "APPID_FROM_SRV"+appkey 为 key 保存。
 */
public class AccountInfoTools {

    private static final String TAG = "AccountInfoTools";

    private static String mPrefix;//保存最新的前缀，使用本地空间来存储前缀和appkey
    private static int mAppID;//保存最新的APPID ,使用本地空间来存储

    public final static String APPKEY = "appkey";
    public final static String PREFIX = "prefix";

    public final static String APPID_FROM_SRV = "APPID_FROM_SRV";

    private static String sAppKey;
    private static SharedPreferences sSharedPreferences;
    // 做一层缓存减少去获取prefs的次数
    private static Map<String, String> sSpPrefixMap = new HashMap<String, String>();
    /**
     * Reverse cache from prefix to appkey; the shown code never clears it, unlike the prefix cache
     * that prepareTargetKey clears.
     */
    private static Map<String, String> sSpAppkeyMap = new HashMap<String, String>();

    private static Map<String, String> mPrefixMap = new HashMap<String, String>(); //保存appkey和prefix的对应关系

    /**
     * The stored flag key gets the TCMS environment type appended, so each environment is seeded
     * once on its own.
     */
    private final static String ALI_PREFIX_INITED = "aliPrefixInited";
    private final static String ANNOY = "annoy";

    /**
     * 使用云旺的SDK前都必须调该方法
     *
     * @param appKey 目标appkey，仅在尚未设置时生效
     */
    public static void prepareTargetKey(String appKey) {
        // Only the first non-empty key takes effect; later calls are ignored, though
        // prepareAliPrefix overwrites sAppKey directly.
        if (TextUtils.isEmpty(sAppKey)) {
            sAppKey = appKey;
            sSpPrefixMap.clear();// 清空前缀缓存
        }
    }

    /**
     * 多个目标appkey：按顺序交给 prepareTargetKey，第一个非空的生效
     */
    public static void prepareTargetKeys(List<String> appKeys) {
        if (appKeys == null) {
            return;
        }
        for (String appKey : appKeys) {
            prepareTargetKey(appKey);
        }
    }

    /**
     * 初始化以及更新本地数据库支持的默认的appKey,prefix
     *
     * @param bAliPrefixInited 是否已初始化
     */
    private static void prepareLocalPrefix(boolean bAliPrefixInited) {
        // The four built-in prefixes map to themselves. They are written to preferences only on
        // first initialization, but always put in mPrefixMap, because prepareAliPrefix clears that
        // map first.
        initSharedPreferences();
        if (!bAliPrefixInited) {
            SharedPreferences.Editor e = sSharedPreferences.edit();
            //appkey 作为key保存
            e.putString("appkey" + "cntaobao", "cntaobao");
            e.putString("appkey" + "cnhhupan", "cnhhupan");
            e.putString("appkey" + "cnalichn", "cnalichn");
            e.putString("appkey" + "enaliint", "enaliint");

            //prefix作为key保存
            e.putString("prefix" + "cntaobao", "cntaobao");
            e.putString("prefix" + "cnhhupan", "cnhhupan");
            e.putString("prefix" + "cnalichn", "cnalichn");
            e.putString("prefix" + "enaliint", "enaliint");
            SharedPreferencesCompat.apply(e);
        }
        mPrefixMap.put("cntaobao", "cntaobao");
        mPrefixMap.put("cnhhupan", "cnhhupan");
        mPrefixMap.put("cnalichn", "cnalichn");
        mPrefixMap.put("enaliint", "enaliint");
    }

    private static void initSharedPreferences() {
        // Double-checked creation of the preferences handle; IMChannel's application must be set
        // before the first call.
        if (sSharedPreferences == null) {
            synchronized (AccountInfoTools.class) {
                if (sSharedPreferences == null) {
                    sSharedPreferences = IMChannel.getApplication()
                            .getSharedPreferences("ywAccount", Context.MODE_PRIVATE);
                }
            }
        }
    }

    /**
     * 初始化appKey和前缀
     *
     * @param appKey       appkey
     * @param appId        appid，appkey 无内置 appid 时使用
     * @param initPrefixKV appkey 对应的前缀
     */
    public static void prepareAliPrefix(String appKey, int appId, String initPrefixKV) {
        mPrefixMap.clear();
        // A built-in appid for the key wins; zero means there is none, so the caller's appId is
        // used instead.
        mAppID = B2BConstant.getAppId(appKey);
        if (mAppID == 0) {
            mAppID = appId;
        }
        sAppKey = appKey;
        initSharedPreferences();
        String aliPrefixInited = ALI_PREFIX_INITED + TcmsOperWrapper.getInstance().getWxEnvType();
        boolean bHasInited = sSharedPreferences.getBoolean(aliPrefixInited, false);
        prepareLocalPrefix(bHasInited);
        // The in-memory mapping is refreshed on every call, but preferences are written only the
        // first time per environment, so a later call with a different prefix leaves stored data
        // unchanged.
        mPrefixMap.put(sAppKey, initPrefixKV);
        if (!bHasInited) {
            SharedPreferences.Editor e = sSharedPreferences.edit();

            e.putString(APPKEY + sAppKey, initPrefixKV);
            e.putString(PREFIX + initPrefixKV, sAppKey);
            e.putInt(APPID_FROM_SRV + sAppKey, mAppID);
            e.putBoolean(aliPrefixInited, true);

            //淘宝与汇川前缀互相对应到当前appkey
            if (initPrefixKV.equals("cnhhupan")) {
                e.putString("prefix" + "cntaobao", sAppKey);
            } else if (initPrefixKV.equals("cntaobao")) {
                e.putString("prefix" + "cnhhupan", sAppKey);
            }
            SharedPreferencesCompat.apply(e);
        }
    }

    /**
     * 检查appkey对应的前缀和appid是否已保存在本地
     *
     * @param appkey
     * @return false 信息未获取成功，需要在该appkey上获取
     *
     */
    public static boolean isAccountInfoInitOK(String appkey) {
        initSharedPreferences();
        // An empty appkey is rejected with an exception rather than reported as not ready.
        if (TextUtils.isEmpty(appkey)) {
            throw new WXRuntimeException("illegal appkey");

        }
        // Ali group accounts and the two fixed keys count as ready without reading preferences.
        if (AccountUtils.isAliGroupAccount(appkey) || "iogxhhoi".equals(appkey)
                || appkey.equals("cntaobao")) {
            return true;
        }
        //从本地存储中获取appkey的prefix是否存在，以及prefix对应的appid是否存在。
        String rePrefix = sSharedPreferences.getString(APPKEY + appkey, null);
        if (TextUtils.isEmpty(rePrefix)) {
            // 没有获取到前缀
            return false;
        } else {
            //如果获取到了前缀,则需要获取appid是否存在
            int appid = sSharedPreferences.getInt(APPID_FROM_SRV + appkey, 0);
            if (appid == 0) {
                //没有相应的appid返回 false
                return false;
            }
        }
        return true;
    }

    public static void initLocalAppKeysInfo(
            Map<String, String> prefixMap,
            int appID) {
        // Only the main process writes, so other processes never change these preferences through
        // this method.
        if (!WXUtil.isMainProcess(IMChannel.getApplication())) {//只在主进程中写入
            return;
        }
        initSharedPreferences();
        SharedPreferences.Editor e = sSharedPreferences.edit();
        //prefix -appkey 对应
        e.putInt(APPID_FROM_SRV + sAppKey, appID);
        mAppID = appID;
        //设置appkey前缀以及前缀和appkey对应关系
        for (Map.Entry<String, String> iterable_element : prefixMap.entrySet()) {
            e.putString(APPKEY + iterable_element.getKey(), iterable_element.getValue());
            e.putString(PREFIX + iterable_element.getValue(), iterable_element.getKey());
        }
        //使用apply异步保存
        e.apply();
    }

    /**
     * 网络中的请求prefix的网络操作,线程阻塞型操作
     *
     * @param appkey 要请求的appkey
     * @return 是否从服务器获取到了对应关系
     */
    private static boolean syncGetInfoFromServer(String appkey) {
        if (TextUtils.isEmpty(appkey)) {
            throw new IllegalArgumentException("appkey is empty");
        }
        mPrefixMap.clear();
        Map<String, String> serverMap = IMUtil.getPrefixFromServer(appkey);
        // A null server reply becomes an empty map, so the method returns false and mPrefixMap
        // ends up empty.
        mPrefixMap = serverMap != null ? serverMap : new HashMap<String, String>();
        if(mPrefixMap !=null && mPrefixMap.size()>0){
            // 从服务器端获取到的PrefixMap对应的appkey以及appid保存到存储空间
            for (Map.Entry<String, String> iterable_element : mPrefixMap.entrySet()) {
                // The APPID_FROM_SRV entry is not a mapping. Its value is parsed as the appid,
                // with non-numeric text falling back to APPID_OPENIM, and it is saved under
                // sAppKey rather than the appkey argument.
                if (APPID_FROM_SRV.equals(iterable_element.getKey())) {
                    try {
                        mAppID = Integer.valueOf(iterable_element.getValue());
                    } catch (NumberFormatException e) {
                        mAppID = WXConstant.APPID.APPID_OPENIM;
                    }
                    setIntPrefs(APPID_FROM_SRV + sAppKey, mAppID);
                } else {
                    // An entry such as abc to cnxyz stores appkeyabc as cnxyz and prefixcnxyz as
                    // abc, each through its own apply.
                    setStringPrefs(APPKEY + iterable_element.getKey(), iterable_element.getValue());
                    setStringPrefs(PREFIX + iterable_element.getValue(), iterable_element.getKey());
                }
            }
            return true;
        }else{
            //失败
            return false;
        }
    }

    public static boolean initTargetAppKeys() {
        initSharedPreferences();

        // prepareTargetKey or prepareAliPrefix must have set sAppKey before this call.
        if(TextUtils.isEmpty(sAppKey)){
           throw new WXRuntimeException("should call prepareTargetKey first");
        }

        // For cntaobao the method returns true at once, with no lookup or network call.
        if (sAppKey == null || sAppKey.equals("cntaobao")) {
            if (sAppKey != null && (sAppKey.equals("cntaobao") || sAppKey.equals("cnhhupan"))) {
                return true;
            } else {
                return false;
            }
        } else {
            //只有在没有在本地存储中获取到对应的mPrefix或者mAppID的时候才进行网络请求
            mPrefix = sSharedPreferences.getString(APPKEY + sAppKey, null);
            mAppID = sSharedPreferences.getInt(APPID_FROM_SRV + sAppKey, 0);
            // The server is asked only when the prefix is missing or the appid is zero; the
            // request blocks the calling thread, and its success becomes the result.
            if (TextUtils.isEmpty(mPrefix) || mAppID == 0) {
                //如果取不到prefix或者appid都需要进行网络请求
                return syncGetInfoFromServer(sAppKey);
            }
            //如果在本地存储中能够获取到对应的prefix和appid则不需要进行网络请求
            return true;
        }
    }

    /**
     * 本地sp保存 String
     *
     * @param key    键
     * @param status 值
     */
    private static void setStringPrefs(String key, String status) {
        // An empty key or null value is skipped. sSharedPreferences is used as is, so an earlier
        // call must already have initialized it.
        if (TextUtils.isEmpty(key) || status == null) {
            return;
        }
        SharedPreferences.Editor e = sSharedPreferences.edit();
        e.putString(key, status);
        SharedPreferencesCompat.apply(e);
    }

    /**
     * 本地sp保存 Integer
     *
     * @param key    键
     * @param status 值
     */
    private static void setIntPrefs(String key, int status) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor e = sSharedPreferences.edit();
        e.putInt(key, status);
        SharedPreferencesCompat.apply(e);
    }

    /**
     * 输入prefix获取对应的appKey，可以是本地也可以是服务器配置文件中获取到的
     *
     * @param prefix
     * @return 对应的appKey，找不到时返回prefix本身
     */
    public static String getAppKey(String prefix) {
        initSharedPreferences();
        // The cache is checked first; unmapped prefixes are never cached, so each miss reads
        // preferences again and then returns the prefix itself.
        String appKey = sSpAppkeyMap.get(prefix);
        if (appKey != null) {
            return appKey;
        }
        appKey = sSharedPreferences.getString(PREFIX + prefix, "");
        if (!TextUtils.isEmpty(appKey)) {
            sSpAppkeyMap.put(prefix, appKey);
            return appKey;
        }
        return prefix;
    }

    public static String getAppkeyFromUserId(String userId) {

        // Returns null when no prefix can be taken from the user id.
        String prefix = AccountUtils.getPrefixFromUserId(userId);
        if (!TextUtils.isEmpty(prefix)) {
            return getAppKey(prefix);
        }

        return null;
    }

    public static String getPrefix(String appKey) {
        initSharedPreferences();
        String prefix = sSpPrefixMap.get(appKey);
        if (prefix != null) {
            return prefix;
        }
        // Same read-through pattern as getAppKey; an unknown appkey is returned unchanged, so it
        // acts as its own prefix.
        prefix = sSharedPreferences.getString(APPKEY + appKey, "");
        if (sSharedPreferences == null || TextUtils.isEmpty(prefix)) {
            return appKey;
        } else {
            sSpPrefixMap.put(appKey, prefix);
        }
        return prefix;
    }

    /**
     * 获取长ID
     *
     * @param appKey
     * @param userId
     * @return 前缀加小写userId
     */
    public static String getLongUserId(String appKey, String userId) {
        //userId统一转为小写
        if (!TextUtils.isEmpty(userId)) {
            userId = userId.toLowerCase();
        }
        // For example, an appKey whose prefix is cnhhupan and userId Bob give cnhhupanbob; an
        // empty userId leaves just the prefix.
        String preFix = getPrefix(appKey);
        return preFix + userId;
    }

    public static void saveAccount(Account account) {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", account.getLid());
            object.put("extraInfo", account.getWXContext().getExtraInfo());
            // The record is keyed by the context's account name and holds the long id and
            // extraInfo as JSON, which recoverAccount reads back.
            setStringPrefs(account.getWXContext().getAccount(), object.toString());
        } catch (JSONException e) {
            WxLog.w("warn", e);
        }

    }

    public static void recoverAccount(Account account) {
        initSharedPreferences();
        String userinfo = sSharedPreferences.getString(account.getWXContext().getAccount(), "");
        if (!TextUtils.isEmpty(userinfo)) {
            try {
                JSONObject obj = new JSONObject(userinfo);
                // setID runs before extraInfo is read, so a record without extraInfo still sets
                // the id before the JSONException is logged.
                account.getWXContext().setID(obj.getString("userId"));
                account.getWXContext().setExtraInfo(obj.getString("extraInfo"));
            } catch (JSONException e) {
                WxLog.w("warn", e);
            }
        }
    }

    public static int getAppid() {
        int appId = mAppID;
        // Zero means no appid has been loaded; APPID_OPENIM is returned then, but mAppID itself
        // stays zero.
        if (appId == 0) {
            WxLog.d(TAG, "getAppid is 0");
            appId = WXConstant.APPID.APPID_OPENIM;

        }
        return appId;
    }

    public static void saveAnnoyAccount(String uid, String password) {
        initSharedPreferences();
        SharedPreferences.Editor e = sSharedPreferences.edit();
        e.putString("annoy_uid", uid);
        e.putString("annoy_password", password);
        SharedPreferencesCompat.apply(e);
    }

    public static String[] getAnnoyAccount() {
        initSharedPreferences();
        return new String[] { sSharedPreferences.getString("annoy_uid", ""),
                sSharedPreferences.getString("annoy_password", "") };
    }

    public static String getAnnoyUid() {
        String[] annoyAccount = getAnnoyAccount();
        // The uid is returned only when both the uid and the password are stored and non-empty;
        // otherwise the result is an empty string.
        if (annoyAccount != null && annoyAccount.length == 2 && !TextUtils.isEmpty(annoyAccount[0]) && !TextUtils.isEmpty(annoyAccount[1])) {
            return annoyAccount[0];
        }

        return "";
    }

    /**
     * 获取appkey和prefix映射
     * @return 映射的副本
     */
    public static Map<String, String> getmPrefixMap() {
        return new HashMap<String, String>(mPrefixMap);
    }

 	/**
     * 获取短ID
 	 * 该方法迁移到 AccountUtils通用类中
 	 * @return 短ID
 	 */
    @Deprecated
   	public static String getShortUserID(String targetId) {
  		return AccountUtils.getShortSnick(targetId);
   	}
}
