/*
 * Generates a payment barcode and wraps it with a result code. Each call first reports cashier
 * info, starts server time sync and runs the account uniformity check, then matches the user id,
 * and only after that asks OtpManager for a code under the requested channel policy. Success
 * depends only on a non-empty payCode in the returned Bundle. When generation fails, third-party
 * apps get one recovery attempt that re-initialises the OTP seed and generates again, while other
 * apps get UNAUTH.
 */
package com.alipay.android.phone.inside.barcode.plugin.service;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.phone.inside.barcode.OtpManager;
import com.alipay.android.phone.inside.barcode.util.OtpSeedUpdate;
import com.alipay.android.phone.inside.barcode.util.ServerTimeSyncUtil;
import com.alipay.android.phone.inside.barcode.util.UserIdUtil;
import com.alipay.android.phone.inside.commonbiz.ids.OutsideConfig;
import com.alipay.android.phone.inside.framework.service.AbstractInsideService;
import com.alipay.android.phone.inside.framework.service.ServiceExecutor;
import com.alipay.android.phone.inside.log.api.LoggerFactory;
import com.alipay.android.phone.inside.log.api.behavior.BehaviorType;

import org.json.JSONObject;

/**
 * 生成二维码api
 */
public class GenCodeService extends AbstractInsideService<JSONObject, Bundle> {
    static final String TAG          = "inside";
    static final String CODE_SUCCESS = "SUCCESS";
    static final String CODE_FAILED  = "FAILED";
    static final String CODE_UNAUTH  = "UNAUTH";

    @Override
    public Bundle startForResult(JSONObject params) throws Exception {

        //收银台信息上报
        reportCasheirInfo();

        // 开始同步服务器时间
        ServerTimeSyncUtil.startSyncServerTime();

        // 一致性校验验证
        boolean uniformity = dealUniformity(params);
        // Order matters here: a failed uniformity check gives FAILED before the user id is
        // checked, and a mismatched id gives UNAUTH without generating anything.
        Bundle result;
        if (!uniformity) {
            result = buildResult(CODE_FAILED, new Bundle());
        } else if (!UserIdUtil.matchAlipayUserId(params)) {
            // userId 是否匹配
            result = buildResult(CODE_UNAUTH, new Bundle());
        } else {
            // 取出通道策略
            String policy = params.optString("policy", "");
            // barcodeRet starts empty, so when generation throws it still holds a Bundle without
            // payCode, which isGenerateSuccess treats as a failure.
            Bundle barcodeRet = new Bundle();
            // These flags record which kind of exception occurred; only one catch runs, so at most
            // one flag is set.
            boolean exPrecheckParams = false;
            boolean exPrecheckUniformity = false;
            boolean exSgGenerate = false;
            boolean exCommon = false;
            try {
                barcodeRet = OtpManager.getInstance().generateBarcodeByPolicy(policy);
            } catch (OtpManager.PrecheckParamsException e) {
                exPrecheckParams = true;
            } catch (OtpManager.PrecheckUniformityException e) {
                exPrecheckUniformity = true;
            } catch (OtpManager.SGGenerateException e) {
                exSgGenerate = true;
            } catch (Exception e) {
                exCommon = true;
                LoggerFactory.getExceptionLogger().addException("gencode", "GenerateBarcodeCommonEx",
                    e);
            }
            Bundle ret = new Bundle();  //返回值
            boolean success = isGenerateSuccess(barcodeRet);    //生成是否成功
            // The failure is logged with the four flags joined by commas, for example
            // "false,true,false,false" for a uniformity precheck failure.
            if (!success) {
                //打点：码生成失败
                LoggerFactory.getBehaviorLogger().addBehavior("otp",
                    BehaviorType.EVENT, "GenerateCodeFailed",
                    exPrecheckParams + "," + exPrecheckUniformity + "," + exSgGenerate + "," + exCommon);
                //三方接入时重试一次，如果是一致性问题返回未授权
                if (OutsideConfig.isThirdPartyApp()) {
                    // A uniformity precheck failure is reported as UNAUTH with no seed
                    // re-initialisation or retry.
                    if (exPrecheckUniformity) {
                        result = buildResult(CODE_UNAUTH, barcodeRet);
                    } else {
                        //这里再初始化种子
                        OtpSeedUpdate otpSeedUpdate = new OtpSeedUpdate();
                        // The seed-init code is compared against the literal SUCCESS. On success,
                        // generation runs exactly once more, and its payCode alone decides between
                        // SUCCESS and FAILED.
                        String initCode = otpSeedUpdate.initOtpSeed();
                        if (TextUtils.equals(initCode, CodeInvalidService.CODE_SUCCESS)) {
                            //生成条码
                            try {
                                barcodeRet = OtpManager.getInstance().generateBarcodeByPolicy(policy);
                                result = buildResult(isGenerateSuccess(barcodeRet) ? CODE_SUCCESS : CODE_FAILED, barcodeRet);
                            } catch (Throwable t) {
                                // An exception during the retry is logged and gives FAILED, with
                                // barcodeRet still holding the first attempt's Bundle.
                                LoggerFactory.getExceptionLogger().addException("opt", "GenerateCodeRepeatedEx", t);
                                //返回错误
                                result = buildResult(CODE_FAILED, barcodeRet);
                            }
                        } else {
                            // An UNAUTH from seed init is passed through unchanged; any other code
                            // becomes FAILED.
                            if (TextUtils.equals(initCode, CODE_UNAUTH)) {
                                result = buildResult(CODE_UNAUTH, barcodeRet);
                            } else {
                                result = buildResult(CODE_FAILED, barcodeRet);
                            }
                        }
                    }
                } else {
                    // Callers that are not third-party apps get UNAUTH on any generation failure,
                    // with no retry.
                    result = buildResult(CODE_UNAUTH, barcodeRet);
                }
            } else {
                result = buildResult(CODE_SUCCESS, barcodeRet);
            }
        }

        return result;
    }

