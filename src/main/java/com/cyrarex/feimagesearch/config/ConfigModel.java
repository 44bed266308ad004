/*
 * Static helpers read remote settings from OrangeConfig, mostly under a settable group name. They
 * also read A/B values from ABTestAdapter and honour DebugSwitch overrides. Most getters look up a
 * string key on each call and turn it into a boolean, URL, pixel size or bean, with a fallback
 * when the value is missing or empty. Two paths keep cached state. parseConfig starts a background
 * task that overlays per-network image rules onto the map seeded at class load.
 * updateDeviceConfigs rebuilds a name-to-boolean map by matching the device's CPU and GPU model
 * against configured regular expressions.
 */
package com.cyrarex.feimagesearch.config;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cyrarex.feimagesearch.FEISConstant;
import com.cyrarex.feimagesearch.adapter.ABTestAdapter;
import com.cyrarex.feimagesearch.adapter.GlobalAdapter;
import com.cyrarex.feimagesearch.adapter.LogUtil;
import com.cyrarex.feimagesearch.adapter.UTAdapter;
import com.cyrarex.feimagesearch.config.bean.HelpConfigBean;
import com.cyrarex.feimagesearch.config.bean.ImageRule;
import com.cyrarex.feimagesearch.config.bean.SwitchConfig;
import com.cyrarex.feimagesearch.config.bean.TakePictureHintConfig;
import com.cyrarex.feimagesearch.scan.DebugSwitch;
import com.cyrarex.feimagesearch.util.DensityUtil;
import com.cyrarex.feimagesearch.util.FJsonUtil;
import com.taobao.orange.OrangeConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigModel {

    /**
     * Built once at class load by appending a fixed path to FEISConstant.getH5_URL();
     * getFindConfig falls back to it when the configured url is empty.
     */
    public static final String ALL_FIND_DEFAULT_H5 = FEISConstant.getH5_URL()
            .concat("/app/imagesearch/www/dajia/index.html");

    /**
     * Maps a network type to its ImageRule. It is synchronized because the background parse task
     * writes to it while getImageRule reads from callers.
     */
    private static final Map<String, ImageRule> imageRule =
            Collections.synchronizedMap(new HashMap<String, ImageRule>(8));

    static {
        // Seeds a default rule for each of the five network types, so lookups succeed before or
        // without remote parsing; parseImageRule may later replace these entries.
        imageRule.put(ImageRule.NET_TYPE_WIFI, new ImageRule(ImageRule.NET_TYPE_WIFI));
        imageRule.put(ImageRule.NET_TYPE_4G, new ImageRule(ImageRule.NET_TYPE_4G));
        imageRule.put(ImageRule.NET_TYPE_3G, new ImageRule(ImageRule.NET_TYPE_3G));
        imageRule.put(ImageRule.NET_TYPE_2G, new ImageRule(ImageRule.NET_TYPE_2G));
        imageRule.put(ImageRule.NET_TYPE_OTHER, new ImageRule(ImageRule.NET_TYPE_OTHER));
    }
    /**
     * Group used by getConfig, getSwitchConfig and the image-rule task; getBannerConfig reads its
     * own fixed group instead.
     */
    private static String GROUP_NAME = "image_search";

    public static void setGroupName(String groupName) {
        GROUP_NAME = groupName;
    }

    /**
     * The synchronized modifier only covers starting the task; each call launches a new AsyncTask,
     * so the rules are updated some time after this returns, not before.
     */
    public static synchronized void parseConfig() {
        new ParseConfigTask().execute();
    }

    /**
     * Never returns null for an empty value: a missing key gives a fresh default SwitchConfig. If
     * parseObject throws, that default is returned. If only parsePssourceFilter throws, the parsed
     * object comes back without that step.
     */
    public static SwitchConfig getSwitchConfig(String configKey) {
        String jsonStr = OrangeConfig.getInstance().getConfig(GROUP_NAME, configKey, "");
        LogUtil.df("ConfigModel", "type:%s,json:%s", configKey, jsonStr);
        SwitchConfig switchConfig = new SwitchConfig();
        if (TextUtils.isEmpty(jsonStr)) {
            return switchConfig;
        }
        try {
            switchConfig = JSON.parseObject(jsonStr, SwitchConfig.class);
            switchConfig.parsePssourceFilter();
        } catch (Exception ignored) {
        }
        return switchConfig;
    }

    /**
     * Fills in the default H5 URL and label only for fields that are empty after parsing, so a
     * config setting just one of them keeps it.
     */
    public static SwitchConfig getFindConfig() {
        SwitchConfig findConfig = getSwitchConfig("bottom_right_button_config");
        if (TextUtils.isEmpty(findConfig.url)) {
            findConfig.url = ALL_FIND_DEFAULT_H5;
        }
        if (TextUtils.isEmpty(findConfig.text)) {
            findConfig.text = "发现";
        }

        return findConfig;
    }


    /**
     * Reads "image_rule" off the main thread and merges it into the map; any exception is
     * swallowed, leaving the previously held rules in place.
     */
    private static class ParseConfigTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            String image_rule = OrangeConfig.getInstance().getConfig(GROUP_NAME, "image_rule", "");
            LogUtil.df("ConfigModel", "image_rule:%s", image_rule);
            try {
                parseImageRule(image_rule);
            } catch (Exception e) {
            }
            return null;
        }
    }

    /**
     * Expects a JSON object keyed by network type. Each non-empty value replaces the rule for its
     * key, and keys beyond the five seeded types are added as new entries. For example, a key with
     * an empty string value is skipped and keeps its seeded rule. Malformed JSON fails in the
     * JSONObject constructor before any put, so nothing changes.
     */
    private static void parseImageRule(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String imageRuleStr = json.optString(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(imageRuleStr)) {
                    imageRule.put(key, new ImageRule(key, imageRuleStr));
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * For an unknown type, a new default ImageRule is built on every call and never stored in the
     * map.
     */
    public static ImageRule getImageRule(String netType) {
        ImageRule rule = imageRule.get(netType);
        if (rule == null) {
            rule = new ImageRule(netType);
        }
        return rule;
    }

    /**
     * irp js url
     */
    public static String getIrpJsUrl(String defaultUrl) {
        // An empty string is passed as the Orange default so that a missing key reaches the
        // fallback branch, which also records a tracking click event.
        String url = getConfig("irpJsUrl", "");
        if (TextUtils.isEmpty(url)) {
            //兜底统计
            UTAdapter.pageClickEvent("PhotoSearchResult", "irpJsOrangeFallback");
            return defaultUrl;
        }
        return url;
    }

    /**
     * irp web url
     */
    public static String getIrpWebUrl(String defaultUrl) {
        // defaultUrl serves both as the Orange default for a missing key and, through the empty
        // check, for a key explicitly set to an empty string.
        String url = getConfig("irpWebUrl", defaultUrl);
        if (TextUtils.isEmpty(url)) {
            return defaultUrl;
        }
        return url;
    }

    public static boolean getForceIrpDegree() {
        // Only the exact lowercase "true" enables this; "True" or "1" give false.
        String forceIrpDegreeStr = getConfig("irpForceDegree", "false");
        return "true".equals(forceIrpDegreeStr);
    }

    /**
     * A configured value is read as dp and converted to pixels, so "200" becomes
     * DensityUtil.dip2px(200). A non-numeric value such as "abc" throws NumberFormatException,
     * which is caught. The passed default is returned unconverted, so callers supply it already in
     * pixels.
     */
    public static int getIrpDownContentHeight(int defualt) {
        String height = getConfig("irpDownContentHeight", "");
        if (!TextUtils.isEmpty(height)) {
            try {
                int publishH = Integer.parseInt(height);
                defualt = DensityUtil.dip2px(publishH);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defualt;
    }

    public static String getArBannerUrl() {
        return getConfig("arTabWxBanner", "");
    }

    public static boolean arDisabled() {
        // A missing key or any value other than exactly "true" leaves AR enabled.
        String isArDisabled = getConfig("arTabDisabled", "");
        return "true".equals(isArDisabled);
    }

    public static String getFilterConfig() {
        return getConfig("detect_limit_setting", "");
    }

    /**
     * 人脸检测开关
     */
    public static boolean checkFace() {
        // Below API 21 this is always false, whatever the A/B value says.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        String faceDetect = ABTestAdapter.getValue("pltFaceDetect");
        return "enable".equals(faceDetect);
    }

    /**
     * 是否检测后直接走本地相册搜图接口
     */
    public static boolean isSearchFromAlbumDirectly() {
        // TextUtils.equals tolerates null, and only the exact string "true" counts.
        String searchFromAlbumDirectly = getConfig("searchFromAlbumDirectly", "");
        boolean equals = TextUtils.equals(searchFromAlbumDirectly, "true");
        LogUtil.d("ConfigModel", "isSearchFromAlbumDirectly = " + equals);
        return equals;
    }

    /**
     * 是否走裁剪上传
     */
    public static boolean usingRemoteRegion() {
        // The debug switch forces remote regions. Otherwise the logic is inverted: the remote path
        // is used unless the A/B value is exactly "enable", so a missing value also means remote.
        if (DebugSwitch.FORCE_REMOTE_REGION) {
            return true;
        }
        String usingLocalRegion = ABTestAdapter.getValue("pltUsingLocalDetect");
        return !"enable".equals(usingLocalRegion);
    }

    public static TakePictureHintConfig getTakePictureHint() {
        // Returns null when the key is missing or empty, so callers must check for null before
        // use.
        String json = getConfig("take_picture_hint_bottom_new", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return FJsonUtil.parseJava(json, TakePictureHintConfig.class);
    }

    public static HelpConfigBean getHelpConfigBean() {
        // Unlike getTakePictureHint, an empty value is handed straight to FJsonUtil, so the result
        // for a missing key depends on that helper.
        return FJsonUtil.parseJava(getConfig("helpButtonConfig", ""), HelpConfigBean.class);
    }

    /**
     * 是否打开融合模式
     */
    public static boolean mixScanAndCapture() {
        // The debug switch forces mix mode on; otherwise only the A/B value "enable" turns it on.
        if (DebugSwitch.FORCE_MIX) {
            return true;
        }

        String mixScan = ABTestAdapter.getValue("pltMixScanAndCapture");

        return "enable".equals(mixScan);
    }

    public static String getScanHintText() {
        return getConfig("scanHintText", "请对准要识别的商品、码");
    }

    public static void loadOrangeConfigs() {
        // The returned value is discarded; the call is made only for the lookup itself under the
        // current group.
        ConfigModel.getConfig("closeSmartScan", "");
    }

    /**
     * Shared accessor used by most getters; defaultVal is returned by OrangeConfig when the key is
     * absent.
     */
    public static String getConfig(String configName, String defaultVal) {
        return OrangeConfig.getInstance().getConfig(GROUP_NAME, configName, defaultVal);
    }

    /**
     * Maps a device-config name to whether this device matched its rules; updateDeviceConfigs
     * refills it wholesale.
     */
    private static final Map<String, Boolean> sDeviceConfigs = new ConcurrentHashMap<>();

    public static String getBannerConfig() {
        if (DebugSwitch.FORCE_BANNER) {
            // Debug-only fixed banner list returned in place of the remote value.
            return "[{\"activityId\":60,\"endTime\":4529683199000,\"href\":\"https://huodong.m.taobao.com/pailitao/5yvome.html?smartPiece=https%3A%2F%2Fmarket.taobao.com%2Fsearch%3FactivityId%3D60%26_wx_tpl%3Dhttps%253A%252F%252Fg.alicdn.com%252Fs-nx-page%252Fimagesearch-marketing%252F0.0.13%252Fnx%252Fnx_imagesearch-marketing_index.js\",\"id\":17,\"image\":\"https://gw.alicdn.com/tfs/TB1Zns5r4GYBuNjy0FnXXX5lpXa-585-170.png\",\"sort\":0,\"startTime\":1528992000000,\"status\":1002},{\"activityId\":56,\"endTime\":4530287999000,\"href\":\"https://huodong.m.taobao.com/pailitao/5yvome.html?smartPiece=https%3A%2F%2Fmarket.taobao.com%2Fsearch%3FactivityId%3D56%26_wx_tpl%3Dhttps%253A%252F%252Fg.alicdn.com%252Fs-nx-page%252Fimagesearch-marketing%252F0.0.13%252Fnx%252Fnx_imagesearch-marketing_index.js\",\"id\":16,\"image\":\"https://gw.alicdn.com/tfs/TB1wKWUzv5TBuNjSspcXXbnGFXa-520-140.png\",\"sort\":0,\"startTime\":1528992000000,\"status\":1001}]";
        }
        // Reads "banners" from a separate fixed group, not GROUP_NAME, with an empty JSON array as
        // the default.
        return OrangeConfig.getInstance().getConfig("camera_activity_android", "banners", "[]");
    }

    /**
     * Expects an array such as [{"name":"n","rules":{"cpuModel":["SDM8.*"],"gpuModel":[…]}}].
     * Entries without a name are skipped, and with duplicate names the last one wins. An entry
     * without rules maps to false. CPU patterns are tried first, and GPU patterns only when no CPU
     * pattern matched. The brand and mobile-model calls have their results discarded.
     */
    public static void updateDeviceConfigs() {
        try {
            String deviceConfigs = ConfigModel.getConfig("deviceConfigBeans", "[]");
            final String cpuModel = GlobalAdapter.getCpuModel();
            GlobalAdapter.getCpuBrand();
            final String gpuModel = GlobalAdapter.getGpuModel();
            GlobalAdapter.getGpuBrand();
            GlobalAdapter.getMobileModel();
            // Results are collected locally and published only at the end. If a bad regex throws
            // PatternSyntaxException mid-loop, the entries gathered before it are still published.
            Map<String, Boolean> deviceConfigMap = new HashMap<>();
            try {
                JSONArray jsonArray = new JSONArray(deviceConfigs);
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject configObj = jsonArray.optJSONObject(i);
                    if (configObj == null) {
                        continue;
                    }
                    String name = configObj.optString("name");
                    if (TextUtils.isEmpty(name)) {
                        continue;
                    }
                    JSONObject rulesObj = configObj.optJSONObject("rules");
                    boolean checkDevice = false;
                    if (rulesObj != null) {
                        boolean bCpuModel = false;
                        JSONArray cpuModelArray = rulesObj.optJSONArray("cpuModel");
                        if (cpuModelArray != null) {
                            for (int j = 0; j < cpuModelArray.length(); j++) {
                                String strCpuModel = cpuModelArray.optString(j);
                                if (matchIfNotEmpty(strCpuModel, cpuModel)) {
                                    bCpuModel = true;
                                    break;
                                }
                            }
                        }
                        if (bCpuModel) {
                            checkDevice = true;
                        } else {
                            boolean bGpuModel = false;
                            JSONArray gpuModelArray = rulesObj.optJSONArray("gpuModel");
                            if (gpuModelArray != null) {
                                for (int j = 0; j < gpuModelArray.length(); j++) {
                                    String strGpuModel = gpuModelArray.optString(j);
                                    if (matchIfNotEmpty(strGpuModel, gpuModel)) {
                                        bGpuModel = true;
                                        break;
                                    }
                                }
                            }
                            if (bGpuModel) {
                                checkDevice = true;
                            }
                        }
                    }
                    deviceConfigMap.put(name, checkDevice);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing first means names removed from the config disappear; an unparsable array
            // publishes an empty map.
            sDeviceConfigs.clear();
            sDeviceConfigs.putAll(deviceConfigMap);
            LogUtil.df("DEVICE_CONFIG", "%s", sDeviceConfigs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pattern为空串则匹配不成功
     */
    private static boolean matchIfNotEmpty(String pattern, String input) {
        // Pattern.matches needs the whole input to match. For example, "Adreno.*" matches "Adreno
        // 630", but "Adreno" alone does not.
        return !TextUtils.isEmpty(pattern) && Pattern.matches(pattern, input);
    }
}
