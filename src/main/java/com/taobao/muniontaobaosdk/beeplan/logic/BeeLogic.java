/*
 * Handles an incoming wakeup link. It logs the raw link and parses its query into a WakeupInfo. It
 * then checks the refpid format, the MD5 signature and the configured URL rules, and writes the
 * outcome flags and a fresh click id to an anticheat log. Finally it hands a target URL to the UI
 * listener. A single eagerly created instance holds the current Configer and the listeners from
 * the latest call. A failed check sends the user to the default page URL, and the last host check
 * allows only three domain families.
 */
package com.taobao.muniontaobaosdk.beeplan.logic;

import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.taobao.alimama.utils.UserTrackLogs;
import com.taobao.muniontaobaosdk.MunionManager;
import com.taobao.muniontaobaosdk.beeplan.listener.BeeWakeupStatusListener;
import com.taobao.muniontaobaosdk.beeplan.listener.BeeWakeupUIListener;
import com.taobao.muniontaobaosdk.beeplan.model.Configer;
import com.taobao.muniontaobaosdk.beeplan.model.WakeupInfo;
import com.taobao.muniontaobaosdk.p4p.anticheat.Utility;
import com.taobao.muniontaobaosdk.util.MunionDeviceUtil;
import com.taobao.muniontaobaosdk.util.SdkUtil;
import com.taobao.muniontaobaosdk.util.TaoLog;
import com.taobao.utils.Global;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;

@Deprecated
public class BeeLogic {

    /**
     * Fallback target used whenever the link, its URL rule or its host fails a check.
     */
    public static final String URL_DEFAULT_MAIN_APP_ACTIVITY = "http://m.taobao.com/channel/act/other/taobao_android";

    /**
     * Created when the class loads, so getDefault never returns null.
     */
    private static BeeLogic logic = new BeeLogic();
    /**
     * Held weakly and replaced on each handleWakeup call. The caller must keep its own reference,
     * or the callback is skipped.
     */
    private WeakReference<BeeWakeupUIListener> uiListener;
    private WeakReference<BeeWakeupStatusListener> statusListener;
    /**
     * Set only by setConfiger, from the application object when it is first needed.
     */
    private Context mContext = null;
    /**
     * Starts with the built-in rule list and a one-day expiry until setConfiger replaces it.
     */
    private Configer configer = Configer.createDefaultConfiger();

    private BeeLogic() {}

    public static BeeLogic getDefault() {
        return logic;
    }

    /**
     * A null argument is ignored. The new config takes effect in memory first, so a failure while
     * caching it to storage is only logged and does not undo it.
     */
    public void setConfiger(Configer newConfiger) {
        if (newConfiger != null) {
            configer = newConfiger;
            //将配置缓存到本地
            try {
                // Expiry is cached in milliseconds, so the default of 86400 seconds is written as
                // 86400000.
                String livetime = String.valueOf(newConfiger.getExpityTime());
                String wakeupPath = JSON.toJSONString(newConfiger.getUrlList());
                String s = "json to str: " + livetime + "\n" + wakeupPath;
                if (mContext == null) {
                    mContext = Global.getApplication();
                }
                if (mContext != null) {
                    SdkUtil.writeWakeupConfigCache(mContext, livetime, wakeupPath);
                }
            } catch (Exception e) {
                TaoLog.Loge("Munion", "缓存配置到本地异常: " + e.getMessage());
            }
        }
    }

    /**
     * 已废弃，不做任何处理
     */
    @Deprecated
    public void notifyUsertrackInitFinish() {
    }

    /**
     * 已废弃，始终返回空串
     */
    @Deprecated
    public String getRefpid(long referTime) {
        return "";
    }

    /**
     * 唤起B2C处理Intent
     *
     * @param context  context
     * @param uri      uri
     * @param listener util
     */
    public synchronized void handleWakeup(Context context, Uri uri, BeeWakeupUIListener listener) {
        // Same as the four-argument form with no status listener. The lock is re-entrant, so the
        // nested synchronized call does not block.
        handleWakeup(context, uri, listener, null);
    }

