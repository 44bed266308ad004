/*
 * Reads remote configuration and turns it into app flags for the flash/landing page, promotion
 * switches, the pop layer, the home toggle and the update interval. Global values come from the
 * "android_htao_global" group through ConfigContainer, and dimension-scoped items (country and
 * locale) come through ConfigSearcher. One shared instance caches results; getInstance binds it to
 * the event bus so onConfigChange can re-query flash-page and promotion data when those keys
 * change. onConfigUpdate re-reads the global values, keeping the previous pop-layer and 1212 flags
 * so it fires update events only when a flag first appears or changes.
 */
package com.taobao.htao.android.common.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taffy.bus.TBusBuilder;
import com.alibaba.taffy.bus.annotation.Subscribe;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.keeper.configs.search.ConfigSearchItem;
import com.alibaba.taffy.keeper.configs.search.ConfigSearcher;
import com.alibaba.taffy.mvc.TAF;
import com.taobao.htao.android.common.UserConfig;
import com.taobao.htao.android.common.configs.ConfigSwitcherDO;
import com.taobao.htao.android.common.configs.flash.FlashPageConfigDO;
import com.taobao.htao.android.common.event.ConfigDataChangeEvent;
import com.taobao.htao.android.common.event.ConfigPopLayerUpdateEvent;
import com.taobao.htao.android.common.event.ConfigUpdateEvent;
import com.taobao.htao.android.common.imageloader.TImageLoader;
import com.taobao.wswitch.business.ConfigContainer;
import com.taobao.wswitch.model.Config;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.global.SDKUtils;

public class ConfigUtil {

    private static final String TAG = "ConfigUtil";
    /**
     * Created eagerly at class load; every caller of getInstance shares this one object and its
     * cached fields.
     */
    private static ConfigUtil sInstance = new ConfigUtil();

    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    // 双11/双12 活动开关
    public static final String DOUBLE11_SWITCH_NAME = "double_11";
    public static final String DOUBLE12_SWITCH_NAME = "double_12";
    // 第一份免费开关
    public static final String BUY_N_FREE_1_SWITCH_NAME = "buyNFree1";
    // 活动氛围开关
    public static final String DOUBLE11_ATMOSPHERE_NAME = "atmosphere";
    // 双11会员赠卡开关
    public static final String DOUBLE11_VIPCARD_SWITCH_NAME = "double11VipCard";

    /**
     * Current double-12 flag from the "promotion_1212" global key; null until
     * readDouble12ToogleConfig first runs, non-null afterwards.
     */
    private Boolean mIs1212Valid;
    /**
     * Value of mIs1212Valid before the latest read; onConfigUpdate compares the two to decide
     * whether to fire ConfigUpdateEvent.
     */
    private Boolean mLastIs1212Valid;
    private String popEvent;
    /**
     * Stays null until a non-empty "poplayer_time_trigger_new" value has been read; a null value
     * suppresses the pop-layer event.
     */
    private Boolean needPopLayer;
    /**
     * Stays 0 until "home_toogle" is present in the global group.
     */
    private int homeSwitch = 0;
    private Boolean mLastNeedPopLayer;

    /**
     * Starts true and falls back to true whenever the landing config has no "isShow" entry.
     */
    private Boolean mIsLandingPageValid = true;
    private boolean needForceShowLandingPage = false;

    /**
     * Lazily filled flash-page config; matchedImages inside it is rebuilt on each query and
     * trimmed by isShowFlashPage.
     */
    private FlashPageConfigDO mFlashPageConfigDO;

    private Boolean mIsPromotionAtmosphere;

    /**
     * 是否双11有效
     */
    private Boolean double11Valide;
    /**
     * 是否双12有效
     */
    private Boolean double12Valide;
    /**
     * 是否第一份免费
     */
    private Boolean buyNFree1Valide;
    /**
     * 活动氛围背景图
     */
    private String mAtmosphereBackgroundImgUrl;
    private String mAtmosphereBackgroundColor;
    /**
     * Default used until "config_update_duration" holds a non-empty value.
     */
    private long updateDuration = 3600L;

    public static ConfigUtil getInstance() {
        TBusBuilder.instance().bind(sInstance);
        return sInstance;
    }

    public static String getConfig(Object key) {
        return getConfig(key, null);
    }

