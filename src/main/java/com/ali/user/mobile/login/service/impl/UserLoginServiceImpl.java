/*
 * Builds and sends login requests (SSO and token login, token application and account binding).
 * Login calls funnel into unifyLoginWithTaobaoGW: assembleParam fills a UnifyLoginReq from the
 * caller's LoginParam plus device, network and app identifiers, getTbUnitGwUrl picks the gateway,
 * and getLoginRpcManager builds a UnifyLoginService proxy bound to it. unifySsoTokenLogin and the
 * three-argument applyToken instead post named APIs through RpcService. The only shared state is
 * the lazily created singleton.
 */
package com.ali.user.mobile.login.service.impl;

import android.text.TextUtils;

import com.ali.user.mobile.app.config.GWUrlSetting;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.appid.AppIdDef;
import com.ali.user.mobile.base.service.BaseBizService;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.info.DeviceInfoUtil;
import com.ali.user.mobile.info.NetWorkInfoUtil;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.param.LoginValidType;
import com.ali.user.mobile.login.service.UserLoginService;
import com.ali.user.mobile.rpc.RSAKey;
import com.ali.user.mobile.rpc.RpcFactory;
import com.ali.user.mobile.rpc.RpcRequest;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.DefaultLoginResponseData;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.service.RpcService;
import com.ali.user.mobile.service.ServiceFactory;
import com.ali.user.mobile.rpc.RpcManager;
import com.ali.user.mobile.rpc.config.DefaultRpcConfig;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.safe.Rsa;
import com.alipay.aliusergw.biz.shared.processer.bind.AccountBindReq;
import com.alipay.aliusergw.biz.shared.processer.bind.AccountBindRes;
import com.alipay.aliusergw.biz.shared.processer.login.ApplyTokenReq;
import com.alipay.aliusergw.biz.shared.processer.login.ApplyTokenRes;
import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginReq;
import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginRes;
import com.alipay.aliusergw.biz.shared.rpc.UnifyLoginService;
import com.alibaba.fastjson.JSON;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class UserLoginServiceImpl extends BaseBizService<UnifyLoginService> implements UserLoginService {
    /**
     * Single shared instance, created on the first getInstance call and never replaced.
     */
    private static UserLoginServiceImpl sInstance;

    /**
     * synchronized so two threads calling at once cannot both see null and create separate
     * instances.
     */
    public static synchronized UserLoginServiceImpl getInstance() {
        if (sInstance == null) {
            sInstance = new UserLoginServiceImpl();
        }
        return sInstance;
    }

    /**
     * 用别的应用给的SSO token在指定站点登录
     */
    public RpcResponse<LoginReturnData> unifySsoTokenLogin(com.ali.user.mobile.model.LoginParam loginParam) {
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.taobao.mloginService.unifySsoTokenLogin";
        request.VERSION = "1.0";
        // The login site is used both as the request's routing site and as the "site" parameter.
        request.requestSite = loginParam.loginSite;
        request.addParam("token", loginParam.token);
        request.addParam("site", loginParam.loginSite);
        request.addParam("appName", DataProviderFactory.getDataProvider().getAppkey());
        request.addParam("ttid", DataProviderFactory.getDataProvider().getTTID());
        request.addParam("utdid", AppInfo.getInstance().getUtdid());
        return ServiceFactory.getService(RpcService.class).post(request, DefaultLoginResponseData.class);
    }

    /**
     * 用别的应用给的SSO token（loginParam.ssoToken）登录
     */
    @Override
    public UnifyLoginRes loginBySSOToken(LoginParam pLoginParam) {
        // Overwrites whatever validation type the caller set, changing the caller's LoginParam, so
        // the request always goes out as an SSO-token login.
        pLoginParam.validateTpye = LoginValidType.WITH_SSOTOKEN;
        return unifyLoginWithTaobaoGW(pLoginParam);
    }

    /**
     * 用登录token（loginParam.token，类型见tokenType）登录，同SSO token一样免密
     */
    @Override
    public UnifyLoginRes loginByToken(LoginParam pLoginParam) {
        // Delegates unchanged, so a token login is also tagged WITH_SSOTOKEN; assembleParam copies
        // both token and ssoToken from the parameter.
        return loginBySSOToken(pLoginParam);
    }

    /**
     * 为appkey的应用申请userid用户的token
     */
    @Override
    public ApplyTokenRes applyToken(String appkey, String userid, Map<String, String> extParams) {
        // Unlike the two-argument applyToken, this posts a named API through RpcService rather
        // than a gateway proxy.
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.taobao.mloginTokenService.applyToken";
        request.VERSION = "1.0";
        request.addParam("appKey", appkey);
        request.addParam("userId", userid);
        // extParams is sent as one JSON string under the "ext" key, not as separate parameters.
        request.addParam("ext", JSON.toJSONString(extParams));
        return ServiceFactory.getService(RpcService.class).post(request, ApplyTokenRes.class);
    }

    @Override
    public UnifyLoginRes unifyLoginWithTaobaoGW(LoginParam loginParam) {
        UnifyLoginReq loginReq = assembleParam(loginParam);
        return getLoginRpcManager(getTbUnitGwUrl(GWUrlSetting.readTaobaoLoginGWUrl())).unifyLogin(loginReq);
    }
    
       /**
     * 获取单元化的网关地址
     * @param url 真实网关地址
     * @return
     */
    private String getTbUnitGwUrl(String url) {
        String unitGw = url;
        // With unit deployment on, the passed URL is ignored and the unit gateway from
        // GWUrlSetting is returned.
        if (DataProviderFactory.getDataProvider().isUnitDeploy()) {
            unitGw = GWUrlSetting.getTbUnitGw();
        }
        return unitGw;
    }

    /**
     * 组装统一登录服务参数
     * @param loginParam
     * @return
     */
    private UnifyLoginReq assembleParam(LoginParam loginParam) {
        // From loginParam come the account, password, check code and its id, login type, scene,
        // token, SSO token, tid, environment JSON, extern params and validation type; the rest is
        // read from device, network and app-wide sources.
        UnifyLoginReq loginReq = new UnifyLoginReq();
        loginReq.accessPoint = NetWorkInfoUtil.getWifiNodeName();//wifi 名称
        loginReq.apdid = AppInfo.getInstance().getApdid();
        loginReq.appId = AppIdDef.currentAppId();
        loginReq.appKey= DataProviderFactory.getDataProvider().getAppkey() ;
        loginReq.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
        loginReq.cellId = DeviceInfoUtil.getCellId() + "";
        loginReq.channel = AppInfo.getInstance().getChannel();
        loginReq.clientType = "android";
        loginReq.alipayEnvJson = loginParam.alipayEnvJson;
        loginReq.taobaoEnvJson = loginParam.taobaoEnvJson;
        loginReq.externParams = loginParam.externParams;
        // The caller's externParams map is reused, not copied, so the apiVersion entry also lands
        // in the caller's map; a null map is replaced so the put cannot fail.
        if (loginReq.externParams == null) {
            loginReq.externParams = new HashMap<String, String>();
        }
        loginReq.externParams.put("apiVersion","2.0");
        // A failure reading IMEI or IMSI is only printed, leaving those fields unset so the login
        // still goes out.
        try {
            loginReq.IMEI = DeviceInfoUtil.getImei();
            loginReq.IMSI = DeviceInfoUtil.getImsi();
        } catch (Exception e) {
            e.printStackTrace();
        }

        loginReq.isPrisonBreak = String.valueOf(DeviceInfoUtil.isRooted());
        loginReq.lacId = DeviceInfoUtil.getTelLac() + "";
        loginReq.loginId = loginParam.loginAccount;
        // A null or empty password leaves loginPwd unset, as in token and SSO logins; otherwise it
        // is RSA-encrypted with the fetched public key.
        if (!TextUtils.isEmpty(loginParam.loginPassword)) {
            try {
                String rsaKey = RSAKey.getRsaPubkey();
                if (TextUtils.isEmpty(rsaKey)) {
                    throw new RpcException("getRsaKeyResult is null");
                }
                loginReq.loginPwd = Rsa.encrypt(loginParam.loginPassword, rsaKey);

            } catch (RpcException e) {
                // Both the empty-key case and any RpcException from encryption surface as a new
                // RpcException whose message starts with "get RSA exception===> ".
                throw new RpcException("get RSA exception===> " + e.getMessage());
            }
        }
        loginReq.checkCodeId = loginParam.checkCodeId;
        loginReq.checkCode = loginParam.checkCode;
        loginReq.loginType = loginParam.loginType;
        loginReq.mobileBrand = DeviceInfoUtil.getMobileBrand();
        loginReq.mobileModel = DeviceInfoUtil.getMobileModel();
        loginReq.productId = DataProviderFactory.getDataProvider().getProductId();
        loginReq.productVersion = DataProviderFactory.getDataProvider().getProductVersion();
        loginReq.scene = loginParam.scene;
        loginReq.token = loginParam.token;
        loginReq.screenHigh = DeviceInfoUtil.getHeightPix() + "";
        loginReq.screenWidth = DeviceInfoUtil.getWidthPix() + "";
        loginReq.ssoToken = loginParam.ssoToken;
        loginReq.systemType = "android";
        loginReq.systemVersion = DeviceInfoUtil.getSystemVersion();
        loginReq.tid = loginParam.tid;
        loginReq.ttid = DataProviderFactory.getDataProvider().getTTID();
        loginReq.umidToken = AppInfo.getInstance().getUmid();
        loginReq.userAgent = DeviceInfoUtil.getUA();
        loginReq.utdid = AppInfo.getInstance().getUtdid();
        // validateTpye must be set before this point because getType() is called on it;
        // loginBySSOToken sets it.
        loginReq.validateTpye = loginParam.validateTpye.getType();
        loginReq.wifiMac = NetWorkInfoUtil.getWifiMac();
        loginReq.wifiNodeName = NetWorkInfoUtil.getWifiNodeName();
        return loginReq;
    }


    @Override
    public AccountBindRes bindingAccount(String account,String password) {
        AccountBindReq accountBindReq = new AccountBindReq();
        accountBindReq.appKey = DataProviderFactory.getDataProvider().getAppkey();
        // bizScene, sessionId and signData go out as empty strings; bindAlipay fills those three
        // and leaves destAccount and pwd unset.
        accountBindReq.bizScene = "";
        accountBindReq.destAccount = account;
        accountBindReq.pwd = password;
        accountBindReq.sessionId = "";
        accountBindReq.signData = "";

        // Goes through the inherited mRpcInterface rather than a proxy from getLoginRpcManager
        // like the other gateway calls.
        return mRpcInterface.bindingAccount(accountBindReq);
    }
    
    /**
     * 用收银台给的签名数据把当前会话的淘宝账号绑定支付宝
     */
    public AccountBindRes bindAlipay(String bizScene, String sessionId, String signData) {
        AccountBindReq accountBindReq = new AccountBindReq();
        accountBindReq.appKey = DataProviderFactory.getDataProvider().getAppkey();
        accountBindReq.bizScene = bizScene;
        accountBindReq.sessionId = sessionId;
        accountBindReq.signData = signData;
        // Uses the same gateway resolution as unified login, so unit deployment redirects binding
        // too.
        return getLoginRpcManager(getTbUnitGwUrl(GWUrlSetting.readTaobaoLoginGWUrl())).bindingAccount(accountBindReq);
    }

    private UnifyLoginService getLoginRpcManager(final String gwUrl) {
        // A new RpcManager and factory are built on every call; the anonymous config overrides
        // only getUrl, so all other settings stay as in DefaultRpcConfig.
        RpcManager rpcManager = new RpcManager(new RpcFactory(new DefaultRpcConfig() {
            @Override
            public String getUrl() {
                return gwUrl;
            }
        }));

        return rpcManager.getRpcProxy(UnifyLoginService.class);
    }

    @Override
    public ApplyTokenRes applyToken(String sid, String ecode) {
        ApplyTokenReq applyTokenReq = new ApplyTokenReq();
        // The sign is the MD5 of sid followed by ecode, e.g. sid "a" and ecode "b" hash "ab"; a
        // null sid or ecode becomes the text "null" in the hashed string.
        String sign = parseStrToMd5L32(sid + ecode);
        applyTokenReq.sign = sign;
        applyTokenReq.ecode = ecode;
        applyTokenReq.sid = sid;
        applyTokenReq.umidToken = AppInfo.getInstance().getUmid();
        applyTokenReq.appKey = DataProviderFactory.getDataProvider().getAppkey();
        return getLoginRpcManager(getTbUnitGwUrl(GWUrlSetting.readTaobaoLoginGWUrl())).applyToken(applyTokenReq);
    }
    
    /**
     * Returns the MD5 digest as 32 lowercase hex characters; the input bytes come from the
     * platform default charset.
     */
    private static String parseStrToMd5L32(String str){    
        String reStr = null;    
        try {    
            MessageDigest md5 = MessageDigest.getInstance("MD5");    
            byte[] bytes = md5.digest(str.getBytes());    
            StringBuffer stringBuffer = new StringBuffer();    
            for (byte b : bytes){    
                // Masking with 0xff maps the signed byte into 0..255, e.g. byte -1 becomes 255 and
                // prints "ff" rather than sign-extended hex.
                int bt = b&0xff;    
                // toHexString drops leading zeros, so values below 16 get a 0 first: 10 becomes
                // "0a", keeping each byte at two characters.
                if (bt < 16){    
                    stringBuffer.append(0);    
                }    
                stringBuffer.append(Integer.toHexString(bt));    
            }    
            reStr = stringBuffer.toString();    
        } catch (NoSuchAlgorithmException e) {    
            e.printStackTrace();    
        }    
        return reStr;    
    }   
}
