/*
 * Static helpers for three jobs: an asynchronous recommendation request shaped by the environment
 * mode and the user language, a shared reaction to remote errors, and an upload of a stored
 * referrer together with device and location details. Each request object is converted by
 * RequestUtil into an Mtop2Request and sent with TNetBuilder's async call, so results arrive
 * through the given or inline listeners. postActiveToServer and its success listener share the
 * referrer kept in multi-process preferences: the upload runs only while it is non-empty, and
 * success clears it.
 */
package com.taobao.htao.android.common.bussiness;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.taffy.core.config.Environment;
import com.alibaba.taffy.core.config.EnvironmentMode;
import com.alibaba.taffy.core.config.PreferenceEditor;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.LocationUtil;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.TAF;
import com.alibaba.taffy.mvc.TApplication;
import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.TNetTask;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.request.Mtop2Request;
import com.alibaba.taffy.net.response.Response;
import com.alibaba.taffy.net.util.RequestUtil;
import com.ta.utdid2.device.UTDevice;
import com.taobao.dp.DeviceSecuritySDK;
import com.taobao.dp.http.IUrlRequestService;
import com.taobao.htao.android.common.R;
import com.taobao.htao.android.common.UserConfig;
import com.taobao.htao.android.common.model.MtopHtaoUploadChannelInfoRequest;
import com.taobao.htao.android.common.model.guess.GuessRecommendRequest;
import com.taobao.htao.android.common.model.guess.GuessRecommendResponse;
import com.taobao.htao.android.common.utils.IPAddressUtils;
import com.taobao.htao.android.common.utils.ToastUtils;
import com.taobao.login4android.Login;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import mtopsdk.mtop.deviceid.DeviceIDManager;

/**
 * 请求的逻辑
 */
public class CommonMtopBusiness {

    private static final String TAG = "CommonMtopBusiness";

    /**
     * 基础数据获取接口
     */
    public static TNetTask<Response<GuessRecommendResponse>> loadRecommendData(long appId, int num, String itemId,
                                                                               final SuccessListener successCallback,
                                                                               final ErrorListener errorCallback) {
        // Builds the request, then returns the running task so the caller can keep or cancel it.
        GuessRecommendRequest guessRequest = new GuessRecommendRequest();
        // In DAILY mode a fixed id replaces the caller's appId; every other mode sends appId
        // unchanged.
        if (Environment.getInstance().getEnvironmentMode() == EnvironmentMode.DAILY) {
            guessRequest.setAppId(20297);
        } else {
            guessRequest.setAppId(appId);
        }
        UserConfig config = new UserConfig(TAF.application());
        String curLang = config.getLanguage();
        // getLanguage must not return null, because a switch on a null String throws
        // NullPointerException. "zh_TW" sets isSimple to false, and any other value, for example
        // "en_US", sets it to true.
        switch (curLang){
            case "zh_TW":
                guessRequest.setIsSimple(false);
                break;
            default:
                guessRequest.setIsSimple(true);
                break;
        }
        guessRequest.setIsRandom(true);
        guessRequest.setCount(num);
        // Only a non-empty itemId is sent; otherwise the item stays unset.
        if (com.alibaba.taffy.core.util.lang.StringUtil.isNotEmpty(itemId)) {
            guessRequest.setItemId(itemId);
        }
        Mtop2Request<GuessRecommendResponse> mtopRequest = RequestUtil.toMtopReuqest(guessRequest, GuessRecommendResponse.class);
        return TNetBuilder.instance().async(mtopRequest, successCallback, errorCallback);
    }

