/*
 * Tracks which backend environment the push client uses, stored as an ordinal under TCMS_ENV in
 * the default shared preferences, and turns it into a TCMEnv implementation. The value starts as
 * ONLINE and is read from storage once, on the first call that passes a non-null context.
 * setEnvType and resetEnvType both overwrite the field and the stored ordinal. resetEnvType also
 * wipes stored ids and preferences, and it acts only in the main process.
 */
package com.alibaba.tcms.env;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.tcms.utils.ProcessUtil;
import com.alibaba.wxlib.store.PersistManager;
import com.alibaba.wxlib.util.SysUtil;

public class EnvManager {

    private static final String TAG = "EnvManager";

    public static final EnvManager instance = new EnvManager();

    private EnvManager() {

    }

    public static EnvManager getInstance() {
        return instance;
    }

    /**
     * Set after the first load from preferences, so later calls never re-read the stored value.
     */
    private boolean init = false;


    /**
     * getCurrentEnvType() without a context returns this field without loading, so it can report
     * ONLINE before the stored value has been read.
     */
    private TcmsEnvType envType = TcmsEnvType.ONLINE;

    /**
     * Does not set init, so a later initEnv still loads from preferences and reads back the
     * ordinal written here.
     */
    public void setEnvType(TcmsEnvType envType) {
        this.envType = envType;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SysUtil.sApp);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("TCMS_ENV", envType.ordinal());
        edit.apply();
    }

    public TcmsEnvType getCurrentEnvType(Context context) {
        initEnv(context);
        return this.envType;
    }

    public TcmsEnvType getCurrentEnvType() {
        return this.envType;
    }


    public TCMEnv getEnv(Context context) {
        initEnv(context);

        WxLog.d(TAG, "getEnv:" + this.envType);

        // A new env object is built on every call; DAILY and any unmatched type both map to
        // DevEnv.
        if (this.envType == TcmsEnvType.ONLINE) {
            return new OpenIMOnlineEnv();
        } else if (this.envType == TcmsEnvType.TEST) {
            return new TestEnv();
        } else if (this.envType == TcmsEnvType.PRE) {
            return new PreEnv();
        } else if (this.envType == TcmsEnvType.DAILY) {
            return new DevEnv();
        } else if (this.envType == TcmsEnvType.SANDBOX) {
            return new SandBoxEnv();
        } else {
            return new DevEnv();
        }
    }


    private void initEnv(Context context) {
        if (context == null || init) {
            return;
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SysUtil.sApp);
        // A missing key reads as 0, and TcmsEnvType.valueOf converts it to a type.
        int intEnv = sp.getInt("TCMS_ENV", 0);
        this.envType = TcmsEnvType.valueOf(intEnv);

        init = true;
    }

    /**
     * 重置环境
     */
    public void resetEnvType(Context context, TcmsEnvType envType) {
        String processName = ProcessUtil.getCurProcessName(context);
        // A name containing ':' marks a secondary Android process; an empty name also aborts,
        // leaving the field and storage unchanged.
        if (TextUtils.isEmpty(processName) || processName.contains(":")) {
            WxLog.d(EnvManager.class.getSimpleName(), processName + " is not main process, don't init tcms.");
            return;
        }

        WxLog.d(TAG, "resetEnvType, from:" + this.envType.ordinal() + " to " + envType.ordinal());

        this.envType = envType;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        //清空设备id
        PersistManager.getInstance().putString(context, "push_device_id_key_v1", "");
        //清空注册id
        PersistManager.getInstance().putString(context, "push_tcms_client_id_key", "");
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        // clear removes every key in the default preferences, not only TCMS_ENV, before the new
        // ordinal is written; commit saves synchronously before the persisted data is wiped.
        sharedPreferencesEditor.clear();
        sharedPreferencesEditor.putInt("TCMS_ENV", envType.ordinal());
        sharedPreferencesEditor.commit();

        //清空持久化数据
        PersistManager.getInstance().clearPersist(SysUtil.sApp);
    }
}
