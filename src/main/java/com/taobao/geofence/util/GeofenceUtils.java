/*
 * Stores geofence sync bookkeeping (server version, data timestamp, pull time, pull status, user
 * id) and the processed fence list in the app's default SharedPreferences, and provides geohash
 * helpers. saveFenceDOsInfo converts FenceDO records into FenceDataDO records through
 * processFenceDOList. That method copies scalar fields with copyData and splits the ';'-separated
 * geohash5 and data strings into sets. For type 1 fences it also expands compressed geohash ranges
 * through decompressionGeo and plusChar. The result is stored as JSON text, which getFenceDOsInfo
 * reads back. The geohash methods round coordinates, encode them with jgeohash, and derive the
 * cells around a code.
 */
package com.taobao.geofence.util;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.geofence.offline.domain.BizFenceDO;
import com.taobao.geofence.offline.domain.FenceDO;
import com.taobao.geofence.offline.domain.FenceDataDO;
import com.taobao.nonetwork.util.NoNetworkUtils;
import com.taobao.tao.Globals;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.jgeohash.GeoHashUtils;

/**
 * 围栏工具类
 */
public class GeofenceUtils {

    /**
     * All keys below live in the same default SharedPreferences file. Each save method writes with
     * apply(), so the in-memory value changes at once and the disk write happens in the
     * background.
     */
    public static final String GEOFENCE_SERVER_DATA_VERSION_KEY = "lbs_fence_server_data_version_key";

    public static final String GEOFENCE_SERVER_DATA_DATATIME_KEY = "lbs_fence_server_data_dataTime_key";

    public static final String GEOFENCE_CLIENT_PULL_TIME_KEY = "lbs_fence_client_pull_time_key";

    public static final String GEOFENCE_CLIENT_PULL_STATUS_KEY = "lbs_fence_client_pull_status_key";

    public static final String GEOFENCE_CLIENT_PULL_USERID_KEY = "lbs_fence_client_pull_userId_key";

    public static final String FENCEDOS_INFO_KEY = "lbs_fence_doc_info_key";

    /**
     * 保存围栏版本号
     * 
     * @param version
     */
    public static void saveVersion(String version) {

        SharedPreferences sychInfo = PreferenceManager.getDefaultSharedPreferences(Globals.getApplication());

        Editor editor = sychInfo.edit();

        editor.putString(GEOFENCE_SERVER_DATA_VERSION_KEY, version);

        editor.apply();
    }

    /**
     * 获取围栏版本号
     * 
     * @return
     */
    public static String getVersion() {

        // Returns the empty string when no version has been saved yet.
        return PreferenceManager.getDefaultSharedPreferences(Globals.getApplication()).getString(
                GEOFENCE_SERVER_DATA_VERSION_KEY, "");
    }

    /**
     * 保存围栏数据时间戳
     * 
     * @param dataTime
     */
    public static void saveDataTime(String dataTime) {

        SharedPreferences sychInfo = PreferenceManager.getDefaultSharedPreferences(Globals.getApplication());

        Editor editor = sychInfo.edit();

        editor.putString(GEOFENCE_SERVER_DATA_DATATIME_KEY, dataTime);

        editor.apply();
    }

    /**
     * 保存围栏数据拉取时间
     * 
     */
    public static void savePullTime() {
        // Uses the device clock; the overload that takes a timestamp lets callers record a chosen
        // moment instead.
        savePullTime(System.currentTimeMillis());
    }

    /**
     * 保存围栏数据拉取时间
     * 
     */
    public static void savePullTime(long currentTime) {

        SharedPreferences sychInfo = PreferenceManager.getDefaultSharedPreferences(Globals.getApplication());

        Editor editor = sychInfo.edit();

        // The stored text comes from NoNetworkUtils.formatPullDate, not from formatPullDate in
        // this class, so getPullTime returns whatever format that method produces.
        editor.putString(GEOFENCE_CLIENT_PULL_TIME_KEY, NoNetworkUtils.formatPullDate(currentTime));

        editor.apply();
    }

    /**
     * 将时间戳格式化为 yyyy-MM-dd
     * 
     * @param millis
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatPullDate(long millis) {
        // A new SimpleDateFormat is built on each call because instances hold mutable state.
        // Formatting uses the device's default time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式 
        return df.format(new Date(millis));
    }

    /**
     * 将时间戳格式化为 HH:mm
     * 
     * @param millis
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String convertTime2HHmm(long millis) {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");//设置日期格式 
        return df.format(new Date(millis)).toString();
    }

    /**
     * 获取围栏数据拉取时间()
     * 
     * @return
     */
    public static String getPullTime() {

        return PreferenceManager.getDefaultSharedPreferences(Globals.getApplication()).getString(
                GEOFENCE_CLIENT_PULL_TIME_KEY, "");
    }