    /**
     * 统一处理错误
     */
    public static void handleError(Activity act, TRemoteError error) {
        // A null network response shows nothing. Both re-login codes call Login.login(true)
        // whatever act is, and only the generic toast is guarded by act != null.
        if (error.getNetworkResponse() != null) {
            if (StringUtil.equals(error.getNetworkResponse().getRetCode(), "FAIL_SYS_SESSION_EXPIRED")) {
                Login.login(true);
                ToastUtils.show(act, TApplication.instance().getString(R.string.common_session_fail));
            } else if (StringUtil.equals(error.getNetworkResponse().getRetCode(), "FAIL_SYS_ILEGEL_SIGN")) {
                Login.login(true);
                ToastUtils.show(act, error.getNetworkResponse().getRetMsg());
            } else if (act != null) {
                Toast.makeText(act, R.string.network_error_toast, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * 上报通道
     */
    public static void postActiveToServer() {
        PreferenceEditor preEditor = new PreferenceEditor(TAF.application(), "htao_multi_process_data_pref_settings", Context.MODE_MULTI_PROCESS);
        // The default is an empty string, so a missing key and a cleared key both skip the upload.
        String referrer = preEditor.getString("htao.android.play.referer", "");
        if(!StringUtil.isEmpty(referrer)){
            final MtopHtaoUploadChannelInfoRequest requestParam = new MtopHtaoUploadChannelInfoRequest();
            String utdid = UTDevice.getUtdid(TApplication.instance().getApplicationContext());
            String deviceId = DeviceIDManager.getInstance().getLocalDeviceID(TApplication.instance().getApplicationContext(), Environment.getInstance().getAppKey());
            requestParam.setUtdId(utdid);
            requestParam.setDeviceId(deviceId);
            requestParam.setReferrer(referrer);
            requestParam.setPlatform(1L);
            // Seconds, because integer division drops the milliseconds: 12345 ms becomes 12.
            requestParam.setActivateTime(System.currentTimeMillis()/1000);
            requestParam.setVersion(Environment.getInstance().getVersionName());
            Location location = LocationUtil.getLastLocation(TApplication.instance().getApplicationContext());
            TLog.i(TAG,"location "+location);
            // Lat and lon are sent only when a last known location exists.
            if(location != null){
                double la = location.getLatitude();
                double lo = location.getLongitude();
                TLog.i(TAG,"location pos= "+la+" : "+lo);
                requestParam.setLat(String.valueOf(la));
                requestParam.setLon(String.valueOf(lo));
            }
            TelephonyManager manager = (TelephonyManager) TApplication.instance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager.getDeviceId();
            // A null IMEI is sent as the marker "no-imei".
            if(imei == null)imei = "no-imei";
            requestParam.setImei(imei);
            requestParam.setIp(IPAddressUtils.getIPAddress(true));
            requestParam.setTtid(Environment.getInstance().getChannelName());
            Context ctx = TApplication.instance().getApplicationContext();
            // The security token is attached only when SecurityGuardManager returns an instance.
            // initSync receives 2 for DAILY, 1 for PRE and 0 for any other mode, and its result
            // code is only logged.
            if (SecurityGuardManager.getInstance(ctx) != null) {
                IUrlRequestService safeDrv = null;
                DeviceSecuritySDK jaq =  DeviceSecuritySDK.getInstance(ctx);
                int aaidResult  = jaq.initSync(Environment.getInstance().getAppKey(), (Environment.getInstance().getEnvironmentMode() == EnvironmentMode.DAILY) ? 2 : ((Environment.getInstance().getEnvironmentMode() == EnvironmentMode.PRE)?1:0),safeDrv);
                Log.d(TAG, "getUmidSync result code : " + aaidResult);
                requestParam.setToken(jaq.getSecurityToken());
            }
            // The response body is read as a plain String.
            Mtop2Request<String> request = RequestUtil.toMtopReuqest(requestParam, String.class);
            TLog.i(TAG,"postActiveToServer "+request.getData()+" ----- "+request.toString());
            TNetBuilder.instance().async(request, new SuccessListener<String>() {
                @Override
                public void onSuccess(String input) {
                    Log.i(TAG,"onSuccess");
                    // Clearing the referrer on success stops later calls from uploading again,
                    // while a failure only logs, so the next call retries with the same referrer.
                    PreferenceEditor preEditor = new PreferenceEditor(TAF.application(), "htao_multi_process_data_pref_settings", Context.MODE_MULTI_PROCESS);
                    preEditor.putString("htao.android.play.referer", "");
                }
            },new ErrorListener() {
                @Override
                public void onError(TRemoteError error) {
                    Log.e(TAG,"onError "+error.getMessage());
                }
            });
        }
    }
}
