/*
 * Builds and sends the server calls behind third-party social login, account binding and unbinding
 * changes, the Alipay sign request, and cookie bridging to another site. Each method fills a fresh
 * RpcRequest with an API name, version "1.0" and parameters, mostly taking app key, site, device
 * id, ttid, utdid and SDK version from DataProviderFactory and AppInfo, then hands it to the
 * RpcService from ServiceFactory. snsLogin and getAlipaySign return the response from post
 * directly. The bind methods pass the caller's callback straight to remoteBusiness.
 * getBindedCookies wraps its callback so that a successful response injects cookies into the
 * session before reporting success.
 */
package com.taobao.android.sns4android.rpc;

import android.os.Build;
import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.callback.RpcRequestCallbackWithCode;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.rpc.RpcRequest;
import com.ali.user.mobile.rpc.RpcResponse;
import com.taobao.login4android.login.AliUserResponseData;
import com.ali.user.mobile.rpc.login.model.DefaultLoginResponseData;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.rpc.login.model.MemberRequestBase;
import com.ali.user.mobile.login.data.SecurityGuardManagerWraper;
import com.ali.user.mobile.service.RpcService;
import com.ali.user.mobile.service.ServiceFactory;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.android.sns4android.SNSConfig;
import com.taobao.android.sns4android.SnsLoginRequest;
import com.taobao.android.sns4android.alipay3.AlipaySignResonseData;
import com.taobao.android.sns4android.alipay3.SignResult;
import com.taobao.android.sns4android.jsbridge.SNSJsbridge;
import com.taobao.android.sns4android.model.ExtraMilavanBindRequest;
import com.taobao.android.sns4android.model.GetBindCookieCallback;
import com.taobao.android.sns4android.model.SNSTokenBindResult;
import com.taobao.android.sns4android.model.SnsBindResult;
import com.taobao.android.sns4android.model.SnsMilavanBindResult;
import com.taobao.android.sns4android.model.TrustLoginRequest;
import com.taobao.login4android.log.LoginTLogAdapter;
import com.taobao.login4android.session.ISession;
import com.taobao.login4android.session.SessionManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SNSBusiness {

    /**
     * Log tag, used here only by the domain-list log line in getBindedCookies.
     */
    public static final String TAG = "login.SNSBusiness";

    /**
     * Returns the login response from post instead of using a callback. The token, email, type and
     * first name travel inside one JSON string rather than as separate parameters.
     */
    public RpcResponse<LoginReturnData> snsLogin(String SNSloginToken, String email, String snsType, String firstName) {
        RpcRequest rpcRequest = new RpcRequest();
        // Chooses the API by site: 17 goes to gucMLoginService, 4 to alibabaMLoginService, and any
        // other value to mloginService. All three use version "1.0".
        if (DataProviderFactory.getDataProvider().getSite() == 17) {
            rpcRequest.API_NAME = "mtop.taobao.gucMLoginService.snsLogin";
            rpcRequest.VERSION = "1.0";
        } else if (DataProviderFactory.getDataProvider().getSite() == 4) {
            rpcRequest.API_NAME = "mtop.taobao.alibabaMLoginService.snsLogin";
            rpcRequest.VERSION = "1.0";
        } else {
            rpcRequest.API_NAME = "mtop.taobao.mloginService.snsLogin";
            rpcRequest.VERSION = "1.0";
        }
        SnsLoginRequest snsLoginRequest = new SnsLoginRequest();
        snsLoginRequest.site = DataProviderFactory.getDataProvider().getSite();
        // The same site value is written both into the JSON payload and onto the request object
        // itself.
        rpcRequest.requestSite = DataProviderFactory.getDataProvider().getSite();
        snsLoginRequest.appName = DataProviderFactory.getDataProvider().getAppkey();
        snsLoginRequest.sdkVersion = AppInfo.getInstance().getSdkVersion();
        snsLoginRequest.ttid = DataProviderFactory.getDataProvider().getTTID();
        snsLoginRequest.utdid = AppInfo.getInstance().getUtdid();
        snsLoginRequest.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
        snsLoginRequest.snsType = snsType;
        snsLoginRequest.token = SNSloginToken;
        snsLoginRequest.email = email;
        snsLoginRequest.firstName = firstName;
        // Defaults to the simplified Chinese locale, whose toString is "zh_CN". It is replaced
        // only when the data provider reports a current language, so a null language still sends a
        // locale.
        String locale = Locale.SIMPLIFIED_CHINESE.toString() ;
        if(DataProviderFactory.getDataProvider().getCurrentLanguage()!=null){
            locale = DataProviderFactory.getDataProvider().getCurrentLanguage().toString();
        }
        snsLoginRequest.locale = locale;
        rpcRequest.addParam("snsLoginInfo", JSON.toJSONString(snsLoginRequest));
        // Risk control data is serialized separately from the login info, as its own parameter.
        rpcRequest.addParam("riskControlInfo", JSON.toJSONString(SecurityGuardManagerWraper.buildWSecurityData()));
        // The ocean app key goes in its own "ext" parameter as a one-entry JSON object, for
        // example {"oceanAppKey":"..."}.
        Map<String, String> ext = new HashMap<String, String>();
        ext.put("oceanAppKey", DataProviderFactory.getDataProvider().getOceanAppkey());
        rpcRequest.addParam("ext", JSON.toJSONString(ext));
        // The response is parsed as DefaultLoginResponseData, which is the type behind
        // RpcResponse<LoginReturnData>.
        return ServiceFactory.getService(RpcService.class).post(rpcRequest, DefaultLoginResponseData.class);
    }

    /**
     * Sends each field as a separate flat parameter, unlike the MilaVan variants, which wrap
     * theirs in one JSON "extraBindRequest". The result is parsed as SnsBindResult and delivered
     * only through the caller's callback.
     */
    public void snsChangeBind(String snsPlatform , String SNSBindId , String extraBindManageFrom, String headUrl ,String thirdNick, RpcRequestCallback rpcRequestCallback){
        RpcRequest rpcRequest = new RpcRequest();
        rpcRequest.API_NAME = "mtop.taobao.mpc.extraBind.management.changeBindThirdPartId";
        rpcRequest.VERSION = "1.0";
        rpcRequest.addParam("extraBindManageFrom", extraBindManageFrom);
        rpcRequest.addParam("snsPlatform", snsPlatform);
        rpcRequest.addParam("thirdPartId", SNSBindId);
        rpcRequest.addParam("headUrl", headUrl);
        rpcRequest.addParam("thirdNick", thirdNick);
        ServiceFactory.getService(RpcService.class).remoteBusiness(rpcRequest,SnsBindResult.class,rpcRequestCallback);
    }

    /**
     * Binds through the havana thirdBind API. Platform, token, app key, origin and the current
     * user id are packed into one SNSBindModel serialized as "extraBindRequest".
     */
    public void snsBindMilaVan(String snsPlatform, String SNSBindToken, String extraBindManageFrom, RpcRequestCallback rpcRequestCallback) {
        RpcRequest rpcRequest = new RpcRequest();
        rpcRequest.API_NAME = "mtop.havana.mpc.thirdBind.management.bindThirdPartId";
        rpcRequest.VERSION = "1.0";
        SNSBindModel model = new SNSBindModel();
        model.snsPlatform = snsPlatform;
        model.thirdBindToken = SNSBindToken;
        model.appName = DataProviderFactory.getDataProvider().getAppkey();
        model.extraBindManageFrom = extraBindManageFrom;
        ISession session = SessionManager.getInstance(DataProviderFactory.getApplicationContext());
        // The user id is filled in only when a session object exists. Otherwise hid stays at its
        // default and the bind request is still sent.
        if(session != null){
            model.hid = session.getUserId();
        }
        rpcRequest.addParam("extraBindRequest", JSON.toJSONString(model));
        ServiceFactory.getService(RpcService.class).remoteBusiness(rpcRequest, SnsMilavanBindResult.class, rpcRequestCallback);
    }

    /**
     * Change-bind counterpart on the havana API. It sends the existing third-party id, the new
     * bind token, head image URL and nickname together in an ExtraMilavanBindRequest.
     */
    public void snsChangeBindMilaVan(String snsPlatform, String SNSBindId,String changeBindToken, String extraBindManageFrom, String headUrl, String thirdNick, RpcRequestCallback rpcRequestCallback) {
        RpcRequest rpcRequest = new RpcRequest();
        rpcRequest.API_NAME = "mtop.havana.mpc.thirdBind.management.changeBindThirdPartId";
        rpcRequest.VERSION = "1.0";
        ExtraMilavanBindRequest bindRequest = new ExtraMilavanBindRequest();
        bindRequest.extraBindManageFrom = extraBindManageFrom;
        bindRequest.snsPlatform = snsPlatform;
        bindRequest.thirdPartId = SNSBindId;
        bindRequest.headUrl = headUrl;
        bindRequest.thirdNick = thirdNick;
        bindRequest.thirdBindToken = changeBindToken;
        rpcRequest.addParam("extraBindRequest", JSON.toJSONString(bindRequest));
        ServiceFactory.getService(RpcService.class).remoteBusiness(rpcRequest, SnsMilavanBindResult.class, rpcRequestCallback);
    }

    /**
     * Uses the same API name as snsChangeBind, but sends a JSON "extraBindRequest" holding only
     * the app key and the bind token, and parses the result as SNSTokenBindResult. Platform,
     * origin and user id are not set here.
     */
    public void newBind(String snsBindToken, RpcRequestCallback rpcRequestCallback) {
        RpcRequest rpcRequest = new RpcRequest();
        rpcRequest.API_NAME = "mtop.taobao.mpc.extraBind.management.changeBindThirdPartId";
        rpcRequest.VERSION = "1.0";
        SNSBindModel ex = new SNSBindModel();
        ex.appName = DataProviderFactory.getDataProvider().getAppkey();
        ex.thirdBindToken = snsBindToken;
        rpcRequest.addParam("extraBindRequest", JSON.toJSONString(ex));
        ServiceFactory.getService(RpcService.class).remoteBusiness(rpcRequest, SNSTokenBindResult.class, rpcRequestCallback);
    }


    /**
     * Flat-parameter bind on the taobao extraBind API, with the token sent as "thirdBindToken".
     */
    public void snsBind(String snsPlatform , String SNSBindToken, String extraBindManageFrom, RpcRequestCallback rpcRequestCallback){
        RpcRequest rpcRequest = new RpcRequest();
        rpcRequest.API_NAME = "mtop.taobao.mpc.extraBind.management.bindThirdPartId";
        rpcRequest.VERSION = "1.0";
        rpcRequest.addParam("extraBindManageFrom", extraBindManageFrom);
        rpcRequest.addParam("snsPlatform", snsPlatform);
        rpcRequest.addParam("thirdBindToken", SNSBindToken);
        ServiceFactory.getService(RpcService.class).remoteBusiness(rpcRequest,SnsBindResult.class,rpcRequestCallback);
    }

    /**
     * Returns the sign response from post. The Alipay values from config, a fixed apiVersion "2.0"
     * and the device model go into an ext map. That map is nested inside a MemberRequestBase
     * together with the usual app and device identifiers.
     */
    public RpcResponse<SignResult> getAlipaySign(SNSConfig config) {
        RpcRequest rpcRequest = new RpcRequest();
        rpcRequest.API_NAME = "mtop.taobao.login.signForAlipaySNSLogin";
        rpcRequest.VERSION = "1.0";
        Map<String, Object> ext = new HashMap<String, Object>();
        ext.put("target_id", config.target_id);
        ext.put("pid", config.pid);
        ext.put("app_id", config.app_id);
        ext.put("sign_type", config.sign_type);
        ext.put("apiVersion", "2.0");
        // If reading the device model throws, only deviceName is missing and the rest of the
        // request is still sent.
        try {
            ext.put("deviceName", Build.MODEL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MemberRequestBase loginRequest = new MemberRequestBase();
        loginRequest.appName = DataProviderFactory.getDataProvider().getAppkey();
        loginRequest.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
        loginRequest.site = DataProviderFactory.getDataProvider().getSite();
        loginRequest.sdkVersion = AppInfo.getInstance().getSdkVersion();
        loginRequest.ttid = DataProviderFactory.getDataProvider().getTTID();
        loginRequest.utdid = AppInfo.getInstance().getUtdid();
        loginRequest.ext = ext;
        rpcRequest.addParam("loginInfo", JSON.toJSONString(loginRequest));
        // Parsed as AlipaySignResonseData, which is the response type behind
        // RpcResponse<SignResult>.
        return ServiceFactory.getService(RpcService.class).post(rpcRequest, AlipaySignResonseData.class);
    }


    /**
     * Requests login cookies for targetSite through the bridgeTrustLogin API and reports the
     * outcome only through callback. Both request flags are set before sending.
     */
    public void getBindedCookies(int targetSite, final GetBindCookieCallback callback) {
        RpcRequest rpcRequest = new RpcRequest();
        rpcRequest.API_NAME = "mtop.taobao.mloginService.bridgeTrustLogin";
        rpcRequest.VERSION = "1.0";
        rpcRequest.NEED_ECODE = true;
        rpcRequest.NEED_SESSION = true;

        // Carries the target site along with the same app and device identifiers used by the other
        // requests.
        TrustLoginRequest request = new TrustLoginRequest();
        request.targetSite = targetSite;
        request.appName = DataProviderFactory.getDataProvider().getAppkey();
        request.site = DataProviderFactory.getDataProvider().getSite();
        request.sdkVersion = AppInfo.getInstance().getSdkVersion();
        request.ttid = DataProviderFactory.getDataProvider().getTTID();
        request.utdid = AppInfo.getInstance().getUtdid();
        request.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
        rpcRequest.addParam("request", JSON.toJSONString(request));
        rpcRequest.addParam("riskControlInfo", JSON.toJSONString(SecurityGuardManagerWraper.buildWSecurityData()));
        // Maps the three RPC outcomes onto GetBindCookieCallback. onSuccess handles a parsed
        // response, onSystemError forwards a code and message, and onError handles bind and
        // verification prompts.
        ServiceFactory.getService(RpcService.class).remoteBusiness(rpcRequest, DefaultLoginResponseData.class, new RpcRequestCallbackWithCode() {
            @Override
            public void onSuccess(RpcResponse rpcResponse) {
                // A null response falls back to the generic cookie-fetch error code and message.
                if (null == rpcResponse) {
                    callback.onFail(SNSJsbridge.RPC_GET_COOKIE_ERROR_CODE, SNSJsbridge.RPC_GET_COOKIE_ERROR_MESSAGE);
                    return;
                }
                // A response of any other type goes to the generic cookie-fetch error in the final
                // else branch.
                if (rpcResponse instanceof DefaultLoginResponseData) {
                    DefaultLoginResponseData responseData = (DefaultLoginResponseData) rpcResponse;
                    String actionType = responseData.actionType;
                    // If returnValue is missing, the failure carries the server's own code and
                    // message.
                    if (responseData == null || responseData.returnValue == null) {
                        if (rpcResponse != null) {
                            callback.onFail(rpcResponse.code, rpcResponse.message);
                        } else {
                            callback.onFail(SNSJsbridge.RPC_GET_COOKIE_ERROR_CODE, SNSJsbridge.RPC_GET_COOKIE_ERROR_MESSAGE);
                        }
                    } else if ("SUCCESS".equals(actionType)) {
                        /**登录相关Session管理*/
                        ISession session = SessionManager.getInstance(DataProviderFactory.getApplicationContext()) ;
                        // Any exception here ends in SYSTEM_ERROR instead of success. That covers
                        // parsing returnValue.data, a null parse result, or an ssoDomainList that
                        // is not a JSONArray.
                        try {
                            AliUserResponseData data = JSON.parseObject(responseData.returnValue.data, AliUserResponseData.class);
                            Map<String, Object> extendAttribute = data.extendAttribute;
                            String[] domainList = null;
                            // The domain list is optional. For example, ["a.com","b.com"] becomes
                            // a two-element String[]. Without it, domainList stays null and the
                            // cookies are injected with no domain list.
                            if (extendAttribute != null && extendAttribute.get("ssoDomainList") != null) {
                                domainList = ((JSONArray) extendAttribute.get("ssoDomainList")).toArray(new String[0]);
                            }
                            // Logs the domain list as JSON, or an empty string when there is none.
                            LoginTLogAdapter.d(TAG, "domainList: " + (domainList == null ? "" : JSON.toJSON(domainList)));
                            // Success is reported only after this injection returns, so the caller
                            // can rely on the cookies being in the session.
                            session.injectCookie(data.cookies, domainList,true);

                            if (callback!=null){
                                callback.onSuccess();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback!=null){
                                callback.onFail(SNSJsbridge.SYSTEM_ERROR_CODE, SNSJsbridge.SYSTEM_ERROR_MESSAGE);
                            }
                        }
                    } else {
                        // An actionType other than "SUCCESS", including null, fails with the
                        // server's code and message.
                        callback.onFail(rpcResponse.code, rpcResponse.message);
                    }
                } else {
                    callback.onFail(SNSJsbridge.RPC_GET_COOKIE_ERROR_CODE, SNSJsbridge.RPC_GET_COOKIE_ERROR_MESSAGE);
                }
            }

            // Forwards the response's code and message when present, otherwise the generic
            // cookie-fetch error. A null callback is skipped.
            @Override
            public void onSystemError(String api, RpcResponse response) {
                if (callback != null) {
                    if (response != null) {
                        callback.onFail(response.code, response.message);
                    } else {
                        callback.onFail(SNSJsbridge.RPC_GET_COOKIE_ERROR_CODE, SNSJsbridge.RPC_GET_COOKIE_ERROR_MESSAGE);
                    }
                }
            }

            @Override
            public void onError(String api, RpcResponse rpcResponse) {
                // A "needBind" code group takes priority over the H5 check below. It calls
                // onUnbind only when a non-empty h5Url came back, and otherwise fails with the
                // server's code and message.
                if (rpcResponse != null && "needBind".equals(rpcResponse.codeGroup)) {
                    DefaultLoginResponseData responseData = (DefaultLoginResponseData) rpcResponse;
                    if (responseData != null && responseData.returnValue != null && !TextUtils.isEmpty(responseData.returnValue.h5Url)) {
                        callback.onUnbind(responseData.returnValue.h5Url);
                    } else {
                        callback.onFail(rpcResponse.code, rpcResponse.message);
                    }
                } else if (rpcResponse != null && "H5".equals(rpcResponse.actionType)) {
                    DefaultLoginResponseData responseData = (DefaultLoginResponseData) rpcResponse;
                    if (responseData != null && responseData.returnValue != null) {
                        callback.onIVCheck(responseData.returnValue.h5Url, responseData.returnValue.token, responseData.returnValue.scene, rpcResponse.code, rpcResponse.message);
                    } else {
                        callback.onFail(rpcResponse.code, rpcResponse.message);
                    }
                } else if (callback != null) {
                    if (rpcResponse != null) {
                        callback.onFail(rpcResponse.code, rpcResponse.message);
                    } else {
                        callback.onFail(SNSJsbridge.RPC_GET_COOKIE_ERROR_CODE, SNSJsbridge.RPC_GET_COOKIE_ERROR_MESSAGE);
                    }
                }
            }
        });
    }

}
