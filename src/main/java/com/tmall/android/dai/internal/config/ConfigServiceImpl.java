/*
 * Fetches the edge-computing configuration over MTOP and applies it on a background thread. A
 * fetch happens once when syncConfig is called, and again after a random delay each time the
 * Orange group reports an update. handleConfigUpdate parses the JSON and caches each model's JSON
 * for getModelConfig. It stops early if the version is already applied, the global bucket is off,
 * or the device brand/model or OS release is blocked. Otherwise it pushes switches into
 * SdkContext, may load the Python core by reflection, buckets and registers each model through
 * convertModel, then notifies the listener, stream engine and timing trigger.
 */
package com.tmall.android.dai.internal.config;

import android.os.Build;
import android.text.TextUtils;

import com.ali.edgecomputing.DataCollector;
import com.alibaba.fastjson.JSON;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.tmall.android.dai.DBFSInterface;
import com.tmall.android.dai.adapter.DAIUserAdapter;
import com.tmall.android.dai.internal.SdkContext;
import com.tmall.android.dai.internal.adapter.AdapterBinder;
import com.tmall.android.dai.internal.behaviorcollect.trigger.DAITimingTriggerData;
import com.tmall.android.dai.internal.behaviorcollect.trigger.TimingTrigger;
import com.tmall.android.dai.internal.datachannel.DataSender;
import com.tmall.android.dai.internal.util.Analytics;
import com.tmall.android.dai.internal.util.DeviceLevel;
import com.tmall.android.dai.internal.util.FileSystem;
import com.tmall.android.dai.internal.util.JsonUtil;
import com.tmall.android.dai.internal.util.LogUtil;
import com.tmall.android.dai.internal.util.StringUtil;
import com.tmall.android.dai.internal.util.TaskExecutor;
import com.tmall.android.dai.internal.util.Util;
import com.tmall.android.dai.model.DAIModel;
import com.tmall.android.dai.model.DAIModelResource;
import com.tmall.android.dai.model.DAIModelTrigger;
import com.tmall.android.dai.model.DAIModelTriggerAfterData;
import com.tmall.android.dai.model.DAIModelTriggerType;
import com.tmall.android.dai.model.DAIModelTriggerUTData;
import com.tmall.android.dai.model.DAIModelTriggerUTDataExtend;
import com.tmall.android.dai.stream.StreamEngine;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 配置服务实现
 *
 */
public final class ConfigServiceImpl implements ConfigService {

    /**
     * 用户ID
     */
    private static long userIdHashCode = -1;
    /**
     * 是否降级
     */
    private volatile Boolean isDegrade = null;
    /**
     * Holds a single callback; each set call replaces the previous one, and it fires only after a
     * config passes every early-return check in handleConfigUpdate.
     */
    private BaseConfigCheckSuccessListener mConfigArrivedListener;
    /**
     * Maps model name to that model's JSON. It is synchronized because it is written from
     * background tasks while getModelConfig may read it from any thread.
     */
    private Map<String, String> modelConfigMap = Collections.synchronizedMap(new HashMap<String, String>());
    private boolean isRequesting = false;

    public ConfigServiceImpl() {
    }

    @Override
    public synchronized void syncConfig() {
        LogUtil.logDAndReport("ConfigServiceImpl", "同步配置信息");
        isDegrade = null;
        requestMtopConfigDelay(null, 0);
        registerMtopConfigListener();
    }

    @Override
    public String getModelConfig(String modelName) {
        // Returns null for a name that no received config has listed yet. Entries are overwritten
        // per name but never removed.
        return modelConfigMap.get(modelName);
    }

    @Override
    public void setBaseConfigCheckListener(BaseConfigCheckSuccessListener listener) {
        mConfigArrivedListener = listener;
    }

