/*
 * Holds process-wide SDK settings in one shared instance whose setters return it for chaining. The
 * fields are volatile, so a value set on one thread is seen by the request threads that read it.
 * The derived values (app key, app version, utdid) are computed on each call from the stored
 * context and indexes rather than kept.
 */
package mtopsdk.mtop.global;

import android.content.Context;

import com.alibaba.wireless.security.open.SecurityGuardManager;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.security.ISign;

/**
 * mtopsdk 全局配置
 */
public class SDKConfig {
    private static final SDKConfig instance = new SDKConfig();

    private volatile Context globalContext;
    /**
     * Starts as ONLINE and, because the setter ignores null, is never null.
     */
    private volatile EnvModeEnum globalEnvMode = EnvModeEnum.ONLINE;
    private volatile String globalTtid;
    private volatile int globalOnlineAppKeyIndex = 0;
    private volatile int globalDailyAppKeyIndex = 0;
    private volatile String xcmdVersion;
    private volatile ISign globalSign;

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

    /**
     * 当前环境的 appKey：按环境取 appKey 序号，从安全图片里读出；读不到时为 null
     */
    public String getGlobalAppKey() {
        // ONLINE and PREPARE share the online index; every other mode, TEST for one, takes the
        // daily index. Example: after setGlobalAppKeyIndex(0, 2), mode PREPARE reads index 0 and
        // mode TEST reads index 2.
        int index = globalEnvMode == EnvModeEnum.ONLINE || globalEnvMode == EnvModeEnum.PREPARE
                ? globalOnlineAppKeyIndex : globalDailyAppKeyIndex;
        try {
            // Any exception from the security component is swallowed, so callers must treat null
            // as no app key; ProtocolParamBuilderImpl then leaves out both appKey and sign.
            return SecurityGuardManager.getInstance(globalContext).getStaticDataStoreComp().getAppKeyByIndex(index, "");
        } catch (Exception e) {
            return null;
        }
    }

    /** 应用版本名：取自全局 Context 的包信息；读不到时为 null */
    public String getGlobalAppVersion() {
        try {
            // With no global context this throws NullPointerException, which the catch turns into
            // null.
            return globalContext.getPackageManager().getPackageInfo(globalContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /** 设备标识 utdid；无全局 Context 时为 null */
    public String getGlobalUtdid() {
        return globalContext != null ? com.ut.device.UTDevice.getUtdid(globalContext) : null;
    }

    public String getXcmdVersion() {
        return xcmdVersion;
    }

    public SDKConfig setXcmdVersion(String xcmdVersion) {
        this.xcmdVersion = xcmdVersion;
        return this;
    }

    /** 请求签名器，未设置时为 null */
    public ISign getGlobalSign() {
        return globalSign;
    }

    public SDKConfig setGlobalSign(ISign sign) {
        this.globalSign = sign;
        return this;
    }
}
