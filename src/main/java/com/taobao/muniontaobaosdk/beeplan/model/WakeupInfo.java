/*
 * Collects the data of one wakeup for the tracking log: ids and parameters parsed from the link,
 * the target URL, the click id, and a client result made of bit flags. Flags accumulate through
 * setResultFromClient, and the constructor records the wakeup time.
 */
package com.taobao.muniontaobaosdk.beeplan.model;

import android.net.Uri;

/**
 * 蜂计划封装唤醒日志数据
 */
public class WakeupInfo {

    /**
     * Client flags are single bits (1, 2, 4, 64), so several failures can be reported at once; 0
     * means every check passed.
     */
    public static final int RESULT_CLIENT_NORMAL = 0;
    public static final int RESULT_CLIENT_CONFIG_VERIFY_ERROR = 1 << 0;
    public static final int RESULT_CLIENT_URL_MD5_VERIFY_ERROR = 1 << 1;
    public static final int RESULT_CLIENT_REFPID_VERIFY_ERROR = 1 << 2;
    public static final int RESULT_CLIENT_WAKEUP_URI_ERROR = 1 << 6;

    /**
     * Anticheat results follow the same bit scheme, with values 1, 2 and 4.
     */
    public static final int RESULT_ANTICHEAT_NORMAL = 0;
    public static final int RESULT_ANTICHEAT_INVALID = 1 << 0;
    public static final int RESULT_ANTICHEAT_TIMEOUT = 1 << 1;
    public static final int RESULT_ANTICHEAT_MTOP_FAILED = 1 << 2;

    private String clickId;
    private String refpid;
    private String appRefer;
    private String externalUtdid;
    private String pageid;

    private String urlStrByWakeup;
    private Uri wakeupFromClientUri;
    private String paramE;
    private String paramA;

    /**
     * Seconds since the epoch.
     */
    private long timeByWakeup = 0l;
    private long timeByServer = 0l;
    private long timeByAnticheat = 0l;

    private int resultFromClient;
    private int resultFromAnticheat;
    private String urlStrFromClientUri;

    /**
     * Both result codes start at normal; failure flags are added afterward through the setter.
     */
    public WakeupInfo(String refpid,
                      String appRefer,
                      String urlByWakeup,
                      String paramE,
                      String paramA,
                      Uri wakeupFromClientUri) {
        this.refpid = refpid;
        this.appRefer = appRefer;
        this.urlStrByWakeup = urlByWakeup;
        this.paramE = paramE;
        this.paramA = paramA;
        // Whole seconds: the millisecond clock is divided by 1000.
        this.timeByWakeup = System.currentTimeMillis() / 1000;
        this.wakeupFromClientUri = wakeupFromClientUri;
        // Empty text stands for a missing link.
        this.urlStrFromClientUri = wakeupFromClientUri != null ? wakeupFromClientUri.toString() : "";
        this.resultFromClient = WakeupInfo.RESULT_CLIENT_NORMAL;
        this.resultFromAnticheat = WakeupInfo.RESULT_ANTICHEAT_NORMAL;
    }

    public int getResultFromClient() {
        return resultFromClient;
    }

    /**
     * ORs rather than replaces, so flags can only be added, never cleared, and passing 0 changes
     * nothing. For example, 1 followed by 64 leaves 65.
     */
    public void setResultFromClient(int resultFromClient) {
        this.resultFromClient |= resultFromClient;
    }

    public String getRefpid() {
        return refpid;
    }

    public String getAppRefer() {
        return appRefer;
    }

    public void setAppRefer(String appRefer) {
        this.appRefer = appRefer;
    }

    public String getUrlStrByWakeup() {
        return urlStrByWakeup;
    }

    public void setUrlStrByWakeup(String urlByWakeup) {
        this.urlStrByWakeup = urlByWakeup;
    }

    public String getParamE() {
        return paramE;
    }

    public String getClickId() {
        return clickId;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    public String getPageid() {
        return pageid;
    }

    public void setPageid(String pageid) {
        this.pageid = pageid;
    }

    public String getExternalUtdid() {
        return externalUtdid;
    }

    public void setExternalUtdid(String externalUtdid) {
        this.externalUtdid = externalUtdid;
    }
}