    /**
     * 码生成是否成功
     */
    private boolean isGenerateSuccess(Bundle barcodeRet) {
        // Reads payCode, where null or empty means failure; barcodeRet must not be null.
        boolean ret = false;
        String policy = barcodeRet.getString("payCode");
        if (!TextUtils.isEmpty(policy)) {
            ret = true;
        }
        return ret;
    }

    /**
     * 一致性校验
     */
    private boolean dealUniformity(JSONObject params) {
        boolean uniformity = true;
        try {
            // This adds reLogin=true to the caller's own params object, so later uses of params in
            // this call, such as the user id match, also see the key.
            params.put("reLogin", true);
            Bundle uniformityRet = (Bundle) ServiceExecutor.startServiceForResult("COMMONBIZ_SERVICE_ACCOUNTUNIFORMITY", params);
            boolean uniformResult = uniformityRet.getBoolean("uniformity", false);
            boolean reLoginResult = uniformityRet.getBoolean("reLoginResult", false);
            // The check passes if the account was already uniform or the re-login succeeded; both
            // flags default to false when absent.
            if (uniformResult || reLoginResult) {
                uniformity = true;
            } else {
                uniformity = false;
            }
        } catch (Throwable t) {
            //不要因为这一环节导致无法生成条码
            LoggerFactory.getTraceLogger().print(TAG, t);
        }
        return uniformity;
    }

    /**
     * 上报收银台信息
     */
    private void reportCasheirInfo() {
        // The service is started with null params and its outcome is not read.
        ServiceExecutor.startService("com.alipay.android.phone.inside.PHONE_CASHIER_REPORT", null);
    }

    /**
     * The result carries resultCode plus the generator's Bundle under barcode, which may be empty
     * when generation failed.
     */
    private Bundle buildResult(String code, Bundle value) {
        Bundle bundle = new Bundle();
        bundle.putString("resultCode", code);
        bundle.putBundle("barcode", value);
        return bundle;
    }

}
