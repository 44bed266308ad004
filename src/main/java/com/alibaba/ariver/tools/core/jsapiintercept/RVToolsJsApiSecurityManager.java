/*
 * Decides whether a JSAPI call may be reported to the IDE server, and strips private headers from
 * request params and results before they are reported. Three things gate reporting: a global
 * switch read from config and updated through the onChange listener, a blacklist read from config
 * once when the singleton is built, and a fixed set of internal JSAPI names filled at class load.
 * Header stripping works on copies, so the caller's objects are left as they were.
 */
package com.alibaba.ariver.tools.core.jsapiintercept;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import tb.ComponentRegistry;

/**
 * Security check manager, the global switch follows config changes.
 * Some jsapi is not allowed to be notified to ide-server(identify by jsapiName), some headers should be filtered.
 *
 */
@Keep
public class RVToolsJsApiSecurityManager implements RVConfigService.OnConfigChangeListener {

    private static final String LOG_TAG = "RVTools_RVToolsJsApiSecurityManager";
    private static final String KEY_RVTOOLS_MOCK_JSAPI_GLOBAL = "ta_rvtools_jsapi_mock_global_switch";
    private static final String KEY_RVTOOLS_MOCK_JSAPI_BLACK_LIST = "ta_rvtools_jsapi_blklist";
    /**
     * Exact, case-sensitive names of JSAPIs that are never reported.
     */
    private static final Set<String> sInternalJsApiSet = new HashSet<>();
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile RVToolsJsApiSecurityManager sInstance;
    /**
     * Static, but filled only by the constructor, which runs once for the singleton.
     */
    private static final Set<String> sBlackJsApiSet = new HashSet<>();
    /**
     * Starts as true, but the constructor overwrites it from config right away. It is atomic so
     * values written by onChange are seen by readers.
     */
    private AtomicBoolean mEnableNotifyIde = new AtomicBoolean(true);

    static {
        // class-load registration
        ComponentRegistry.register(-1691769778);
        ComponentRegistry.register(1405429129);
        sInternalJsApiSet.add("internalAPI");
        sInternalJsApiSet.add("remoteLog");
        sInternalJsApiSet.add("onAppPerfEvent");
        sInternalJsApiSet.add("trackerConfig");
        sInternalJsApiSet.add("getConfig4Appx");
        sInternalJsApiSet.add("setTabBar");
        sInternalJsApiSet.add("setTitle");
        sInternalJsApiSet.add("getTitleAndStatusbarHeight");
        sInternalJsApiSet.add("restorePullToRefresh");
        sInternalJsApiSet.add("showLoading");
        sInternalJsApiSet.add("hideLoading");
        sInternalJsApiSet.add("toast");
        sInternalJsApiSet.add("switchTab");
        sInternalJsApiSet.add("registerWorker");
        sInternalJsApiSet.add("handleLoggingAction");
        sInternalJsApiSet.add("setAppxVersion");
        sInternalJsApiSet.add("reportTinyData");
    }