    private void registerMtopConfigListener() {
        LogUtil.logDAndReport("ConfigServiceImpl", "使用MTOP配置信息。");
        // Drops any listener on the other Orange group before subscribing to the update-info
        // group.
        OrangeConfig.getInstance().unregisterListener(new String[]{"edge_computer_orange_config"});
        OrangeConfig.getInstance().registerListener(
                new String[]{"edge_computer_update_info"},
                new OrangeConfigListenerV1() {
                    @Override
                    public void onConfigUpdate(String groupName, boolean fromCache) {
                        LogUtil.logD("ConfigServiceImpl", "onConfigUpdate, groupName=" + groupName + ", fromCache=" + fromCache);
                        Map<String, String> configs = OrangeConfig.getInstance().getConfigs(groupName);
                        if (configs != null) {
                            // The "config" value is passed along but, in the fetch below, is only
                            // logged.
                            final String versionInOrange = configs.get("config");
                            // The random delay spreads fetches out after an Orange push, so
                            // devices do not all request at the same instant.
                            int delayTime = getRequestDelayTime();
                            requestMtopConfigDelay(versionInOrange, delayTime);
                        }
                    }
                }
        );
    }

    private int getRequestDelayTime() {
        // Reads the upper bound in seconds from Orange, defaulting to "0".
        String maxDelayTimeStr = OrangeConfig.getInstance().getConfig("EdgeComputingIsEnabled", "maxDelayTime", "0");
        int maxDelayTime = 0;
        try {
            // An unparseable value is logged and leaves the bound at 0, so the request is sent
            // without delay.
            maxDelayTime = Integer.parseInt(maxDelayTimeStr);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        Random random = new Random();
        // nextInt is exclusive of its argument, so adding 1 makes the bound inclusive. For
        // example, maxDelayTime 3 gives 0 to 3 seconds, returned as 0 to 3000 ms.
        int delaySecond = random.nextInt(maxDelayTime + 1);
        LogUtil.logD("ConfigServiceImpl", "request config delay seconds: " + delaySecond);
        return delaySecond * 1000;
    }

    private void requestMtopConfigDelay(final String versionInOrange, int delayTime) {
        // Schedules the fetch on the background executor after delayTime milliseconds; a delay of
        // 0 queues it without waiting.
        TaskExecutor.executeBackgroundDelayed(1001, new Runnable() {
            @Override
            public void run() {
                requestMtopConfig(versionInOrange);
            }
        }, delayTime);
    }

    /**
     * Synchronized so concurrent triggers start their requests one at a time. The response is
     * handled asynchronously in the listener.
     */
    private synchronized void requestMtopConfig(final String versionInOrange){

        try {
            LogUtil.logDAndReport("ConfigServiceImpl", "请求mtop配置 isRequesting:"+isRequesting+" versionInOrange:"+versionInOrange);
            DataSender.getInstance().sendMtopData(SdkContext.Api.CONFIG_DATA,null, new IRemoteBaseListener() {
                @Override
                public void onSystemError(int i, MtopResponse response, Object o) {
                    LogUtil.logWAndReport("ConfigServiceImpl", "配置拉取失败，错误:onSystemError,错误码:" + response.getRetCode() + " 错误信息:" + response.getRetMsg());
                }

                @Override
                public void onError(int i, MtopResponse response, Object o) {
                    LogUtil.logWAndReport("ConfigServiceImpl", "onError, " + response.getRetCode() + ":" + response.getRetMsg());
                }

                @Override
                public void onSuccess(int i, MtopResponse response, BaseOutDo pojo, Object o) {
                    LogUtil.logD("ConfigServiceImpl", "onSuccess, pojo=" + pojo);
                    MtopConfigResponseData responseData = null;
                    if (pojo != null) {
                        responseData = ((MtopConfigResponse) pojo).getData();
                    }
                    if (responseData != null && !TextUtils.isEmpty(responseData.config)) {
                        // Hands off to another background task, so parsing does not run on the
                        // network callback.
                        onConfigValueChange(responseData.config);
                }
                }

            });
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    /**
     * 处理配置更新
     */
    protected void onConfigValueChange(final String config) {
        LogUtil.logD("ConfigServiceImpl", "onConfigValueChange, config=" + config);
        // Any exception from handleConfigUpdate is caught here and reported as a failed sync. A
        // normal return, including an early return, is reported as a success.
        TaskExecutor.executeBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    handleConfigUpdate(config);
                    Analytics.commitSuccess(
                            "Business",
                            "syncConfig"
                    );
                } catch (Exception e) {
                    LogUtil.logE("ConfigServiceImpl", e.getMessage(), e);
                    Analytics.commitFail(
                            "Business",
                            "syncConfig",
                            String.valueOf(207),
                            e.getMessage()
                    );
                }
            }
        });
    }

    /**
     * 全局是否允许
     */
    private boolean isGloablEnabled(int enabled) {
        // Buckets the device into 0 to 9999 from the utdid hash plus the day of year times 183.
        // The bucket therefore shifts from day to day, and a device can move in or out.
        String utdid = AdapterBinder.getUserAdapter().getUtdid();
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        int globalEnabledCode = Math.abs(utdid.hashCode() + day * 183) % 10000;
        LogUtil.logD("ConfigServiceImpl", "globalEnabledCode=" + globalEnabledCode);
        // enabled is a share out of 10000. For example, hash+day*183 = 123456 gives bucket 3456,
        // which passes when enabled is 5000 (about half of devices) and fails when it is 3000.
        return globalEnabledCode < enabled;
    }
    /**
     * 处理 DataCollector 配置
     *
     * @param config 边计算配置
     */
    public void handleDataCollecotorConfigUpdate(Config config ) {
        // Returns with nothing forwarded when the config or its comma-separated switch list is
        // missing or empty.
        if (config == null || TextUtils.isEmpty(config.enabledDataCollector)) {
            return;
        }
        try {
            HashMap<String, String> dcConfig = new HashMap<String, String>();
            // A list such as "a,b" becomes {a=true, b=true}. Any exception during the split or the
            // hand-off is swallowed.
            String[] switchs = config.enabledDataCollector.split(",");
            for (String s : switchs) {
                dcConfig.put(s, "true");
            }
            DataCollector.handleConfigUpdate(dcConfig);
        } catch (Exception e) {
        }
    }

    /**
     * 处理模型配置更新，在子线程中。
     *
     * @param json 配置JSON字符串
     */
    public synchronized void handleConfigUpdate(String json) {
        // 解析配置
        Config config = JsonUtil.fromJson(json, Config.class);
        if (config == null) {
            LogUtil.logW("ConfigServiceImpl", "Config is null, json=" + json);
            return;
        }

        LogUtil.logConfigAndReport(json);
        // The model JSON cache and the data-collector switches are refreshed before the version
        // check. They therefore update even when the same version arrives again.
        buildConfigMapString(config);

        try {
            Map<String, String> args = new HashMap<String, String>();
            //本次时间
            args.put("config_deploy_time",config.version);
            Analytics.commitUT("DAI", 19999,"config_update",null,null,args);
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
        }
        handleDataCollecotorConfigUpdate(config);

        // 判断配置是否一致
        if (TextUtils.equals(config.version, SdkContext.getInstance().getConfigVersion())) {
            LogUtil.logWAndReport("ConfigServiceImpl", "Config has been processed. config.version:" + config.version);
            return;

        }

        // 判断全局分桶
        if (!isGloablEnabled(config.enabled)) {
            // The version is not recorded on this path. The same version is therefore evaluated
            // again on the next fetch and can turn the SDK back on once the day changes the
            // bucket.
            SdkContext.getInstance().setDaiEnabled(false);
            LogUtil.logWAndReport("ConfigServiceImpl", "Walle 已被降级。");
            return;
        }
        SdkContext.getInstance().setDaiEnabled(true);
        LogUtil.logI("ConfigServiceImpl", "Walle is enabled");
        // The version is recorded before the device checks below. A blocked device therefore keeps
        // the SDK disabled and skips this version on later fetches.
        SdkContext.getInstance().setConfigVersion(config.version);

        // 资源管控配置更新
        SdkContext.getInstance().setSdkResourceCtrlConfig(config.sdkResourceCtrlConfig);
        SdkContext.getInstance().setWalleComputerEnable(config.eam);
        SdkContext.getInstance().setAllowNetworkState(config.dll);
        SdkContext.getInstance().setRegistrableTables(config.registrableTables);
        // 数据框架配置更新
        DBFSInterface.updateConfig(config.dbfs);

        // 设备降级配置
        if (config.notSupportedDevices != null && config.notSupportedDevices.size() > 0) {
            // Builds "BRAND MODEL", with MODEL passed through makeSafe. Each blocked entry must
            // equal this string, ignoring case, to match.
            String deviceModel = android.os.Build.BRAND + " " + StringUtil.makeSafe(android.os.Build.MODEL);
            LogUtil.logD("ConfigServiceImpl", "当前设备型号：" + deviceModel);
            for (String device : config.notSupportedDevices) {
                if (!TextUtils.isEmpty(deviceModel) && device.equalsIgnoreCase(deviceModel)) {
                    // 禁止运行
                    LogUtil.logWAndReport("ConfigServiceImpl", "当前设备为禁止运行设备。设备型号=" + deviceModel);
                    SdkContext.getInstance().setDaiEnabled(false);
                    return;
                }
            }
        }
        // 设备降级配置
        if (config.notSupportOsVersions != null && config.notSupportOsVersions.size() > 0) {
            String deviceOs = Build.VERSION.RELEASE;
            LogUtil.logD("ConfigServiceImpl", "当前设备系统版本：" + deviceOs);
            for (String device : config.notSupportOsVersions) {
                // An entry must equal Build.VERSION.RELEASE exactly, ignoring case, so a prefix
                // does not match.
                if (!TextUtils.isEmpty(device) && device.equalsIgnoreCase(deviceOs)) {
                    // 禁止运行
                    LogUtil.logWAndReport("ConfigServiceImpl", "当前设备为禁止运行设备。系统版本=" + deviceOs);
                    SdkContext.getInstance().setDaiEnabled(false);
                    return;
                }
            }
        }
        // The Python core is handled only when SdkContext does not report the Python loader as
        // set; otherwise the existing libs are kept.
        if (!SdkContext.getInstance().isPythonLoader()) {
            // 处理 Python Core
            if (config.pythonCorelib != null) {
                SdkContext.getInstance().setPythonLibs(config.pythonCorelib);
                try {
                    if (config.pythonCorelib != null) {
                        // Looked up by name at runtime, so a build without this class only logs
                        // the failure and goes on applying the config.
                        Class<?> PythonLoader = Class.forName("com.tmall.android.dai.internal.utlink.PythonLoader");
                        PythonLoader.getMethod("downloadPythonBaseLibAndLoader", Config.PythonLib.class).invoke(null, config.pythonCorelib);
                    }
                } catch (Throwable e) {
                    LogUtil.logEAndReport("ConfigServiceImpl", "Python Core初始化失败。", e);
                }
            } else {
                // A config without pythonCorelib clears any libs stored earlier.
                SdkContext.getInstance().setPythonLibs(null);
            }
        }

        SdkContext.getInstance().setUtMonitorEventIds(config.utEventIds);
        SdkContext.getInstance().setUploadStrategy(config.uploadStrategy);

        SdkContext.getInstance().setStreamConfig(config.scenesConfig);

        // 处理模型列表
        if (config.models != null) {
            // 采样用户ID
            userIdHashCode = -1;
            DAIUserAdapter userAdapter = AdapterBinder.getUserAdapter();
            if(userAdapter != null) {
                long userId = Util.toLong(userAdapter.getUserId(), -1L);
                if (userId > 0) {
                    userIdHashCode = userId % 10000;
                }
            }

            // Models with no download URL or MD5 are logged and skipped. The rest go through
            // device-level and bucket sampling before registration.
            for (Config.Model model : config.models) {
                if (model == null) {
                    continue;
                }
                if (TextUtils.isEmpty(model.fileUrl)) {
                    LogUtil.logWAndReport("ConfigServiceImpl", "模型'" + model.name + "' 文件URL地址为空");
                    continue;
                }
                if (TextUtils.isEmpty(model.modelFileMd5)) {
                    LogUtil.logWAndReport("ConfigServiceImpl", "模型'" + model.name + "' 文件MD5值为空");
                    continue;
                }
                sampleAndRegisterModel(model);
            }
        }

        // Runs only after a config passes every early return. A repeated, degraded or blocked
        // config does not fire it.
        if(mConfigArrivedListener != null){
            mConfigArrivedListener.onSuccess();
        }
        //配置更新之后需要分发给streamer引擎
        StreamEngine.getInstance().updateConfig(SdkContext.getInstance().getStreamConfig());
        TimingTrigger.getInstance().onModelUpadated();
        try {
            LogUtil.logIAndReport("ConfigServiceImpl","ena采样开关:"+SdkContext.getInstance().isDaiEnabled());
            LogUtil.logIAndReport("ConfigServiceImpl","降级开关:"+SdkContext.getInstance().isDaiDowngrade());

            LogUtil.logIAndReport("ConfigServiceImpl","当前设备评级:"+DeviceLevel.getDeviceLevel());
        } catch (Throwable e) {
        }
    }

    private void buildConfigMapString(Config config){
        List<Config.Model> modelList = config.models;
        if(modelList != null && modelList != null){
            for(Config.Model model :modelList){
                try{
                    // Serialization errors for one model are logged and do not stop the rest.
                    modelConfigMap.put(model.name,JSON.toJSONString(model));
                }catch (Throwable e){
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }

    /**
     * 模型采样
     */
    public int sampleAndRegisterModel(Config.Model m) {
        if (!DeviceLevel.isAvailable(m)) {
            return -4;
        }

        if (isModelEnable(m)) {
            // 配置检查
            LogUtil.logIAndReport("ConfigServiceImpl", "Model '" + m.name + "' is enabled. ");
            // 检查是否停止云端执行
            if (OrangeSwitchManager.getInstance().isStopRunCompute()) {
                return -5;
            }
            // 注册模型
            SdkContext.getInstance().getModelComputeService().registerModel(convertModel(m));
        }
        return 0;
    }

    /**
     * Same bucket formula as the global check but with multiplier 279, so a device's model bucket
     * differs from its global bucket. A missing adapter or an empty utdid means disabled.
     */
    public boolean isModelEnable(Config.Model modelConfig) {
        boolean enable = false;
        String utdid = null;
        if (AdapterBinder.getUserAdapter() != null) {
            utdid = AdapterBinder.getUserAdapter().getUtdid();
        }
        if (!TextUtils.isEmpty(utdid)) {
            int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            int identityCode = Math.abs(utdid.hashCode() + day * 279) % 10000;
            LogUtil.logI("ConfigServiceImpl", "Model '" + modelConfig.name + "' identityCode=" + identityCode);
            // For example, bucket 2500 passes with enabled 3000 and fails with enabled 2000.
            enable = identityCode < modelConfig.enabled;
        }
        return enable;
    }
    /**
     * Copies config fields onto a new DAIModel and sets filePath only when the cached model file
     * already exists. Trigger entries with an empty or unrecognized type are dropped.
     */
    public static DAIModel convertModel(Config.Model configModel) {
        DAIModel model = new DAIModel();
        model.setName(configModel.name);
        model.setFileUrl(configModel.fileUrl);
        model.setFileMd5(configModel.modelFileMd5);
        model.setClsName(configModel.classmame);
        model.setUploadPriority(configModel.uploadPriority);
        model.setExtendArg1(configModel.extendArg1);
        model.setRuningPriority(configModel.priority);//实际生效的是这个还是extendArgs的priority?
        model.setCallBackonAayncThread(configModel.async);
        model.setOldRes(configModel.oldRes);
        model.setTimeout(configModel.timeout);
        // 获取缓存
        File f = FileSystem.getModelFile(model);
        if (f != null && f.exists()) {
            model.setFilePath(f.getAbsolutePath());
        }
        // 设置触发器
        if (configModel.triggers != null) {
            for (Config.ModelTrigger param : configModel.triggers) {
                if (TextUtils.isEmpty(param.type)) {
                    continue;
                }
                // An "after" trigger takes its value from the "n" key of data. It is skipped when
                // data is null.
                if (TextUtils.equals("after", param.type)) {
                    if (param.data == null) {
                        continue;
                    }
                    DAIModelTrigger trigger = new DAIModelTrigger();
                    trigger.setType(DAIModelTriggerType.After);
                    trigger.setData(new DAIModelTriggerAfterData((String) param.data.get("n")));
                    model.addTrigger(trigger);
                } else if (TextUtils.equals("ut", param.type)) {
                    // For a "ut" trigger, dataExtend takes precedence over data. The data map is
                    // used only when dataExtend is absent and the map is non-empty.
                    if(param.dataExtend !=null){
                        Config.ModelTriggerMatchRuleForUT matchRuleForUT = param.dataExtend;
                        DAIModelTrigger trigger = parseUtTriggerExtend(matchRuleForUT);
                        if (trigger != null) {
                            model.addTrigger(trigger);
                        }
                    }else{
                        if(param.data == null || param.data.isEmpty()){
                            continue;
                        }
                        DAIModelTrigger trigger = parseUtTrigger(param);
                        if (trigger != null) {
                            model.addTrigger(trigger);
                        }

                    }

                } else if (TextUtils.equals("timing", param.type)) {
                    // Timing triggers are built whether or not data is null; the null case is left
                    // to DAITimingTriggerData.
                    DAIModelTrigger trigger = parseTimingTrigger(param);
                    if (trigger != null) {
                        model.addTrigger(trigger);
                    }
                }
            }
        }

        // A single resource object wins over the res list. Each res element is passed to
        // setResource in list order.
        if (configModel.resource != null) {
            model.setResource(new DAIModelResource(configModel.resource.fileUrl, configModel.resource.fileMd5, configModel.resource.files, configModel.resource.versions));
        } else if (configModel.res != null) {
            for (int i = 0; i < configModel.res.size(); ++i) {
                model.setResource(new DAIModelResource(configModel.res.get(i).fileUrl, configModel.res.get(i).fileMd5, configModel.res.get(i).files,configModel.res.get(i).versions));
            }
        }
        return model;
    }

    private static DAIModelTrigger parseTimingTrigger(Config.ModelTrigger param) {
        DAITimingTriggerData triggerData = new DAITimingTriggerData(param.data);
        DAIModelTrigger trigger = new DAIModelTrigger();
        trigger.setType(DAIModelTriggerType.Timing);
        trigger.setData(triggerData);
        return trigger;
    }

    private static DAIModelTrigger parseUtTrigger(Config.ModelTrigger param) {
        DAIModelTriggerUTData triggerUTData = new DAIModelTriggerUTData(param.data);
        DAIModelTrigger trigger = null;
        // Rejects an event ID of zero or below, except -19999, which is accepted. A null return
        // makes the caller skip the trigger.
        if (triggerUTData.getEventId() <= 0 && triggerUTData.getEventId()!=-19999) {
            LogUtil.logW("ConfigServiceImpl", "Event Id is null or invalid.");
        } else {
            trigger = new DAIModelTrigger();
            trigger.setType(DAIModelTriggerType.Ut);
            trigger.setData(triggerUTData);
        }
        return trigger;
    }

    private static DAIModelTrigger parseUtTriggerExtend(Config.ModelTriggerMatchRuleForUT matchRuleForUT) {
        DAIModelTrigger trigger = null;
        // Same event ID rule as parseUtTrigger. The batch and ownerId fields are copied onto the
        // extended data separately from the constructor.
        if (matchRuleForUT.eventId <= 0 && matchRuleForUT.eventId!=-19999) {
            LogUtil.logW("ConfigServiceImpl", "Event Id is null or invalid.");
        } else {
            trigger = new DAIModelTrigger();
            trigger.setType(DAIModelTriggerType.Ut);
            DAIModelTriggerUTDataExtend triggerUTData = new DAIModelTriggerUTDataExtend(matchRuleForUT);
            triggerUTData.setBatch(matchRuleForUT.batch);
            triggerUTData.setOwnerId(matchRuleForUT.ownerId);
            trigger.setData(triggerUTData);
        }
        return trigger;
    }

}