    /**
     * 保存围栏数据拉取状态
     * 
     * @param pullStatus
     */
    public static void savePullStatus(Boolean pullStatus) {

        SharedPreferences sychInfo = PreferenceManager.getDefaultSharedPreferences(Globals.getApplication());

        Editor editor = sychInfo.edit();

        // Auto-unboxing a null Boolean here throws NullPointerException, so callers must pass a
        // non-null value.
        editor.putBoolean(GEOFENCE_CLIENT_PULL_STATUS_KEY, pullStatus);

        editor.apply();
    }

    /**
     * 获取围栏数据拉取状态
     * 
     * @return
     */
    public static Boolean getPullStatus() {

        // Defaults to false when no status has been stored.
        return PreferenceManager.getDefaultSharedPreferences(Globals.getApplication()).getBoolean(
                GEOFENCE_CLIENT_PULL_STATUS_KEY, false);
    }

    /**
     * 保存用户ID
     * 
     * @param userId
     */
    public static void saveUserId(String userId) {
        SharedPreferences sychInfo = PreferenceManager.getDefaultSharedPreferences(Globals.getApplication());
        Editor editor = sychInfo.edit();
        editor.putString(GEOFENCE_CLIENT_PULL_USERID_KEY, userId);
        editor.apply();
    }

    /**
     * 获取保存的用户ID
     * 
     * @return
     */
    public static String getUserId() {
        // Returns the empty string when no user id has been saved.
        return PreferenceManager.getDefaultSharedPreferences(Globals.getApplication()).getString(
                GEOFENCE_CLIENT_PULL_USERID_KEY, "");
    }

