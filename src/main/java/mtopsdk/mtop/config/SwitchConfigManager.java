/*
 * Keeps the SDK's switch settings in step with a remote config centre.
 * initConfigReceiverAndLoadLocalConfig registers three listeners: cache config, the switch-change
 * broadcast handled by SwitchConfigReceiver, and upload config. When a switch broadcast arrives,
 * the receiver refreshes RemoteConfig and then calls updateSecurityAppKeyApiList and
 * updateIndividualApiLockIntervalMap. These parse JSON strings from RemoteConfig into lower-cased
 * collections held by SwitchConfig. Registration and parse errors are logged, not thrown.
 */
package mtopsdk.mtop.config;

import android.content.Context;
import android.content.IntentFilter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.wswitch.business.ConfigContainer;

import java.util.List;
import java.util.Map;

import mtopsdk.common.util.RemoteConfig;
import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.cache.config.CacheConfigManager;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.global.SwitchConfig;

/**
 * Mtop SDK Switch配置管理类
 *
 */
public class SwitchConfigManager {

    private final String TAG = "mtopsdk.SwitchConfigManager";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile SwitchConfigManager instance = null;

    private SwitchConfigManager() {

    }

    /**
     * Checks once without the lock and again inside it, so only the first caller constructs and
     * later callers skip synchronization.
     */
    public static SwitchConfigManager getInstance() {
        if (instance == null) {
            synchronized (SwitchConfigManager.class) {
                if (instance == null) {
                    instance = new SwitchConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Assigned only once registration reaches registerReceiver. It stays null if the action name
     * is blank or the context is missing.
     */
    private static SwitchConfigReceiver switchConfigReceiver = null;

    /**
     * 注册Switch配置中心变更广播
     */
    private void registerSwitchConfigReceiver() {

        // Catches Throwable so a registration failure never breaks the init sequence that calls
        // this.
        try {

            ConfigContainer.getInstance().addIntentActionNameMapping(new String[]{"mtopsdk_android_switch"});
            // SwitchConfigReceiver looks up the same group name to match incoming broadcasts, so
            // the two strings must stay equal.
            String actionName = ConfigContainer.getInstance().getIntentActionName("mtopsdk_android_switch");
            // Without an action name no receiver is registered, and switch changes are not picked
            // up until the next successful registration.
            if (StringUtils.isBlank(actionName)) {
                TBSdkLog.e(TAG, "[registerSwitchConfigReceiver] actionName is blank");
                return;
            }

            // Needs the global context set in SDKConfig before init; otherwise registration is
            // skipped.
            Context context = SDKConfig.getInstance().getGlobalContext();
            if (context == null) {
                TBSdkLog.e(TAG, "[registerSwitchConfigReceiver] Context is null");
                return;
            }

            IntentFilter filter = new IntentFilter(actionName);
            // 1. 创建对应的BroadcastReceiver
            switchConfigReceiver = new SwitchConfigReceiver();
            // 2. 注册BroadcastReceiver实现监听
            context.registerReceiver(switchConfigReceiver, filter);
            if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
                TBSdkLog.i(TAG, "[registerSwitchConfigReceiver]registerSwitchConfigReceiver succeed."
                        + "actionName=" + actionName);
            }
        } catch (Throwable e) {
            TBSdkLog.e(TAG, "registerSwitchConfigReceiver failed ---" + e.toString());
        }
    }

    /**
     * The three registrations are independent. A failure in the switch receiver is caught inside
     * its own method and does not stop the upload receiver from registering.
     */
    public void initConfigReceiverAndLoadLocalConfig() {
        //初始化CacheConfig的Broadcast监听
        CacheConfigManager.getInstance().initCacheConfigReceiverRegister();
        //初始化广播Broadcast监听
        registerSwitchConfigReceiver();
        //注册上传配置监听
        UploadSwitchConfigManager.getInstance().initUploadConfigReceiver();
    }

    /**
     * 解析并更新个别接口的ApiLock解锁间隔时间
     */
    @SuppressWarnings("ConstantConditions")
    protected void updateIndividualApiLockIntervalMap() {
        if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
            TBSdkLog.d(TAG, "updateIndividualApiLockIntervalMap called");
        }

        // Expected as a JSON object of API name to interval string. For example,
        // {"Mtop.Foo.Bar":"10"} is stored as "mtop.foo.bar" → "10".
        String intervalStr = RemoteConfig.getInstance().individualApiLockInterval;
        Map<String, String> intervalMap = SwitchConfig.getInstance().getIndividualApiLockIntervalMap();
        // Cleared before the new string is checked, so a blank remote value or a parse failure
        // leaves no per-API overrides at all.
        if (!intervalMap.isEmpty()) {
            // 清空原有内容
            intervalMap.clear();
        }

        if (!StringUtils.isBlank(intervalStr)) {

            try {
                //反序列并解析
                Map<String, String> remoteIntervalMap = JSON.parseObject(intervalStr, new TypeReference<Map<String, String>>() {
                });

                if (remoteIntervalMap != null) {
                    for (Map.Entry<String, String> entry : remoteIntervalMap.entrySet()) {
                        // Blank keys are dropped and values are kept unchecked. Keys that differ
                        // only by case collapse to one entry, and the last one iterated wins.
                        if (StringUtils.isNotBlank(entry.getKey())) {
                            intervalMap.put(entry.getKey().toLowerCase(), entry.getValue());
                        }
                    }
                }
            } catch (Throwable e) {
                TBSdkLog.e(TAG, "[updateIndividualApiLockIntervalMap] deSerialize intervalStr error.---" + e.toString());
            }
            if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
                TBSdkLog.d(TAG, "[updateIndividualApiLockIntervalMap]parse and update individual ApiLock Interval Map succeed");
            }
        }
    }

    /**
     * 解析并更新安全AppKey的ApiList
     */
    protected void updateSecurityAppKeyApiList() {
        if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
            TBSdkLog.d(TAG, "updateSecurityAppKeyApiList called");
        }

        // A JSON array of API names added to the security set. The set is never cleared here, so
        // inclusions build up across updates.
        String includeApiList = RemoteConfig.getInstance().includeApiList;
        if (StringUtils.isNotBlank(includeApiList)) {
            try {
                //反序列并解析
                List<String> apiList = JSON.parseArray(includeApiList, String.class);

                if (apiList != null && !apiList.isEmpty()) {
                    for (String apikey : apiList) {
                        // Null array entries are skipped, and names are stored lower-cased.
                        if (apikey != null) {
                            SwitchConfig.getInstance().getSecurityApiSets().add(apikey.toLowerCase());
                        }
                    }

                    if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
                        TBSdkLog.d(TAG, "parse and include security appkey apiList succeed");
                    }
                }
            } catch (Throwable e) {
                TBSdkLog.e(TAG, "[updataSecurityAppKeyApiList]parse and include security appkey apiList error ---" + e.toString());
            }
        }

        //排除的接口列表，移除
        String excludeApiList = RemoteConfig.getInstance().excludeApiList;
        // Exclusions run after inclusions, so a name in both lists ends up removed. For example,
        // include ["A.b"] and exclude ["a.B"] both become "a.b", which is then removed.
        if (StringUtils.isNotBlank(excludeApiList)) {
            try {
                //反序列化并解析
                List<String> apiList = JSON.parseArray(excludeApiList, String.class);

                if (apiList != null && !apiList.isEmpty()) {
                    for (String apikey : apiList) {
                        if (apikey != null) {
                            SwitchConfig.getInstance().getSecurityApiSets().remove(apikey.toLowerCase());
                        }
                    }

                    if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
                        TBSdkLog.d(TAG, "parse and exclude security appkey apiList succeed");
                    }
                }
            } catch (Throwable e) {
                TBSdkLog.e(TAG, "[updataSecurityAppKeyApiList]parse and exclude security appkey apiList error ---" + e.toString());
            }
        }
    }
}
