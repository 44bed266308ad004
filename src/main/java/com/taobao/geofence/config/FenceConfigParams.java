/*
 * Holds the geofence configuration as one lazily created, process-wide instance. The constructor
 * loads the built-in defaults, and string-taking setters turn text values into ints, longs and
 * booleans, falling back to a fixed default for that field when the text is blank or unparseable.
 * Two hour-window strings are parsed as soon as they are set. someDayTime, written like
 * "6-9|18-22", becomes a Regions list that isSomeDayTime tests an hour against. stillTime, written
 * like "23-6", becomes a single Region that getStillRemainTime uses to count the minutes left in
 * that window. setFenceSwitch also starts or stops GeofenceService whenever the switch value
 * changes from an earlier non-null value.
 */
package com.taobao.geofence.config;

import android.text.TextUtils;

import com.taobao.geofence.service.GeofenceService;
import com.taobao.passivelocation.utils.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 围栏配置参数实体
 *
 */
public class FenceConfigParams {

    /**
     * Log tag shared by every log call here, including the one in the nested Regions class.
     */
    private static final String LOG = "lbs_sdk.fence_FenceConfigParams";
    /**
     * volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * constructed object, which double-checked locking needs.
     */
    private static volatile FenceConfigParams instance = null;

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both saw null from each building an instance.
     */
    public static FenceConfigParams getInstance() {
        if (instance == null) {
            synchronized (FenceConfigParams.class) {
                if (instance == null) {
                    instance = new FenceConfigParams();
                }
            }
        }
        return instance;
    }

    /**
     * Runs defaultConfig during construction while fenceSwitch is still null, so the first
     * setFenceSwitch call only logs and never starts or stops the service.
     */
    private FenceConfigParams() {
        defaultConfig();
    }

    /**
     * 4：功能开关 on-开启off-关闭
     */
    private String fenceSwitch = null;
    /**
     * 5：围栏拉取开关 on-开启 off-关闭
     */
    private String fencePullSwitch = null;
    /**
     * 6：围栏定时拉取时间点
     */
    private String geoFencingPullDataTime=null;

    /**
     * 7:围栏业务开关  on-开启 off-关闭
     */
    private String bizFenceSwitch = null;
    /**
     * 8:围栏配置版本
     */
    private String fenceCfgVersion = null;
    /**
     * 9：开放日人活
     */
    private String someDayTime = null;
    /**
     * 10：开放日人活权重
     * 2 开放日加权
     */
    private int someDayWeight;

    /**
     * 11: 周末权重
     */
    private int weekEndWeight;

    /**
     * 12：家周边权重
     * 2 家周边加权
     */
    private int homeWeight;
    /**
     * 13：办公室周边权重
     * 3
     */
    private int workWeight;
    /**
     * 14：步行权重
     * 4 打底,其他动作加权
     */
    private int walkWeight;
    /**
     * 15：驾车权重
     * 1 打底
     */
    private int driveWeight;
    /**
     * 16：静止权重用来做权重归一化
     * 1 打底
     */
    private int staticWeight;
    /**
     * 17：权重归一化的分母，此值用于除法
     * 20 权重结果 0到1归一化
     */
    private int algorithmAllWeight;
    /**
     * 18: 精细化权重算法归一化
     */
    private int fineAlgorithmAllWeight;

    /**
     * 精细化第二层间隔 15
     */
    private int fineFenceDistanceIntervalLevel2;

    /**
     * 距离权重阈值设置。
     */
    private int fenceDistanceIntervalLevel1;// 安静点
    private int fenceDistanceIntervalLevel2;// 平时及步行
    private int fenceDistanceIntervalLevel3;// 驾车

    /**
     * 距离阈值漂移正负距离的权重
     */
    private int fenceDistanceIntervalMAXLevel;
    private int fenceDistanceIntervalMINLevel;

    /**
     * geohash 四级/三级缓存开关
     */
    private boolean openGeohashFourthCache = false;
    /**
     * Both caches default to off. Their setters use Boolean.parseBoolean, so only the text "true"
     * in any letter case turns a cache on, and null or any other text turns it off.
     */
    private boolean openGeohashThirdCache = false;

