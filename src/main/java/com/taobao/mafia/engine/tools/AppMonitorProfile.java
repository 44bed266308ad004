/*
 * Reports engine activity to AppMonitor under module "Mafia". init registers a loadTime stat with
 * source and type dimensions and three timing measures, and statCommit later fills that stat from
 * a MafiaWrapper's timings. commitSuccess and commitError raise success and failure alarms on
 * point "sceneArbitration". Both pass a JSON argument built by getArg from a key/value map, an
 * optional source and a timestamp.
 */
package com.taobao.mafia.engine.tools;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.mafia.engine.model.MafiaWrapper;
import com.taobao.mafia.sdk.fetcher.utils.MLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AppMonitorProfile {


    /**
     * 耗时
     */
    public static String TIME_AVFS = "avfsTime";
    /**
     * These timing names must match in init, where they are registered, and in statCommit, where
     * their values are set.
     */
    public static String TIME_REMOTE = "remoteTime";
    public static String TIME_TOTAL = "totalTime";
    private static String TIME = "loadTime";
    private static String MODULE = "Mafia";

    /**
     * 成功
     */
    public static String POINT = "sceneArbitration";
    public static String SUCCESS_SOURCE_KEY = "source";
    public static String SUCCESS_DATE_KEY = "date";
    /**
     * These values are passed as the source of a success, for example "judgment" when the scene
     * rules were evaluated.
     */
    public static String SUCCESS_SOURCE_CACHE = "cache";
    public static String SUCCESS_SOURCE_JUDGMENT = "judgment";
    public static String SUCCESS_SOURCE_DEFAULT_BOOL = "default";
    public static String SUCCESS_SOURCE_DEFAULT_CONFIG = "defaultJudgment";

    /**
     * Labels passed to SceneInfo.getErrorMsg that name where a scene definition came from: the
     * cache, the remote file, or Orange.
     */
    public static String SOURCE1 = "统一缓存";
    public static String SOURCE2 = "远程文件";
    public static String SOURCE3 = "orange";

    /**
     * Error code and message pairs for commitError. The codes are short identifiers, and the
     * messages are human-readable details.
     */
    public static String ERROR_PARSE_ORANGE = "orangeUnParse";
    public static String ERROR_PARSE_ORANGE_MSG = "orange为空";
    public static String ERROR_PARSE_ORANGE_MSG1 = "orange内容校验失败";
    public static String ERROR_PARSE_ORANGE_MSG2 = "orange内容json解析异常";
    public static String ERROR_DOWNLOAD_FILE = "fileDownloadFail";
    public static String ERROR_DOWNLOAD_FILE_MSG = "cdn下载文件失败";
    public static String ERROR_PARSE_FAIL = "fileUnParse";
    public static String ERROR_PARSE_FAIL_MSG = "cdn下载文件json解析异常";
    public static String ERROR_MATCH_FAIL = "fileUnMatch";
    public static String ERROR_MATCH_FAIL_MSG = "type不匹配";
    public static String ERROR_MATCH_FAIL_MSG1 = "sceneKey不匹配";
    public static String ERROR_SDK_FAIL = "minSdkUnMatch";
    public static String ERROR_SDK_FAIL_MSG = "minSdk不匹配";

    public static String ERROR_DEFAULT_RULE = "registerError";
    public static String ERROR_DEFAULT_RULE_MSG = "业务方注册规则校验失败";

    /**
     * 辅助key
     */
    public static String KEY_GROUP_NAME = "groupName";
    /**
     * Map keys produced by MafiaTools.getArg for group name, scene id, scene key and the 1/0
     * result.
     */
    public static String KEY_SCENE_ID = "sceneId";
    public static String KEY_SCENE_KEY = "sceneKey";
    public static String KEY_RESULT = "result";

    /**
     * 统计维度
     */

    public static String STAT_KEY_SOURCE = "source";
    /**
     * Dimension names registered in init and filled in statCommit. The type dimension takes sync
     * or async.
     */
    public static String STAT_KEY_TYPE = "type";
    public static String TYPE_VALUE_SYNC = "sync";
    public static String TYPE_VALUE_ASYNC = "async";


    /**
     * Year, month, day, hour, minute, second and millisecond with no separators, giving a 17-digit
     * stamp.
     */
    private static String DATE_FORMAT = "yyyyMMddHHmmssSSS";

    /**
     * Registers the loadTime stat that statCommit writes to. The three measures have to be added
     * here so that their values are accepted later.
     */
    public static void init() {
        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(STAT_KEY_SOURCE);
        dimensionSet.addDimension(STAT_KEY_TYPE);

        MeasureSet measureSet = MeasureSet.create();
        Measure measure = new Measure(TIME_REMOTE);
        measureSet.addMeasure(measure);
        Measure measureTime = new Measure(TIME_AVFS);
        measureSet.addMeasure(measureTime);
        Measure measureOut = new Measure(TIME_TOTAL);
        measureSet.addMeasure(measureOut);

        AppMonitor.register(MODULE, TIME, measureSet, dimensionSet);
    }

    /**
     * An empty or null map skips both the stat and the alarm. The wrapper's getSource is called
     * directly, so callers pass a non-null wrapper.
     */
    public static void commitSuccess(Map<String, Object> dimensionValuses, MafiaWrapper mafiaWrapper) {
        if (dimensionValuses == null || dimensionValuses.isEmpty()) {
            return;
        }
        statCommit(mafiaWrapper);
        String arg = getArg(dimensionValuses, mafiaWrapper.getSource());
        AppMonitor.Alarm.commitSuccess(MODULE, POINT, arg);
        MLog.i("commitSuccess(module:" + MODULE + ",point:" + POINT + ",arg:" + arg + ")");

    }


    /**
     * Null code or message become "". No source is passed, so failure arguments carry only the map
     * entries and the date. The map itself is read directly by getArg, so it must not be null.
     */
    public static void commitError(Map<String, Object> dimensionValuses, String errorCode, String errorMessage) {
        errorCode = errorCode == null ? "" : errorCode;
        errorMessage = errorMessage == null ? "" : errorMessage;

        String arg = getArg(dimensionValuses, null);
        AppMonitor.Alarm.commitFail(MODULE, POINT, arg, errorCode, errorMessage);
        MLog.i("commitError(module:" + MODULE + ",point:" + POINT + ",arg:" + arg + ",errorCode:" + errorCode + ",errorMsg:" + errorMessage + ")");
    }


    /**
     * Copies each entry whose key is not empty, turning null values into "". It then adds source
     * when it is not empty and always adds date. Because source and date are put last, they
     * overwrite same-named keys from the map. For example, {groupName:"a", result:1} with source
     * "cache" becomes {"groupName":"a","result":1,"source":"cache","date":"<stamp>"}.
     */
    private static String getArg(Map<String, Object> values, String source) {
        JSONObject jsonObject = new JSONObject();
        Set<String> strings = values.keySet();
        Iterator<String> iterator = strings.iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            if (TextUtils.isEmpty(next)) {
                continue;
            }
            Object o = values.get(next);
            o = o == null ? "" : o;
            jsonObject.put(next, o);
        }

        if (!TextUtils.isEmpty(source)) {
            jsonObject.put(SUCCESS_SOURCE_KEY, source);
        }

        // A new formatter is built for each call because SimpleDateFormat is not thread-safe.
        // Calls arrive from both background and main threads.
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        Date curDate = new Date(System.currentTimeMillis());
        String dateStr = formatter.format(curDate);
        jsonObject.put(SUCCESS_DATE_KEY, dateStr);

        return jsonObject.toString();
    }

    /**
     * Sends one loadTime sample: source and type as dimensions, and total, cache and remote times
     * as measures. A null wrapper sends nothing.
     */
    public static void statCommit(MafiaWrapper mafiaWrapper) {
        if (mafiaWrapper == null) {
            return;
        }
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setValue(STAT_KEY_SOURCE, mafiaWrapper.getSource());
        dimensionValueSet.setValue(STAT_KEY_TYPE, mafiaWrapper.getType());
        MeasureValueSet measureValueSet = MeasureValueSet.create();
        measureValueSet.setValue(TIME_TOTAL, mafiaWrapper.getTotalTime());
        measureValueSet.setValue(TIME_AVFS, mafiaWrapper.getAvfsTime());
        measureValueSet.setValue(TIME_REMOTE, mafiaWrapper.getRemoteTime());
        AppMonitor.Stat.commit(MODULE, TIME, dimensionValueSet, measureValueSet);
        MLog.i(mafiaWrapper.toString());
    }
}