    /**
     * 唤醒 B2C 处理 Intent
     *
     * @param context        context
     * @param uri            uri
     * @param uiListener     util
     * @param statusListener 唤醒状态回调接口
     */
    public synchronized void handleWakeup(Context context,
                                          Uri uri,
                                          BeeWakeupUIListener uiListener,
                                          BeeWakeupStatusListener statusListener) {
        // A null link is logged as the text null rather than failing.
        String urlstr = null;
        if (null == uri) {
            urlstr = "null";
        } else {
            urlstr = uri.toString();
        }

        String params = "url=" + urlstr;
        UserTrackLogs.trackCustomLog("beeLogic_handle_wakeup", params);

        //设置全局 Context
        MunionDeviceUtil.setAppContext(context);

        // Both listeners are wrapped even when null, so later get calls return null instead of
        // throwing.
        this.uiListener = new WeakReference<BeeWakeupUIListener>(uiListener);
        this.statusListener = new WeakReference<BeeWakeupStatusListener>(statusListener);
        //解析数据
        WakeupInfo info = parseToWakeupInfo(uri);
        // Rules are read from the current config at call time, so a setConfiger call takes effect
        // on the next wakeup.
        HashMap<String, String> urlMatchRules = configer.getUrlList();
        //校验refpid
        info.setResultFromClient(BeeLogicSet.isValidRefpid(info.getRefpid())
                ? WakeupInfo.RESULT_CLIENT_NORMAL : WakeupInfo.RESULT_CLIENT_REFPID_VERIFY_ERROR);
        // The refpid check above ORs its flag into the flags set during parsing: an MD5 failure
        // (2) plus a bad refpid (4) gives 6. The click id gets an AW_ prefix and is passed along
        // with the anticheat log.
        String clickId = ("AW_" + SdkUtil.createClickID());
        info.setClickId(clickId);
        try {
            // Both a bad rule pattern and a URI syntax error from the rule check end in the catch
            // below. That catch sends the user to the default page and sets the link-error flag
            // 64.
            String url = BeeLogicSet.getValidUrl(info.getUrlStrByWakeup(), urlMatchRules);
            // Empty means the parsed URL was missing or matched no rule. For example, a link with
            // p but no url parameter ends here with flag 1.
            if (SdkUtil.isEmpty(url)) {
                //如果url的校验不通过，跳转首页
                info.setUrlStrByWakeup(URL_DEFAULT_MAIN_APP_ACTIVITY);
                info.setResultFromClient(WakeupInfo.RESULT_CLIENT_CONFIG_VERIFY_ERROR);
            }
        } catch (Exception e) {
            //失败则跳转首页
            info.setUrlStrByWakeup(URL_DEFAULT_MAIN_APP_ACTIVITY);
            info.setResultFromClient(WakeupInfo.RESULT_CLIENT_WAKEUP_URI_ERROR);
            TaoLog.Loge("Munion_bee", "Url配置处理异常：" + e.toString());
        }
        //唤醒埋点
        wakeupUserTrack(context, info);
        // The log above records the URL after the rule fallback. The host check inside this call
        // may still swap it for the default page, and that swap is not logged.
        wakeupTaobaoActivity(context, info.getUrlStrByWakeup());
    }

