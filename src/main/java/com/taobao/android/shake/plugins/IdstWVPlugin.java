/*
 * WindVane JavaScript bridge plugin that starts and stops audio recognition. A start call parses
 * JSON options, probes the microphone, runs a runtime permission request, and once that is granted
 * probes again before creating a TaskRecord. The TaskRecord reports its result or error back to
 * the JavaScript callback. A stop call either cancels or stops that TaskRecord. The single
 * taskRecord field is the only shared state: the synchronized methods allow one recording at a
 * time, and the task callbacks clear it so another start can follow.
 */
package com.taobao.android.shake.plugins;

import android.Manifest;
import android.content.Context;
import android.media.MediaRecorder;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;

import com.taobao.android.shake.mrecognizer.TaskRecord;
import com.taobao.android.shake.mrecognizer.util.AudioUtils;
import com.taobao.android.shake.util.ShakeLogger;
import com.taobao.htao.android.R;
import com.taobao.runtimepermission.PermissionUtil;
import com.taobao.tao.Globals;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.io.File;

import org.json.JSONObject;

public class IdstWVPlugin extends WVApiPlugin {

    public static final String PLUGIN_NAME = "IdstWVPlugin";
    // 开始音频识别
    private static final String ACT_START_ACR_DETECT = "startACRListening";
    // 停止音频识别
    private static final String ACT_STOP_ACR_DETECT = "stopACRListening";

    private Context mCtx;
    /**
     * Non-null only while a recognition is running; it is cleared by the task's callbacks and by
     * stop or cancel.
     */
    private TaskRecord taskRecord;



    @Override
    public void initialize(Context context, IWVWebView webview) {
        super.initialize(context, webview);
        mCtx = context;
    }

    @Override
    public boolean execute(String action, String params, final WVCallBackContext wvCallBackContext) {
        if (ACT_START_ACR_DETECT.equals(action)) {
            doStartACTDetect(params, wvCallBackContext);

        } else if (ACT_STOP_ACR_DETECT.equals(action)) {
            doStopACTDetect(params, wvCallBackContext);
        }
        // Returns true for any action, so unknown actions are treated as handled but receive no
        // callback.
        return true;
    }

    private void doStartACTDetect(String params, final WVCallBackContext wvCallBackContext) {

        // Defaults that hold when params is missing or not valid JSON; in that case groupId and
        // bizName stay null, while valid JSON without those keys gives empty strings.
        int outTime = 3000;
        String groupId = null;
        String bizName = null;
        try {
            JSONObject obj = new JSONObject(params);
            outTime = obj.optInt("outTime", 3000);
            // The lowercase key "groupid" wins; "groupId" is used only when it is absent.
            groupId = obj.optString("groupid", obj.optString("groupId"));
            bizName = obj.optString("bizName");
        } catch (Exception e1) {
        }
        // With true, this passes only if a MediaRecorder can actually be prepared on the
        // microphone; failure shows a toast as well as reporting the error.
        if (!AudioUtils.checkAudioPermission(true)) {
            wvCallBackContext.error(AudioUtils.getWVResult(false, "Permission Fail"));
            TBToast.makeText(Globals.getApplication(), Globals.getApplication().getString(R.string.audio_permission_tips)).show();
            ShakeLogger.logE("IdstWVPlugin" + "not auth!");
        } else {
            // Copies into final locals so the permission callbacks can capture them.
            final int time = outTime;
            final String groupIdValue = groupId;
            final String bizNameValue = bizName;
            PermissionUtil.buildPermissionTask(Globals.getApplication(), new String[]{Manifest.permission.RECORD_AUDIO})
                    .setRationalStr(Globals.getApplication().getString(R.string.audio_permission_tips))
                    .setTaskOnPermissionDenied(new Runnable() {
                        @Override
                        public void run() {
                            wvCallBackContext.error(AudioUtils.getWVResult(false, "Permission Fail"));
                            ShakeLogger.logE("IdstWVPlugin" + "not auth!");
                        }
                    })
                    .setTaskOnPermissionGranted(new Runnable() {
                        @Override
                        public void run() {
                            // A second microphone probe after the grant, so a start fails if the
                            // recorder still cannot be prepared.
                            if (checkAudioPermissionWithRequestBeforeLevel23()) {
                                doStartRecord(time, groupIdValue, bizNameValue, wvCallBackContext);
                            } else {
                                wvCallBackContext.error(AudioUtils.getWVResult(false, "Permission Fail"));
                                ShakeLogger.logE("IdstWVPlugin" + "not auth!");
                            }
                        }
                    }).execute();
        }
    }

    private void doStopACTDetect(String params, WVCallBackContext wvCallBackContext) {

        // Cancel is the default, so missing or unparsable params cancel instead of stop.
        boolean cancel = true;
        try {
            JSONObject obj = new JSONObject(params);
            cancel = obj.optBoolean("cancel", true);
        } catch (Exception e1) {
        }
        if (cancel) {
            doCancelRecord(wvCallBackContext);
        } else {
            doStopRecord(wvCallBackContext);
        }
    }

    /**
     * Synchronized with stop and cancel so two starts cannot both see taskRecord as null.
     */
    private synchronized void doStartRecord(int time, String groupId, String bizName, final WVCallBackContext wvCallBackContext) {
        if (taskRecord == null) {
            // The field is set before execute, so a second start during the run is rejected with
            // "Already in recording".
            taskRecord = new TaskRecord(mCtx, time, groupId, bizName, new TaskRecord.Callback() {
                @Override
                public void onResult(String result) {
                    wvCallBackContext.success(result);
                    // Clearing the field lets the next start create a new task.
                    taskRecord = null;
                }

                @Override
                public void onError(String code, String msg) {
                    String errorMessage = "code " + code + " msg " + msg;
                    wvCallBackContext.error(AudioUtils.getWVResult(false, msg));
                    ShakeLogger.logE("IdstWVPlugin" + errorMessage);
                    taskRecord = null;
                }
            });
            taskRecord.execute();
        } else {
            wvCallBackContext.error(AudioUtils.getWVResult(false, "Already in recording"));
            ShakeLogger.logE("IdstWVPlugin" + "already recognizing!");
        }
    }

    private synchronized void doStopRecord(WVCallBackContext wvCallBackContext) {
        if (taskRecord != null) {
            taskRecord.stop();
            taskRecord = null;
        }
        // Success is reported even when nothing was recording.
        wvCallBackContext.success();
    }

    private synchronized void doCancelRecord(WVCallBackContext wvCallBackContext) {
        if (taskRecord != null) {
            taskRecord.cancel();
            taskRecord = null;
        }
        wvCallBackContext.success();
    }

    /**
     * Returns true only if a MediaRecorder can be set up and prepared on the microphone, writing
     * to "micCheck" in the cache folder; the recorder is released in every case.
     */
    private boolean checkAudioPermissionWithRequestBeforeLevel23() {
        boolean permission = true;
        MediaRecorder mediaRecorder = null;
        try {
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            mediaRecorder.setOutputFile(new File(Globals.getApplication().getCacheDir(), "micCheck").getAbsolutePath());
            mediaRecorder.prepare();
        } catch (Exception e) {
            permission = false;
        } finally {
            if (mediaRecorder != null) {
                mediaRecorder.release();
            }
        }

        return permission;
    }
}
