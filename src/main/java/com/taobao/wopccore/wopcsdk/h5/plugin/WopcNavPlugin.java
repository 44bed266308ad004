/*
 * Turns an H5 navigation call into a URI and opens it through the INavService router. The method
 * name and method parameter decide a nav name. Calling setNavName also loads that name's
 * configuration from WopcNavDataManager, which supplies the base URI and the auth flag. getNavUri
 * then fills angle-bracket placeholders from navParam and appends leftover keys as a query string.
 * The page is told SUCCESS, or UNSUPPORTED_API when the router refuses the URI.
 */
package com.taobao.wopccore.wopcsdk.h5.plugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.wopccore.common.WopcError;
import com.taobao.wopccore.manager.WopcNavDataManager;
import com.taobao.wopccore.service.INavService;
import com.taobao.wopccore.utils.H5ParamsUtils;
import com.taobao.wopccore.wopcsdk.h5.WopcParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;

import tb.ModuleInitializer;
import tb.ServiceLocator;

/**
 * JSAPI 导航到指定页面
 * 1、uri 中的占位符写在尖括号 <> 里，会被 navParam 中同名字段的值替换。
 * 2、获取uri的时候传入参数，拼接到返回的Uri上
 */
public class WopcNavPlugin extends WVApiPlugin {

    public static final String WV_API_NAME = "WopcNavPlugin";

    static {
        ModuleInitializer.init(-1676313793);
    }

    /**
     * Loads the navigation configuration before any call, because setNavName looks names up in it.
     */
    public WopcNavPlugin() {
        super();
        WopcNavDataManager.getInstance().initNav();
    }

    @Override
    public boolean execute(java.lang.String action, java.lang.String param, android.taobao.windvane.jsbridge.WVCallBackContext mCallBack) {
        WopcParams params = H5ParamsUtils.str2WopcParams(param);
        NavParam navParam = changeParam(params);
        // Unlike the router-failure path, this path returns false after sending the error.
        if (navParam == null) {
            WVResult pr = new WVResult();
            pr.setResult("HY_FAILED");
            pr.setData(WopcError.ErrorType.PARAM_ERROR.toH5Json());
            mCallBack.error(pr);
            return false;
        }

        String uri = null;
        // "wangwang" skips placeholder handling: its navParam string is appended to the configured
        // URI as is.
        if ("wangwang".equals(navParam.getNavName())) {
            uri = navParam.uri + navParam.navParam;
        } else {
            uri = getNavUri(navParam);
        }

        INavService router = ServiceLocator.getService(INavService.class);

        boolean isSuccess = false;
        // requiresAuth is null when the nav name has no configuration, and that counts as false
        // here.
        if (Boolean.TRUE.equals(navParam.requiresAuth)) {
            isSuccess = router.navigateToUri(uri, true);
        } else {
            isSuccess = router.navigateToUri(uri, false);
        }

        if (isSuccess) {
            callSuccess(mCallBack, "SUCCESS");
        } else {
            callError(mCallBack, WopcError.ErrorType.UNSUPPORTED_API);
        }
        return true;
    }

    /**
     * If str is not a JSON object, the exception is printed and success is still sent, without
     * data.
     */
    private void callSuccess(WVCallBackContext callback, String str) {
        WVResult result = new WVResult();
        try {
            result.setData(new JSONObject(str));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.success(result);
    }

    private void callError(WVCallBackContext callback, WopcError.ErrorType type) {
        WVResult result = new WVResult();
        result.setResult("HY_FAILED");
        result.setData(type.toH5Json());
        callback.error(result);
    }

    /**
     * For the four listed method names, the raw methodParam string becomes navParam. For any other
     * name, methodParam must parse to a JSON object holding navName and navParam, otherwise null
     * is returned.
     */
    public NavParam changeParam(WopcParams params) {
        if (params == null) return null;
        NavParam navParam = new NavParam();
        com.alibaba.fastjson.JSONObject methodJson = com.alibaba.fastjson.JSONObject.parseObject(params.methodParam);
        // detail、detailCombo、openMarker、openMarkerWithoutAR 直接以方法名作为 navName，方法参数作为 navParam
        if ("detail".equals(params.methodName) || "detailCombo".equals(params.methodName) ||
            "openMarker".equals(params.methodName) || "openMarkerWithoutAR".equals(params.methodName)) {
            navParam.setNavName(params.methodName);
            navParam.navParam = params.methodParam;
        } else {
            if (methodJson == null) return null;
            navParam.setNavName(methodJson.getString("navName"));
            navParam.navParam = methodJson.getString("navParam");
        }

        return navParam;
    }

    private String getNavUri(NavParam navParam) {
        String orgUri = navParam.uri;
        if (!TextUtils.isEmpty(orgUri) && !TextUtils.isEmpty(navParam.navParam)) {
            com.alibaba.fastjson.JSONObject navParamObject = JSON.parseObject(navParam.navParam);
            if (navParamObject != null && navParamObject.size() > 0) {
                Set<String> keySet = navParamObject.keySet();
                StringBuilder sb = new StringBuilder();
                for (String key : keySet) {
                    String placeHolder = "<" + key + ">";
                    if (orgUri.contains(placeHolder)) {
                        // Each placeholder is replaced everywhere it occurs, and keys are visited
                        // in keySet order.
                        orgUri = orgUri.replace(placeHolder, navParamObject.getString(key));
                    } else {
                        sb.append(key).append("=").append(navParamObject.getString(key)).append("&");
                    }
                }

                if (sb.toString().endsWith("&")) {
                    sb.deleteCharAt(sb.length() - 1);
                }

                if (sb.length() > 0) {
                    sb.insert(0, orgUri.contains("?") ? "&" : "?");
                }

                orgUri += sb.toString();
            } else {
                return null;
            }
        }

        return orgUri;
    }

    /**
     * Builds "?k=v&k=v" from entries whose key and value are both non-empty; {"a":"1","b":""}
     * gives "?a=1", and a null or empty object gives an empty string.
     */
    private String getUriParamString(com.alibaba.fastjson.JSONObject navParamObject) {
        StringBuilder sb = new StringBuilder();
        if (navParamObject != null && navParamObject.size() > 0) {
            Set<String> keySet = navParamObject.keySet();
            for (String key : keySet) {
                String value = navParamObject.getString(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    sb.append(key).append("=").append(value).append("&");
                }
            }

            if (sb.toString().endsWith("&")) {
                sb.deleteCharAt(sb.length() - 1);
            }

            if (sb.length() > 0) {
                sb.insert(0, "?");
            }
            return sb.toString();
        }

        return "";
    }

    /**
     * uri and requiresAuth are filled only through setNavName and stay null for nav names that
     * have no configuration.
     */
    private static class NavParam {
        private String navName;
        String uri;
        String navParam;
        Boolean requiresAuth;

        static {
            ModuleInitializer.init(1334277510);
        }

        String getNavName() {
            return this.navName;
        }

        /**
         * Setting the name also looks up its configuration, so it must run before uri or
         * requiresAuth is read; a missing configuration leaves both fields as they were.
         */
        void setNavName(String navName) {
            this.navName = navName;
            WopcNavDataManager.NavConfig navInfo = WopcNavDataManager.getInstance().getNavInfo(this.navName);
            if (null != navInfo) {
                this.uri = navInfo.getUri();
                this.requiresAuth = navInfo.isH5();
            }
        }
    }
}
