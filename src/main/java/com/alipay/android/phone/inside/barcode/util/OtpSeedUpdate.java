/*
 * Gets and keeps the client OTP seed. initOtpSeed asks the TID service for device data, builds a
 * MobileTokenReq2PB and calls initDeviceEncrypted2 over RPC. On success it saves the user id, the
 * encrypted factors and the server time offset; result code 2502 or 2503 gives UNAUTH, and 2502
 * also clears the tid. saveOtpSeed saves the same values from a URL-encoded JSON memo rather than
 * an RPC result, and also passes channel info to OtpManager. The seed is handed to the
 * BARCODE_PLUGIN_UPDATE_SEED service, and an empty or rejected seed throws.
 */
package com.alipay.android.phone.inside.barcode.util;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.phone.inside.barcode.OtpManager;
import com.alipay.android.phone.inside.barcode.rpc.MobileDeviceFacade;
import com.alipay.android.phone.inside.barcode.rpc.otp.InitDeviceResultPB;
import com.alipay.android.phone.inside.barcode.rpc.otp.MobileTokenReq2PB;
import com.alipay.android.phone.inside.commonbiz.ids.OutsideConfig;
import com.alipay.android.phone.inside.commonbiz.ids.StaticConfig;
import com.alipay.android.phone.inside.commonservice.CommonServiceFactory;
import com.alipay.android.phone.inside.commonservice.RpcService;
import com.alipay.android.phone.inside.framework.LauncherApplication;
import com.alipay.android.phone.inside.framework.service.ServiceExecutor;
import com.alipay.android.phone.inside.log.api.LoggerFactory;
import com.alipay.android.phone.inside.log.api.behavior.BehaviorType;
import com.alipay.android.phone.inside.storage.pref.EncryptPrefUtil;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class OtpSeedUpdate {

    public static final String CODE_FAILED = "FAILED";
    public static final String CODE_SUCCESS = "SUCCESS";
    public static final String CODE_UNAUTH = "UNAUTH";
    protected static final String TAG = "inside";
    /**
     * JSON keys read from the decoded memo by saveOtpSeed and saveChannelInfo.
     */
    static String KEY_ENCRYPTED_FACTORS = "encryptedFactors";
    static String KEY_TIMESPAN = "serverTimespan";
    static String KEY_ALIPAY_USER_ID = "alipayUserId";
    static String KEY_INSIDE_CHANNEL_INFO = "insideChannelInfo";

    /**
     * * 初始化客户端种子，同步
     *
     * @return SUCCESS:成功 UNAUTH: 需要刷新tid或重新授权 FAILED:其他错误
     * @throws Exception
     */
	public String initOtpSeed() throws Exception {
		String initSeedResult;
		try {
			// Any exception from the TID service, the RPC or saving the seed is logged and becomes
			// FAILED, so callers get a code rather than an exception despite the throws clause.
			initSeedResult = initOtpSeedSync();
		} catch (Exception ex) {
			LoggerFactory.getExceptionLogger().addException("barcode", "InitOtpSeedEx", ex);
			initSeedResult = CODE_FAILED;
		}
		return initSeedResult;
	}

    private String initOtpSeedSync() throws Exception {
        MobileTokenReq2PB initReq2 = new MobileTokenReq2PB();
        // The TID service result is cast to Bundle; its Tid, IMEI and IMSI entries fill the
        // request.
        Bundle tidResult = getTidInfo();
        initReq2.tid = tidResult.getString("Tid");
        initReq2.osType = "android";
        initReq2.osVersion = Build.VERSION.RELEASE;
        initReq2.imei = tidResult.getString("IMEI");
        initReq2.imsi = tidResult.getString("IMSI");
        initReq2.applicationName = LauncherApplication.getInstance().getPackageName();
        initReq2.scene = "alipayinside";
        initReq2.authRequired = true;
        //兼容两种码
        initReq2.supportedCodeTypes = new ArrayList<String>();
        initReq2.supportedCodeTypes.add("CODE_18");
        initReq2.supportedCodeTypes.add("CODE_19");
        String dynamicCode = StaticConfig.getConfig("requiredCode19");
        // CODE_19 is required only when the config value is exactly "true"; null, "TRUE" or any
        // other value gives CODE_18.
        initReq2.requiredCodeType = TextUtils.equals(dynamicCode, "true") ? "CODE_19" : "CODE_18";

        RpcService rpcService = CommonServiceFactory.getInstance().getRpcService();
        MobileDeviceFacade deviceFacade = rpcService.getRpcProxy(MobileDeviceFacade.class);
		InitDeviceResultPB result = deviceFacade.initDeviceEncrypted2(initReq2);

        if (result.success) {
            LoggerFactory.getBehaviorLogger().addBehavior("barcode", BehaviorType.EVENT, "InitOtpSuccess");
            // The user id goes first, and a missing one is only logged. saveEncryptedFactors then
            // throws on an empty or rejected seed, which skips the time offset and ends as FAILED.
            // The RPC returns an absolute server time, so isTimespan is false.
            saveAlipayUserId(result.userId);
            saveEncryptedFactors(result.enctryptedFactors, true);
            saveServerTimespan(false, result.serverTime);
            return CODE_SUCCESS;
        } else if (TextUtils.equals(result.resultCode, "2502")) {
            LoggerFactory.getBehaviorLogger()
                    .addBehavior("barcode", BehaviorType.EVENT, "InitOtpUnauth_2502", result.toString());
            // Only 2502 clears the tid; 2503 returns UNAUTH and leaves the tid in place.
            clearTid();
            return CODE_UNAUTH;
        } else if (TextUtils.equals(result.resultCode, "2503")) {
            LoggerFactory.getBehaviorLogger()
                    .addBehavior("barcode", BehaviorType.EVENT, "InitOtpUnauth_2503", result.toString());
            return CODE_UNAUTH;
        } else {
            LoggerFactory.getBehaviorLogger()
                    .addBehavior("barcode", BehaviorType.EVENT, "InitOtpFailed", result.toString());
            return CODE_FAILED;
        }
    }

    /**
     * 清除Tid数据
     */
    private void clearTid(){
        Bundle params = new Bundle();
        params.putString("bizAction", "bizActionClearTid");

        try {
            // A failure here is only logged, so UNAUTH is still returned.
            ServiceExecutor.startServiceForResult("CASHEIR_PLUGIN_TID_ACTION", params);
        } catch (Throwable e) {
            LoggerFactory.getExceptionLogger().addException("barcode", "ClearTidEx", e);
        }
    }

    public void saveOtpSeed(String authMemo, boolean needUpdateCheckParams) throws Exception {
        // A malformed encoding or invalid JSON throws to the caller. If encryptedFactors is
        // missing, the method throws before the timespan and channel info are saved.
        String seed_dec = URLDecoder.decode(authMemo, "UTF-8");
        JSONObject result = new JSONObject(seed_dec);
        saveAlipayUserId(result.optString(KEY_ALIPAY_USER_ID, null));
        saveEncryptedFactors(result.optString(KEY_ENCRYPTED_FACTORS, null), needUpdateCheckParams);
        // The memo carries serverTimespan as a ready offset, so isTimespan is true and the value
        // is stored as parsed.
        saveServerTimespan(true, result.optString(KEY_TIMESPAN, null));
        // The decoded string is parsed again inside saveChannelInfo, which catches and logs its
        // own errors.
        saveChannelInfo(seed_dec);
    }

    public void saveChannelInfo(String memo) {
        try {
            JSONObject result = new JSONObject(memo);
            // Missing or empty channel info leaves OtpManager's code config unchanged.
            String channelInfo = result.optString(KEY_INSIDE_CHANNEL_INFO, "");
            if (!TextUtils.isEmpty(channelInfo)) {
                OtpManager.getInstance().updateDefaultCodeConfig(channelInfo);
            }
        } catch (Exception e) {
        	LoggerFactory.getTraceLogger().error(TAG, e);
        }
    }

    private Bundle getTidInfo() throws Exception {
        Bundle params = new Bundle();
        params.putBoolean("IsLoadLocal", false);
        return (Bundle) ServiceExecutor.startServiceForResult("com.alipay.android.phone.inside.PHONE_CASHIER_GET_TID", params);
    }

    /**
     * 保存服务器与本端的时差
     */
    public void saveServerTimespan(boolean isTimespan, String serverTime) {
        // An empty value is logged but not returned on; Long.parseLong then throws inside the try,
        // so nothing is stored.
        if (TextUtils.isEmpty(serverTime)) {
            LoggerFactory.getExceptionLogger().addException("auth", "OptSeedServerTimeEmpty", "");
        }
        try {
            long timespan;
            if (isTimespan) {
                timespan = Long.parseLong(serverTime);
            } else {
                // The local clock is in milliseconds and serverTime is taken as seconds, so the
                // offset is in seconds. For example, serverTime "5100" with a clock of 5000000 ms
                // gives 5100 - 5000 = 100; a negative result means the server is behind.
                long currTime = System.currentTimeMillis();
                long serverTimeLong = Long.parseLong(serverTime);
                timespan = serverTimeLong - currTime/1000;
            }
            String timespanString = String.valueOf(timespan);
            // Stored as a decimal string in encrypted preferences, replacing any earlier offset.
            EncryptPrefUtil.putString("alipay_inside_keys", "server_timespan", timespanString);
            LoggerFactory.getBehaviorLogger().addBehavior("rpc", BehaviorType.EVENT, "SaveServerTimespan", "isTimespan:"+isTimespan+", serverTime:"+serverTime + ", serverTimespan:" + timespan);
        } catch (Throwable e) {
            LoggerFactory.getExceptionLogger().addException("otpseed", "SaveServerTimespanEx", e);
        }
    }

    private void saveAlipayUserId(String alipayUserId) {
    	if (!TextUtils.isEmpty(alipayUserId)) {
			// The user id is stored against OutsideConfig's havana id.
			UserIdUtil.setUserIdForTao(OutsideConfig.getHavanaId(), alipayUserId);
        } else {
            LoggerFactory.getExceptionLogger().addException("auth", "OptSeedAlipayUserIdEmpty", "");
        }
    }

    private void saveEncryptedFactors(String encryptedFactors, boolean needUpdate) throws Exception {
        if (TextUtils.isEmpty(encryptedFactors)) {
            LoggerFactory.getExceptionLogger().addException("auth", "OptSeedEncryptedFactorsEmpty", encryptedFactors);
            throw new Exception("encryptedFactors is empty");
        }
        Bundle params = new Bundle();
        // 需要更新保护参数
        params.putBoolean("update_check_params", needUpdate);
        params.putString("otp_seed", encryptedFactors);
        // The service result is cast to Boolean; false throws, so the seed counts as not saved.
        boolean result = (Boolean) ServiceExecutor.startServiceForResult("BARCODE_PLUGIN_UPDATE_SEED", params);
        LoggerFactory.getBehaviorLogger().addBehavior("auth", BehaviorType.EVENT, "UpdateOptSeed|" + result);
        if (!result) {
            throw new Exception("update otp ex");
        }
    }

}
