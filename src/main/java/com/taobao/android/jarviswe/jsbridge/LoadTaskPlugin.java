/*
 * A WVApiPlugin bridge that lets a web page drive engine debugging. execute maps an action name to
 * a handler, and each handler parses the JSON params and answers through the callback. taskList
 * builds a per-scene list of solutions from the orange scene config, matched to the current app
 * version, and caches it in mAllSolutions. setTask must come after taskList, because it looks up
 * the chosen task in that cache, pushes it to JarvisPkgLoadManager and records it in
 * mDebugSolutions, so later task lists mark it selected. The other actions load debug configs or
 * start graph debugging.
 */
package com.taobao.android.jarviswe.jsbridge;

import android.support.annotation.NonNull;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.taobao.android.jarviswe.JarvisCoreManager;
import com.taobao.android.jarviswe.JarvisEngine;
import com.taobao.android.jarviswe.JarvisGraphDebugger;
import com.taobao.android.jarviswe.bean.JarvisPkgBean;
import com.taobao.android.jarviswe.load.JarvisPkgLoadManager;
import com.taobao.android.jarviswe.util.BucketTestUtil;
import com.taobao.android.jarviswe.util.JarvisConfigConvertUtil;
import com.taobao.android.jarviswe.util.ParseUtil;
import com.tmall.android.dai.internal.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe the bridge
 */
public class LoadTaskPlugin extends WVApiPlugin {
    public static final String API_NAME = "TBJWLoadTaskBridge";

    /**
     * Maps each scene name to its solution beans from the last taskList call. It is null until
     * then and is replaced whole on each call.
     */
    private Map<String, List<JarvisPkgBean>> mAllSolutions;

    /**
     * Maps each scene to the bean last chosen through setTask. It overrides the bucket-based
     * selected flag in later task lists.
     */
    private Map<String, JarvisPkgBean> mDebugSolutions = new HashMap<>();

    public LoadTaskPlugin() {
        super();
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        // Returns false for unknown actions and true for the five handled ones, which report
        // success or failure only through the callback.
        if ("reloadDebug".equals(action)) {
            this.reloadTask(params, callback);
        } else if ("accsBinding".equals(action)) {
            this.accsBinding(params, callback);
        } else if ("webIdeAccsBinding".equals(action)) {
            this.webIdeAccsBinding(params, callback);
        } else if ("taskList".equals(action)) {
            this.getTaskList(params, callback);
        } else if ("setTask".equals(action)) {
            this.setTask(params, callback);
        } else {
            return false;
        }
        return true;
    }