    /**
     * 保存围栏数据拉取信息
     * 
     * @param fenceDOList
     */
    public static void saveFenceDOsInfo(List<FenceDO> fenceDOList) {

        // Any exception while building the JSON or writing it is swallowed, so the previously
        // stored value stays in place.
        try {
            SharedPreferences cellsInfo = PreferenceManager
                    .getDefaultSharedPreferences(Globals.getApplication());
            Editor editor = cellsInfo.edit();
            editor.putString(FENCEDOS_INFO_KEY, processFenceDOList(fenceDOList));
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * 获取围栏数据信息
     * 
     * @return
     */
    public final static String getFenceDOsInfo() {
        // Returns "" if nothing was ever saved. A save with a null list stores "[]" instead, so
        // callers can tell the two cases apart.
        return PreferenceManager.getDefaultSharedPreferences(Globals.getApplication()).getString(
                FENCEDOS_INFO_KEY, "");
    }

    /**
     * 处理围栏数据
     * 
     * @param fenceDOList
     * @return
     */
    private static String processFenceDOList(List<FenceDO> fenceDOList) {

        // A null input returns the empty JSON array text without building anything.
        String fenceDataDOStr = "[]";

        if (fenceDOList == null) {
            return fenceDataDOStr;
        }

        List<FenceDataDO> fenceDataDOList = new ArrayList<FenceDataDO>();

        FenceDataDO fenceDataDO = null;

        for (int i = 0; i < fenceDOList.size(); i++) {

            // A fresh FenceDataDO is made for each input element. copyData fills its scalar
            // fields, and the set-valued geohash5 and data fields are filled below.
            fenceDataDO = new FenceDataDO();

            copyData(fenceDataDO, fenceDOList.get(i));

            String geohash5Str = fenceDOList.get(i).getGeohash5();

            if (!TextUtils.isEmpty(geohash5Str)) {

                // Splitting on ';' and loading the parts into a HashSet drops duplicate cells, so
                // "wtw3e;wtw3e;wtw3f" becomes a two-element set.
                String[] geohash5Array = geohash5Str.split(";");

                if (geohash5Array != null && geohash5Array.length > 0) {

                    HashSet<String> geohash5Set = new HashSet<String>();

                    for (String geohash5 : geohash5Array) {

                        geohash5Set.add(geohash5);

                    }

                    fenceDataDO.setGeohash5(geohash5Set);
                }

            }

            String fenceStr = fenceDOList.get(i).getData();

            // A fence whose data string is null or empty is never added to fenceDataDOList. It is
            // therefore absent from the stored JSON, even though its geohash5 was parsed.
            if (!TextUtils.isEmpty(fenceStr)) {

                String[] fenceArray = fenceStr.split(";");

                int k = 0;

                HashSet<String> set = new HashSet<String>();

                // Only type 1 fences get range expansion. For any other type, k stays 0 and the
                // loop below copies every entry as written.
                if (fenceDataDO.getType() == 1) {

                    //需要解压缩

                    for (k = 0; k < fenceArray.length; k++) {

                        int len = fenceArray[k].length();

                        // An entry counts as compressed when its second-to-last character is '-'.
                        // An entry shorter than two characters, such as the empty part from ";;",
                        // ends the expansion here.
                        if (len < 2) {
                            break;
                        }

                        // Takes the second-to-last character; in "wtw3e0-4" that character is '-',
                        // which marks a range entry.
                        char[] c = fenceArray[k].substring(len - 2, len - 1).toCharArray();

                        if (c[0] == '-') {
                            decompressionGeo(set, fenceArray[k]);
                        } else {
                            // Expansion stops at the first entry that is not a range. This entry
                            // and every one after it, including later range-shaped entries, are
                            // added as plain strings.
                            break;
                        }
                    }

                }

                // Starts at k, the index where expansion stopped, so expanded entries are not also
                // added in their compressed form.
                for (int j = k; j < fenceArray.length; j++) {

                    set.add(fenceArray[j]);

                }

                fenceDataDO.setData(set);

                fenceDataDOList.add(fenceDataDO);

            }

        }

        // Serialized with fastjson; an empty input list gives an empty JSON array.
        fenceDataDOStr = JSON.toJSONString(fenceDataDOList);

        return fenceDataDOStr;
    }

    /**
     * 解压缩
     * 
     * @param set
     * @param str
     */
    private static void decompressionGeo(HashSet<String> set, String str) {

        // A range entry has the form head + begin + '-' + end, with the range in the last three
        // characters. For "wtw3e0-4", head is "wtw3e", begin is '0' and end is '4'.
        String head = str.substring(0, str.length() - 3);

        char[] tail = str.substring(str.length() - 3, str.length()).toCharArray();

        char begin = tail[0];

        char end = tail[2];

        // The guard requires begin to be at least '0' (48) and end to be at most 'z' (122).
        if (begin >= 48 && end <= 122) {

            // The do-while always adds head + begin at least once, so when end comes before begin
            // only that one cell is added. With "wtw3e0-4" the set gains wtw3e0 through wtw3e4.
            do {
                set.add(head + begin);
                begin = plusChar(begin);

            } while (begin <= end);

        }

    }

    /**
     * 解压缩中的辅助函数
     * 
     * @param c
     * @return
     */
    private static char plusChar(char c) {

        // Steps through the geohash alphabet. Digits go up by one and '9' jumps to 'b'. Letters go
        // up by one, skipping 'a', 'i', 'l' and 'o', so 'h' becomes 'j' and 'n' becomes 'p'. After
        // 'z' it returns '{', which is above any allowed end and stops the caller's loop.
        char t = c;

        if (t < '9') {
            t = (char) (t + 1);
        } else if (t == '9') {
            // 'a' is skipped here directly because checkInvalidCode is consulted only on the
            // letter branch.
            t = 'b';
        } else {
            t = (char) (t + 1);

            // Skipping a single character is enough because no two of the excluded letters are
            // adjacent.
            if (checkInvalidCode(t)) {
                t = (char) (t + 1);
            }
        }

        return t;

    }

    /**
     * 判断字符是否合法(不满足标准geohash编码方法（用a,i,o,l）或相似元素（0和o,1和l）来补齐)
     * 
     * @param c
     * @return
     */
    private static boolean checkInvalidCode(char c) {
        // Codes 97, 108, 105 and 111 are 'a', 'l', 'i' and 'o', the letters left out of the
        // geohash base32 alphabet.
        if (c == 97 || c == 108 || c == 105 || c == 111) {
            return true;
        }
        return false;
    }

    /**
     * 对象数据初始化操作
     * 
     * @param fenceDataDO
     * @param fenceDO
     */
    private static void copyData(FenceDataDO fenceDataDO, FenceDO fenceDO) {

        // Only the values the getters return are copied; geohash5 and data are left unset here.
        fenceDataDO.setId(fenceDO.getId());

        fenceDataDO.setBroadcastType(fenceDO.getBroadcastType());

        fenceDataDO.setChannelType(fenceDO.getChannelType());

        fenceDataDO.setType(fenceDO.getType());

        fenceDataDO.setName(fenceDO.getName());

        fenceDataDO.setCitycode(fenceDO.getCitycode());

        fenceDataDO.setSource(fenceDO.getSource());

        fenceDataDO.setTag(fenceDO.getTag());

        fenceDataDO.setStatus(fenceDO.getStatus());

        fenceDataDO.setStartTime(fenceDO.getStartTime());

        fenceDataDO.setEndTime(fenceDO.getEndTime());

        fenceDataDO.setLifeCycle(fenceDO.getLifeCycle());

        fenceDataDO.setExtData(fenceDO.getExtData());

    }

    /**
     * FenceDataDO 转换成 BizFenceDO
     * 
     * @param fenceDataDO
     * @param behavior
     * @return
     */
    public static BizFenceDO fenceDataDOCovertBizFenceDO(FenceDataDO fenceDataDO, String behavior) {

        // A null input returns null, so callers must check the result.
        if (fenceDataDO == null) {
            return null;
        }

        // Carries over only id, name, type, broadcast type, source, tag and extData. Channel type,
        // city code, status, start and end time, life cycle and the geohash and data sets are
        // dropped, and behavior comes from the argument.
        BizFenceDO bizFenceDO = new BizFenceDO();

        bizFenceDO.setBehavior(behavior);

        bizFenceDO.setBroadcastType(fenceDataDO.getBroadcastType());

        bizFenceDO.setExtData(fenceDataDO.getExtData());

        bizFenceDO.setId(fenceDataDO.getId());

        bizFenceDO.setName(fenceDataDO.getName());

        bizFenceDO.setSource(fenceDataDO.getSource());

        bizFenceDO.setTag(fenceDataDO.getTag());

        bizFenceDO.setType(fenceDataDO.getType());

        return bizFenceDO;
    }

    /**
     * 根据经纬度生成Geohash
     * 
     * @param point
     * @return
     */
    public static String createGeoHashCode(Point point) {
        // new BigDecimal(double) keeps the exact binary value of the double, so the rounding in
        // the BigDecimal overload works on that exact value.
        BigDecimal longitude = new BigDecimal(point.getLongitude());
        BigDecimal latitude = new BigDecimal(point.getLatitude());
        return createGeoHashCode(longitude, latitude);
    }

    /**
     * 根据经纬度生成Geohash
     * 
     * @param longitude
     * @param latitude
     * @return
     */
    public static String createGeoHashCode(double longitude, double latitude) {
        BigDecimal dx = new BigDecimal(longitude);
        BigDecimal dy = new BigDecimal(latitude);
        return createGeoHashCode(dx, dy);
    }

    /**
     * 根据经纬度生成Geohash
     * 
     * @param longitude
     * @param latitude
     * @return
     */
    public static String createGeoHashCode(BigDecimal longitude, BigDecimal latitude) {
        // Rounds both coordinates half up to six decimal places, so inputs that differ only beyond
        // the sixth decimal produce the same geohash.
        double dx = longitude.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
        double dy = latitude.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();

        String geohash = GeoHashUtils.encode(dy, dx); //先传纬度，再传经度  
        return geohash;
    }

    //获取Geohash周围一圈的所有geohashcode
    public static List<String> getFirstRingGeohash(String geohashCode) {
        // The returned list is the library's own list, changed in place. List.remove(Object) drops
        // only the first entry equal to the code.
        List<String> tempList = GeoHashUtils.getAllAdjacentAreasList(geohashCode);
        tempList.remove(geohashCode); //删除当前code  
        return tempList;
    }

    /**
     * 获取Geohash外一圈的所有geohashcode
     * 
     * @param geohashCode
     * @return
     */
    public static Map<String, String> getSecondRingGeohash(String geohashCode,
            List<String> removeFirstListGeoahs) {

        // Removal uses the list entries as map keys; keys that are not present are ignored.
        Map<String, String> tempMap = GeoHashUtils.getTwentyFiveAreasMap(geohashCode);

        // 去除第一圈的临边与当前code  
        for (String delGeohash : removeFirstListGeoahs) {
            tempMap.remove(delGeohash);
        }

        tempMap.remove(geohashCode);

        return tempMap;
    }

    /**
     * 根据wgs84经纬度生成Geohash
     * 
     * @param longitude
     * @param latitude
     * @return
     */
    public static String createGeoHashCodeWithConvert(double longitude, double latitude) {
        Point point = new Point(longitude, latitude);
        // CoordinateConvertUtils.wgsToChina converts the WGS-84 point before encoding, so the hash
        // is computed from the converted coordinates, not the raw input.
        point = CoordinateConvertUtils.wgsToChina(point);

        return createGeoHashCode(point);
    }

}
