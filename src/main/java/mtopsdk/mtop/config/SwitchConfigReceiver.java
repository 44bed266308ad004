/*
 * Listens for the switch-config broadcast registered by SwitchConfigManager and, on a matching
 * action, refreshes the remote config on the SDK thread pool. onReceive only filters the intent,
 * and the parsing runs in a pool task so the broadcast callback returns quickly.
 */
package mtopsdk.mtop.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.wswitch.business.ConfigContainer;

import mtopsdk.common.util.RemoteConfig;
import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;

/**
 * Mtop SDK Switch配置Broadcast处理类
 *
 */
public class SwitchConfigReceiver extends BroadcastReceiver {
    private static final String TAG = "mtopsdk.SwitchConfigReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        // Blank actions are ignored. The action is compared case-insensitively with the name
        // resolved for the same group used at registration.
        if (!StringUtils.isBlank(action) &&
                action.equalsIgnoreCase(ConfigContainer.getInstance().getIntentActionName("mtopsdk_android_switch"))) {
            TBSdkLog.i(TAG, "[onReceive]  received  broadcast. actionName=" + action);
            parseSdkSwitchConfigBroadcast();
        }

    }

    /**
     * 启用线程池异步解析   耗时操作
     */
    private void parseSdkSwitchConfigBroadcast() {
        //异步解析更新
        Runnable updateTask = new Runnable() {
            @Override
            public void run() {
                // RemoteConfig is refreshed first so both updates read the new strings. An
                // exception in either update is logged and ends the task without retrying.
                try {
                    //更新远端Config到本地
                    RemoteConfig.getInstance().updateRemoteConfig();

                    SwitchConfigManager configMgr = SwitchConfigManager.getInstance();
                    configMgr.updateSecurityAppKeyApiList();
                    configMgr.updateIndividualApiLockIntervalMap();
                } catch (Exception e) {
                    TBSdkLog.e(TAG, "[parseSdkSwitchConfigBroadcast] parse SdkSwitchConfigBroadcast error." + e.toString());
                }
            }
        };

        // Returns right after queuing, so the refreshed config is applied later and not by the
        // time onReceive finishes.
        MtopSDKThreadPoolExecutorFactory.submit(updateTask);
        if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
            TBSdkLog.i(TAG, "[parseSdkSwitchConfigBroadcast]submit parseSdkSwitchConfigBroadcast task to ThreadPool");
        }
    }
}
