/*
 * Holds launcher constants and static helpers used while the app starts. They decide whether a
 * task runs in the current process, build the parameter map handed to each task, and provide one
 * debug entry point that logs, records timings, prints timing statistics and parses a launcher
 * config from external storage. Timing records go into the nested sExecuteRecordMap under
 * sLogLock: the two record types write them, and the statistics type prints them and then empties
 * the map. getParamsMap fills the shared PARAMS map on its first general call and returns that
 * same map afterwards. In debug builds, each addParam call feeds its own duration back into the
 * record map through multifunction.
 */
package com.taobao.launcher;

import android.os.Environment;
import android.support.annotation.NonNull;
import android.taobao.mulitenv.EnvironmentSwitcher;
import android.text.TextUtils;
import android.util.Log;

import com.ta.utdid2.device.UTDevice;
import com.taobao.android.utils.Debuggable;
import com.taobao.htao.android.R;
import com.taobao.login4android.api.Login;
import com.taobao.tao.Globals;
import com.taobao.tao.TaoPackageInfo;
import com.taobao.tao.TaobaoApplication;
import com.taobao.tao.util.BuiltConfig;
import com.taobao.tao.util.Constants;
import com.taobao.tao.util.GetAppKeyFromSecurity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据获取工具类
 */

public class LauncherUtil {
    // init and first Activity created -> boot finished
    public static final int TIME_POINT_APPLICATION_CREATED = 0x1;
    public static final int TIME_POINT_FIRST_ACTIVITY_CREATED = 0x2;
    public static final int TIME_POINT_ACCURATE_BOOT_FINISHED = 0x3;
    public static final int TIME_POINT_BOOT_FINISHED = 0x4;

    // login
    public static final int TIME_POINT_AFTER_FIRST_LOGIN = 0x5;
    public static final int TIME_POINT_AFTER_LOGIN = 0x6;
    public static final int TIME_POINT_AFTER_LOGOUT = 0x7;

    // cross activity
    public static final int TIME_POINT_CROSS_ACTIVITY_CREATED = 0x8;
    public static final int TIME_POINT_CROSS_ACTIVITY_STARTED = 0x9;
    public static final int TIME_POINT_CROSS_ACTIVITY_STOPPED = 0xa;
    public static final int TIME_POINT_CROSS_ACTIVITY_DESTORYED = 0xb;

    //方法类型
    public static final int METHOD_TYPE_LOG = 0x1;
    public static final int METHOD_TYPE_LOG_ERROR = 0x2;
    public static final int METHOD_TYPE_STATISTICS = 0x3;
    public static final int METHOD_TYPE_RECORD = 0x4;
    public static final int METHOD_TYPE_RECORD_BY_TIME = 0x5;
    public static final int METHOD_TYPE_JSON_TO_OBJECT = 0x6;
    public static final int METHOD_TYPE_EXPLAING_FLOW = 0x7;

    //log
    public static final String TAG = "LauncherUtil";
    /**
     * Evaluated once at class load. When this is false, multifunction skips every branch except
     * error logging, and getParamsMap drops its timing calls.
     */
    public static final boolean DEBUG = Debuggable.isDebug();
    public static final boolean TRACE = false;
    public static final String SEPERATE = "******************************************";
    public static final String LOG_CATEGORY = "关键时间点";
    public static final String LOG_THREAD = "子线程任务列表";
    public static final String LOG_MAIN = "主线程任务列表";
    public static final String LOG_NOT_SUPPORT_PROCESS = "不支持当前进程的任务列表";

    //launcher type
    public static final String LAUNCHER_TYPE_SYNCHRONOUS = "sync";
    public static final String LAUNCHER_TYPE_ASYNCHRONOUS = "async";
    public static final String LAUNCHER_TYPE_DEFAULT = LAUNCHER_TYPE_SYNCHRONOUS;
    public static final String LAUNCHER_TYPE_TOP = "top";
    public static final String LAUNCHER_TYPE_BROADCAST = "broadcast";
    public static final String LAUNCHER_TYPE_SYNC_BUNDLE = "bundle_sync";
    public static final String LAUNCHER_TYPE_ASYNC_BUNDLE = "bundle_async";
    public static final String LAUNCHER_TYPE_FLOW = "flow";

    //launcher tag
    public static final String TAG_INIT_SCRIPT = "InitScriptmanager";
    public static final String TAG_DEBUG_SETTING = "InstallBundleDebugSetting";

