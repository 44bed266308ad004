/*
 * Holds the tunable settings for the homepage shake feature: detection thresholds, beacon
 * scanning, the homepage bar, the request policy and a no-result page for each weekday. Each get*
 * method reads string values from ShakeConfigureCenter by key and parses them into the public
 * fields. On failure it logs and keeps earlier values, except the bar loader, which resets its
 * defaults. The seven-day entries load once, on a background thread, into a volatile map that
 * getTodayNoResultData reads by weekday. shakeSensorConfig copies the shake fields into a
 * ShakeSensor.Config, so getShakeConfig must run first for configured values to reach the sensor.
 */
package com.taobao.android.shake.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.shake.api.core.NFIPolicy;
import com.taobao.android.shake.util.ShakeConfigureCenter;
import com.taobao.android.shake.util.ShakeLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class HomepageConfig {
    /**
     * These defaults are also the fallback strings passed to the config lookups, so a missing key
     * gives the same value as a fresh instance.
     */
    public static final int DEFAULT_BEACON_SCAN_INTERVAL = 2000;
    public static final int DEFAULT_BEACON_RSSI_THRESHOLD = -150;
    public static final String DEFAULT_BEACON_UUID = "FDA50693-A4E2-4FB1-AFCF-1A0BA0181215";
    /**
     * Initial values match the defaults passed in getShakeConfig and getHomepagePolicy, so a field
     * the loader never reached, or reached after a throw, still holds these.
     */
    public boolean mShakeSwitch = true;
    public int mShakeNeedTimes = 3;
    public int mShakeTimeThreshold = 5;
    public float mShakeBorderLine = 0.6f;
    public boolean mShakeEliminateGravity = false;
    public int mShakeRequestTimeout = 5;
    public int mShakeRequestRetryThreshold = 2;

    /**
     * getHomepageBarConfig's catch restores exactly these two values, so the two places must be
     * changed together.
     */
    public double mHomepageBarShowTime = 0.8;
    public String mHomePageColor = "#f5ff7301";

    public int mBeaconRssiThreshold = DEFAULT_BEACON_RSSI_THRESHOLD;

    public int mBeaconScanInterval = DEFAULT_BEACON_SCAN_INTERVAL;

    /**
     * Null until getBeaconConfig runs; after that it is either the parsed list or a one-element
     * list holding DEFAULT_BEACON_UUID.
     */
    public List<String> mBeaconUUIDs;

    /**
     * Null until getHomepagePolicy assigns it; ShakeHomePageService checks for null and loads the
     * policy on demand.
     */
    public NFIPolicy mPolicy;

    /**
     * Null means never requested, empty means loading, and a filled map keyed 1 to 7 means the
     * background thread has published. Volatile so the reading thread sees the map the loader
     * thread assigns.
     */
    private volatile HashMap<Integer,SevenDayConfigVO> mSevenDayConfigs;

    /**
     * One day's no-result target, a url and a tip text; the no-argument constructor lets
     * JSON.parseObject build it from that day's JSON.
     */
    public static class SevenDayConfigVO implements Serializable{
        public String url,tip;

        public SevenDayConfigVO(String url,String tip){
            this.url = url;
            this.tip = tip;
        }

        public SevenDayConfigVO() {
        }
    }

    /**
     * Keys are parsed in order, so one bad value stops the rest. For example, if
     * homepage_shake_time_threshold is "abc", mShakeSwitch and mShakeNeedTimes are already updated
     * while the border line and gravity fields keep their previous values.
     */
    public void getShakeConfig() {
        try {
            String switchStr = ShakeConfigureCenter.getConfig("homepage_shake_open", String.valueOf(true));
            // Boolean.valueOf gives true only for "true" in any letter case; any other text,
            // including a typo, switches shake off without throwing.
            mShakeSwitch = Boolean.valueOf(switchStr);

            String shakeThresholdStr = ShakeConfigureCenter.getConfig("homepage_shake_threshold", String.valueOf(3));
            mShakeNeedTimes = Integer.parseInt(shakeThresholdStr);

            String shakeTimeThresholdStr = ShakeConfigureCenter.getConfig("homepage_shake_time_threshold", String.valueOf(5));
            mShakeTimeThreshold = Integer.parseInt(shakeTimeThresholdStr);

            String shakeBorderLineStr = ShakeConfigureCenter.getConfig("homepage_shake_border_line", String.valueOf(0.6f));
            mShakeBorderLine = Float.parseFloat(shakeBorderLineStr);

            String eliminateGravityStr = ShakeConfigureCenter.getConfig("homepage_shake_eliminate_gravity", String.valueOf(false));
            mShakeEliminateGravity = Boolean.parseBoolean(eliminateGravityStr);

            String logMessage = "get shake config=" + mShakeNeedTimes + "," + mShakeTimeThreshold + "," + mShakeBorderLine + "," + mShakeEliminateGravity;
        } catch (Throwable t) {
            ShakeLogger.logE("HomepageConfig.getShakeConfig : A error happend when get shake config ");
        }
    }

    /**
     * Parsing stops at the first failure here too: if the RSSI value fails to parse, the UUID list
     * is already set but the scan interval keeps its previous value.
     */
    public void getBeaconConfig() {
        try {
            // A null default sends an absent key to the else branch, which falls back to the
            // built-in UUID.
            String beaconUUIDListStr = ShakeConfigureCenter.getConfig("ibeacon_uuid_list", null);
            if (!TextUtils.isEmpty(beaconUUIDListStr))
                mBeaconUUIDs = JSON.parseArray(beaconUUIDListStr, String.class);
            else {
                mBeaconUUIDs = new ArrayList<String>(1);
                mBeaconUUIDs.add(DEFAULT_BEACON_UUID);
            }

            String rssiThresholdStr = ShakeConfigureCenter.getConfig("ibeacon_rssi_threshold", String.valueOf(DEFAULT_BEACON_RSSI_THRESHOLD));
            mBeaconRssiThreshold = Integer.parseInt(rssiThresholdStr);

            String scanIntervalStr = ShakeConfigureCenter.getConfig("ibeacon_scan_interval", String.valueOf(DEFAULT_BEACON_SCAN_INTERVAL));
            mBeaconScanInterval = Integer.parseInt(scanIntervalStr);
        } catch (Throwable t) {
            ShakeLogger.logE("HomepageConfig.getBeaconConfig : An error happened when get beacon config");
        }
    }

    public void getHomepageBarConfig() {
        try {
            String homepageBarCfg = ShakeConfigureCenter.getConfig("homepagebar_config", null);
            // If the config is missing or showTime cannot be parsed, a step throws and the catch
            // restores both defaults. If showTime is present but color is absent, mHomePageColor
            // becomes null.
            JSONObject jo = JSON.parseObject(homepageBarCfg);
            mHomepageBarShowTime = Double.parseDouble(jo.getString("showTime"));
            mHomePageColor = jo.getString("color");
        } catch (Throwable t) {
            mHomepageBarShowTime = 0.8;
            mHomePageColor = "#f5ff7301";
            ShakeLogger.logE("HomepageConfig.getHomepageBarConfig : A error happend when get homepagebar config ");
        }
    }

    /**
     * Loads at most once per instance. An empty map is assigned before the background load starts,
     * so later calls do nothing even while it is still loading.
     */
    public synchronized void getSevenDayConfig(){
        if(mSevenDayConfigs == null){
            mSevenDayConfigs = new HashMap<Integer, SevenDayConfigVO>();
            getSevenDayConfigAsyc();
        }
    }

    /**
     * The read and parse run on a new thread, off the caller's thread. The map is published only
     * once filled, and getTodayNoResultData covers any day not yet present.
     */
    private void getSevenDayConfigAsyc(){
        // Only the first call of getSevenDayConfig reaches here, and it starts one thread. The
        // catch covers a missing key or bad JSON by publishing the fallback map, so the empty
        // placeholder is replaced in either case.
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    HashMap<Integer, SevenDayConfigVO> configs = new HashMap<Integer, SevenDayConfigVO>();
                    // Expects a JSON object with keys "1" through "7", each holding a JSON object
                    // with url and tip fields.
                    String config = ShakeConfigureCenter.getConfig("homepage_noresult_url",null);
                    JSONObject jo = JSON.parseObject(config);
                    // The loop bounds match Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to
                    // 7 for Saturday and is the key getTodayNoResultData looks up.
                    for (int day = 1;day <= 7;day++){
                        String dayConfig = jo.getString(String.valueOf(day));
                        SevenDayConfigVO sevenDay = JSON.parseObject(dayConfig,SevenDayConfigVO.class);
                        configs.put(day,sevenDay);
                    }
                    mSevenDayConfigs = configs;
                } catch (Throwable t) {
                    // Builds a new map, so after a failure all seven days share the
                    // same fallback url and tip.
                    HashMap<Integer, SevenDayConfigVO> fallback = new HashMap<Integer, SevenDayConfigVO>();
                    // Same url and tip as getTodayNoResultData's own fallback, so every failure
                    // path shows one page.
                    String url = "//h5.m.taobao.com/shake/tv/no-result.htm";
                    String tip = "没有识别到相关内容，请调整节目音量重试...";
                    for (int day = 1;day<=7;day++){
                        fallback.put(day,new SevenDayConfigVO(url,tip));
                    }
                    mSevenDayConfigs = fallback;
                    ShakeLogger.logE("HomepageConfig.getSevenDayConfig : A error happend when get SevenDay config ");
                }
            }
        }.start();
    }

    /**
     * The policy is parsed first, so a bad timeout value leaves the new policy in place but keeps
     * the timeout and retry count at their previous values.
     */
    public void getHomepagePolicy() {
        try {
            String policyJsonStr = ShakeConfigureCenter.getConfig("homepage_shake_policy", null);
            mPolicy = NFIPolicy.currentPolicyAccordingtoConfig(policyJsonStr);

            String shakeRequestTimeoutStr = ShakeConfigureCenter.getConfig("shake_request_timeout", String.valueOf(5));
            mShakeRequestTimeout = Integer.parseInt(shakeRequestTimeoutStr);

            String shakeRequestRetryThreshold = ShakeConfigureCenter.getConfig("shake_request_retry_threshold", String.valueOf(2));
            mShakeRequestRetryThreshold = Integer.parseInt(shakeRequestRetryThreshold);
        } catch (Throwable t) {
            ShakeLogger.logE("HomepageConfig.getHomepagePolicy : An error happened when get homepage policy");
        }
    }

    /**
     * Example: on a Wednesday DAY_OF_WEEK is 4, so entry 4 is returned. While the map is still
     * empty the lookup gives null. If getSevenDayConfig was never called, the map is null and the
     * lookup throws. Both paths return a new default object.
     */
    public SevenDayConfigVO getTodayNoResultData(){
        SevenDayConfigVO config;
        try {
            Calendar calendar = Calendar.getInstance();
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            config = mSevenDayConfigs.get(dayOfWeek);
            if(config == null){
                config = new SevenDayConfigVO("//h5.m.taobao.com/shake/tv/no-result.htm","没有识别到相关内容，请调整节目音量重试...");
            }
        } catch (Throwable t) {
            ShakeLogger.logE("HomepageConfig.getTodayNoResultData : A error happend when getTodayNoResultData ");
            config = new SevenDayConfigVO("//h5.m.taobao.com/shake/tv/no-result.htm","没有识别到相关内容，请调整节目音量重试...");
        }
        return config;
    }

    /**
     * Builds a new object on each call, so reloading the fields later does not change a config
     * already handed to the sensor.
     */
    public ShakeSensor.Config shakeSensorConfig() {
        ShakeSensor.Config config = new ShakeSensor.Config();
        config.shakeNeedTimes = mShakeNeedTimes;
        config.timeThreshold = mShakeTimeThreshold;
        config.borderline = mShakeBorderLine;
        config.eliminateGravity = mShakeEliminateGravity;
        return config;
    }
}
