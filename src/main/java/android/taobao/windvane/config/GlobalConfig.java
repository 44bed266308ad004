/*
 * Keeps the static application context, filled in by WindVaneSDK.init. Its one shared instance
 * stores the inject code and reads appKey live from WindVaneSDK, so getAppKey returns null before
 * init.
 */
package android.taobao.windvane.config;

import android.content.Context;
import android.taobao.windvane.WindVaneSDK;

/**
 * WindVane 全局配置：应用 Context、UC so 注入结果，应用参数取自 WindVaneSDK.init
 */
public class GlobalConfig {
    public static Context context;
    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final GlobalConfig instance = new GlobalConfig();

    /** UC so 注入结果：1 成功，0 失败 */
    private int injectCode;

    public static GlobalConfig getInstance() {
        return instance;
    }

    public void setInjectCode(int injectCode) {
        this.injectCode = injectCode;
    }

    public String getAppKey() {
        WVAppParams params = WindVaneSDK.getAppParams();
        return params == null ? null : params.appKey;
    }
}
