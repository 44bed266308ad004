/*
 * Builds one-time payment codes from a seed held in the security component's token store, and
 * guards that with stored check parameters. updateOtp writes the check parameters and the seed.
 * Each code request then runs precheckEnv, which compares the stored parameters with the current
 * ones, before asking the token store for a code stamped with estimated server time and, unless
 * degraded, a channel index. Channel settings come from CodeConfigManager, and the last generated
 * code is cached there. deleteSeed clears both stored items, so later prechecks fail. Pay-result
 * queries and acknowledgements are passed straight to BarcodePayRequest.
 */
package com.alipay.android.phone.inside.barcode;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.dynamicdatastore.IDynamicDataStoreComponent;
import com.alibaba.wireless.security.open.safetoken.ISafeTokenComponent;
import com.alipay.android.phone.inside.barcode.generate.CodeConfigManager;
import com.alipay.android.phone.inside.barcode.generate.model.ChannelPolicy;
import com.alipay.android.phone.inside.barcode.generate.model.CodeConfig;
import com.alipay.android.phone.inside.barcode.rpc.BarcodePayRequest;
import com.alipay.android.phone.inside.barcode.util.BarcodeChecker;
import com.alipay.android.phone.inside.commonbiz.ids.StaticConfig;
import com.alipay.android.phone.inside.framework.LauncherApplication;
import com.alipay.android.phone.inside.log.api.LoggerFactory;
import com.alipay.android.phone.inside.log.api.behavior.BehaviorType;
import com.alipay.android.phone.inside.security.safetoken.SGSafeTokenUtils;
import com.alipay.android.phone.inside.storage.pref.EncryptPrefUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpManager {

    /**
     * Eager singleton, so every caller shares one instance and the same application context.
     */
    private static final OtpManager instance = new OtpManager();

    private final Application        app = LauncherApplication.getInstance();

    private static final String      TAG = "inside";

    private OtpManager(){
    }

    public static OtpManager getInstance() {
        return instance;
    }

    /**
     * Returns true only if every step finished without throwing; any Throwable is logged and gives
     * false. The check parameters are written before the seed, so a later precheckEnv finds
     * parameters that match this seed. If the seed save fails after that write, the new parameters
     * stay stored.
     */
    public boolean updateOtp(boolean update, String seed) {
        boolean result = false;

        try {
            IDynamicDataStoreComponent otpComp = SecurityGuardManager.getInstance(app)
                .getDynamicDataStoreComp();
            if (update) {
                // 更新时，先更新校验参数
                otpComp.putString(BarcodeChecker.getCheckKey(), BarcodeChecker.getCheckParams());
            }
            String storeKey = BarcodeChecker.getStoreKey();
            // The seed is stored under BarcodeChecker's store key, which is the same key that
            // generateBarcode and deleteSeed use.
            SGSafeTokenUtils.saveTokenWithAuthCode(app, storeKey, seed);

            LoggerFactory.getTraceLogger().info(TAG, "OtpManager::updateOtp > success");
            result = true;
        } catch (Throwable e) {
            LoggerFactory.getExceptionLogger().addException("otp", "UpdateOtpEx", e);
        }

        return result;
    }

    /**
     * Generates a real code on the default channel only to test whether generation works. Precheck
     * and generation exceptions all extend Exception, so they are caught here and turn into false
     * instead of reaching the caller.
     */
    public boolean checkBarcode() {
        String barcode = "";

        try {
            // 检查当前支持的通道
            CodeConfig codeConfig = CodeConfigManager.getInstance().getCodeConfig(app,
                ChannelPolicy.DEFAULT);
            String channelIndex = codeConfig == null ? "" : codeConfig.getChannelIndex();
            barcode = generateBarcode(channelIndex);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().print(TAG, e);
        }
        return !TextUtils.isEmpty(barcode);
    }

    /**
     * Returns a Bundle with the code plus the channel's name, tips and logo URL. Every value is an
     * empty string when no config exists for the policy. Being synchronized, concurrent calls
     * cannot interleave generation, last-code caching and the default-config refresh. Precheck or
     * generation failures propagate before anything is cached.
     */
    public synchronized Bundle generateBarcodeByPolicy(String policy)
                                                                     throws PrecheckUniformityException,
                                                                     PrecheckParamsException,
                                                                     SGGenerateException {
        CodeConfig codeConfig = CodeConfigManager.getInstance().getCodeConfig(app, policy);
        String bcIndex = codeConfig == null ? "" : codeConfig.getChannelIndex();
        String bcFullName = codeConfig == null ? "" : codeConfig.getChannelFullName();
        String bcTips = codeConfig == null ? "" : codeConfig.getChannelTips();
        String logoUrl = codeConfig == null ? "" : codeConfig.getLogoUrl();
        // 生成付款码
        String payCode = generateBarcode(bcIndex);
        Bundle result = new Bundle();
        result.putString("payCode", payCode);
        result.putString("channelFullName", bcFullName);
        result.putString("channelTips", bcTips);
        result.putString("logoUrl", logoUrl);
        // 缓存本次生成的码及通道配置
        CodeConfigManager.getInstance().setLastCodeInfo(payCode, codeConfig);
        // Only the default policy triggers a refresh of the default channel config, and the
        // degrade switch skips even that. The code is already built and cached either way.
        if (TextUtils.equals(policy, ChannelPolicy.DEFAULT.getValue())) {
            LoggerFactory.getBehaviorLogger().addBehavior("barcode", BehaviorType.EVENT,
                "ChannelPolicyDefault");
            String channelDegrade = StaticConfig.getConfig("barcodeChannelDegrade");
            if (TextUtils.equals(channelDegrade, "true")) {
                return result;
            }
            // 默认通道生成码后，更新默认通道配置
            LoggerFactory.getBehaviorLogger().addBehavior("barcode", BehaviorType.EVENT,
                "UpdateDefaultCodeConfig");
            CodeConfigManager.getInstance().updateDefaultCodeConfig(app);
        }
        return result;
    }

    /**
     * Returns an empty Bundle, never null, when no last-selected channel config exists.
     */
    public Bundle getLastCodeConfig() {
        Bundle result = new Bundle();
        CodeConfig codeConfig = CodeConfigManager.getInstance().getCodeConfig(app,
            ChannelPolicy.LAST_SELECT);
        if (codeConfig != null) {
            result = codeConfig.serializeBundle();
        }
        return result;
    }

    public void updateDefaultCodeConfig(String jsonConfig) {
        CodeConfigManager.getInstance().updateDefaultCodeConfig(app, jsonConfig);
    }

    /**
     * Checks only that check parameters are present, not that they match the current ones as
     * precheckEnv does. Security component errors count as absent.
     */
    public boolean checkStatus() {
        String checkParams = null;

        try {
            //判断校验参数是否存在
            IDynamicDataStoreComponent otpComp = SecurityGuardManager.getInstance(app)
                .getDynamicDataStoreComp();
            checkParams = otpComp.getString(BarcodeChecker.getCheckKey());
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().print(TAG, e);
        }

        return !TextUtils.isEmpty(checkParams);
    }

    /**
     * precheckEnv runs first, so a missing or mismatched parameter set stops generation before the
     * token store is touched. Every failure inside generation, including a malformed stored time
     * offset, becomes SGGenerateException.
     */
    private String generateBarcode(String channelIndex) throws PrecheckParamsException,
                                                       PrecheckUniformityException,
                                                       SGGenerateException {
        LoggerFactory.getTraceLogger()
            .print(TAG, "OtpManager::generateBarcode > start precheckEnv");
        precheckEnv();
        LoggerFactory.getTraceLogger().print(TAG, "OtpManager::generateBarcode > start genetate code");
        String barcode = "";
        String channelDegrade = StaticConfig.getConfig("barcodeChannelDegrade");
        boolean isBark = TextUtils.equals(channelDegrade, "true");
        LoggerFactory.getTraceLogger().print(TAG, "OtpManager::generateBarcode > channelDegrade: " + isBark);
        try {
            String channelTimeSec = getServerTimeSec();
            String[] values;
            String[] kvs = new String[] { channelTimeSec, "0" };
            // The channel index is appended only when degrade is off and an index exists. For
            // example, index "3" gives {time, "0", "3"}, while an empty index or degrade gives
            // {time, "0"}.
            if (!isBark && !TextUtils.isEmpty(channelIndex)) {
                values = new String[] { channelTimeSec, "0", channelIndex };
            } else {
                values = kvs;
            }
            String storeKey = BarcodeChecker.getStoreKey();
            byte[] seedBarcode = SGSafeTokenUtils.getOtpWithAuthCode(app, storeKey, 0, values, null);
            // The OTP bytes are decoded with the platform default charset.
            barcode = new String(seedBarcode);
        } catch (SecException e) {
            LoggerFactory.getExceptionLogger().addException("otp", "GenerateBarcodeSecEx", e,
                "ErrorCode:" + e.getErrorCode());
            throw new SGGenerateException();
        } catch (Exception e) {
            LoggerFactory.getExceptionLogger().addException("otp", "GenerateBarcodeEx", e);
            throw new SGGenerateException();
        }

        if (!TextUtils.isEmpty(barcode)) {
            // Only the first half is logged, using integer division. A 19-character code logs its
            // first 9 characters.
            String firstHalf = barcode.substring(0, barcode.length() / 2);
            LoggerFactory
                .getBehaviorLogger()
                .addBehavior(
                    "otp",
                    BehaviorType.EVENT,
                    "GenerateBarcode|" + barcode.length(),
                    "client timestamp:" + System.currentTimeMillis() + ", barcode(1/2):"
                            + firstHalf);
        } else {
            LoggerFactory.getExceptionLogger().addException("barcode", "GenerateBarcodeEmpty",
                "barcode:" + barcode);
        }
        LoggerFactory.getTraceLogger().info(TAG, "OtpManager::generateBarcode > barcode length:" + barcode.length());
        return barcode;
    }

    /**
     * 根据本地保存的服务端时间差，返回当前服务端时间（秒）
     */
    private String getServerTimeSec() {
        // The stored offset defaults to "0", so with no saved offset the client clock is used
        // unchanged.
        String svrTimespan = EncryptPrefUtil.getString("alipay_inside_keys",
            "server_timespan", "0");
        long clientTime = System.currentTimeMillis();
        // Milliseconds are truncated to seconds before the offset is added. For example,
        // clientTime 10,999 ms with offset "-3" gives 10 - 3 = 7. A non-numeric offset makes
        // Long.valueOf throw NumberFormatException.
        String svrTimeSec = String
            .valueOf(clientTime / 1000 + Long.valueOf(svrTimespan).longValue());
        LoggerFactory.getBehaviorLogger().addBehavior(
            "otp",
            BehaviorType.EVENT,
            "OtpGetServerTime",
            "svrTimespan:" + svrTimespan + ", clientTime:" + clientTime + ", svrTimeSec:"
                    + svrTimeSec);
        return svrTimeSec;
    }

    /**
     * Throws PrecheckParamsException when the stored parameters cannot be read or are empty.
     * Throws PrecheckUniformityException when they disagree with the current ones. A normal return
     * means generation may proceed.
     */
    private void precheckEnv() throws PrecheckParamsException, PrecheckUniformityException {
        String checkParams;
        try {
            //判断校验参数是否存在
            LoggerFactory.getTraceLogger().print(TAG, "OtpManager::precheckEnv > 1");
            IDynamicDataStoreComponent otpComp = SecurityGuardManager.getInstance(app)
                .getDynamicDataStoreComp();

            LoggerFactory.getTraceLogger().print(TAG, "OtpManager::precheckEnv > 2");
            checkParams = otpComp.getString(BarcodeChecker.getCheckKey());
        } catch (SecException e) {
            LoggerFactory.getExceptionLogger().addException("otp", "PrecheckEnvSecEx", e,
                "SecException:" + e.getErrorCode());
            throw new PrecheckParamsException();
        } catch (Exception e) {
            LoggerFactory.getExceptionLogger().addException("otp", "PrecheckEnvEx", e);
            throw new PrecheckParamsException();
        }

        if (TextUtils.isEmpty(checkParams)) {
            LoggerFactory.getExceptionLogger().addException("otp", "PrecheckParamsEmptyEx");
            throw new PrecheckParamsException();
        }

        String storeCheckParams = BarcodeChecker.getCheckParams();
        LoggerFactory.getTraceLogger().print(TAG, "OtpManager::precheckEnv > 3");
        // The stored value is passed first and the freshly computed value second, matching
        // checkBarcodeParams' parameter order.
        boolean result = checkBarcodeParams(checkParams, storeCheckParams);
        LoggerFactory.getTraceLogger().print(TAG, "OtpManager::precheckEnv > success:" + result);
        if (!result) {
            throw new PrecheckUniformityException();
        }
    }

    /**
     * Returns true when degrade is on or every current key matches. The comparison is driven by
     * the keys of the current parameters, so extra keys that exist only in the stored set are
     * ignored. Stored parameters that are not valid JSON give false.
     */
    private boolean checkBarcodeParams(String checkParams, String storeCheckParams) {
        // 降级时，不校验更新参数
        if (StaticConfig.isBarcodeDegrade()) {
            LoggerFactory.getTraceLogger().info(TAG, "isBarcodeDegrade is true");
            return true;
        }
        if (TextUtils.isEmpty(checkParams)) {
            LoggerFactory.getExceptionLogger().addException("otp", "StoreCheckParamsEmpty");
            return false;
        }
        // tmpJson starts empty, so if the current parameters fail to parse, the loop has no keys
        // and the method returns true.
        JSONObject storeJson, tmpJson = new JSONObject();
        try {
            tmpJson = new JSONObject(storeCheckParams);
        } catch (Throwable e) {
            LoggerFactory.getExceptionLogger().addException("otp", "ParseCurrentCheckParamsEx", e);
        }
        try {
            storeJson = new JSONObject(checkParams);
            Iterator<String> it = tmpJson.keys();
            boolean result = true;
            while (it.hasNext()) {
                String key = it.next();
                // A key that is missing on either side yields null. Two nulls compare equal, while
                // null against a value is a mismatch.
                String tmpVal = tmpJson.optString(key, null);
                String storeVal = storeJson.optString(key, null);
                if (!TextUtils.equals(tmpVal, storeVal)) {
                    LoggerFactory
                        .getExceptionLogger()
                        .addException(
                            "otp",
                            "CheckParamsUnMatch",
                            "key:" + key + ", storeCheckValue:" + storeVal
                                    + ", currentCheckValue:" + tmpVal);
                    // 仅当非tid且当前值为空时容忍不一致
                    result = !TextUtils.equals(key, "tid") && TextUtils.isEmpty(tmpVal);
                    LoggerFactory.getExceptionLogger().addException("otp",
                        "CheckParams|" + result, "");
                    // Example: current {"a":"1","b":""} against stored {"a":"1","b":"x"}. Key b
                    // mismatches with an empty current value, so result stays true and the loop
                    // continues. A tid mismatch always returns false.
                    if (!result) {
                        return result;
                    }
                }
            }
            return result;
        } catch (JSONException e) {
            LoggerFactory.getExceptionLogger().addException("otp", "CheckParamsEx", e);
            return false;
        }
    }

    /**
     * The two removals sit in separate try blocks, so failing to clear the check parameters still
     * lets the seed token be removed. Afterwards checkStatus reports false and precheckEnv throws
     * PrecheckParamsException.
     */
    public void deleteSeed() {
        String checkKey = BarcodeChecker.getCheckKey(), tokenKey = BarcodeChecker.getStoreKey();
        LoggerFactory.getBehaviorLogger().addBehavior("otp", BehaviorType.EVENT, "DeleteSeed",
            "checkKey:" + checkKey + ", tokenKey:" + tokenKey);
        try {
            IDynamicDataStoreComponent dynamicComp = SecurityGuardManager.getInstance(app)
                .getDynamicDataStoreComp();
            String tmp = dynamicComp.getString(checkKey);
            if (!TextUtils.isEmpty(tmp)) {
                dynamicComp.removeString(checkKey);
            }
        } catch (Exception e) {
            LoggerFactory.getExceptionLogger().addException("otp", "DeleteCheckParamsEx", e);
        }
        try {
            ISafeTokenComponent otpComp = SecurityGuardManager.getInstance(app)
                .getSafeTokenComp();

            if (otpComp.isTokenExisted(tokenKey)) {
                otpComp.removeToken(tokenKey);
            }
        } catch (Exception e) {
            LoggerFactory.getExceptionLogger().addException("otp", "DeleteSeedEx", e);
        }
    }

    public JSONObject queryPayResult(String dynamicId) throws Throwable {
        return BarcodePayRequest.queryPayResult(dynamicId);
    }

    public void payResultAck(String dynamicId) {
        BarcodePayRequest.sendResultAck(dynamicId);
    }

    public JSONObject queryTaoPayResult(String dynamicId) throws Throwable {
        return BarcodePayRequest.queryTaoPayResult(dynamicId);
    }

    public void taoPayResultAck(String dynamicId) {
        BarcodePayRequest.taoPayResultAck(dynamicId);
    }

    /**
     * These are inner, non-static classes, so each instance is created through an OtpManager
     * instance, as the throw sites here do implicitly.
     */
    public class SGGenerateException extends Exception {
    }

    /**
     * Thrown by precheckEnv when stored and current check parameters disagree on a key that is not
     * tolerated.
     */
    public class PrecheckUniformityException extends Exception {
    }

    /**
     * Thrown by precheckEnv when the check parameters are missing or the security component cannot
     * read them.
     */
    public class PrecheckParamsException extends Exception {
    }
}