    /**
     * Returns def when the group is missing, its data map is null, or the key has no entry;
     * otherwise the stored value is cast to String.
     */
    public static String getConfig(Object key, String def) {
        Config config = ConfigContainer.getInstance().getConfigByGroupName("android_htao_global");
        if ((null != config) && (null != config.getData())) {
            TLog.i(TAG, "config data " + config.getData().toString());
            String data = (String) config.getData().get(key);
            if (data != null) {
                def = data;
            }
        }
        return def;
    }

    /**
     * Builds the Country/Locale pair that scopes every ConfigSearcher query in this class, so the
     * same key can yield different items per region and language.
     */
    public static Map<String, String> buildQueryDimension() {
        String currLocale = new UserConfig(TAF.application()).getLanguage();
        String currCountry = LocationUtils.getInstance().getAreaCode().toString();
        Map<String, String> dimensions = new HashMap<String, String>();
        dimensions.put("Country", currCountry);
        dimensions.put("Locale", currLocale);

        return dimensions;
    }

    /**
     * 获取闪屏配置，未加载时先查询
     */
    public FlashPageConfigDO getFlashPageConfigDO() {
        // May still return null after the query when the search finds no "Flash_page_config" item.
        if (null != mFlashPageConfigDO) {
            return mFlashPageConfigDO;
        }
        queryFlashPageConfigDO();
        return mFlashPageConfigDO;
    }

    /**
     * 查询闪屏配置
     */
    private void queryFlashPageConfigDO() {
        // When the search returns null the previously cached config is left in place, not cleared.
        ConfigSearchItem item = ConfigSearcher.query("Flash_page_config", buildQueryDimension());
        if (item != null) {
            mFlashPageConfigDO = JSONUtils.parseObject(item.getValue(), FlashPageConfigDO.class);
            assembleLandingData();
        }
    }

    /**
     * Derives matchedImages and backgroundColor from data.defaultSize; a missing defaultSize,
     * isShow false or an empty image list switches feature.isShow off and leaves matchedImages
     * untouched.
     */
    private void assembleLandingData() {
        if(mFlashPageConfigDO == null || mFlashPageConfigDO.data == null){
            return;
        }
        JSONObject defaultSizeJson = mFlashPageConfigDO.data.getJSONObject("defaultSize");
        if (defaultSizeJson == null) {
            mFlashPageConfigDO.feature.isShow = false;
            return;
        }

        boolean isShow = defaultSizeJson.getBooleanValue("isShow");
        if(!isShow){
            mFlashPageConfigDO.feature.isShow = false;
            return;
        }

        JSONArray imageList = defaultSizeJson.getJSONArray("images");
        if (imageList == null || imageList.size() == 0) {
            mFlashPageConfigDO.feature.isShow = false;
            return;
        }

        // 清空之前匹配的图片列表
        mFlashPageConfigDO.matchedImages = null;
        mFlashPageConfigDO.backgroundColor = defaultSizeJson.getString("backgroundColor");
        List<String> matchedImages = new ArrayList<String>();
        // Time-span mode keeps only images whose index is listed by a span active now. Example:
        // images ["a","b","c"] with one active span listing [0,2,5] gives ["a","c"]; index 5 is
        // skipped as out of range, and an index listed by two active spans is added twice.
        if (mFlashPageConfigDO.feature.isUseTimeSpan) {
            boolean hasTimeMatched = false;
            if (mFlashPageConfigDO.resource.timeSpanList != null
                    && mFlashPageConfigDO.resource.timeSpanList.size() > 0) {
                for (FlashPageConfigDO.TimeSpanItem item : mFlashPageConfigDO.resource.timeSpanList) {
                    if (matchTime(item.startTime, item.endTime)) {
                        for (int index : item.indexList) {
                            // 检查配置是否有效
                            if (imageList.size() > index) {
                                Object image = imageList.get(index);
                                if (image != null) {
                                    String imgUrl = String.valueOf(image);
                                    matchedImages.add(imgUrl);
                                    // 缓存图片
                                    TImageLoader.loadImage(imgUrl, true);
                                    hasTimeMatched = true;
                                }
                            }
                        }
                    }
                }
            }

            // With no active span matchedImages stays null, which makes isShowFlashPage return
            // false.
            if (hasTimeMatched) {
                mFlashPageConfigDO.matchedImages = matchedImages;
            }
        } else {
            // Without time spans every non-null image is kept, but only while feature.isShow is
            // true.
            if (mFlashPageConfigDO.feature.isShow) {
                for (int i = 0; i < imageList.size(); i++) {
                    Object image = imageList.get(i);
                    if (image != null) {
                        String imgUrl = String.valueOf(image);
                        matchedImages.add(imgUrl);
                        TImageLoader.loadImage(imgUrl, true);
                    }
                }
                mFlashPageConfigDO.matchedImages = matchedImages;
            }
        }
    }

