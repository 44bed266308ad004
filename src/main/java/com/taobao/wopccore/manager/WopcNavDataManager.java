/*
 * Maps a fixed set of navigation module names to NavConfig entries, each holding a target URL, a
 * top name and an H5 flag. The constructor fills a static table of raw JSON strings. updateNavInfo
 * then walks the comma-separated module list, parses each module's JSON and caches the result in
 * modle2Uri. initNav runs that step eagerly and logs any exception. getNavInfo runs it lazily on
 * the first lookup and lets exceptions propagate.
 */
package com.taobao.wopccore.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wopccore.utils.LogUtils;
import com.taobao.wopccore.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class WopcNavDataManager {

    /**
     * Only names in this list are parsed, and each one also needs an entry in navModulesValues to
     * reach the cache.
     */
    private static String navModules = "detail,detailCombo,wangwang,openMarker,openMarkerWithoutAR";
    private static Map<String, String> navModulesValues = new HashMap<String, String>();
    private static final HashMap<String, NavConfig> modle2Uri = new HashMap<String, NavConfig>();


    public static WopcNavDataManager getInstance() {
        return WopcNavDataManagerHolder.instance;
    }

    /**
     * The holder class delays creating the single instance until getInstance is first called, and
     * that is also when the constructor fills navModulesValues.
     */
    private static class WopcNavDataManagerHolder {
        public static WopcNavDataManager instance = new WopcNavDataManager();
    }

    private WopcNavDataManager() {

        navModulesValues.put("detail", "{\"url\":\"http://a.m.taobao.com/i.htm\",\"ish5\":\"0\",\"topName\":\"alibaba.interact.sensor.trade\"}");
        navModulesValues.put("detailCombo", "{\"url\":\"http://h5.m.taobao.com/detailplugin/mix.html\",\"ish5\":\"1\",\"topName\":\"alibaba.interact.sensor.trade\"}");
        navModulesValues.put("wangwang", "{\"url\":\"http://h5.m.taobao.com/ww/index.htm\",\"ish5\":\"1\",\"topName\":\"alibaba.interact.sensor.wangwang\"}");
        navModulesValues.put("openMarker", "{\"url\":\"http://h5.m.taobao.com/ar/tbarmarker.htm\",\"ish5\":\"0\",\"topName\":\"alibaba.interact.sensor.ar\"}");
        navModulesValues.put("openMarkerWithoutAR", "{\"url\":\"http://tb.cn/n/arnavigation/index\",\"ish5\":\"0\",\"topName\":\"alibaba.interact.sensor.ar\"}");

    }

    public void initNav() {
        try {
            updateNavInfo();
        } catch (Exception e) {
            LogUtils.e("WopcNavDataManager", "updateNavInfo error", e);
        }
    }

    public NavConfig getNavInfo(String module) {
        // An empty cache triggers a full parse. Once any module is cached, no refresh happens, and
        // an unknown module returns null.
        if (modle2Uri.size() <= 0) {
            updateNavInfo();
        }
        return modle2Uri.get(module);
    }

    private void updateNavInfo() {
        String wopcNavModule = navModules;
        if (!TextUtils.isEmpty(wopcNavModule)) {
            String[] wopcNavModules = wopcNavModule.split(",");
            for (String wopcModule : wopcNavModules) {
                String wopcNavConfig = navModulesValues.get(wopcModule);
                // Modules without a JSON entry are skipped rather than stored, so getNavInfo
                // returns null for them.
                if (!TextUtils.isEmpty(wopcNavConfig)) {
                    JSONObject jo = JSONObject.parseObject(wopcNavConfig);
                    // A missing JSON key reaches StringUtils as null. The ish5 value, a "0" or "1"
                    // string in these entries, is converted to the boolean by
                    // StringUtils.obj2Boolean.
                    NavConfig navConfig = new NavConfig(StringUtils.obj2String(jo.get("url")), StringUtils.obj2String(jo.get("topName")), StringUtils.obj2Boolean(jo.get("ish5")));
                    modle2Uri.put(wopcModule, navConfig);
                }
            }
        }

    }

    /**
     * Fields are set only in the constructor, so an entry does not change after it is cached.
     */
    public static class NavConfig {
        private String mUri;
        private String mTopName;
        private boolean mIsH5;

        public NavConfig(String uri, String topName, boolean isH5) {
            this.mUri = uri;
            this.mTopName = topName;
            this.mIsH5 = isH5;
        }

        public String getUri() {
            return mUri;
        }

        public boolean isH5() {
            return mIsH5;
        }
    }
}
