/*
 * Receives Slide notifications and turns their payloads into zip-app package config updates, only
 * logging when slide is disabled in ZCacheConfigManager. When the configured type is "3", each
 * payload's extra string is collected and passed as one list to ZCacheSlideManager. Otherwise,
 * each payload whose URL has the zcache prefix is parsed as a JSON object keyed by app name. Each
 * app's entry is merged by dealResult into the matching ZipAppInfo of the global config, and that
 * config is then saved locally. One lazily created instance is shared, and SlideManager passes it
 * when subscribing tags.
 */
package android.taobao.windvane.packageapp.slide;

import android.taobao.windvane.config.WVConfigManager;
import android.taobao.windvane.packageapp.WVPackageAppService;
import android.taobao.windvane.packageapp.ZCacheConfigManager;
import android.taobao.windvane.packageapp.ZipAppFileManager;
import android.taobao.windvane.packageapp.zipapp.ConfigManager;
import android.taobao.windvane.packageapp.zipapp.data.ZipAppInfo;
import android.taobao.windvane.packageapp.zipapp.utils.ZipAppConstants;
import android.taobao.windvane.util.TaoLog;

import com.alibaba.fastjson.JSONObject;
import com.taobao.slide.api.SlideSubscriber;
import com.taobao.slide.model.PayloadDO;
import com.taobao.slide.model.ResultDO;
import com.taobao.zcache.slide.ZCacheSlideManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Slide消息的订阅者
 */
public class WVSlideSubscriber extends SlideSubscriber {
    private static final String TAG = WVSlideSubscriber.class.getSimpleName();
    private static WVSlideSubscriber Instance;
    /**
     * Uses the same double-checked creation as SlideManager, so every subscription receives this
     * one instance.
     */
    public static WVSlideSubscriber getInstance() {
        if (Instance == null) {
            synchronized (WVSlideSubscriber.class) {
                if (Instance == null) {
                    Instance = new WVSlideSubscriber();
                }
            }
        }
        return Instance;
    }

    /**
     * The private constructor means instances come only from getInstance.
     */
    private WVSlideSubscriber() {}

