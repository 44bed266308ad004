package com.alibaba.tcms.env;

import android.content.Context;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.util.SysUtil;

/**
 * 在初始化IM之前设置环境；环境变化时清空设备id、注册id和持久化数据
 */
public class YWEnvManager {

    private static final String TAG = "YWEnvManager";

    public static void prepare(Context context, YWEnvType envType) {
        if (context == null || envType == null) {
            return;
        }
        if (SysUtil.sApp == null) {
            SysUtil.setApplication(context.getApplicationContext());
        }
        TcmsEnvType tcmsEnvType = envType.getTcmsEnvType();
        TcmsEnvType current = EnvManager.getInstance().getCurrentEnvType(context);
        WxLog.d(TAG, "prepare, current:" + current + " new:" + tcmsEnvType);
        if (current != tcmsEnvType) {
            EnvManager.getInstance().resetEnvType(context, tcmsEnvType);
        }
    }
}