    public static final String TAG_TOP_BARRIER = "AttachBarrier";
    public static final String TAG_WELCOME_PRELOAD = "WelcomePreload";
    //1 class
    public static final String TAG_LOGIN_PARAM = "InitLoginParam";
    public static final String TAG_INIT_ENV = "InitEnv";

    //2 so
    //3 windvane
    public static final String TAG_WIND_VANE = "InitWindVane1";
    //4 ut
    public static final String TAG_UT = "InitUt";
    //5 ta
    //6 mtop
    public static final String TAG_MTOP = "InitMtop";
    //7 tao
    public static final String TAG_ACCS = "InitAccs";
    public static final String TAG_AUS = "InitAUS";
    public static final String TAG_ACCS_AFTER_LOGIN = "AccsAfterLogin";
    //8 orange
    public static final String TAG_ORANGE_CONFIG = "InitOrangeConfig";
    public static final String TAG_INIT_TAB = "InitTabView";
    public static final String TAG_DATABOARD = "Databoard";

    public static final String CONFIG_FILE_NAME = "launcherConfig-1.0.0.json";

    public static final String COLON = ":";

    /**
     * Shared parameter map returned by getParamsMap to every task that is neither the tab task nor
     * built in. It stays empty until the first general call copies the base set in, and later
     * login calls add or overwrite the session keys. Writes to it happen under its own monitor.
     */
    private static final HashMap<String, Object> PARAMS = new HashMap<>(17);
    /**
     * Shared empty map returned for built-in tags, so all of those tasks receive the same
     * instance.
     */
    private static final HashMap<String, Object> PARAMS_EMPTY = new HashMap<>();

    /**
     * The innermost maps are TreeMaps ordered by sComparator and map an elapsed time to a
     * "thread:subCategory" text. Two records with the same time in one category therefore keep
     * only the later text. The record types create the levels lazily, and all access is guarded by
     * sLogLock.
     */
    public static Map<String, Map<String, Map<Float, String>>> sExecuteRecordMap; // map<process,map<category,map<timeCount,info>>>

    public static final String PREFIX_DEBUG = "debug:";
    public static final String PREFIX_SUPPRESS = "suppress:";
    public static final String METHOD_REFLECT_INIT = "init";

    /**
     * 不保存内置的任务列表
     */
    private static final Set<String> INNER_LAUNCHER = new HashSet<String>();

    static {
        // A tag listed here makes getParamsMap return PARAMS_EMPTY without collecting any values.
        // InitEnv appears both here and as TAG_INIT_ENV.
        INNER_LAUNCHER.add("InitSafeMode");
        INNER_LAUNCHER.add("killNonSafeModeProcesses");
        INNER_LAUNCHER.add("AtlasLogAndMonitor");
        INNER_LAUNCHER.add("TaobaoApm");
        INNER_LAUNCHER.add("InitMotuCrash");
        INNER_LAUNCHER.add("InitSecurityManager");
        INNER_LAUNCHER.add("InitProcessInfos");
        INNER_LAUNCHER.add("LaunchdogAlarm");
        INNER_LAUNCHER.add("InitEnv");
        INNER_LAUNCHER.add("InitAndStartHotpatch");
        INNER_LAUNCHER.add("InitModularFramework");
        INNER_LAUNCHER.add("TbDownloader");
        INNER_LAUNCHER.add("InitDeviceID");
        INNER_LAUNCHER.add("InitTaoLogForAccs");
        INNER_LAUNCHER.add("InitRuntimeUtils");
        INNER_LAUNCHER.add("InitSilence");
        INNER_LAUNCHER.add("InitTaoLog");
        INNER_LAUNCHER.add("InitLifeCycle");
        INNER_LAUNCHER.add("InitClipWatcher");
        INNER_LAUNCHER.add("InstallBundleDebugSetting");
        INNER_LAUNCHER.add("InstallBundleChannel");
        INNER_LAUNCHER.add("InitConfigCenterLifecycle");
        INNER_LAUNCHER.add("InitLogin");
        INNER_LAUNCHER.add("InitScreenConfig");
        INNER_LAUNCHER.add("InitShortUrlParserManager");
        INNER_LAUNCHER.add("TBPopLayer");
        INNER_LAUNCHER.add("NavSharePreProcess");
        INNER_LAUNCHER.add("ShopRuleInit");
        INNER_LAUNCHER.add("ClipUrlWatcherLifeCycle");
        INNER_LAUNCHER.add("RangerInitializer");
        INNER_LAUNCHER.add("InitWindVane2");
        INNER_LAUNCHER.add("AdjustMonitorNotify");
        INNER_LAUNCHER.add("Dex2OatServiceBootCompleted");
        INNER_LAUNCHER.add("BoradcastWangXin");
        INNER_LAUNCHER.add("BoradcastAllSpark");
        INNER_LAUNCHER.add("AliHealth");
        INNER_LAUNCHER.add("InitTimeStampManager");

        //开关控制，暂时放在内置里面
        INNER_LAUNCHER.add(TAG_INIT_SCRIPT);
        INNER_LAUNCHER.add(TAG_TOP_BARRIER);
        INNER_LAUNCHER.add(TAG_WELCOME_PRELOAD);
    }


