/*
 * Extends WindVane's camera plugin so that a photo is taken only after storage and camera
 * permissions are granted, and the chosen image is uploaded through WopcUploadService by the
 * overridden upload hook. execute stores the caller's context in mCallBack, and upload reports to
 * that stored context, so results go to whichever execute call came last.
 */
package com.taobao.wopc.foundation.wvplugin;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.jsbridge.api.WVCamera;
import com.taobao.runtimepermission.PermissionUtil;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import tb.WopcUploadService;

public class WVCameraXPlugin extends WVCamera {

    private static final String TAG = "WVCameraXPlugin";

    public static final String WV_API_NAME = "WopcPhotoXPlugin";

    private WopcUploadService mUploadService;
    private WVCallBackContext mCallBack;

    @Override
    public boolean execute(final String action, final String params, final WVCallBackContext callBack) {
        // Kept because upload receives no callback parameter of its own.
        mCallBack = callBack;
        PermissionUtil.buildPermissionTask(callBack.getWebview().getContext(),
            new String[] {"android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA"}).setTaskOnPermissionGranted(new Runnable() {
            @Override
            public void run() {
                // Set just before takePhoto, which runs the inherited capture code.
                isAlive = true;
                takePhoto(callBack, params);
            }
        }).setTaskOnPermissionDenied(new Runnable() {
            @Override
            public void run() {
                callError(callBack, "NO_PERMISSION", "NO_PERMISSION");
            }
        }).execute();
        return true;
    }

    @Override
    protected void upload(WVCamera.b params) {
        // A null params or an empty params.a is answered with PARAMS_NULL without contacting the
        // upload service.
        if (params == null || TextUtils.isEmpty(params.a)) {
            callError(mCallBack, "PARAMS_NULL", "PARAMS_NULL");
            return;
        }
        // Created on the first upload and reused by later ones.
        if (mUploadService == null) {
            mUploadService = new WopcUploadService(mContext);
        }
        // The value of params.a is uploaded with type image, and the returned resourceURL is
        // passed on through callSuccess.
        mUploadService.upload(params.a, "image", null, new WopcUploadService.UploadListener() {

            @Override
            public void onSuccess(String resourceURL) {
                callSuccess(mCallBack, resourceURL);
            }

            @Override
            public void onError(String errCode, String errMsg) {
                callError(mCallBack, errCode, errMsg);
            }

        });
    }

    /**
     * 失败回调
     */
    private void callError(WVCallBackContext callback, String errorCode, String msg) {
        WVResult result = new WVResult();
        result.setResult("HY_FAILED");
        try {
            JSONObject json = new JSONObject();
            json.put("errCode", errorCode);
            // The message goes under the key msg, next to errCode.
            json.put("msg", msg);
            result.setData(json);
        } catch (Exception e) {
            Log.e(TAG, "callError", e);
        }
        callback.error(result);
    }

    /**
     * 成功并返回结果
     */
    private void callSuccess(WVCallBackContext callback, String resourceURL) {
        WVResult result = new WVResult();
        result.setResult("HY_SUCCESS");
        result.setSuccess();
        try {
            JSONObject json = new JSONObject();
            json.put("resourceURL", resourceURL);
            result.setData(json);
        } catch (Exception e) {
            Log.e(TAG, "callSuccess", e);
        }
        callback.success(result);
    }

}