    /**
     * Reads url, p and s from the link. p holds key=value pairs joined by &, from which refpid,
     * refer, pageid, utdid, e and a are taken. s must equal, ignoring case, the MD5 of the text p=
     * followed by the URL-encoded p value. The first WakeupInfo, built before parsing, is what the
     * caller gets when the link is null.
     */
    private WakeupInfo parseToWakeupInfo(Uri wakeupUri) {
        WakeupInfo info = new WakeupInfo("",
                MunionManager.getReferer(),
                "",
                "",
                "",
                wakeupUri);
        if (wakeupUri != null) {
            try {
                String url = wakeupUri.getQueryParameter(URI_WAKEUP_PARAM_KEY_URL);
                String paramP = wakeupUri.getQueryParameter(URI_WAKEUP_PARAM_KEY_P);
                String paramS = wakeupUri.getQueryParameter(URI_WAKEUP_PARAM_KEY_S);
                // The trailing & lets the last pair in p be cut like the others. A missing p
                // becomes the text null&, which yields empty values for every key.
                paramP = paramP + "&";
                String paramE = parseParamP(paramP, "e" + SYMBOL_EQUAL);
                String paramA = parseParamP(paramP, "a" + SYMBOL_EQUAL);
                String refpid = parseParamP(paramP, "refpid" + SYMBOL_EQUAL);
                //增加refer,则不从公参拿了
                String refer = parseParamP(paramP, "refer" + SYMBOL_EQUAL);
                String pageid = parseParamP(paramP, "pageid" + SYMBOL_EQUAL);
                String externalUtdid = parseParamP(paramP, "utdid" + SYMBOL_EQUAL);
                //初始化新的wakeupInfo
                info = new WakeupInfo(refpid,
                        MunionManager.getReferer(),
                        url,
                        paramE,
                        paramA,
                        wakeupUri);
                info.setAppRefer(refer);
                info.setPageid(pageid);
                info.setExternalUtdid(externalUtdid);

                // The raw p is read again because paramP now carries the added &. A missing p
                // makes the encode call throw, which lands in the catch and sets MD5 flag 2.
                String originalParamP = wakeupUri.getQueryParameter(URI_WAKEUP_PARAM_KEY_P);
                originalParamP = URLEncoder.encode(originalParamP, "utf-8");
                originalParamP = URI_WAKEUP_PARAM_KEY_P + SYMBOL_EQUAL + originalParamP;
                if (!SdkUtil.isEmpty(originalParamP)) {
                    String md5S = SdkUtil.md5(originalParamP);
                    // A null hash counts as a mismatch, and so does a missing s parameter, since
                    // equalsIgnoreCase(null) is false.
                    if (md5S == null || !md5S.equalsIgnoreCase(paramS)) {
                        //md5 verify failed
                        info.setResultFromClient(WakeupInfo.RESULT_CLIENT_URL_MD5_VERIFY_ERROR);
                    }
                } else {
                    info.setResultFromClient(WakeupInfo.RESULT_CLIENT_URL_MD5_VERIFY_ERROR);
                }
            } catch (Exception e) {
                //解析uri异常
                info.setResultFromClient(WakeupInfo.RESULT_CLIENT_URL_MD5_VERIFY_ERROR);
            }
        } else {
            //Uri为空
            info.setResultFromClient(WakeupInfo.RESULT_CLIENT_WAKEUP_URI_ERROR);
        }

        return info;
    }

    /**
     * 解析P的入参
     *
     * @param paramP 参数起始位置
     * @param key    key
     * @return String
     */
    private String parseParamP(String paramP, String key) {
        if (SdkUtil.isEmpty(paramP) || SdkUtil.isEmpty(key)) {
            return "";
        }
        // Finds the first occurrence of key anywhere in paramP, not only at a pair boundary, and
        // returns the text up to the next &. For example, key refpid= in refpid=mm_1_2_3&pageid=9&
        // gives mm_1_2_3. paramP must end with &, or the end index is -1 and substring throws.
        int start = paramP.indexOf(key);
        if (start != -1) {
            start = start + key.length();
            int end = paramP.indexOf("&", start);
            return paramP.substring(start, end);
        }

        return "";
    }

