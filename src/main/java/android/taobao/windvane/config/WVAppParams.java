/*
 * Public fields filled in by the caller. WindVaneSDK.init rejects the object when ttid is null.
 */
package android.taobao.windvane.config;

/**
 * WindVane 初始化的应用参数
 */
public class WVAppParams {
    public String imei;
    public String imsi;
    public String ttid;
    public String appKey;
    public String appSecret;
    public String appTag;
    public String appVersion;
}
