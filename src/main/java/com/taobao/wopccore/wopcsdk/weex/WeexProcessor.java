/*
 * Validates Weex module calls and component creation for pages served from mini-app style URLs,
 * and hands the actual check to subclasses through onModuleAuth and onComponentAuth. Module
 * validation blocks the calling thread on the shared result object while onModuleAuth runs in an
 * AsyncTask; the context's callSuccess or callFailure sets the result and notifies. Component
 * validation calls onComponentAuth directly. Both look up an app key in WopcCache from the
 * query-stripped bundle URL. For customized URLs they fall back to an isvAppKey option or an
 * enclosing isv-div attribute, and they report a completion event on success.
 */
package com.taobao.wopccore.wopcsdk.weex;

import android.net.Uri;
import android.os.AsyncTask;
import android.taobao.windvane.WindVaneSDK;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXValidateProcessor;
import com.taobao.weex.dom.WXAttr;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.wopccore.WopcServiceManager;
import com.taobao.wopccore.common.MappUrlChecker;
import com.taobao.wopccore.common.WopcError;
import com.taobao.wopccore.core.BaseAuthContext;
import com.taobao.wopccore.core.DefaultComponent;
import com.taobao.wopccore.core.WopcCache;
import com.taobao.wopccore.service.ISwitchService;
import com.taobao.wopccore.utils.CommonUtils;
import com.taobao.wopccore.utils.LogUtils;
import com.taobao.wopccore.utils.UrlUtils;

import java.util.Arrays;
import java.util.List;

public abstract class WeexProcessor implements WXValidateProcessor {

    /**
     * Modules that hasPermission accepts for any URL, before the scheme and WindVane trust checks.
     */
    private static final List<String> ALWAYS_ALLOWED_MODULES = Arrays.asList(
        "dom","globalEvent", "meta", "modal");