    /**
     * 经纬度满足精度
     * 100 满足精度100米以内
     */
    private int accuracy;

    /**
     * Defaults to 300. Its setter puts this value back whenever Long.parseLong throws, for example
     * on null or non-numeric text.
     */
    private long mixFindFenceIntveral;


    public String getGeoFencingPullDataTime() {
        return geoFencingPullDataTime;
    }

    /**
     * Stored exactly as given, with no format check. The default is "06:00".
     */
    public void setGeoFencingPullDataTime(String geoFencingPullDataTime) {
        this.geoFencingPullDataTime = geoFencingPullDataTime;
    }

    /**判断位置相同时使用的geohash长度，上限300*/
    private int locationEqualGeohashLength = 0;

    /**ibeacon是否广播开关*/
    private boolean ibeaconBroadcastSwith=true;
    

    /**
     * 用户自定义ibeacon是否广播开关
     */
    private boolean userdefineIbeaconBroadcastSwith=true;

    /**
     * ibeacon算法打底值
     */
    private int algorithmBeaconAllWeight;


    /**
     * 25:静止时最小围栏距离
     */
    private int fenceSimpleIntervalMAXLevel;

    /**
     * 26:运动时最小围栏距离
     */
    private int fenceSimpleIntervalMINLevel;


    /**
     * Resets every configurable field to its built-in value. Three fields go through their setters
     * so their side effects run: fenceSwitch, someDayTime (which rebuilds regins) and stillTime
     * (which rebuilds stillRegion). Because this method is public, calling it after the switch was
     * set to a value other than "on" makes setFenceSwitch start the service.
     */
    public void defaultConfig() {
        // Goes through the setter instead of assigning the field, so a change of switch value also
        // starts or stops GeofenceService.
        setFenceSwitch("on");
        fencePullSwitch = "on";
        bizFenceSwitch = "on";
        fenceCfgVersion = "1.0";
        // Goes through the setter so regins is rebuilt. With "6-9|18-22", hours 6 to 9 and 18 to
        // 22 inclusive count as someDayTime.
        setSomeDayTime("6-9|18-22");
        someDayWeight = 2;
        weekEndWeight = 1;
        homeWeight = 2;
        workWeight = 3;
        walkWeight =4;
        driveWeight = 1;
        staticWeight = 1;
        algorithmAllWeight = 20;
        fenceDistanceIntervalLevel1 = 10; //安静点
        fenceDistanceIntervalLevel2 = 30; //平时步行
        fenceDistanceIntervalLevel3 = 60; //驾车
        accuracy = 100;

        fenceDistanceIntervalMAXLevel=60;
        fenceDistanceIntervalMINLevel=5;
        geoFencingPullDataTime="06:00";

        mixFindFenceIntveral = 300L;
        openGeohashFourthCache = false;
        openGeohashThirdCache = false;

        // 精细化权重计算
        fineAlgorithmAllWeight = 10;
        fineFenceDistanceIntervalLevel2 = 15;

        // The fallback for unparseable input in setLocationEqualGeohashLength is 300, not this
        // default of 8.
        locationEqualGeohashLength = 8;
        ibeaconBroadcastSwith=true;
        userdefineIbeaconBroadcastSwith=true;

        algorithmBeaconAllWeight=30;

        fenceSimpleIntervalMAXLevel=30;
        fenceSimpleIntervalMINLevel=10;
        // Set last through its setter so that stillRegion is derived. "23-6" is a window that
        // wraps past midnight.
        setStillTime("23-6");
    }

    /**
     * 7:围栏业务开关
     */
    public String getBizFenceSwitch() {
        return bizFenceSwitch;
    }
    public void setBizFenceSwitch(String bizFenceSwitchString) {
        bizFenceSwitch = bizFenceSwitchString;
    }

    /**
     * 8: 围栏配置版本
     */
    public String getFenceCfgVersion() {
        return fenceCfgVersion;
    }
    public void setFenceCfgVersion(String fenceCfgVersionString) {
        this.fenceCfgVersion = fenceCfgVersionString;
    }

