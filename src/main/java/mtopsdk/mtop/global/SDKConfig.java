package mtopsdk.mtop.global;

import android.content.Context;

import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * mtopsdk 全局配置
 */
public class SDKConfig {
    private static final SDKConfig instance = new SDKConfig();

    private volatile Context globalContext;
    private volatile EnvModeEnum globalEnvMode = EnvModeEnum.ONLINE;
    private volatile String globalTtid;
    private volatile int globalOnlineAppKeyIndex = 0;
    private volatile int globalDailyAppKeyIndex = 0;

    public static SDKConfig getInstance() {
        return instance;
    }

    public Context getGlobalContext() {
        return globalContext;
    }

    public SDKConfig setGlobalContext(Context context) {
        this.globalContext = context;
        return this;
    }

    public EnvModeEnum getGlobalEnvMode() {
        return globalEnvMode;
    }

    public SDKConfig setGlobalEnvMode(EnvModeEnum envMode) {
        if (envMode != null) {
            this.globalEnvMode = envMode;
        }
        return this;
    }

    public String getGlobalTtid() {
        return globalTtid;
    }

    public SDKConfig setGlobalTtid(String ttid) {
        this.globalTtid = ttid;
        return this;
    }

    public int getGlobalOnlineAppKeyIndex() {
        return globalOnlineAppKeyIndex;
    }

    public int getGlobalDailyAppKeyIndex() {
        return globalDailyAppKeyIndex;
    }

    public SDKConfig setGlobalAppKeyIndex(int onlineIndex, int dailyIndex) {
        this.globalOnlineAppKeyIndex = onlineIndex;
        this.globalDailyAppKeyIndex = dailyIndex;
        return this;
    }
}