    /**
     * 是否启动页生效
     */
    public boolean isLandingPage() {
        // Uses the cached config when present; otherwise queries once and returns false if nothing
        // was found.
        if (null != mFlashPageConfigDO) {
            return isShowFlashPage(mFlashPageConfigDO);
        } else {
            mFlashPageConfigDO = getFlashPageConfigDO();
        }
        return null == mFlashPageConfigDO ? false
                : isShowFlashPage(mFlashPageConfigDO);
    }

    /**
     * True only when data, feature and resource exist, feature.isShow is set, and either time-span
     * mode has an active span or at least one matched image is in the disk cache. In time-span
     * mode with no active span, control falls through to the disk-cache check.
     */
    private boolean isShowFlashPage(FlashPageConfigDO mFlashPageConfigDO) {
        boolean showFlashPage = false;
        if (mFlashPageConfigDO.data != null) {
            if (mFlashPageConfigDO.feature != null && mFlashPageConfigDO.resource != null
                    && mFlashPageConfigDO.feature.isShow) {
                // 判断是否在配置时间内
                if (mFlashPageConfigDO.feature.isUseTimeSpan && hasItemMatchedTime(
                        mFlashPageConfigDO.resource.timeSpanList)) {
                    showFlashPage = true;
                } else if (mFlashPageConfigDO.feature.isShow) {
                    // 判断默认图片缓存是否保存成功
                    if (mFlashPageConfigDO.matchedImages != null
                            && mFlashPageConfigDO.matchedImages.size() > 0) {
                        // Removes URLs missing from the disk cache from the cached list itself, so
                        // they stay dropped until the config is assembled again.
                        Iterator<String> iterator = mFlashPageConfigDO.matchedImages.iterator();
                        while (iterator.hasNext()) {
                            // 移除失败的图片URL
                            String imgUrl = iterator.next();
                            if (TImageLoader.loadImageFromDiskCache(imgUrl) == null) {
                                iterator.remove();
                                TLog.e(TAG, "image download failed:" + imgUrl);
                            }
                        }
                        if (mFlashPageConfigDO.matchedImages.size() > 0) {
                            showFlashPage = true;
                        }
                    }
                }
            }
        }
        return showFlashPage;
    }

