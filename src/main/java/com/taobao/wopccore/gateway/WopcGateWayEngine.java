/*
 * Decides whether one API call from a page may run, and returns an AuthResult saying pass or fail,
 * whether to ask the user, and an error on failure. onAuthInternal checks in a fixed order: the
 * global auth switch, a non-empty license key, default licenses, a non-empty app key, a cached
 * license list, and finally a blocking fetch of the app's list. Fetched lists are cached for
 * registered apps. Along the way the context gets its license and officialApp fields filled.
 */
package com.taobao.wopccore.gateway;

import android.text.TextUtils;

import com.taobao.wopccore.auth.model.LicenseList;
import com.taobao.wopccore.auth.request.SyncGetLicenseList4WindmillClient;
import com.taobao.wopccore.auth.request.SyncGetLicenseListClient;
import com.taobao.wopccore.common.ApiType;
import com.taobao.wopccore.common.WopcError;
import com.taobao.wopccore.core.BaseAuthContext;
import com.taobao.wopccore.core.BaseDetector;
import com.taobao.wopccore.core.DefaultLicense;
import com.taobao.wopccore.core.H5DefaultLicense;
import com.taobao.wopccore.core.LicenseListCache;
import com.taobao.wopccore.network.CommonResponse;
import com.taobao.wopccore.utils.CommonUtils;
import com.taobao.wopccore.utils.LogUtils;
import com.taobao.wopccore.utils.SwitchUtils;
import com.taobao.wopccore.utils.TidaAdapterUtils;

public class WopcGateWayEngine {

    /**
     * Shared failure result with a null detector, returned by several branches. Each such branch
     * sets errorCode and errorMsg on it just before returning it.
     */
    private static AuthResult mFailResult = new AuthResult(null, false, false);

    /**
     * Passes action "common", so an uncached list is fetched with the standard
     * SyncGetLicenseListClient, never the windmill one.
     */
    public static AuthResult onAuthInternal(DefaultLicense defaultLicense, BaseDetector detector, BaseAuthContext context) {
        return onAuthInternal("common", defaultLicense, detector, context);
    }


