package com.taobao.android.jarviswe.load;

import android.text.TextUtils;

import com.taobao.android.jarviswe.bean.JarvisPkgBean;
import com.taobao.android.jarviswe.util.JarvisLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Jarvis solution packages: reads a solution of the scene config into a package, keeps the
 * debug schedules that the tools load, and the package that runs for each scene.
 */
public class JarvisPkgLoadManager {

    private static final JarvisPkgLoadManager sInstance = new JarvisPkgLoadManager();

    private final List<JSONObject> mDebugConfigs = new ArrayList<>();

    private final Map<String, JarvisPkgBean> mRunningPkgs = new HashMap<>();

    public static JarvisPkgLoadManager getInstance() {
        return sInstance;
    }

    /** adds the schedules (a JSON array of solutions) that the debug tools loaded */
    public synchronized void addDebugConfigs(String schedules) {
        try {
            JSONArray array = new JSONArray(schedules);
            for (int i = 0; i < array.length(); i++) {
                JSONObject schedule = array.optJSONObject(i);
                if (schedule != null) {
                    mDebugConfigs.add(schedule);
                }
            }
        } catch (JSONException e) {
            JarvisLog.e("JarvisPkgLoadManager", "bad debug schedules", e);
        }
    }

    public synchronized List<JSONObject> getDebugConfigs() {
        return new ArrayList<>(mDebugConfigs);
    }

    /**
     * A solution of the scene config as a package; the beta package takes its resource from the
     * solution's "beta" object.
     */
    public JarvisPkgBean parseJVSBean(JSONObject solution, String bucketId, boolean beta) {
        JarvisPkgBean bean = new JarvisPkgBean();
        JSONObject source = solution;
        JSONObject betaObj = solution.optJSONObject("beta");
        if (beta && betaObj != null) {
            source = betaObj;
            bean.beta = betaObj;
        }
        bean.isBeta = beta;
        bean.isSelected = solution.optBoolean("selected", false);
        bean.taskName = solution.optString("name", solution.optString("taskName", null));
        bean.solutionName = bean.taskName;
        bean.type = source.optString("type", solution.optString("type", null));
        bean.url = source.optString("url", null);
        bean.mmd5 = source.optString("md5", null);
        bean.version = source.optString("version", null);
        bean.cln = solution.optString("cln", null);
        bean.mix = source.optJSONObject("mix");
        bean.resource = source.optJSONObject("resource");
        bean.solutionConfig = solution.optJSONObject("solutionConfig");
        bean.trigger = solution.optString("trigger", null);
        bean.triggerId = TextUtils.isEmpty(bucketId) ? bean.taskName : bean.taskName + "_" + bucketId;
        bean.ea1 = solution.optJSONObject("ea1");
        return bean;
    }

    /** makes the package the one that the scene's model engine runs */
    public synchronized void updatePythonEngine(JarvisPkgBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.sceneName)) {
            return;
        }
        mRunningPkgs.put(bean.sceneName, bean);
        JarvisLog.d("JarvisPkgLoadManager", "scene " + bean.sceneName + " runs " + bean.taskName
                + (bean.isBeta ? " (beta)" : ""));
    }

    /** the package that runs for the scene, or null */
    public synchronized JarvisPkgBean getRunningPkg(String sceneName) {
        return mRunningPkgs.get(sceneName);
    }
}