    /**
     * 5：围栏拉取开关
     */
    public String getFencePullSwitch() {
        return fencePullSwitch;
    }
    public void setFencePullSwitch(String fencePullSwitchString) {
        this.fencePullSwitch = fencePullSwitchString;
    }

    /**
     * 9:开放日人活时间
     */
    public String getSomeDayTime() {
        return someDayTime;
    }
    public void setSomeDayTime(String someDayTimeString) {
        this.someDayTime = someDayTimeString;
        // parseTime reads the someDayTime field, so it must run after the assignment, or regins
        // would describe the old string.
        parseTime();
    }

    /**
     * 10:开放日人活权重
     */
    public int getSomeDayWeight() {
        return someDayWeight;
    }

    public void setSomeDayWeight(String someDayWeightString) {
        // The parseInt helper trims before parsing, so " 5 " gives 5. Null, empty or non-numeric
        // text keeps the default 2. Each int setter below follows the same pattern, with its own
        // default.
        this.someDayWeight = parseInt(someDayWeightString, 2);
    }

    /**
     * 11:周末权重
     */
    public int getWeekEndWeight() {
        return weekEndWeight;
    }

    public void setWeekEndWeight(String weekEndWeightString) {
        this.weekEndWeight = parseInt(weekEndWeightString, 1);
    }

    /**
     * 12:家周边权重
     */
    public int getHomeWeight() {
        return homeWeight;
    }

    public void setHomeWeight(String homeWeightString) {
        this.homeWeight = parseInt(homeWeightString, 2);
    }

    /**
     * 13: 办公室周边权重
     */
    public int getWorkWeight() {
        return workWeight;
    }

    public void setWorkWeight(String workWeightString) {
        this.workWeight = parseInt(workWeightString, 3);
    }
    /**
     * 14 步行权重
     */
    public int getWalkWeight() {
        return walkWeight;
    }

    public void setWalkWeight(String walkWeightString) {
        this.walkWeight = parseInt(walkWeightString, 4);
    }

    /**
     * 15: 驾车权重
     */
    public int getDriveWeight() {
        return driveWeight;
    }

    public void setDriveWeight(String driveWeightString) {
        this.driveWeight = parseInt(driveWeightString, 1);
    }

    /**
     * 16: 静止权重用来做权重归一化
     */
    public int getStaticWeight() {
        return staticWeight;
    }

    public void setStaticWeight(String staticWeightString) {
        this.staticWeight = parseInt(staticWeightString, 1);
    }

    /**
     * 17: 权重归一化的分母，此值用于除法
     */

    public int getAlgorithmAllWeight() {
        return algorithmAllWeight;
    }

    public void setAlgorithmAllWeight(String algorithmAllWeightString) {
        // parseInt falls back to 20 only on blank or non-numeric text. Any integer, including 0 or
        // a negative number, is stored as given.
        this.algorithmAllWeight = parseInt(algorithmAllWeightString, 20);
    }

    /**
     * 18：精细化算法权重结果归一化，0，1
     */
    public int getFineAlgorithmAllWeight() {
        return fineAlgorithmAllWeight;
    }

    public void setFineAlgorithmAllWeight(String fineAlgorithmAllWeightString) {
        this.fineAlgorithmAllWeight = parseInt(fineAlgorithmAllWeightString, 10);
    }

    public int getFineFenceDistanceIntervalLevel2() {
        return fineFenceDistanceIntervalLevel2;
    }

    public void setFineFenceDistanceIntervalLevel2(String fineFenceDistanceIntervalLevel2String) {
        this.fineFenceDistanceIntervalLevel2 = parseInt(fineFenceDistanceIntervalLevel2String, 15);
    }

    /**
     * 无动作拉取数据间隔时间
     */
    public long getMixFindFenceIntveral() {
        return mixFindFenceIntveral;
    }
    public void setMixFindFenceIntveral(String mixFindFenceIntveralString) {
        try {
            // Unlike the parseInt helper, this call does not trim, so " 600 " throws and the value
            // falls back to 300.
            this.mixFindFenceIntveral = Long.parseLong(mixFindFenceIntveralString);
        }catch (Exception e) {
            this.mixFindFenceIntveral = 300L;// 异常时使用默认无动作拉取间隔
        }
    }