    public static AuthResult onAuthInternal(String action, DefaultLicense defaultLicense, BaseDetector detector, BaseAuthContext context) {

        AuthResult result = null;
        String licenseKey = detector.getLicense(context);
        // Set before any check, so the context carries the key even when auth is switched off or
        // the call fails.
        context.license = licenseKey;
        String appKey = context.getAppKey();
        String url = context.getUrl();
        // Logged for every call, including ones that pass because auth is switched off.
        CommonUtils.commitEvent("entrance", appKey, url, "action=" + licenseKey);

        // 鉴权关闭时直接通过
        if (SwitchUtils.closeAuth()) {
            // With auth switched off, every call passes without a user prompt and without checking
            // the license or app key.
            result = new AuthResult(detector, true, false);
            return result;
        }

        // licenseKey的合法性
        if (TextUtils.isEmpty(licenseKey)) {
            mFailResult.errorCode = WopcError.ErrorType.UNSUPPORTED_API.errorCode;
            mFailResult.errorMsg = WopcError.ErrorType.UNSUPPORTED_API.errorMsg;
            LogUtils.d("[WopcAuthEngine]", detector.getClass().getSimpleName() + " " + WopcError.ErrorType.UNSUPPORTED_API.toJson().toJSONString());
            result = mFailResult;
            return result;
        }

        // 默认权限直接通过
        if(context.apiType == ApiType.JSBRIDGE) {
            defaultLicense = H5DefaultLicense.getInstance();
        }
        // Default licenses pass before the app key is checked. For example, "modal.toast" with
        // WeexDefaultLicense passes with needUserAuth false, even for an empty app key.
        if(defaultLicense != null && defaultLicense.containsLicense(licenseKey)) {
            result = new AuthResult(detector, true, defaultLicense.needUserAuth(licenseKey));
            return result;
        }

        String domain = context.getDomain();

        // appKey的合法性
        if (TextUtils.isEmpty(appKey)) {
            mFailResult.errorCode = WopcError.ErrorType.INIT_FAIL.errorCode;
            mFailResult.errorMsg = WopcError.ErrorType.INIT_FAIL.errorMsg;
            LogUtils.d("[WopcAuthEngine]", licenseKey + " " + WopcError.ErrorType.INIT_FAIL.toJson().toJSONString());
            result = mFailResult;
            return result;
        }

        // A cached list answers without network. Official apps pass any license key, with no
        // prompt.
        if(LicenseListCache.containsLicenseList(appKey)) {
            LicenseList licenseList = LicenseListCache.get(appKey);
            context.officialApp = licenseList.isOfficial();

            if(licenseList.isOfficial()) {
                result = new AuthResult(detector, true, false);
                return result;
            }

            // The API type string selects which group of the license list the key is checked in.
            String type = TidaAdapterUtils.getApiType(context.apiType);
            if (licenseList.containsLicense(type, licenseKey)) {
                result = new AuthResult(detector, true, licenseList.needShowAuthDialog(type, licenseKey));
                return result;
            } else {
                // 没有该API权限
                CommonUtils.commitEvent("permission_deny", appKey, url, "action=" + licenseKey);
                mFailResult.errorCode = WopcError.ErrorType.NO_LICENSE.errorCode;
                mFailResult.errorMsg = WopcError.ErrorType.NO_LICENSE.errorMsg;
                LogUtils.d("[WopcAuthEngine]", "appKey: " + appKey + " >>> " + licenseKey + " " + WopcError.ErrorType.NO_LICENSE.toJson().toJSONString());
                result = mFailResult;
                return result;
            }
        } else {
            String type = TidaAdapterUtils.getApiType(context.apiType);
            // Action "windmill" selects the windmill-specific client; any other action, including
            // "common", uses the standard one.
            SyncGetLicenseListClient client = "windmill".equals(action) ?
                    new SyncGetLicenseList4WindmillClient(new SyncGetLicenseListClient.GetLicenseListParams(appKey, domain)) :
                    new SyncGetLicenseListClient(new SyncGetLicenseListClient.GetLicenseListParams(appKey, domain));
            // 同步获取授权列表
            CommonResponse<LicenseList> commonResponse = client.execute();
            // execute blocks the calling thread; a null response is handled the same as an
            // unsuccessful one.
            if (commonResponse != null && commonResponse.success) {
                CommonUtils.moniterSuccess("authentication_mtop", "appKey=" + appKey, "url=" + url);
                LicenseList licenseList = commonResponse.data;
                // APP是否在控制台注册过
                if (licenseList != null) {
                    // Official apps are cached and pass at once, so later calls take the cached
                    // branch and skip the network.
                    if (licenseList.isOfficial()) {
                        // 官方APP直接添加到缓存即可，并且默认可以执行所有的操作
                        LicenseListCache.add(appKey, licenseList);
                        result = new AuthResult(detector, true, false);
                        return result;
                    } else if (licenseList.isEmpty()) {
                        // APP存在，但是没有授权
                        CommonUtils.commitEvent("permission_deny", appKey, url, "action=" + licenseKey);
                        mFailResult.errorCode = WopcError.ErrorType.NO_LICENSE.errorCode;
                        mFailResult.errorMsg = WopcError.ErrorType.NO_LICENSE.errorMsg;
                        LogUtils.d("[WopcAuthEngine]", "appKey: " + appKey + " >>> " + licenseKey + " " + WopcError.ErrorType.NO_LICENSE.toJson().toJSONString());
                        result = mFailResult;
                        return result;
                    } else {
                        // APP存在，并且有授权信息
                        LicenseListCache.add(appKey, licenseList);
                        if (licenseList.containsLicense(type, licenseKey)) {
                            result = new AuthResult(detector, true, licenseList.needShowAuthDialog(type, licenseKey));
                            return result;
                        } else {
                            // 没有该API权限
                            CommonUtils.commitEvent("permission_deny", appKey, url, "action=" + licenseKey);
                            mFailResult.errorCode = WopcError.ErrorType.NO_LICENSE.errorCode;
                            mFailResult.errorMsg = WopcError.ErrorType.NO_LICENSE.errorMsg;
                            LogUtils.d("[WopcAuthEngine]", "appKey: " + appKey + " >>> " + licenseKey + " " + WopcError.ErrorType.NO_LICENSE.toJson().toJSONString());
                            result = mFailResult;
                            return result;
                        }
                    }
                } else {
                    // APP在控制台不存在
                    CommonUtils.commitEvent("permission_deny", appKey, url, "action=" + licenseKey);
                    mFailResult.errorCode = WopcError.ErrorType.NO_LICENSE.errorCode;
                    mFailResult.errorMsg = WopcError.ErrorType.NO_LICENSE.errorMsg;
                    LogUtils.d("[WopcAuthEngine]", "appKey: " + appKey + " >>> " + licenseKey + " " + WopcError.ErrorType.NO_LICENSE.toJson().toJSONString());
                    result = mFailResult;
                    return result;
                }
            } else {
                // 获取授权列表失败
                String errorCode = commonResponse!= null ? commonResponse.errorCode : WopcError.ErrorType.LICENSE_NET_ERROR.errorCode;
                String errorMsg = commonResponse!= null ? commonResponse.errorMsg : WopcError.ErrorType.LICENSE_NET_ERROR.errorMsg;
                CommonUtils.moniterFail("authentication_mtop", errorCode, errorMsg, "appKey=" + appKey, "url=" + url);
                LogUtils.d("[WopcAuthEngine]", "appKey: " + appKey + " >>> " + "JsAPIService error");
                result = new AuthResult(detector, false, false);
                result.errorCode = errorCode;
                result.errorMsg = errorMsg;
                return result;
            }
        }
    }

    /**
     * Outcome of one check. On a failure that uses the shared instance, detector is null and
     * errorCode and errorMsg hold the latest error written to it.
     */
    public static class AuthResult {
        public boolean success;
        public boolean needUserAuth;
        public String errorCode;
        public String errorMsg;
        public BaseDetector detector;

        /**
         * The needShowDialog argument is stored as needUserAuth.
         */
        public AuthResult(BaseDetector<?> detector, boolean success, boolean needShowDialog) {
            this.detector = detector;
            this.success = success;
            needUserAuth = needShowDialog;
        }
    }
}