    /**
     * Null or empty lists give false; otherwise returns true at the first span active now.
     */
    private boolean hasItemMatchedTime(List<FlashPageConfigDO.TimeSpanItem> timeSpanList) {
        if (timeSpanList != null) {
            if (timeSpanList.size() == 0) {
                return false;
            }
            for (FlashPageConfigDO.TimeSpanItem i : timeSpanList) {
                if (matchTime(i.startTime, i.endTime)) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Reflects the last readLandingPageConfig run, or true if the key was never read.
     */
    public Boolean getmIsLandingPageValid() {
        return mIsLandingPageValid;
    }

    /**
     * 判断当前时间是否在指定的时间范围内
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    public static boolean matchTime(String startTime, String endTime) {

        // Any parse failure, including a null or malformed string, makes the method return false.
        // Bounds are strict: when the current time equals start or end exactly, the result is
        // false.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.SIMPLIFIED_CHINESE);
        Date start = null;
        Date end = null;
        try {
            start = sdf.parse(startTime);
            end = sdf.parse(endTime);
        } catch (Exception ex) {
            return false;
        }
        // Current time comes from SDKUtils.getCorrectionTimeMillis, the same clock the other time
        // checks in this class use.
        Date now = new Date(SDKUtils.getCorrectionTimeMillis());
        // 判断当前时间是否在开始时间之后
        boolean isAfterStart = start.getTime() < now.getTime();
        // 判断结束时间是否大于当前时间
        boolean isBeforeEnd = end.getTime() > now.getTime();

        return (isAfterStart && isBeforeEnd);
    }

    /**
     * 是否开关开启
     */
    public boolean isShowAtmosphere() {
        // Queries the switch list on every call; the result is not cached between calls.
        readPromotionAtmosphereConfig();
        return null == mIsPromotionAtmosphere ? false : mIsPromotionAtmosphere;
    }

    /**
     * The URL is assigned only while the atmosphere switch is enabled, so a disabled switch leaves
     * the previous value.
     */
    public String getAtmosphereBackgroundImgUrl() {
        readPromotionAtmosphereConfig();
        return mAtmosphereBackgroundImgUrl;
    }

    /**
     * Same rule as the image URL: the colour keeps its old value when the switch is disabled.
     */
    public String getmAtmosphereBackgroundColor() {
        readPromotionAtmosphereConfig();
        return mAtmosphereBackgroundColor;
    }

    /**
     * 读取活动开关列表中的双12开关
     *
     * @param useCache 是否使用缓存
     * @return 双12是否有效
     */
    public boolean is1212Valid(boolean useCache) {
        // With useCache true a non-null cached result is returned without querying. Otherwise the
        // cache is reset to false first, so every early return below leaves false cached.
        if (null != double12Valide && useCache)
            return double12Valide;

        double12Valide = false;
        ConfigSearchItem item = ConfigSearcher.query("Promotion_switch_list",
                                                     buildQueryDimension());
        if (null == item)
            return false;

        JSONObject promotionSwitchJson = JSONUtils.parseObject(item.getValue());
        if (promotionSwitchJson == null)
            return false;

        // The "double_12" entry is itself a JSON string parsed into a ConfigSwitcherDO; a missing
        // entry leaves the result false.
        ConfigSwitcherDO double12Switch = JSONUtils.parseObject(promotionSwitchJson.getString(DOUBLE12_SWITCH_NAME),
                                                                ConfigSwitcherDO.class);
        if (double12Switch != null && double12Switch.enabled) {
            String startTimeStr = double12Switch.startTime;
            String endTimeStr = double12Switch.endTime;
            double12Valide = matchTime(startTimeStr, endTimeStr);
        }

        return double12Valide;
    }

    /**
     * 读取活动开关列表中的双11开关
     *
     * @param useCache 是否使用缓存
     * @return 双11是否有效
     */
    public boolean isDouble11Valid(boolean useCache) {
        // Same caching rule as is1212Valid, applied to the "double_11" entry.
        if (null != double11Valide && useCache)
            return double11Valide;

        double11Valide = false;
        ConfigSearchItem item = ConfigSearcher.query("Promotion_switch_list",
                                                     buildQueryDimension());
        if (null == item)
            return false;

        JSONObject promotionSwitchJson = JSONUtils.parseObject(item.getValue());
        if (promotionSwitchJson == null)
            return false;

        ConfigSwitcherDO double11Switch = JSONUtils.parseObject(promotionSwitchJson.getString(DOUBLE11_SWITCH_NAME),
                                                                ConfigSwitcherDO.class);
        if (double11Switch != null && double11Switch.enabled) {
            String startTimeStr = double11Switch.startTime;
            String endTimeStr = double11Switch.endTime;
            double11Valide = matchTime(startTimeStr, endTimeStr);
        }

        return double11Valide;
    }

    /**
     * 读取活动开关列表中的会员赠卡开关，无效时返回 null
     */
    public ConfigSwitcherDO getVipCardConfig() {
        // Not cached: returns the vip-card switch only when it is enabled, has a non-blank linkTo
        // and is inside its time window, and null in every other case.
        ConfigSearchItem item = ConfigSearcher.query("Promotion_switch_list",
                                                     buildQueryDimension());
        if (null == item)
            return null;

        JSONObject promotionSwitchJson = JSONUtils.parseObject(item.getValue());
        if (promotionSwitchJson == null)
            return null;

        ConfigSwitcherDO double11Switch = JSONUtils.parseObject(promotionSwitchJson.getString(DOUBLE11_VIPCARD_SWITCH_NAME),
                                                                ConfigSwitcherDO.class);
        if (double11Switch != null && double11Switch.enabled && !StringUtil.isBlank(double11Switch.linkTo)) {
            String startTimeStr = double11Switch.startTime;
            String endTimeStr = double11Switch.endTime;
            if (!matchTime(startTimeStr, endTimeStr))
                return null;
        } else {
            return null;
        }

        return double11Switch;
    }

    /**
     * 读取活动开关列表中的第一份免费开关
     *
     * @param useCache 是否使用缓存
     */
    public boolean showBuyNFree1(boolean useCache) {
        // Same caching rule as is1212Valid, applied to the "buyNFree1" entry.
        if (null != buyNFree1Valide && useCache)
            return buyNFree1Valide;

        buyNFree1Valide = false;
        ConfigSearchItem item = ConfigSearcher.query("Promotion_switch_list",
                                                     buildQueryDimension());
        if (null == item)
            return false;

        JSONObject promotionSwitchJson = JSONUtils.parseObject(item.getValue());
        if (promotionSwitchJson == null)
            return false;

        ConfigSwitcherDO double11Switch = JSONUtils.parseObject(promotionSwitchJson.getString(BUY_N_FREE_1_SWITCH_NAME),
                                                                ConfigSwitcherDO.class);
        if (double11Switch != null && double11Switch.enabled) {
            String startTimeStr = double11Switch.startTime;
            String endTimeStr = double11Switch.endTime;
            buyNFree1Valide = matchTime(startTimeStr, endTimeStr);
        }

        return buyNFree1Valide;
    }

    /**
     * 配置变更监听
     *
     * @param event
     */
    @Subscribe(group = "global")
    public void onConfigChange(ConfigDataChangeEvent event) {
        // A null or empty key set does nothing; other keys are ignored.
        Set<String> changedKeys = event.getChangedKeys();
        if (null != changedKeys && changedKeys.size() != 0) {
            for (String key : changedKeys) {
                if ("Flash_page_config".equals(key)) {
                    queryFlashPageConfigDO();
                } else if ("Promotion_switch_list".equals(key)) {
                    // Passing false bypasses the cache, so the three cached promotion flags are
                    // replaced with fresh values; the vip-card and atmosphere values are re-read
                    // on each call and need no refresh here.
                    is1212Valid(false);
                    isDouble11Valid(false);
                    showBuyNFree1(false);
                }
            }
        }
    }

    /**
     * 配置更新时重新读取各项配置，并在状态变化时发送事件
     */
    public void onConfigUpdate() {
        // Each read saves its previous value before reading, so the comparisons below must run
        // after the reads.
        TLog.i(TAG, "onConfigUpdate");
        readPopLayerConfig();
        readLandingPageConfig();
        readLandingPageImg();
        readHomeSwichConfig();
        readDouble12ToogleConfig();
        // Fires when the new value is non-null and either nothing was seen before or the value
        // flipped. Example: last false, now true fires with true; a following true/true update
        // fires nothing. The very first update fires even when the value is false.
        if(mIs1212Valid!=null&&(mLastIs1212Valid==null||mIs1212Valid.booleanValue()!=mLastIs1212Valid.booleanValue())){
            ConfigUpdateEvent event = new ConfigUpdateEvent();
            event.setIs1212Valid(mIs1212Valid);
            TBusBuilder.instance().fire(event);
        }
        // Same rule for the pop layer, but needPopLayer can stay null when the config key is
        // empty, and then no event is sent.
        if (needPopLayer != null && (mLastNeedPopLayer == null || needPopLayer.booleanValue() != mLastNeedPopLayer.booleanValue())) {
            ConfigPopLayerUpdateEvent event = new ConfigPopLayerUpdateEvent();
            TLog.e(TAG, " event " + event + " need pop " + needPopLayer);
            event.setNeedPopLayer(needPopLayer);
            TBusBuilder.instance().fire(event);
        }
    }

    /**
     * A non-numeric "home_toogle" or "config_update_duration" throws NumberFormatException, which
     * is not caught here and ends onConfigUpdate before the 1212 read and both events.
     */
    private void readHomeSwichConfig() {
        String homeSwitch = ConfigUtil.getConfig("home_toogle");
        String configUpdateDuration = ConfigUtil.getConfig("config_update_duration");
        if (homeSwitch != null) {
            this.homeSwitch = Integer.parseInt(homeSwitch);
        }
        if (StringUtil.isNotEmpty(configUpdateDuration)) {
            this.updateDuration = Long.parseLong(configUpdateDuration);
        }
    }

    /**
     * Preloads each "imgurl" in the "welcome_landing_data" array; any exception is swallowed, so
     * entries after a bad one are not loaded.
     */
    private void readLandingPageImg() {
        String imgData = ConfigUtil.getConfig("welcome_landing_data");
        TLog.i(TAG, "readLandingPageImg");
        if (imgData != null) {
            TLog.i(TAG, "readLandingPageImg imageData" + imgData);
            JSONArray imgDataObj = null;
            try {
                imgDataObj = JSONObject.parseArray(imgData);
                for (int i = 0; i < imgDataObj.size(); i++) {//背景图片的
                    JSONObject backgroundImg = imgDataObj.getJSONObject(i);
                    String imgUrl = backgroundImg.getString("imgurl");
                    TImageLoader.loadImage(imgUrl, null);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Saves the previous flag, then scans "timeSpan" entries. The first active entry sets
     * needPopLayer true and popEvent; otherwise the flag ends false. An empty key changes nothing.
     */
    private void readPopLayerConfig() {
        if (needPopLayer != null) {
            mLastNeedPopLayer = needPopLayer;
        }
        String timeSet = ConfigUtil.getConfig("poplayer_time_trigger_new");
        if (StringUtil.isNotEmpty(timeSet)) {
            JSONObject timeSetObj = JSONUtils.parseObject(timeSet);
            // A value that parses to no JSON object turns the pop layer off.
            if (timeSetObj == null) {
                needPopLayer = false;
                return;
            } else {
                try {
                    JSONArray timeSetArray = timeSetObj.getJSONArray("timeSpan");
                    if(timeSetArray!=null) {
                        for (int i = 0; i < timeSetArray.size(); i++) {
                            JSONObject timeItem = timeSetArray.getJSONObject(i);

                            String event = timeItem.getString("event");
                            String startTimeStr = timeItem.getString("startTime");
                            String endTimeStr = timeItem.getString("endTime");

                            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.SIMPLIFIED_CHINESE);
                            // A missing or malformed time throws inside the try, which stops the
                            // scan and turns the pop layer off.
                            Date start = sdf.parse(startTimeStr);
                            Date end = sdf.parse(endTimeStr);

                            // Both bounds are strict, as in matchTime.
                            boolean isAfterStart = start.getTime() < SDKUtils.getCorrectionTimeMillis();
                            boolean isBeforeEnd = end.getTime() > SDKUtils.getCorrectionTimeMillis();
                            if (isAfterStart && isBeforeEnd) {
                                needPopLayer = true;
                                popEvent = event;
                                TLog.e(TAG, " need show pop layer " + needPopLayer);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    TLog.e(TAG, "PopLayer pop broadcast error at json parse", e);
                    needPopLayer = false;
                }
            }
            // Reached after a full scan with no active entry and after the catch block; popEvent
            // is not cleared.
            needPopLayer = false;
        }
    }

    /**
     * An empty "welcome_show_condition" leaves every landing field unchanged.
     */
    private void readLandingPageConfig() {
        String landingConfig = ConfigUtil.getConfig("welcome_show_condition");
        TLog.i(TAG, "isLandingPageValid call " + landingConfig);
        if (!StringUtil.isEmpty(landingConfig)) {
            JSONObject configLandingObj = JSONUtils.parseObject(landingConfig);
            if (configLandingObj != null) {
                try {
                    mIsLandingPageValid = configLandingObj.getBoolean("isShow");
                    if(mIsLandingPageValid==null){
                        mIsLandingPageValid = true;
                    }
                    // A missing "isOnceShow" keeps the previous force-show value; false makes the
                    // landing page forced.
                    Boolean isOnceShow = configLandingObj.getBoolean("isOnceShow");
                    if (isOnceShow != null) {
                        needForceShowLandingPage = !isOnceShow;
                    }
                    // When the page is valid and forced, "is_show_home_guide" is written as true
                    // through the preference editor.
                    if (mIsLandingPageValid && needForceShowLandingPage) {
                        new UserConfig(TAF.application()).getPreferenceEditor().putBoolean("is_show_home_guide",
                                                                                           true);
                    }
                } catch (Exception e) {
                    TLog.e(TAG, "readLandingPageConfig failed", e);
                }
            }
        }
    }

    /**
     * 读取活动氛围开关
     */
    private void readPromotionAtmosphereConfig() {
        // Queries every time; a missing item, unparseable JSON or disabled "atmosphere" switch all
        // set the flag false.
        ConfigSearchItem item = ConfigSearcher.query("Promotion_switch_list",
                                                     buildQueryDimension());
        if (null == item)
            mIsPromotionAtmosphere = false;
        else {
            JSONObject atmosphereSwitchJson = JSONUtils.parseObject(item.getValue());
            if (atmosphereSwitchJson == null)
                mIsPromotionAtmosphere = false;
            else {
                ConfigSwitcherDO double11Atmosphere = JSONUtils.parseObject(atmosphereSwitchJson.getString(DOUBLE11_ATMOSPHERE_NAME),
                                                                            ConfigSwitcherDO.class);
                if (double11Atmosphere != null && double11Atmosphere.enabled) {
                    String startTimeStr = double11Atmosphere.startTime;
                    String endTimeStr = double11Atmosphere.endTime;
                    mIsPromotionAtmosphere = matchTime(startTimeStr, endTimeStr);

                    mAtmosphereBackgroundImgUrl = double11Atmosphere.backgroundImgUrl;
                    mAtmosphereBackgroundColor = double11Atmosphere.backgroundColor;
                } else
                    mIsPromotionAtmosphere = false;
            }
        }
    }

    /**
     * 读取双12时间配置
     */
    private void readDouble12ToogleConfig() {
        // Saves the previous flag, then sets mIs1212Valid from the "startTime"/"endTime" window;
        // every path leaves it non-null, defaulting to false on empty, unparseable or malformed
        // input.
        if (mIs1212Valid != null) {
            mLastIs1212Valid = mIs1212Valid;
        }
        String config = ConfigUtil.getConfig("promotion_1212");
        TLog.i(TAG, "is1212Valid call " + config);
        if (StringUtil.isEmpty(config)) {
            mIs1212Valid = false;
            return;
        }
        JSONObject timeItem = JSONUtils.parseObject(config);
        if (timeItem == null) {
            mIs1212Valid = false;
            return;
        }
        try {
            String startTimeStr = timeItem.getString("startTime");
            String endTimeStr = timeItem.getString("endTime");

            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.SIMPLIFIED_CHINESE);
            Date start = sdf.parse(startTimeStr);
            Date end = sdf.parse(endTimeStr);

            boolean isAfterStart = start.getTime() < SDKUtils.getCorrectionTimeMillis();
            boolean isBeforeEnd = end.getTime() > SDKUtils.getCorrectionTimeMillis();
            mIs1212Valid = isAfterStart && isBeforeEnd;
            if (isAfterStart && isBeforeEnd) {
                TLog.i(TAG, "is double 12");
                mIs1212Valid = true;
            }
        } catch (Exception e) {
            TLog.e(TAG, "get double 11 config error catch exception ", e);
            mIs1212Valid = false;
        }
    }

    /**
     * Re-reads the config on every call, which also moves mLastNeedPopLayer. Calling this between
     * updates shifts the baseline onConfigUpdate compares against, so a change seen here may not
     * raise a pop-layer event later.
     */
    public boolean isNeedPopLayer() {
        readPopLayerConfig();
        return null == needPopLayer ? false : needPopLayer;
    }

    /**
     * Uses only the cached flash config and does not trigger a query, so it is false until that
     * config has been loaded.
     */
    public boolean isNeedForceShowGuide() {
        return mFlashPageConfigDO != null && mFlashPageConfigDO.feature != null
                && mFlashPageConfigDO.feature.isForceShowGuide;
    }

    /**
     * Name of the event from the last active pop-layer span; kept after the layer turns off.
     */
    public String getPopEvent() {
        return popEvent;
    }

    public void setPopEvent(String popEvent) {
        this.popEvent = popEvent;
    }

    /**
     * Last parsed "home_toogle" value, or 0 if that key has never been present.
     */
    public int getHomeSwitch() {
        return homeSwitch;
    }

    /**
     * Last parsed "config_update_duration" value, or 3600 if it was never set.
     */
    public long getUpdateDuration() {
        return updateDuration;
    }
}