    /**
     * 只有权重1时，距离阈值
     */
    public int getFenceDistanceIntervalLevel1() {
        return fenceDistanceIntervalLevel1;
    }

    public void setFenceDistanceIntervalLevel1(
            String fenceDistanceLevel1String) {
        this.fenceDistanceIntervalLevel1 = parseInt(fenceDistanceLevel1String, 10);
    }

    /**
     * 只有权重2时，距离阈值
     */
    public int getFenceDistanceIntervalLevel2() {
        return fenceDistanceIntervalLevel2;
    }

    public void setFenceDistanceIntervalLevel2(
            String fenceDistanceLevel2String) {
        this.fenceDistanceIntervalLevel2 = parseInt(fenceDistanceLevel2String, 30);
    }
    /**
     * 只有权重3时，距离阈值
     */
    public int getFenceDistanceIntervalLevel3() {
        return fenceDistanceIntervalLevel3;
    }

    public void setFenceDistanceIntervalLevel3(String fenceDistanceLevel3String) {
        this.fenceDistanceIntervalLevel3 = parseInt(fenceDistanceLevel3String, 60);
    }
    public int getFenceDistanceIntervalMAXLevel() {
        return fenceDistanceIntervalMAXLevel;
    }

    public void setFenceDistanceIntervalMAXLevel(String fenceDistanceIntervalMAXLevelString) {
        this.fenceDistanceIntervalMAXLevel = parseInt(fenceDistanceIntervalMAXLevelString, 60);
    }

    public int getFenceDistanceIntervalMINLevel() {
        return fenceDistanceIntervalMINLevel;
    }

    public void setFenceDistanceIntervalMINLevel(String fenceDistanceIntervalMINLevelString) {
        this.fenceDistanceIntervalMINLevel = parseInt(fenceDistanceIntervalMINLevelString, 5);
    }