    private RVToolsJsApiSecurityManager() {
        // The blacklist is loaded once here and is not reloaded on config changes; only the switch
        // follows onChange.
        initBlackJsApiList();
        initGlobalSwitch();
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static RVToolsJsApiSecurityManager getInstance() {
        if (sInstance == null) {
            synchronized (RVToolsJsApiSecurityManager.class) {
                if (sInstance == null) {
                    sInstance = new RVToolsJsApiSecurityManager();
                }
            }
        }
        return sInstance;
    }

    private void initBlackJsApiList() {
        RVConfigService rvConfigService = RVProxy.get(RVConfigService.class);
        JSONArray blackList = rvConfigService.getConfigJSONArray(KEY_RVTOOLS_MOCK_JSAPI_BLACK_LIST);
        // A missing or empty config array leaves the blacklist empty. Empty entries are skipped.
        if (blackList == null || blackList.size() <= 0) {
            return;
        }
        for (int i = 0; i < blackList.size(); i++) {
            String blackJsApiName = blackList.getString(i);
            if (!TextUtils.isEmpty(blackJsApiName)) {
                sBlackJsApiSet.add(blackJsApiName);
            }
        }
    }

    private void initGlobalSwitch() {
        RVConfigService rvConfigService = RVProxy.get(RVConfigService.class);
        // Defaults to "false" when the key is unset. Passing this as listener makes later changes
        // arrive in onChange. "YES" or "True" turn reporting on; any other value, such as "1",
        // turns it off.
        String globalSwitch = rvConfigService.getConfig(KEY_RVTOOLS_MOCK_JSAPI_GLOBAL, "false", this);
        mEnableNotifyIde.set("true".equalsIgnoreCase(globalSwitch) || "yes".equalsIgnoreCase(globalSwitch));
    }

    /**
     * if jsapiCall is user jsapi and not in black list, and global switch is on, then notify ide
     */
    public boolean canNotifyIde(NativeCallContext nativeCallContext) {
        // The switch is checked first, so while it is off no name lookups or logging happen.
        if (!isGlobalSwitchOn()) {
            return false;
        }
        boolean result = isUserJsApiCall(nativeCallContext) && !isBlackListJsApi(nativeCallContext);
        if (result) {
            RVLogger.d(LOG_TAG, "can notify ide, for jsapi=" + nativeCallContext.getName());
        }
        return result;
    }

    public boolean isUserJsApiCall(NativeCallContext nativeCallContext) {
        String jsApiName = nativeCallContext.getName();
        // Any name beginning with NBComponent counts as internal, whatever follows the prefix.
        if (jsApiName.startsWith("NBComponent")) {
            // NBComponent is internal jsapi
            return false;
        }
        // A name is a user JSAPI when it is not in the fixed internal set.
        return !sInternalJsApiSet.contains(jsApiName); // filter internal jsapi
    }

    private boolean isBlackListJsApi(NativeCallContext nativeCallContext) {
        String jsApiName = nativeCallContext.getName();
        return sBlackJsApiSet.contains(jsApiName);
    }

    @Override
    public void onChange(String newValue) {
        // ta_rvtools_jsapi_mock_global_switch
        mEnableNotifyIde.set("true".equalsIgnoreCase(newValue) || "yes".equalsIgnoreCase(newValue));
    }

    private boolean isGlobalSwitchOn() {
        return mEnableNotifyIde.get();
    }

    /**
     * filter header if it's "httpRequest" or "request" jsapi
     */
    public JSONObject removePrivateHeadersIfNeeded(String jsApiName, JSONObject headers) {
        // The JSAPI name is matched ignoring case; every other JSAPI gets its object back
        // unchanged.
        boolean isHttpRequestJsApi = "httpRequest".equalsIgnoreCase(jsApiName) || "request".equalsIgnoreCase(jsApiName);
        if (!isHttpRequestJsApi) {
            return headers;
        }
        // Looks at the "headers" field of the whole params or result object. That field may be an
        // array of header objects or a key/value object; any other type is returned unchanged.
        Object headerObject = headers.get("headers");
        if (headerObject instanceof JSONArray) {
            return handleArrayHeaders(headers, (JSONArray) headerObject);
        }
        if (headerObject instanceof JSONObject) {
            return handleJsonObjectHeaders(headers, (JSONObject) headerObject);
        }
        return headers;
    }

    private JSONObject handleArrayHeaders(JSONObject headerKvs, JSONArray headerArray) {
        // Null or empty arrays return the input object itself, not a copy.
        if (headerArray == null || headerArray.size() <= 0) {
            return headerKvs;
        }
        // Copies the outer object and the array, and puts the array copy into the object copy, so
        // the removals below never touch the caller's data.
        headerKvs = headerKvs.clone();
        JSONArray headersToProcess = (JSONArray) headerArray.clone();
        headerKvs.put("headers", headersToProcess);
        for (Iterator<Object> iterator = headersToProcess.iterator(); iterator.hasNext(); ) {
            Object obj = iterator.next();
            // A whole array entry is dropped if any of its keys is private;
            // [{"referer":"a"},{"Accept":"b"}] becomes [{"Accept":"b"}].
            if (isPrivateHeader(obj)) {
                iterator.remove();
            }
        }
        return headerKvs;
    }

    private JSONObject handleJsonObjectHeaders(JSONObject headerKvs, JSONObject headerObject) {
        if (headerObject == null || headerObject.isEmpty()) {
            return headerKvs;
        }
        // The same copy-then-remove approach as for arrays. Removing through the key-set iterator
        // edits only the copied map.
        headerKvs = headerKvs.clone();
        JSONObject headersToProcess = headerObject.clone();
        headerKvs.put("headers", headersToProcess);
        for (Iterator<String> iterator = headersToProcess.keySet().iterator(); iterator.hasNext(); ) {
            String key = iterator.next();
            // For example, {"cookie":"x","Content-Type":"y"} keeps only Content-Type.
            if (isPrivateHeaderKey(key)) {
                iterator.remove();
            }
        }
        return headerKvs;
    }

    private boolean isPrivateHeader(Object obj) {
        boolean isPrivate = false;
        // Elements that are not JSON objects, such as plain strings, are never treated as private
        // and are kept.
        if (!(obj instanceof JSONObject)) {
            return false;
        }
        JSONObject headerObj = (JSONObject) obj;
        for (String key : headerObj.keySet()) {
            if (isPrivateHeaderKey(key)) {
                isPrivate = true;
                break;
            }
        }
        return isPrivate;
    }

    /**
     * Matching is by prefix. Cookie keys match in any case, the others are case-sensitive. "Cookie"
     * matches "Cookie2" and "cookie", and "set-cookie" matches "Set-Cookie". Null or empty keys are
     * never private.
     */
    private boolean isPrivateHeaderKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (key.startsWith("su584")) {
            return true;
        }
        if (key.startsWith("x-release-type")) {
            return true;
        }
        if (key.startsWith("x-ldcid-level")) {
            return true;
        }
        if (key.startsWith("x-user-group")) {
            return true;
        }
        if (key.startsWith("referer")) {
            return true;
        }
        // regionMatches compares only the first 6 characters, ignoring case, and is false for keys
        // shorter than 6, such as "Cook".
        if (key.regionMatches(true, 0, "Cookie", 0, 6)) {
            return true;
        }
        // Needs at least 10 characters; "SET-COOKIE2" matches, "set-cook" does not.
        if (key.regionMatches(true, 0, "set-cookie", 0, 10)) {
            return true;
        }
        return false;
    }
}
