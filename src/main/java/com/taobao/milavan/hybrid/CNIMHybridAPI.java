/*
 * Exposes voice recording, voice playback, a recording permission check and file upload to web
 * pages as a WVApiPlugin. execute maps each action string to a handler, and every handler answers
 * later through the WVCallBackContext passed with that call. initialize must run before execute or
 * onDestroy, because it creates the recorder and player that most actions use. The recorder is
 * given the same FileUploader that the upload action uses. onDestroy releases both adapters.
 */
package com.taobao.milavan.hybrid;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;

import android.support.v4.app.ActivityCompat;

import com.uploader.export.ITaskListener;
import com.uploader.export.IUploaderTask;

import java.util.ArrayList;

import org.json.JSONObject;

import tb.ComponentRegistry;
import tb.UploadListenerAdapter;
import tb.UploadRequest;
import tb.FileUploader;
import tb.VoicePlayer;
import tb.VoiceRecorder;

public class CNIMHybridAPI extends WVApiPlugin {

    public static final String API_NAME = "CNIMHybridAPI";
    /**
     * Assigned in the static block from the class's simple name. Only uploadAsync's error log uses
     * it.
     */
    private static final String TAG;

    static {
        ComponentRegistry.register(-2042536182);
        TAG = CNIMHybridAPI.class.getSimpleName();
    }

    public CNIMHybridAPI() {
    }

    /**
     * Both adapters stay null until initialize runs, so execute and onDestroy rely on initialize
     * having been called first.
     */
    private VoiceRecorder recordAdapter;
    private VoicePlayer playAdapter;

    /**
     * Created with the plugin and shared by the recorder (see initialize) and by every upload
     * thread started in uploadAsync.
     */
    private FileUploader mUploader = new FileUploader();

    @Override
    public void initialize(Context context, IWVWebView webView) {
        super.initialize(context, webView);
        // The recorder is built from the plugin's mContext field and the shared uploader, while
        // the player takes the context argument directly.
        recordAdapter = new VoiceRecorder(mContext, mUploader);
        playAdapter = new VoicePlayer(context);
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("upload".equals(action)) {
            uploadAsync(callback, params);
            return true;

        } else if ("startRecordVoice".equals(action)) {
            recordAdapter.startRecord(callback);
            return true;

        } else if ("stopRecordVoice".equals(action)) {
            recordAdapter.stopRecord(callback);
            return true;

        } else if ("cancelRecordVoice".equals(action)) {
            recordAdapter.cancelRecord(callback);
            return true;
        } else if ("canRecordVoice".equals(action)) {
            // This action does not touch the recorder. It checks permissions against mContext and
            // answers with canRecord.
            requestSDCardAndRecordPermission(mContext, callback);
            return true;
        } else if ("currentRecordVolume".equals(action)) {
            recordAdapter.getCurrentVolume(callback);
            return true;
        } else if ("startPlayVoice".equals(action)) {
            playAdapter.startPlay(params, callback);
            return true;
        } else if ("stopPlayVoice".equals(action)) {
            playAdapter.stopPlay(callback);
            return true;
        } else {
            // Unknown actions return false and leave the callback unused.
            return false;
        }
    }

    //文件通道长传接口
    private void uploadAsync(WVCallBackContext wvContext, String params) {
        // The upload result and any error message go through this one WVResult. It is handed to
        // UploadResultCallback, and the catch below fills it when something fails before the
        // thread starts.
        WVResult developerResult = new WVResult();
        try {
            //获取参数
            JSONObject jsonObj = new JSONObject(params);
            // A malformed params string or a missing filePath or fileType key throws here. The
            // catch then reports the exception message as an error and no thread is started.
            String filePath = jsonObj.getString("filePath");
            String fileType = jsonObj.getString("fileType");

            final IUploaderTask request = new UploadRequest(filePath, fileType, "milavan_im_oss");
            UploadResultCallback uploadCallback = new UploadResultCallback(wvContext, developerResult);
            final ITaskListener listener = new UploadListenerAdapter(uploadCallback);
            // The upload runs on its own thread named IM-Hybrid-upload, so the bridge call returns
            // without waiting. The outcome flows through the listener into UploadResultCallback.
            Thread uploadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Exceptions thrown inside run happen on the new thread, so the surrounding
                    // catch never sees them.
                    mUploader.upload(request, listener);
                }
            });
            uploadThread.setName("IM-Hybrid-upload");
            uploadThread.start();
        } catch (Exception e) {
            if (android.taobao.windvane.util.TaoLog.getLogStatus()) {
                android.taobao.windvane.util.TaoLog.e(TAG, "uploadAsync failed.");
            }
            // The msg value is whatever getMessage returns, which can be null for some exceptions.
            developerResult.addData("msg", e.getMessage());
            wvContext.error(developerResult);
        }
    }

    private void requestSDCardAndRecordPermission(Context context, WVCallBackContext wvCallBackContext) {
        // Before API 23, permissions are granted at install time, so this branch skips the check
        // and reports canRecord 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int sdCardStatus = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int recordStatus = context.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            // Collects only the permissions not yet granted. For example, if storage is granted
            // but audio is not, the request holds just RECORD_AUDIO.
            ArrayList<String> needRequestPermission = new ArrayList<String>();
            if (sdCardStatus != PackageManager.PERMISSION_GRANTED) {
                needRequestPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (recordStatus != PackageManager.PERMISSION_GRANTED) {
                needRequestPermission.add(Manifest.permission.RECORD_AUDIO);
            }
            if (needRequestPermission.size() > 0) {
                String[] list = new String[needRequestPermission.size()];
                list = needRequestPermission.toArray(list);
                // Uses request code 1. The context must be an Activity here, or the cast throws
                // ClassCastException.
                ActivityCompat.requestPermissions((Activity) context, list, 1);
                WVResult developerResult = new WVResult();
                // The permission request is answered asynchronously, so the page gets canRecord 0
                // right away. A later canRecordVoice call sees whatever the user chose.
                developerResult.addData("canRecord", 0);
                wvCallBackContext.success(developerResult);
            } else {
                WVResult developerResult = new WVResult();
                developerResult.addData("canRecord", 1);
                wvCallBackContext.success(developerResult);
            }
        } else {
            WVResult developerResult = new WVResult();
            developerResult.addData("canRecord", 1);
            wvCallBackContext.success(developerResult);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapters are released after the superclass cleanup, which assumes initialize created
        // them.
        recordAdapter.release();
        playAdapter.release();
    }
}