    public int getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracyString) {
        this.accuracy = parseInt(accuracyString, 100);
    }

    public boolean isOpenGeohashFourthCache() {
        return openGeohashFourthCache;
    }

    public void setOpenGeohashFourthCache(String openGeohashFourthCache) {
        this.openGeohashFourthCache = Boolean.parseBoolean(openGeohashFourthCache);
    }

    public boolean isOpenGeohashThirdCache() {
        return openGeohashThirdCache;
    }

    public void setOpenGeohashThirdCache(String openGeohashThirdCache) {
        this.openGeohashThirdCache = Boolean.parseBoolean(openGeohashThirdCache);
    }

    public int getLocationEqualGeohashLength() {
        return locationEqualGeohashLength;
    }

    /**
     * Values above 300 are clamped, so "500" gives 300 and "12" gives 12. Null or non-numeric text
     * also gives 300. Values at or below 300, including negative ones, pass through unchanged.
     */
    public void setLocationEqualGeohashLength(String locationEqualGeohashLength) {
        try {
            int len = Integer.parseInt(locationEqualGeohashLength);
            if(len > 300) {
                this.locationEqualGeohashLength = 300;
            } else {
                this.locationEqualGeohashLength = Integer.parseInt(locationEqualGeohashLength);
            }
        } catch (Exception e) {
            // 解析失败时取上限300
            this.locationEqualGeohashLength = 300;
        }
    }

    /**
     * 周末
     *
     */
    public boolean isWeekEnd() {
        // Calendar.DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7, so subtracting one gives 0 for
        // Sunday and 6 for Saturday. The day is read from the current time in the default time
        // zone.
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)-1;
        return (dayOfWeek == 6 || dayOfWeek == 0);
    }

    /**
     *
     * 时间区间，小时（24小时）
     */
    static class Region {

        /**
         * Both bounds are inclusive hours, and both Regions.compareTo and getStillRemainTime treat
         * them that way. The range 0 to 23 is not checked.
         */
        final int startRegion;

        final int endRegion;

        Region(int startRegion, int endRegion) {
            this.startRegion = startRegion;
            this.endRegion = endRegion;
        }

        public int getStartRegion() {
            return startRegion;
        }

        public int getEndRegion() {
            return endRegion;
        }

        @Override public String toString() {
            return "Region{" +
                    "startRegion='" + startRegion + '\'' +
                    ", endRegion='" + endRegion + '\'' +
                    '}';
        }
    }
    /**
     * 多个时间区间，小时（24小时）
     */
    static class Regions implements Comparable<Integer> {

        /**
         * Built by parseTime from the pieces that parsed. The list may be empty, and then no hour
         * matches.
         */
        final List<Region> list;

        Regions(List<Region> list) {
            this.list = list;
        }

        /**
         * Returns 1 when the hour lies inside any region, bounds included, and -1 otherwise. It
         * never returns 0, so it works only as a membership test for isSomeDayTime. For example,
         * with 6-9|18-22, an hour of 7 gives 1, 10 gives -1 and 22 gives 1. A region whose start
         * is greater than its end matches no hour.
         */
        @Override
        public int compareTo(Integer o) {
            // For an Integer parameter this test fails only when the argument is null, which is
            // logged and treated as no match.
            if (!(o instanceof Integer)) {
                Log.e(LOG, "Regions compare To error " + o);
                return -1;
            }

            if(list == null) {
                return -1;
            }
            boolean tag = false;

            for (Region region : list) {
                int startRegion = region.getStartRegion();
                int endRegion = region.getEndRegion();
                if (startRegion <= o && endRegion >= o) {
                    tag = true;
                    break;
                }
            }
            return tag ? 1 : -1;
        }

        @Override
        public String toString() {
            return "Regions{" +
                    "list=" + list +
                    '}';
        }
    }

    /**
     * Derived from someDayTime by parseTime. It is null when that string is null or empty.
     */
    private Comparable<Integer> regins = null;

    /**
     *  判断人活时间
     */
    public boolean isSomeDayTime(int hour) {
        // The int hour is autoboxed for compareTo. Any result above zero means the hour falls in a
        // region. A null regins means no window was configured, so the result is false.
        return (null == regins) ? false : regins.compareTo(hour) > 0;
    }

    /**
     *
     * 解析活人时间配置规则
     * 8-10|11-13
     */
    private void parseTime() {
        // TextUtils.isEmpty covers both null and "", and either one clears regins.
        if(TextUtils.isEmpty(someDayTime)) {
            regins = null;
            return;
        }
        // The pipe is escaped because String.split takes a regex, in which a bare | means
        // alternation and would not split on the character.
        String[] timesArray = someDayTime.split("\\|");
        if(timesArray!=null) {
            List<Region> list = new ArrayList<Region>();
            for(String times:timesArray) {
                // A piece must split into exactly two parts, so "8" or "8-10-12" is skipped
                // without a log. Integer.parseInt does not trim, so "8 - 10" throws, is logged and
                // is skipped, while the other pieces are still kept.
                String[] temp = times.split("-");
                if(temp!=null && temp.length==2) {
                    try {
                        list.add(new Region(Integer.parseInt(temp[0]), Integer.parseInt(temp[1])));
                    }catch (NumberFormatException e) {
                        Log.e(LOG, "NumberFormatException error,"+temp[0]+":"+temp[1]);
                    }
                }
            }
            // regins is always replaced, even by an empty list, so a string with no valid piece
            // makes isSomeDayTime false for every hour.
            regins = new Regions(list);
        }
    }

    /**
     * Trims and parses the value. Null, empty or non-numeric text returns defaultInt instead.
     */
    private int parseInt(String value, int defaultInt) {
        int result = defaultInt;

        if(!TextUtils.isEmpty(value)) {
            try {
                int valueInt = Integer.parseInt(value.trim());
                result = valueInt;
            }catch (NumberFormatException e) {
                // 解析失败时使用默认值
            }
        }
        return result;
    }

    /**
     * 4：功能开关
     */
    public String getFenceSwitch() {
        return fenceSwitch;
    }
    /**
     * When the previous value is null, the new value is only recorded. Otherwise a
     * case-insensitive change starts the service if the new value is "on", and destroys it for any
     * other value, null included. For example, "on" to "OFF" destroys the service, "off" to "On"
     * starts it, and "on" to "ON" only logs. The value is stored in every case.
     */
    public void setFenceSwitch(String fenceSwitchString) {
        // The previous value is kept before it is overwritten, both for the change check and for
        // the final log line.
        String lastFenceSwitch = this.fenceSwitch;
        if(this.fenceSwitch == null) {
            Log.d(LOG, "[setFenceSwitch] object first");
        } else if(!lastFenceSwitch.equalsIgnoreCase(fenceSwitchString)) {
            if("on".equalsIgnoreCase(fenceSwitchString)) {
                GeofenceService.startService();
            } else {
                GeofenceService.destoryService();
            }
        } else {
            Log.d(LOG, "[setFenceSwitch] equal last fenceSwitch="+fenceSwitchString);
        }
        this.fenceSwitch = fenceSwitchString;
        Log.d(LOG, "[setFenceSwitch] set value lastFenceSwitch="+lastFenceSwitch +";fenceSwitch="+fenceSwitchString);
    }

    public boolean isIbeaconBroadcastSwith() {
        return ibeaconBroadcastSwith;
    }

    public void setIbeaconBroadcastSwith(String ibeaconBroadcastSwith) {
        this.ibeaconBroadcastSwith = Boolean.parseBoolean(ibeaconBroadcastSwith);
    }

    public boolean isUserdefineIbeaconBroadcastSwith() {
        return userdefineIbeaconBroadcastSwith;
    }

    public void setUserdefineIbeaconBroadcastSwith(String userdefineIbeaconBroadcastSwith) {
        this.userdefineIbeaconBroadcastSwith = Boolean.parseBoolean(userdefineIbeaconBroadcastSwith);
    }

    public int getAlgorithmBeaconAllWeight() {
        return algorithmBeaconAllWeight;
    }

    public void setAlgorithmBeaconAllWeight(String algorithmBeaconAllWeight) {
        this.algorithmBeaconAllWeight = parseInt(algorithmBeaconAllWeight, 30);
    }

    /**
     * 25:静止时最小围栏距离
     */
    public int getFenceSimpleIntervalMAXLevel() {
        return fenceSimpleIntervalMAXLevel;
    }

    public void setFenceSimpleIntervalMAXLevel(String fenceSimpleIntervalMAXLevel) {
        this.fenceSimpleIntervalMAXLevel = parseInt(fenceSimpleIntervalMAXLevel, 30);
    }

    /**
     * 26:运动时最小围栏距离
     */
    public int getFenceSimpleIntervalMINLevel() {
        return fenceSimpleIntervalMINLevel;
    }

    public void setFenceSimpleIntervalMINLevel(String fenceSimpleIntervalMINLevel) {
        this.fenceSimpleIntervalMINLevel = parseInt(fenceSimpleIntervalMINLevel, 10);
    }

    /**
     * Derived from stillTime by parseStillTime and read only by getStillRemainTime. It is null
     * when stillTime is empty.
     */
    private Region stillRegion = null;

    /**
     * 静止时段配置，格式 起始小时-结束小时
     */
    private String stillTime = null;

    /**
     * 28:静止休眠间隔
     */
    public String getStillTime() {
        return stillTime;
    }

    public void setStillTime(String stillTime) {
        this.stillTime = stillTime;
        // parseStillTime reads the field, so it must run after the assignment.
        parseStillTime();
    }

    /**
     *
     * 解析静止请求服务端规则
     * 21-2
     */
    private void parseStillTime() {
        // Null or empty text clears the window, so getStillRemainTime returns 0.
        if(TextUtils.isEmpty(stillTime)) {
            stillRegion = null;
            return;
        }
        // For example, "23-6" gives start 23 and end 6. Text that does not split into two parts,
        // or that fails to parse, leaves the earlier stillRegion in place rather than clearing it.
        String[] temp = stillTime.split("-");
        if(temp!=null && temp.length==2) {
            try {
                stillRegion = new Region(Integer.parseInt(temp[0]), Integer.parseInt(temp[1]));
            }catch (NumberFormatException e) {
                Log.e(LOG, "NumberFormatException error,"+temp[0]+":"+temp[1]);
            }
        }
    }

    /**
     * 当前处于静止时段时，返回到时段结束的剩余分钟数，否则返回0
     */
    public int getStillRemainTime(Calendar calendar) {
        // Returns the minutes until the still period ends. The end hour counts as inclusive, so
        // the period lasts until endRegion+1 o'clock. Hour and minute are read from the given
        // calendar. Outside the period, or when no period has been parsed, the result is
        // 0.
        int nextTime = 0;
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        if(stillRegion!=null) {
            // A start greater than the end means the window wraps past midnight. With 23-6 it
            // covers 23:00 to 06:59 and ends at 07:00.
            if(stillRegion.startRegion > stillRegion.endRegion) {
                if(stillRegion.startRegion <=hour) {
                    // This is the evening side of a wrapped window. The minutes to midnight are
                    // added to the hours through end+1. At 23:30 with 23-6, that is 0*60 + 60 - 30
                    // + 7*60 = 450, which lands at 07:00.
                    nextTime = (23-hour)*60+60-minute +(stillRegion.endRegion+1)*60;
                } else if(hour <= stillRegion.endRegion) {
                    // This is the morning side of a wrapped window. At 02:15 with 23-6, that is
                    // (6-2)*60 + 60 - 15 = 285, which also lands at 07:00. An hour between the two
                    // sides, such as 12, gives 0.
                    nextTime = (stillRegion.endRegion-hour)*60+60-minute;
                }
            } else {
                // This is a window that does not wrap, including start equal to end, which covers
                // one hour. With 1-5 at 03:20, that is (5-3)*60 + 60 - 20 = 160, which lands at
                // 06:00.
                if (hour <= stillRegion.endRegion && stillRegion.startRegion <= hour) {
                    nextTime = (stillRegion.endRegion-hour)*60+60-minute;
                }
            }
        }
        return nextTime;
    }



    /**
     * Prints regins through Regions.toString. It does not include stillTime, stillRegion,
     * algorithmBeaconAllWeight or the two fenceSimpleInterval values.
     */
    @Override public String toString() {
        return "FenceConfigParams [fenceSwitch=" + fenceSwitch
                + ", fencePullSwitch=" + fencePullSwitch
                + ", geoFencingPullDataTime=" + geoFencingPullDataTime
                + ", bizFenceSwitch=" + bizFenceSwitch
                + ", fenceCfgVersion=" + fenceCfgVersion + ", someDayTime="
                + someDayTime + ", someDayWeight=" + someDayWeight
                + ", weekEndWeight=" + weekEndWeight
                + ", homeWeight=" + homeWeight + ", workWeight="
                + workWeight + ", walkWeight=" + walkWeight
                + ", driveWeight=" + driveWeight + ", staticWeight="
                + staticWeight + ", algorithmAllWeight=" + algorithmAllWeight
                + ", fineAlgorithmAllWeight=" + fineAlgorithmAllWeight
                + ", fineFenceDistanceIntervalLevel2="
                + fineFenceDistanceIntervalLevel2 + ", fenceDistanceIntervalLevel1="
                + fenceDistanceIntervalLevel1 + ", fenceDistanceIntervalLevel2="
                + fenceDistanceIntervalLevel2 + ", fenceDistanceIntervalLevel3="
                + fenceDistanceIntervalLevel3+ ", fenceDistanceIntervalMAXLevel=" + fenceDistanceIntervalMAXLevel
                + ", fenceDistanceIntervalMINLevel=" + fenceDistanceIntervalMINLevel
                + ", openGeohashFourthCache=" + openGeohashFourthCache
                + ", openGeohashThirdCache=" + openGeohashThirdCache
                + ", accuracy="	+ accuracy + ", mixFindFenceIntveral="	+ mixFindFenceIntveral
                + ", locationEqualGeohashLength=" + locationEqualGeohashLength
                + ", ibeaconBroadcastSwith=" + ibeaconBroadcastSwith
                + ", userdefineIbeaconBroadcastSwith=" + userdefineIbeaconBroadcastSwith
                + ", regins=" + regins
                + "]";
    }
}