    @Override
    public WXModuleValidateResult onModuleValidate(WXSDKInstance wxsdkInstance, String module, String method, JSONArray arguments, JSONObject options) {
        final WXModuleValidateResult result = new WXModuleValidateResult();
        // Starts as denied, so a wake-up without any callback, as from the catch in the task,
        // returns a failure.
        result.isSuccess = false;
        // The wopc module itself is allowed without any URL check.
        if ("wopc".equals(module)) {
            result.isSuccess = true;
            return result;
        }

        String url = wxsdkInstance.getBundleUrl();

        // URLs outside the three mini-app URL kinds skip the auth flow; this branch only decides
        // whether to warn or block, and it returns success unless the strict switch is on.
        if (!MappUrlChecker.isMappUrl(url) && !MappUrlChecker.isMappCustomedUrl(url) && !MappUrlChecker.isLocalAuthUrl(url)) {
            if (!hasPermission(url, module)) {
                if (CommonUtils.isApkDebug()) {
                    if (url != null) {
                        Uri uri = Uri.parse(url);
                        String host = uri.getHost();
                        // A host made only of digits once its dots are removed is treated as a
                        // numeric IP host and gets no toast.
                        if (host == null || TextUtils.isDigitsOnly(host.replaceAll("\\.", ""))) {
                            // 忽略ip形式地址
                        } else {
                            Toast toast = Toast.makeText(wxsdkInstance.getContext(), "没有调用权限: [" +
                                    module + "." + method + "] URL:" + url, Toast.LENGTH_LONG);
                            toast.show();
                        }
                    }
                } else {
                    ISwitchService switchService = WopcServiceManager.getService(ISwitchService.class);
                    // With no switch service, strict mode reads as false; Boolean.parseBoolean
                    // also turns a null or any value other than "true" into false, so only an
                    // explicit true blocks the call.
                    String strict_mode = switchService == null ? "false" :
                            switchService.getSwitch("weex_validate_strict");
                    boolean flag = Boolean.parseBoolean(strict_mode);
                    if (flag){
                        result.isSuccess = false;
                        result.validateInfo = WopcError.ErrorType.PERMISSION_DENIED.toJson();
                        return result;
                    }
                }
                AppMonitor.Alarm.commitSuccess("weex", "ModuleInvokePermission");
                // 非严格模式放行
                result.isSuccess = true;
                return result;
            } else {
                AppMonitor.Alarm.commitFail("weex", "ModuleInvokePermission", "403", url);
            }
            result.isSuccess = true;
            return result;

        }

        // The callbacks take the result's monitor before writing, so the fields are set before the
        // notify that releases the waiting thread; debug builds also show a toast on failure.
        final ModuleAuthContext moduleAuthContext = new ModuleAuthContext() {
            @Override
            public void callSuccess(BaseAuthContext authContext) {
                synchronized (result){
                    result.isSuccess = true;
                    result.notify();
                }
            }

            @Override
            public void callFailure(String status, String msg) {
                synchronized (result){
                    result.isSuccess = false;
                    result.validateInfo = WopcError.buildErrorJson(status, msg);
                    result.notify();
                }
                if (CommonUtils.isApkDebug()) {
                    WopcError.showToast(status, msg);
                }
            }
        };
        // Query parameters are stripped so the cache lookup uses the base bundle URL.
        String bundleUrl = UrlUtils.urlSplitQuery(wxsdkInstance.getBundleUrl());
        moduleAuthContext.wxsdkInstance = wxsdkInstance;
        moduleAuthContext.module = module;
        moduleAuthContext.method = method;
        moduleAuthContext.jsonArray = arguments;
        String appKey = null;
        if (!TextUtils.isEmpty(bundleUrl)){
            appKey = WopcCache.getAppKeyByBundleUrl(bundleUrl);
            if (!TextUtils.isEmpty(appKey)){
                moduleAuthContext.setAppKey(appKey);
            }
        }
        // appKey stays null when the bundle URL is empty or the cache has no entry; an empty
        // cached string is not set on the context, but it also does not enter this branch.
        if (appKey == null){
            //没有找到对应的appkey,可能是业务还没init
            if (!MappUrlChecker.isMappCustomedUrl(bundleUrl)){
                // 非定制url找不到appKey就报错
                result.isSuccess = false;
                String errorCode = WopcError.ErrorType.INIT_FAIL.errorCode;
                String errorMsg = WopcError.ErrorType.INIT_FAIL.errorMsg;
                result.validateInfo = WopcError.buildErrorJson(errorCode, errorMsg);
                LogUtils.d("[WeexProcessor]", "onModuleValidate:" + WopcError.ErrorType.INIT_FAIL.toJson().toJSONString());
                return result;
            }
            // For customized URLs with no isvAppKey option, the call is allowed without
            // authorization.
            if(options == null || TextUtils.isEmpty(options.getString("isvAppKey"))) {
                result.isSuccess = true;
                return result;
            }
            appKey = options.getString("isvAppKey");
            moduleAuthContext.setAppKey(appKey);
        }

        //同步等待异步线程返回后继续
        // The task starts under the lock, so its notify can come only after wait has released it.
        synchronized (result) {
            new AsyncTask<Void, Void, Void>(){
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        onModuleAuth(moduleAuthContext);
                    } catch (Exception e) {
                        LogUtils.e("[WeexProcessor]", bundleUrl +
                                " onModuleAuth error ", e);
                        synchronized (result){
                            result.notify();
                        }
                    }
                    return null;
                }
            }.execute();
            try {
                // Blocks the calling thread until a callback or the task's catch block notifies;
                // an interruption ends the wait with whatever the result holds at that moment.
                result.wait();
            } catch (InterruptedException e) {
                LogUtils.e("[WeexProcessor]", bundleUrl +
                        "js thread wait error ", e);
            }
        }
        // The license is read after auth, so it reflects whatever onModuleAuth left on the
        // context.
        if (result.isSuccess) {
            CommonUtils.commitEvent("complete", moduleAuthContext.getAppKey(), moduleAuthContext.getUrl(),
                    "action=" + moduleAuthContext.license);
        }
        return result;
    }

    /**
     *  weex页面中组件加载前的准入检查模块
     * @param wxsdkInstance 当前页面的WXSDKInstance
     * @param component 当前的component
     * @param parent 当前的component的父节点
     * @return 该节点组件的校验结果
     */
    @Override
    public  WXComponentValidateResult onComponentValidate(WXSDKInstance wxsdkInstance, String component, WXComponent parent) {
        final  WXComponentValidateResult result = new WXComponentValidateResult();
        // Components start as allowed; later steps set failure only for an unresolved app key or a
        // failed onComponentAuth.
        result.isSuccess = true;
        // Components listed by DefaultComponent pass without any URL check.
        if (DefaultComponent.hasComponent(component)) {
            return result;
        }
        String url = wxsdkInstance.getBundleUrl();
        // Unlike module validation, non-mini-app URLs pass here with no permission check or alarm.
        if (!MappUrlChecker.isMappUrl(url) && !MappUrlChecker.isMappCustomedUrl(url) && !MappUrlChecker.isLocalAuthUrl(url)) {
            result.isSuccess = true;
            return result;

        }

        String bundleUrl = UrlUtils.urlSplitQuery(wxsdkInstance.getBundleUrl());
        final ComponentAuthContext componentAuthContext = new ComponentAuthContext();
        componentAuthContext.wxsdkInstance = wxsdkInstance;
        componentAuthContext.component = component;
        String appKey = null;
        if (!TextUtils.isEmpty(bundleUrl)){
            appKey = WopcCache.getAppKeyByBundleUrl(bundleUrl);
            if (!TextUtils.isEmpty(appKey)){
                componentAuthContext.setAppKey(appKey);
            }
        }
        if (appKey == null){
            //没有找到对应的appkey,可能是业务还没init
            if (!MappUrlChecker.isMappCustomedUrl(bundleUrl)){
                // 非定制url找不到appKey就报错
                result.isSuccess = false;
                String errorCode = WopcError.ErrorType.INIT_FAIL.errorCode;
                String errorMsg = WopcError.ErrorType.INIT_FAIL.errorMsg;
                result.validateInfo = WopcError.buildErrorJson(errorCode, errorMsg);
                LogUtils.d("[WeexProcessor]", "onComponentValidate:" + WopcError.ErrorType.INIT_FAIL.toJson().toJSONString());
                return result;
            }
            // For a customized URL with no cached app key, the nearest isv-div ancestor supplies
            // the key: no isv-div means the component is allowed, and an isv-div without a string
            // isvAppKey means a NO_APP_KEY failure.
            InISVLableResult isvLableResult = isParentContainsISVLabel(parent);
            if (isvLableResult == null || (isvLableResult.isInISVLable && TextUtils.isEmpty(isvLableResult.isvAppKey))){
                result.isSuccess = false;
                String errorCode = WopcError.ErrorType.NO_APP_KEY.errorCode;
                String errorMsg = WopcError.ErrorType.NO_APP_KEY.errorMsg;
                result.validateInfo = WopcError.buildErrorJson(errorCode, errorMsg);
                LogUtils.d("[WeexProcessor]", "onComponentValidate:" + WopcError.ErrorType.NO_APP_KEY.toJson().toJSONString());
                return result;
            }

            if (!isvLableResult.isInISVLable){
                // 不在 "isv-div"中，直接放行
                result.isSuccess = true;
                return result;
            }
            appKey = isvLableResult.isvAppKey;
            componentAuthContext.setAppKey(appKey);
        }
        try {
            // onComponentAuth runs synchronously here; its success flag, replacement component
            // name and error info are copied onto the result.
            WXComponentValidateResult tempResult = onComponentAuth(componentAuthContext);
            result.isSuccess = tempResult.isSuccess;
            result.replacedComponent = tempResult.replacedComponent;
            result.validateInfo = tempResult.validateInfo;
        } catch (Exception e) {
            LogUtils.e("[WeexProcessor]", bundleUrl +
                    " onComponentAuth error ", e);
        }
        if (result.isSuccess) {
            // The event reports the query-stripped bundle URL, not the full URL that getUrl would
            // return.
            CommonUtils.commitEvent("complete", componentAuthContext.getAppKey(), bundleUrl,
                    "action=" + componentAuthContext.license);
        }
        return result;
    }

    /**
     * 判断该url是否需要校验
     */
    @Override
    public boolean needValidate(String url) {
        // Validation is needed for any non-empty URL that WindVane does not trust, and also for
        // trusted URLs of the three mini-app kinds; an empty or null URL is never validated.
        return !TextUtils.isEmpty(url) && (!WindVaneSDK.isTrustedUrl(url) || MappUrlChecker.isMappUrl(url) || MappUrlChecker.isMappCustomedUrl(url) || MappUrlChecker.isLocalAuthUrl(url));
    }

    protected abstract WXComponentValidateResult onComponentAuth(ComponentAuthContext componentAuthContext);

    protected abstract void onModuleAuth(ModuleAuthContext moduleAuthContext);

    /**
     * Outcome of the ancestor search: whether an isv-div was found, and the isvAppKey string it
     * carried, if any.
     */
    public static class InISVLableResult{
        boolean isInISVLable;
        String isvAppKey;
    }

    /**
     * Walks up from the given component through getParent recursively and stops at the first one
     * whose type equals isv-div, ignoring case. It never returns null; a null component or type
     * gives a not-found result.
     */
    private InISVLableResult isParentContainsISVLabel(WXComponent component){
        InISVLableResult result = new InISVLableResult();
        result.isInISVLable = false;
        result.isvAppKey = null;
        if (component == null) return result;
        String type = component.getComponentType();
        if (type == null) return result;
        if (type.toLowerCase().equals("isv-div")){
            result.isvAppKey = findISVAppKeyInWXDomObj(component);
            result.isInISVLable = true;
        } else if (component.getParent() != null){
            return isParentContainsISVLabel(component.getParent());
        }
        return result;
    }

    /**
     * Returns the isvAppKey attribute only when it is a String; other types or a missing attribute
     * give null.
     */
    private String findISVAppKeyInWXDomObj(WXComponent component){
        String isvAppKey = null;
        WXAttr attrs = component.getAttrs();
        if (attrs != null){
            Object value = attrs.get("isvAppKey");
            if (value != null && value instanceof String){
                isvAppKey = (String) value;
            }
        }
        return isvAppKey;
    }

    /**
     * Grants a module call when the module is always allowed, the URL is empty, the URL uses the
     * assets scheme, or WindVane trusts the URL.
     */
    private boolean hasPermission(String url, String module) {
        if (ALWAYS_ALLOWED_MODULES.contains(module) || TextUtils.isEmpty(url)) {
            return true;
        }

        if ("assets".equals(Uri.parse(url).getScheme())) {
            return true;
        }

        return WindVaneSDK.isTrustedUrl(url);
    }


}
