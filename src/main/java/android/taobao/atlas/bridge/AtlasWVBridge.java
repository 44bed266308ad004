/*
 * Answers WindVane JavaScript calls to the plugin "AtlasWV" with patch information from
 * BaselineInfoManager. init registers the class; execute then picks one of three queries by the
 * action string. Each query wraps its answer in a WVResult under the key "return" and passes it to
 * callback.success. Any other action returns false without calling the callback.
 */
package android.taobao.atlas.bridge;

import android.taobao.atlas.versionInfo.BaselineInfoManager;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.WVResult;

import com.taobao.android.base.Versions;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtlasWVBridge extends WVApiPlugin implements Serializable {
    private final String KEY_RETURN = "return";
    private final String METHOD_GET_PATCH_BUNDLE = "getDexPatchBundles";
    private final String METHOD_GET_BUNDLE_PATCH_VERSION = "getBundlePatchVersion";
    private final String METHOD_IS_PATCHED = "isDexPatched";

    public static void init() {
        Versions.isDebug();
        WVPluginManager.registerPlugin("AtlasWV", AtlasWVBridge.class, true);
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        boolean handled = true;
        if ("getDexPatchBundles".equals(action)) {
            callback.success(getDexPatchBundles());
        } else if ("getBundlePatchVersion".equals(action)) {
            callback.success(getBundlePatchVersion(params));
        } else if ("isDexPatched".equals(action)) {
            callback.success(isDexPatched(params));
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Each map entry becomes its own one-key object, e.g. {"a":3,"b":5} becomes [{"a":3},{"b":5}];
     * a JSONException stops the loop, and entries added before it are still returned.
     */
    private WVResult getDexPatchBundles() {
        JSONArray result = new JSONArray();
        WVResult wvResult = new WVResult();
        Map<String, Long> patchBundles = BaselineInfoManager.instance().getDexPatchBundles();
        try {
            for (Map.Entry<String, Long> entry : patchBundles.entrySet()) {
                JSONObject bundle = new JSONObject();
                bundle.put(entry.getKey(), entry.getValue());
                result.put(bundle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        wvResult.addData("return", result);
        return wvResult;
    }

    private WVResult getBundlePatchVersion(String params) {
        // params must be a JSON object with a string "bundleName"; if parsing fails or the key is
        // missing, the name stays empty and the lookup still runs.
        String bundleName = "";
        try {
            JSONObject jsonParams = new JSONObject(params);
            bundleName = jsonParams.getString("bundleName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        long patchVersion = BaselineInfoManager.instance().getDexPatchBundleVersion(bundleName);
        WVResult wvResult = new WVResult();
        // The version is returned as a Long under "return" and no error is reported, even when the
        // bundle name could not be parsed.
        wvResult.addData("return", Long.valueOf(patchVersion));
        return wvResult;
    }

    private WVResult isDexPatched(String params) {
        // Parses params the same way as getBundlePatchVersion and returns the boolean under
        // "return".
        String bundleName = "";
        try {
            JSONObject jsonParams = new JSONObject(params);
            bundleName = jsonParams.getString("bundleName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        boolean isPatched = BaselineInfoManager.instance().isDexPatched(bundleName);
        WVResult wvResult = new WVResult();
        wvResult.addData("return", Boolean.valueOf(isPatched));
        return wvResult;
    }
}
