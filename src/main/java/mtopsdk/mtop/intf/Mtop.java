/*
 * Serves one shared gateway object, created lazily, through which callers set global SDK state and
 * create request builders. The instance factories fill SDKConfig's context and ttid, switchEnvMode
 * writes the environment there, and getMtopConfig reads it back, so environment and ttid are
 * process-wide rather than per object. build turns a request or an input data object into an
 * MtopBuilder, which does the sending.
 */
package mtopsdk.mtop.intf;

import android.content.Context;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.global.MtopConfig;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.util.MtopConvert;

/**
 * mtop 网关入口
 */
public class Mtop {
    private static final String TAG = "mtopsdk.Mtop";
    /**
     * Volatile so that the double-checked creation below hands other threads a fully constructed
     * object.
     */
    private static volatile Mtop instance;

    private volatile String sid;
    private volatile String ecode;
    private volatile String userId;

    private Mtop() {
    }

    public static Mtop instance(Context context) {
        return instance(context, null);
    }

    /**
     * Named instances share the one gateway here; instanceId is not used.
     */
    public static Mtop instance(String instanceId, Context context) {
        return instance(context, null);
    }

    /**
     * Named instances share the one gateway here; instanceId is not used.
     */
    public static Mtop instance(String instanceId, Context context, String ttid) {
        return instance(context, ttid);
    }

    public static Mtop instance(Context context, String ttid) {
        if (instance == null) {
            synchronized (Mtop.class) {
                if (instance == null) {
                    instance = new Mtop();
                }
            }
        }
        // Only the first non-null context is kept, and later calls cannot replace it. The
        // application context is preferred, so a passed Activity is stored only when it has no
        // application context.
        if (context != null && SDKConfig.getInstance().getGlobalContext() == null) {
            SDKConfig.getInstance().setGlobalContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        // A non-null ttid overwrites the global one on every call, so the last caller wins; null
        // leaves it as it is.
        if (ttid != null) {
            SDKConfig.getInstance().setGlobalTtid(ttid);
        }
        return instance;
    }

    /**
     * Keeps the session of the logged-in user, which requests that need a session carry.
     */
    public Mtop registerSessionInfo(String sid, String ecode, String userId) {
        this.sid = sid;
        this.ecode = ecode;
        this.userId = userId;
        TBSdkLog.i(TAG, "register session info userId=" + userId);
        return this;
    }

    /** 请求带上的经纬度 */
    private volatile String longitude;
    private volatile String latitude;

    public Mtop setCoordinates(String longitude, String latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
        return this;
    }

    /**
     * The settings of this instance; its environment is the one switchEnvMode set last.
     */
    public MtopConfig getMtopConfig() {
        // A fresh object on each call, so changing its envMode does not change the environment;
        // switchEnvMode does that.
        MtopConfig config = new MtopConfig();
        config.envMode = SDKConfig.getInstance().getGlobalEnvMode();
        return config;
    }

    public Mtop switchEnvMode(EnvModeEnum envMode) {
        if (envMode != null) {
            SDKConfig.getInstance().setGlobalEnvMode(envMode);
            TBSdkLog.i(TAG, "switch env mode to " + envMode);
        }
        return this;
    }

    public MtopBuilder build(MtopRequest request, String ttid) {
        return new MtopBuilder(request, ttid);
    }

    public MtopBuilder build(IMTOPDataObject input, String ttid) {
        return new MtopBuilder(MtopConvert.inputDoToMtopRequest(input), ttid);
    }
}