    /**
     * @param currentProcess current process name
     * @param process        process list, mybe empty
     * @return is support
     */
    public static boolean isProcessSupport(String currentProcess, String[] process) {
        boolean support = true;
        // An empty or null current name is treated as a fatal setup error rather than as an
        // unsupported process.
        if (currentProcess == null || currentProcess.length() == 0) {
            throw new RuntimeException("can not get currentProcess");
        }
        if (null != process && process.length != 0) {
            // A single-entry list takes a direct equality check, and a longer list is scanned
            // until its first match. Matching is exact, so a current "com.app:channel" checked
            // against ["com.app"] yields false.
            if (1 == process.length) {
                support = currentProcess.equals(process[0]);
            } else {
                support = false;
                int len = process.length;
                for (int i = 0; i < len; i++) {
                    if (currentProcess.equals(process[i])) {
                        support = true;
                        break;
                    }
                }
            }
        } else {
            //不配置进程，告知全部进程都要跑
        }
        return support;
    }

    /**
     * 按类型执行日志、统计、记录及配置解析等调试功能
     *
     * @param type   type
     * @param params params
     * @return multifunction
     */
    public static Object multifunction(final int type, Object... params) {
        // Stays null for the error type and, in non-debug builds, for every other type. In debug
        // builds, unhandled types fall through to an empty string.
        Object object = null;
        if (type == METHOD_TYPE_LOG_ERROR) {
            // Error logging runs regardless of DEBUG and prints only the first argument.
            Log.e(TAG, String.valueOf(params[0]));
        } else if (DEBUG) {
            object = "";
            switch (type) {
                case METHOD_TYPE_LOG:
                    // The first argument is the format pattern and the rest are its arguments, so
                    // ("%s took %d", "x", 5) logs "x took 5". At least one argument is required,
                    // since the copy length is params.length - 1.
                    Object[] params1 = new Object[params.length - 1];
                    System.arraycopy(params, 1, params1, 0, params.length - 1);
                    Log.e(TAG, String.format(String.valueOf(params[0]), params1));
                    break;
                case METHOD_TYPE_JSON_TO_OBJECT:
                    /**
                     * 读取SD卡上的配置文件，使用该配置文件的信息进行调试.
                     */
                    String result = "";
                    BufferedReader reader = null;
                    // params[0] is a file name resolved against the external storage root.
                    // filePath is only used to show in the permission error message.
                    File configFile = new File(Environment.getExternalStorageDirectory(), String.valueOf(params[0]));
                    String filePath;
                    if (configFile.exists()) {
                        filePath = configFile.getAbsolutePath();
                    } else {
                        filePath = "不适用";
                    }
                    try {
                        // A missing or unreadable file throws here and is caught below. That
                        // leaves result empty, so the method returns null.
                        reader = new BufferedReader(new FileReader(configFile));
                        StringBuffer stringBuffer = new StringBuffer();
                        String line = "";
                        while ((line = reader.readLine()) != null) {
                            stringBuffer.append(line);
                        }
                        result = stringBuffer.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "请确认是否开启读取SD卡的权限:" + filePath);
                    } finally {
                        // The reader is closed whether or not reading failed, and a close failure
                        // is only printed.
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (TextUtils.isEmpty(result)) {
                        Log.e("tag", "json read fail");
                        object = null;
                    } else {
                        // A LauncherConfig is returned even when the parsing below fails; in that
                        // case its list is never assigned.
                        object = new LauncherConfig();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A missing top-level "list" makes jsonArray null, so the length call
                            // throws and the catch below leaves the config without a list.
                            JSONArray jsonArray = jsonObject.optJSONArray("list");
                            LauncherConfig.LauncherItem[] list = new LauncherConfig.LauncherItem[jsonArray.length()];
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject o = jsonArray.getJSONObject(i);
                                LauncherConfig.LauncherItem pointItem = new LauncherConfig.LauncherItem();
                                // Top-level entries read only timeInPoint, name and type. Missing
                                // keys give 0 or an empty string from the opt getters.
                                pointItem.timeInPoint = o.optInt("timeInPoint");
                                pointItem.name = o.optString("name");
                                pointItem.type = o.optString("type");
                                // An entry with no "list" keeps a null nested list, and the
                                // remaining entries are still read.
                                JSONArray array = o.optJSONArray("list");
                                if (array != null && array.length() > 0) {
                                    // Nested entries are parsed by the flow type, which reads the
                                    // full set of task fields and recurses for deeper lists.
                                    pointItem.list = (LauncherConfig.LauncherItem[]) multifunction(METHOD_TYPE_EXPLAING_FLOW, array);
                                }
                                list[i] = pointItem;
                            }
                            ((LauncherConfig) object).list = list;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case METHOD_TYPE_STATISTICS:
                    // Holding sLogLock keeps the record types from changing the maps while they
                    // are iterated and cleared.
                    synchronized (sLogLock) {
                    if (sExecuteRecordMap != null) {
                        for (String process : sExecuteRecordMap.keySet()) {
                            Log.e(TAG, SEPERATE);
                            Log.e(TAG, "* statistics process: " + process);
                            Log.e(TAG, SEPERATE);
                            // For each category, entries print in descending time order through
                            // sComparator, followed by the sum, count and mean. Times 2.5 and 1.5
                            // print aver:4.0/2=2.0. count is never 0 here, because a category map
                            // is only created immediately before a put.
                            for (String category : sExecuteRecordMap.get(process).keySet()) {
                                float aver = 0f;
                                int count = 0;
                                Log.e(TAG, SEPERATE + "【" + category + "】");
                                for (float time : sExecuteRecordMap.get(process).get(category).keySet()) {
                                    Log.e(TAG, String.format("%-15s %s", time, sExecuteRecordMap.get(process).get(category).get(time)));
                                    count++;
                                    aver += time;
                                }
                                Log.e(TAG, SEPERATE + "【" + "aver:" + aver + "/" + count + "=" + aver / count + "】");
                            }
                        }
                        // Because the map is cleared after printing, each statistics call reports
                        // only the records made since the previous call.
                        sExecuteRecordMap.clear();
                    }
                    }
                    break;
                case METHOD_TYPE_RECORD:
                    synchronized (sLogLock) {
                        // Expects five arguments: process, thread name, category, sub-category,
                        // and a time whose text form parses as a long. A time that does not parse
                        // throws NumberFormatException.
                        String process = String.valueOf(params[0]);
                        String thread = String.valueOf(params[1]);
                        String category = String.valueOf(params[2]);
                        String subCategory = String.valueOf(params[3]);
                        long timeToRecord = Long.parseLong(String.valueOf(params[4]));
                        if (sExecuteRecordMap == null) {
                            sExecuteRecordMap = new HashMap<>();
                        }
                        if (sExecuteRecordMap.get(process) == null) {
                            sExecuteRecordMap.put(process, new HashMap<String, Map<Float, String>>());
                        }
                        if (sExecuteRecordMap.get(process).get(category) == null) {
                            sExecuteRecordMap.get(process).put(category, new TreeMap<Float, String>(sComparator));
                        }
                        // The raw value is stored as the float key without scaling, unlike the
                        // by-time variant.
                        sExecuteRecordMap.get(process).get(category).put((float) timeToRecord, String.format("%s:%s", thread, subCategory));
                    }
                    break;
                case METHOD_TYPE_RECORD_BY_TIME:
                    synchronized (sLogLock) {
                        String process = String.valueOf(params[0]);
                        String thread = String.valueOf(params[1]);
                        String category = String.valueOf(params[2]);
                        String subCategory = String.valueOf(params[3]);
                        // Here the long is a nanosecond duration, as passed by addParam and
                        // getParamsMap.
                        long timeToRecord = Long.parseLong(String.valueOf(params[4]));
                        if (sExecuteRecordMap == null) {
                            sExecuteRecordMap = new HashMap<>();
                        }
                        if (sExecuteRecordMap.get(process) == null) {
                            sExecuteRecordMap.put(process, new HashMap<String, Map<Float, String>>());
                        }
                        if (sExecuteRecordMap.get(process).get(category) == null) {
                            sExecuteRecordMap.get(process).put(category, new TreeMap<Float, String>(sComparator));
                        }
                        // Dividing by 1000000 turns nanoseconds into milliseconds; for example,
                        // 2500000 becomes 2.5.
                        sExecuteRecordMap.get(process).get(category).put((timeToRecord / 1000000f), String.format("%s:%s", thread, subCategory));
                    }
                    break;
                case METHOD_TYPE_EXPLAING_FLOW:
                    // params[0] must already be a JSONArray, and the result is an item array of
                    // the same length.
                    JSONArray flowJsonArray = (JSONArray) params[0];
                    LauncherConfig.LauncherItem[] flowLauncherList = new LauncherConfig.LauncherItem[flowJsonArray.length()];
                    for (int i = 0; i < flowJsonArray.length(); i++) {
                        try {
                            // A JSONException on one element is only printed and leaves that slot
                            // null, so the later elements are still parsed.
                            JSONObject object1 = (JSONObject) flowJsonArray.get(i);
                            LauncherConfig.LauncherItem item = new LauncherConfig.LauncherItem();
                            item.src = object1.optString("src");
                            item.tag = object1.optString("tag");
                            item.name = object1.optString("name");
                            item.type = object1.optString("type");
                            // Absent numeric fields become 0 and absent strings become empty
                            // strings through the opt getters.
                            item.interval = object1.optInt("interval");
                            item.cyclicBarrier = object1.optString("cyclicBarrier");
                            item.cyclicBarrierCount = object1.optInt("cyclicBarrierCount");
                            item.spName = object1.optString("spName");
                            item.spConditionKey = object1.optString("spConditionKey");
                            // process stays null when it is absent or empty, which
                            // isProcessSupport treats as running in every process.
                            JSONArray processArray = object1.optJSONArray("process");
                            if (processArray != null && processArray.length() > 0) {
                                item.process = new String[processArray.length()];
                                for (int j = 0; j < processArray.length(); j++) {
                                    item.process[j] = processArray.optString(j);
                                }
                            }
                            JSONArray jsonArray = object1.optJSONArray("list");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                // Recursion follows the JSON nesting depth, so the result is a
                                // tree of items.
                                item.list = (LauncherConfig.LauncherItem[]) multifunction(METHOD_TYPE_EXPLAING_FLOW, jsonArray);
                            }
                            flowLauncherList[i] = item;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    object = flowLauncherList;
                    break;
                default:
                    object = "";
                    break;
            }
        }
        return object;
    }

    /**
     * Empty array used only as the monitor for sExecuteRecordMap. Both record types and the
     * statistics type synchronize on it.
     */
    private static final byte[] sLogLock = new byte[0];
    /**
     * Reverses the natural Float order, so the record maps iterate from the largest time to the
     * smallest.
     */
    private static Comparator sComparator = new Comparator<Float>() {
        @Override
        public int compare(Float o1, Float o2) {
            return o2.compareTo(o1);
        }
    };

    /**
     * 获取任务初始化所需的参数
     *
     * @param launcherItem launcherItem
     * @return HashMap
     */
    public static HashMap<String, Object> getParamsMap(LauncherConfig.LauncherItem launcherItem) {
        // Branches are checked in this order: the tab task, then built-in tags, then the case
        // where the shared map is already filled, then the first-fill path.
        HashMap<String, Object> paramsMap;
        if (DEBUG) {
            Log.e(TAG, "getParamsMap begin");
        }
        if (TAG_INIT_TAB.equals(launcherItem.tag)) {
            //欢迎页上下文
            paramsMap = new HashMap<>(1);
            // The tab task gets a fresh single-entry map on each call. Its value comes from a weak
            // reference, so it is null once that activity has been collected.
            paramsMap.put("welcomeContext", LauncherController.weakFirstActivity.get());
        } else if (INNER_LAUNCHER.contains(launcherItem.tag)) {
            //内置任务,不关注参数
            paramsMap = PARAMS_EMPTY;
        } else if (PARAMS.size() != 0) {
            // Login keys are only added once PARAMS already holds the base set. A login task that
            // lands on the first-fill path gets no session values.
            if (TAG_LOGIN_PARAM.equals(launcherItem.tag)) {
                //登陆参数对象,每次都需要重新拉取一遍
                boolean reInit = PARAMS.containsKey("userId");
                synchronized (PARAMS) {
                    if (!reInit) {
                        //首次获取
                        addParam(PARAMS, launcherItem, "dailyAppkey", GetAppKeyFromSecurity.getAppKey(2), "getParams:dailyKey");
                    }
                    addParam(PARAMS, launcherItem, "checkSessionInvalid", Login.checkSessionValid(), "getParams:checkSession");
                    addParam(PARAMS, launcherItem, "sid", Login.getSid(), "getParams:sid");
                    addParam(PARAMS, launcherItem, "userId", Login.getUserId(), "getParams:userId");
                }
            }
            // Callers receive the shared map itself, so later changes made by other calls are
            // visible to them.
            paramsMap = PARAMS;
        } else {
            long t = 0;
            // In debug builds, each base value is timed through addParam, and the whole collection
            // is timed again below.
            paramsMap = new HashMap<>(13);
            if (DEBUG) {
                t = System.nanoTime();
            }
            addParam(paramsMap, launcherItem, "isDebuggable", Debuggable.isDebug(), "getParams:isDebuggable");
            addParam(paramsMap, launcherItem, "process", TaobaoApplication.getProcessName(TaobaoApplication.sApplication), "getParams:process");
            addParam(paramsMap, launcherItem, "ttid", TaobaoApplication.getTTID(), "getParams:ttid");
            addParam(paramsMap, launcherItem, "appVersion", TaobaoApplication.getAppVersion(), "getParams:version");
            addParam(paramsMap, launcherItem, "packageTag", TaoPackageInfo.getPackageTag(), "getParams:packageTag");
            addParam(paramsMap, launcherItem, "deviceId", UTDevice.getUtdid(TaobaoApplication.sApplication), "getParams:deviceId");
            addParam(paramsMap, launcherItem, "envIndex", EnvironmentSwitcher.getCurrentEnvIndex(), "getParams:envIndex");
            addParam(paramsMap, launcherItem, "projectId", EnvironmentSwitcher.getProjectId(), "getParams:projectId");
            addParam(paramsMap, launcherItem, "onlineAppKey", GetAppKeyFromSecurity.getAppKey(0), "getParams:onlineKey");
            addParam(paramsMap, launcherItem, "preAppKey", GetAppKeyFromSecurity.getAppKey(0), "getParams:preKey");
            addParam(paramsMap, launcherItem, "constantAppkey", Constants.appkey, "getParams:constantKey");
            addParam(paramsMap, launcherItem, "isUserTracklogEnable", BuiltConfig.getBoolean(R.string.userTrackLogEnable), "getParams:userTrack");
            addParam(paramsMap, launcherItem, "isMiniPackage", Globals.isMiniPackage(), "getParams:miniPackage");
            if (DEBUG) {
                multifunction(METHOD_TYPE_RECORD_BY_TIME,
                        android.os.Process.myPid(), Thread.currentThread().getName(), LOG_CATEGORY, "getParamsMap(" + launcherItem.name + ")", System.nanoTime() - t);
            }
            synchronized (PARAMS) {
                // Copying under the PARAMS monitor publishes the base set through the shared map.
                // After this, PARAMS is non-empty, so later calls take the filled-map branch.
                PARAMS.putAll(paramsMap);
            }
            if (DEBUG) {
                Log.e(TAG, "getParamsMap end");
            }
            paramsMap = PARAMS;
        }
        return paramsMap;
    }

    /**
     * Puts one value and, in debug builds, records the time the put took as a nanosecond duration
     * under LOG_CATEGORY, labelled with the note and the task name. The value is computed by the
     * caller before this timer starts, so the recorded time covers only the map insertion.
     */
    private static void addParam(HashMap<String, Object> paramsMap, @NonNull LauncherConfig.LauncherItem launcherItem, String key, Object value, String note) {
        long t = 0;
        if (DEBUG) {
            t = System.nanoTime();
        }
        paramsMap.put(key, value);
        if (DEBUG) {
            multifunction(LauncherUtil.METHOD_TYPE_RECORD_BY_TIME, android.os.Process.myPid(),
                    Thread.currentThread().getName(), LOG_CATEGORY, note + "(" + launcherItem.name + ")", System.nanoTime() - t);
        }
    }


}