    @Override
    public void onNotify(Map<String, ResultDO> notifyOfResults) {
        // The enable flag is read on each notification, so switching slide off stops handling even
        // for tags that are already subscribed.
        if (!ZCacheConfigManager.getInstance().slideEnable()) {
            TaoLog.i(TAG, "slide close, not allow notify");
        } else if ("3".equals(ZCacheConfigManager.getInstance().getzType())) {
            // Collects the raw extra string of every payload from every non-null result with
            // resources. These strings are forwarded without parsing.
            List<String> config = new ArrayList<>(notifyOfResults.size());
            for (Map.Entry<String, ResultDO> entry : notifyOfResults.entrySet()) {
                ResultDO resultDO = entry.getValue();
                if (resultDO != null && resultDO.resources != null && resultDO.resources.size() != 0) {
                    for (PayloadDO payloadDO : resultDO.resources) {
                        config.add(payloadDO.extra);
                    }
                }
            }
            // The whole list goes over in one call, and it may be empty when no result carried
            // resources.
            ZCacheSlideManager.getInstance().receiveSlideMessage(config);
            TaoLog.i(TAG, "[zcache 3.0]receive slide message");
        } else {
            TaoLog.i(TAG, "[zcache 2.0]receive slide message");
            for (Map.Entry<String, ResultDO> entry : notifyOfResults.entrySet()) {
                ResultDO resultDO = entry.getValue();
                if (resultDO != null) {
                    if (resultDO.resources != null && resultDO.resources.size() != 0) {
                        for (PayloadDO payloadDO : resultDO.resources) {
                            // Payloads without this URL prefix are skipped. Only matching payloads
                            // have their extra parsed as a map from app name to that app's config
                            // object.
                            if (payloadDO.url.startsWith("http://zcache/")) {
                                //payloadDO.extra 是一个map，其中包括多个appName：下面对应的config
                                com.alibaba.fastjson.JSONObject configs = JSONObject.parseObject(payloadDO.extra);
                                // App entries whose value is not a JSON object give null here and
                                // are skipped.
                                for (String appName : configs.keySet()) {
                                    JSONObject config = configs.getJSONObject(appName);
                                    if (config != null) {
                                        dealResult(config, appName);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Saves the global config only after every app entry has been merged, so one write
            // covers all changes from this notification.
            if (WVPackageAppService.getWvPackageAppConfig() != null) {
                ConfigManager.saveGlobalConfigToloc(WVPackageAppService.getWvPackageAppConfig().getGlobalConfig());
            }
        }
    }

    /**
     * 处理一个app的配置信息
     */
    private void dealResult(JSONObject config, String appName) {
        // Both g and s default to 0 when the key is missing, so an entry without s can never pass
        // the s > localInfo.s upgrade test.
        int g = 0;
        if (config.containsKey("g")) {
            g = config.getIntValue("g");//线上的配置
        }
        long s = 0;
        if (config.containsKey("s")) {
            s = config.getLongValue("s");//线上的配置
        }
        ZipAppInfo localInfo = null;
        // Apps with no local ZipAppInfo are ignored, as is everything when no package app config
        // is loaded.
        if (WVPackageAppService.getWvPackageAppConfig() != null) {
            localInfo = WVPackageAppService.getWvPackageAppConfig().getGlobalConfig().getAppInfo(appName);//本地的配置
        }
        if (localInfo != null) {
            // When g is 1, the incoming entry may replace a local entry with a higher s. In every
            // other case the entry is taken only when s increases.
            if (g == 1) {

                // Worked example: local g=2, s=5 and incoming s=3. The app directory is cleared,
                // the "package" config is reset, and v and i of the global config are set to "0".
                // Local values are then overwritten below.
                if (localInfo.g == 2 && s < localInfo.s) {
                    TaoLog.i(TAG, "回滚策略：本地高版本[" + localInfo.s + "]，回滚到当前版本[" + s + "]");
                    ZipAppFileManager.getInstance().clearAppDir(appName, true);
                    WVConfigManager.getInstance().resetConfig("package");
                    if (WVPackageAppService.getWvPackageAppConfig() != null) {
                        WVPackageAppService.getWvPackageAppConfig().getGlobalConfig().v = "0";
                        WVPackageAppService.getWvPackageAppConfig().getGlobalConfig().i = "0";
                    }
                } else {
                    TaoLog.i(TAG, "回滚策略：本地低版本[" + localInfo.s + "]，回滚到当前版本[" + s + "]");
                }

                // Worked example: local g=0, s=5 and incoming s=5 gives no change. Local g=0, s=4
                // and incoming s=5 is overwritten. Local g=2 is always overwritten, whatever s is.
                if (localInfo.g != 2 && s <= localInfo.s) {
                    TaoLog.i(TAG, "无需回滚");
                } else {
                    // This branch also sets installedSeq and installedVersion to the incoming
                    // values. The upgrade branch does not.
                    localInfo.g = g;
                    localInfo.s = s;
                    localInfo.installedSeq = s;
                    localInfo.v = "";
                    if (config.containsKey("v")) {
                        localInfo.v = config.getString("v");
                    }
                    localInfo.installedVersion = localInfo.v;
                    // If reading f or t throws for any reason, the previous value is kept and the
                    // other fields stay updated.
                    try {
                        localInfo.f = config.getLong("f");
                    } catch (Throwable e) {
                        //pass
                    }
                    try {
                        localInfo.t = config.getLong("t");
                    } catch (Throwable e) {
                        //pass
                    }
                }
            } else {
                // The two log texts differ by g, but the update steps below are the same.
                if (g == 2) {
                    TaoLog.i(TAG, "灰度策略：本地低版本[" + localInfo.s + "]，升级到当前版本[" + s + "]");
                } else {
                    TaoLog.i(TAG, "正式版本策略：本地低版本[" + localInfo.s + "]，升级到当前版本[" + s + "]");
                }
                // Worked example: incoming g=2, s=7 over local s=4 updates g, s, v, f and t.
                // Incoming s=4 over local s=4 leaves the entry unchanged.
                if (s > localInfo.s) {
                    localInfo.g = g;
                    localInfo.s = s;
                    localInfo.v = "";
                    if (config.containsKey("v")) {
                        localInfo.v = config.getString("v");
                    }
                    try {
                        localInfo.f = config.getLong("f");
                    } catch (Throwable e) {
                        //pass
                    }
                    try {
                        localInfo.t = config.getLong("t");
                    } catch (Throwable e) {
                        //pass
                    }
                    // A negative status is reset to ZIP_NEWEST. Any non-negative status is kept as
                    // it is.
                    if (localInfo.status < 0) {
                        localInfo.status = ZipAppConstants.ZIP_NEWEST;
                    }
                } else {
                    TaoLog.i(TAG, "无需升级");
                }
            }
        }
    }


}