    /**
     * 跳转到手机淘宝
     */
    private void wakeupTaobaoActivity(Context context, String url) {
        String targetUrl = url;
        //校验url的合法性，防篡改
        Uri targetUri = null;
        // A null URL makes parse throw, which leaves targetUri null so the default page is used.
        try {
            targetUri = Uri.parse(targetUrl);
        } catch (Exception e) {
            TaoLog.Loge("Munion", "解析跳转URI错误");
        }
        if (targetUri == null) {
            targetUrl = URL_DEFAULT_MAIN_APP_ACTIVITY;
        } else {
            // The host is lower-cased so the domain comparison ignores case. A URL with no host,
            // such as a relative path, falls back to the default page.
            String host = targetUri.getHost();
            if (host != null) {
                host = host.toLowerCase();
            }
            //如果解析出来的host域名，不合法，那么targetUrl置为首页的Url
            if (SdkUtil.isEmpty(host) || !(matchesDomain(host, DOMAIN_TAOBAO)
                    || matchesDomain(host, DOMAIN_TMALL)
                    || matchesDomain(host, DOMAIN_TB))) {
                targetUrl = URL_DEFAULT_MAIN_APP_ACTIVITY;
            }
        }
        // If the listener was null or has been collected, no navigation happens.
        BeeWakeupUIListener wlistener = uiListener.get();
        if (wlistener != null) {
            wlistener.wakeupUI(targetUrl);
        }
    }

    /**
     * Accepts the domain itself or any subdomain. The leading dot keeps look-alike hosts out: for
     * example.com, shop.example.com passes but myexample.com fails.
     */
    private static boolean matchesDomain(String host, String domain) {
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * Builds a comma-separated key=value record, e.g. refpid=mm_1_2_3,...,statuscode=6,url=... The
     * URL is percent-encoded so its own commas cannot split the record.
     */
    private void wakeupUserTrack(Context context, WakeupInfo info) {
        StringBuffer sb = new StringBuffer();
        try {
            sb.append("refpid=" + info.getRefpid());
            sb.append(SYMBOL_COMMA);
            sb.append("pageid=" + info.getPageid());
            sb.append(SYMBOL_COMMA);
            sb.append("e=" + info.getParamE());
            sb.append(SYMBOL_COMMA);
            sb.append("utdid=" + info.getExternalUtdid());
            sb.append(SYMBOL_COMMA);
            sb.append("imei=" + Utility.getDeviceId(context));
            sb.append(SYMBOL_COMMA);
            sb.append("taobao_utdid=" + MunionDeviceUtil.getUtdid(context));
            sb.append(SYMBOL_COMMA);
            sb.append("referapp=" + info.getAppRefer());
            sb.append(SYMBOL_COMMA);
            sb.append("statuscode=" + info.getResultFromClient());
            sb.append(SYMBOL_COMMA);
            //url 做 URLEncode
            sb.append("url=" + (SdkUtil.isEmpty(info.getUrlStrByWakeup()) ?
                    "" : URLEncoder.encode(info.getUrlStrByWakeup(), "UTF-8")));
        } catch (Exception e) {
            TaoLog.Logd("Munion_bee", "wakeupUserTrack failed");
        } finally {
            // Sent from finally so the log goes out even when a step throws. It then carries
            // whatever fields were appended before the failure.
            UserTrackLogs.trackAnticheatLog(9003, sb.toString(),
                    info.getClickId());
        }
    }

    //唤醒 URI 的参数名
    private static final String URI_WAKEUP_PARAM_KEY_URL = "url";
    private static final String URI_WAKEUP_PARAM_KEY_P = "p";
    private static final String URI_WAKEUP_PARAM_KEY_S = "s";
    private static final String URI_WAKEUP_PARAM_KEY_C = "c";
    private static final String SYMBOL_COMMA = ",";
    private static final String SYMBOL_EQUAL = "=";

    /**
     * Allowed host suffixes for the final navigation check.
     */
    private static final String DOMAIN_TAOBAO = "taobao.com";
    private static final String DOMAIN_TMALL = "tmall.com";
    private static final String DOMAIN_TB = "tb.cn";

}