    private void reloadTask(String params, WVCallBackContext callback) {
        try {
            JSONObject paramsObj = new JSONObject(params);
            String cfg = paramsObj.optString("cfg");
            String debugId = paramsObj.optString("debugId");
            // cfg is converted to a schedule array, and null means the conversion failed. On
            // success, the array is handed to the load manager as debug configs.
            JSONArray schedules = JarvisConfigConvertUtil.convertConfig(cfg, "");
            if (schedules == null) {
                callback.error("方案加载失败");
            } else {
                JarvisPkgLoadManager.getInstance().addDebugConfigs(schedules.toString());
                callback.success();
            }
            // Realtime debug logging is enabled whenever a debugId is given, even if loading
            // failed.
            if (!TextUtils.isEmpty(debugId)) {
                LogUtil.enableRealtimeDebug(debugId);

            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.error();
        }
    }

    /**
     * Responsible for the start graph debugging process
     */
    private void accsBinding(String params, WVCallBackContext callback) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            // The id is read from "bindingId" and passed unchanged to the graph debugger.
            String bindingUrl = jsonObject.optString("bindingId");
            JarvisGraphDebugger.startGraphDebugging(JarvisEngine.getInstance().getContext(), bindingUrl);
            callback.success();
        } catch (JSONException e) {
            e.printStackTrace();
            callback.error();
        }
    }

    private void webIdeAccsBinding(String params, WVCallBackContext callback) {
        try {
            JSONObject paramsObj = new JSONObject(params);
            // Works like accsBinding but reads "webBindingId", and it can also enable realtime
            // debug logging.
            String bindingId = paramsObj.optString("webBindingId");

            JarvisGraphDebugger.startGraphDebugging(JarvisEngine.getInstance().getContext(), bindingId);

            String debugId = paramsObj.optString("debugId");
            if (!TextUtils.isEmpty(debugId)) {
                LogUtil.enableRealtimeDebug(debugId);
            }

            callback.success();
        } catch (JSONException e) {
            e.printStackTrace();
            callback.error();
        }

    }

    private void getTaskList(String params, WVCallBackContext callback) {
        try {

            // The scene config is one JSON object keyed by scene name. A string that can't be
            // parsed ends the call with an error.
            String remoteConfig = JarvisCoreManager.getInstance().getOrangeConfig().getSceneConfig();

            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(remoteConfig);
            } catch (JSONException e) {
                callback.error();
                return;
            }

            mAllSolutions = new HashMap<>();

            // The app version is used to pick which version entry of each scene applies.
            String currentSv = JarvisEngine.getInstance().getAppVersion();
            Iterator<String> scenes = jsonObject.keys();
            while (scenes.hasNext()) {
                String sceneName = scenes.next();
                JSONObject sceneObj = jsonObject.optJSONObject(sceneName);
                if (sceneObj == null) {
                    return;
                }
                this.parseSceneObj(mAllSolutions, sceneName, sceneObj, currentSv);
            }

            JSONArray jsonArray = this.convertToTaskListFormat();

            // An empty list is reported as an error rather than as an empty success.
            if (jsonArray != null && jsonArray.length() > 0) {
                WVResult wvResult = new WVResult();
                wvResult.addData("resultData", jsonArray);
                callback.success(wvResult);
            } else {
                callback.error();
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.error();
        }
    }

    private void setTask(String params, WVCallBackContext callback) {
        try {
            JSONObject paramsObj = new JSONObject(params);
            String sceneName = paramsObj.optString("sceneName");
            String taskName = paramsObj.optString("taskName");
            String isBeta = paramsObj.optString("isBeta");
            boolean hasTask = false;
            JarvisPkgBean jarvisPkgBean;
            // A match needs both the taskName and the beta flag. isBeta "true" (in any case) picks
            // the beta bean of a pair, and any other string counts as false.
            if (mAllSolutions != null && mAllSolutions.containsKey(sceneName)) {
                List<JarvisPkgBean> jarvisPkgBeans = mAllSolutions.get(sceneName);
                for (Iterator<JarvisPkgBean> iterator = jarvisPkgBeans.iterator(); iterator.hasNext(); ) {
                    jarvisPkgBean = iterator.next();
                    if (jarvisPkgBean.taskName.equals(taskName) && jarvisPkgBean.isBeta == Boolean.parseBoolean(isBeta)) {
                        //update engine
                        JarvisPkgLoadManager.getInstance().updatePythonEngine(jarvisPkgBean);
                        // Recording the choice makes convertToTaskListFormat mark this task
                        // selected and the scene's other tasks unselected.
                        mDebugSolutions.put(sceneName, jarvisPkgBean);
                        hasTask = true;
                        callback.success();
                        break;
                    }
                }
            }
            // An unknown scene, no prior taskList call, or no matching bean all end in an error.
            if (!hasTask) {
                callback.error();
            }
        } catch (Exception e) {
            callback.error();
        }
    }

    /**
     * A scene is skipped if it lacks appVersions, abtestName or abtestType, or if the app version
     * parses to less than 1.
     */
    private void parseSceneObj(Map<String, List<JarvisPkgBean>> newBeans, String sceneName, @NonNull JSONObject sceneObj, String appVersion) throws JSONException {
        long currentSv = ParseUtil.parseVersionToLong(appVersion, -1);
        String abtestName = sceneObj.optString("abtestName", (String) null);
        String abtestType = sceneObj.optString("abtestType", (String) null);
        String totalBuckets = sceneObj.optString("totalBuckets", (String) null);
        JSONObject appVersions = sceneObj.optJSONObject("appVersions");
        if (appVersions == null || currentSv < 1L || abtestName == null || abtestType == null) {
            return;
        }

        // Version keys are sorted by their parsed numeric value, and keys that parse negative are
        // dropped.
        TreeMap<Long, String> appVerionSort = new TreeMap<>();
        Iterator<String> keys = appVersions.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            long appVer = ParseUtil.parseVersionToLong(key, -1);
            if (appVer >= 0L) {
                appVerionSort.put(appVer, key);
            }
        }

        // Keeps parsed keys above 0 and up to the app's value inclusive; lastKey is then the
        // newest entry not newer than the app. For example, with parsed keys 100, 200 and 300 and
        // an app value of 250, the 200 entry is chosen.
        SortedMap<Long, String> validAppVersions = appVerionSort.subMap(0L, false, currentSv, true);
        if (validAppVersions.isEmpty()) {
            return;
        }

        String firstValidAppVersion = validAppVersions.get(validAppVersions.lastKey());
        JSONArray solutionsArray = appVersions.optJSONArray(firstValidAppVersion);
        if (solutionsArray != null && solutionsArray.length() != 0) {

            // The device's bucket for this scene's test, turned into a string, decides which
            // solutions are marked selected.
            String bucketId = "" + BucketTestUtil.getBucketId(abtestName, abtestType, BucketTestUtil.getUtdid(), totalBuckets);

            List<JarvisPkgBean> validBeans = this.parsePkgBeanByBucket(solutionsArray, bucketId);

            if (validBeans != null) {
                // Scene-level settings are copied onto every bean, with defaults priority "0",
                // async "0" and oldRes "1".
                for (JarvisPkgBean bean : validBeans) {
                    bean.sceneName = sceneName;
                    bean.sceneAbtestName = abtestName;
                    bean.abtestType = abtestType;
                    bean.totalBuckets = totalBuckets;
                    bean.priority = sceneObj.optString("priority", "0");
                    bean.async = sceneObj.optString("async", "0");
                    bean.oldRes = sceneObj.optString("oldRes", "1");
                    bean.sceneConfig = sceneObj.optJSONObject("sceneConfig");
                }
                newBeans.put(sceneName, validBeans);
            }
        }
    }

    /**
     * Checks each solution's comma-separated abtest list for the bucket id. For example, "1,3,5"
     * with bucket 3 sets selected to true. Entries without abtest, and non-object entries, are
     * skipped.
     */
    private List<JarvisPkgBean> parsePkgBeanByBucket(JSONArray array, String bucketId) throws JSONException {
        if (TextUtils.isEmpty(bucketId)) {
            return null;
        } else {
            List<JarvisPkgBean> beans = new ArrayList<>();
            for (int i = 0; i < array.length(); ++i) {
                JSONObject solutionObj = array.optJSONObject(i);
                if (solutionObj == null) {
                    continue;
                }
                String ab = solutionObj.optString("abtest", (String) null);
                if (ab == null) {
                    continue;
                }

                List<String> abTestArrayList = Arrays.asList(ab.split(","));
                if (!abTestArrayList.contains(bucketId)) {
                    solutionObj.put("selected", false);
                } else {
                    solutionObj.put("selected", true);
                }

                // A solution with a beta part yields two beans: the first is parsed as beta, then
                // beta is removed from the JSON object in place before the second, non-beta parse.
                if (!solutionObj.has("beta")) {
                    beans.add(JarvisPkgLoadManager.getInstance().parseJVSBean(solutionObj, bucketId, false));
                } else {
                    beans.add(JarvisPkgLoadManager.getInstance().parseJVSBean(solutionObj, bucketId, true));
                    solutionObj.remove("beta");
                    beans.add(JarvisPkgLoadManager.getInstance().parseJVSBean(solutionObj, bucketId, false));
                }
            }
            return beans;
        }
    }

    /**
     * Builds [{sceneName, abs:[{taskName, selected, beta:{selected}}]}] from mAllSolutions and
     * skips scenes whose list is null or empty.
     */
    private JSONArray convertToTaskListFormat() throws JSONException {
        if (mAllSolutions != null || !mAllSolutions.isEmpty()) {
            JSONArray scenes = new JSONArray();
            Iterator<String> iterator = mAllSolutions.keySet().iterator();

            scenesLoop:
            while (true) {
                String sceneKey;
                List solutionLists;
                do {
                    do {
                        if (!iterator.hasNext()) {
                            // Returns once every scene has been visited.
                            return scenes;
                        }

                        sceneKey = iterator.next();
                        solutionLists = (List) mAllSolutions.get(sceneKey);
                    } while (solutionLists == null);
                } while (solutionLists.isEmpty());

                JSONObject sceneJsonObj = new JSONObject();
                sceneJsonObj.put("sceneName", sceneKey);
                JSONArray solutionsJsonArray = new JSONArray();
                Iterator solutionIterator = solutionLists.iterator();

                while (true) {
                    while (true) {
                        while (true) {
                            if (!solutionIterator.hasNext()) {
                                sceneJsonObj.put("abs", solutionsJsonArray);
                                scenes.put(sceneJsonObj);
                                // When a scene's beans run out, its entry is added and the outer
                                // loop moves on to the next scene.
                                continue scenesLoop;
                            }

                            JarvisPkgBean solution = (JarvisPkgBean) solutionIterator.next();
                            JSONObject solutionJsonObj = new JSONObject();
                            boolean selected = solution.isSelected;
                            // A setTask choice for this scene overrides the bucket-based flag.
                            // Only beans with the chosen taskName are selected, and because the
                            // beta and normal beans share a taskName, both of them are.
                            if (mDebugSolutions != null && mDebugSolutions.containsKey(sceneKey)) {
                                JarvisPkgBean selectedPkg = mDebugSolutions.get(sceneKey);
                                if (selectedPkg.taskName.equals(solution.taskName)) {
                                    selected = true;
                                } else {
                                    selected = false;
                                }
                            }

                            solutionJsonObj.put("taskName", solution.taskName);
                            solutionJsonObj.put("selected", selected);
                            // Beans that carry a beta object also report isBeta under
                            // beta.selected, so the page can tell the two beans of a pair apart.
                            if (solution.beta != null) {
                                JSONObject betaJsonObj = new JSONObject();
                                betaJsonObj.put("selected", solution.isBeta);
                                solutionJsonObj.put("beta", betaJsonObj);
                            }

                            solutionsJsonArray.put(solutionJsonObj);
                        }
                    }
                }
            }
        } else {
            return null;
        }
    }
}
