/*
 * Bridges web-page calls to native audio recording, playback and upload: execute dispatches on the
 * action string to private handlers, and each handler reports through a WVCallBackContext. The
 * recorder and the player are created lazily on first use and then kept. Their listeners read
 * mRecordCallBack and mPlayerCallBack at the moment they fire, so results reach the context saved
 * by the latest startRecord or playLocal call. Recording and playback first broadcast a pause
 * request to the system music service, and recording also waits for the microphone permission.
 * Upload resolves a localId to a file path and hands that path to WopcUploadService.
 */
package com.taobao.wopc.foundation.wvplugin;

import android.content.Intent;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventListener;
import android.taobao.windvane.service.WVEventResult;
import android.taobao.windvane.service.WVEventService;
import com.taobao.runtimepermission.PermissionUtil;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.OrangeConfig;

import tb.AudioFileUtils;
import tb.AudioPlayer;
import tb.AudioRecorder;
import tb.WopcUploadService;

/**
 * WindVane plugin for recording, local playback and upload of audio clips. The constructor
 * registers it with WindVane's event service and onDestroy unregisters it, so onEvent is only called while it is
 * registered.
 */
public class WVAudioPlugin extends WVApiPlugin implements WVEventListener {

    private static final String TAG = "WVAudioPlugin";

    /**
     * 小程序录音时长的orange配置分组
     */
    private static final String ORANGE_CFG_GROUP_NAME = "msoa_foundation_service";
    /**
     * 小程序录音时长的orange配置键
     */
    private static final String KEY_RECORD_MAX_SEC = "recordTimeLimit";

    /**
     * 录音的默认时长，单位：秒
     */
    private static final int DEFAULT_MAX_SEC = 60;

    /**
     * API名称
     */
    public static final String WV_API_NAME = "WopcAudioPlugin";

    /**
     * 录音回调
     */
    private WVCallBackContext mRecordCallBack;

    /**
     * 播放录音回调
     */
    private WVCallBackContext mPlayerCallBack;

    /**
     * 录音器
     */
    private AudioRecorder mRecorder;

    /**
     * 播放器
     */
    private AudioPlayer mPlayer;

    /**
     * 语音上传服务
     */
    private WopcUploadService mUploadService;

    public WVAudioPlugin() {
        WVEventService.getInstance().addEventListener(this);
    }

    @Override
    public boolean execute(final String action, String params, final WVCallBackContext callBack) {
        // Without a context none of the handlers can build a recorder, player or upload service,
        // so the call is refused with false. Every other path returns true, including an unknown
        // action that sends no callback.
        if (mContext == null) {
            return false;
        }
        if (TextUtils.equals(action, "startRecord")) {
            // Saved before the permission prompt so both the denied branch and the recorder's
            // listener can reach it; a later startRecord replaces it.
            mRecordCallBack = callBack;
            pauseSystemPlayerService();
            // A null object is allowed here and makes startRecord fall back to the configured
            // limit.
            final JSONObject object = JSON.parseObject(params);
            try {
                PermissionUtil.buildPermissionTask(mContext,
                    new String[] {"android.permission.RECORD_AUDIO"}).setTaskOnPermissionGranted(new Runnable() {

                    @Override
                    public void run() {
                        startRecord(object);
                    }
                }).setTaskOnPermissionDenied(new Runnable() {

                    @Override
                    public void run() {
                        callError(mRecordCallBack, "DEVICE_NO_PERMISSION", "DEVICE_NO_PERMISSION");
                    }
                }).execute();
            } catch (Exception e) {
                // A failure while building or running the permission task is reported with the
                // same code as a denial.
                callError(mRecordCallBack, "DEVICE_NO_PERMISSION", "DEVICE_NO_PERMISSION");
                Log.e(TAG, "PermissionProposer error", e);
            }
        } else if (TextUtils.equals(action, "stopRecord")) {
            stopRecord(callBack);
        } else if (TextUtils.equals(action, "playLocal")) {
            // Stored for the player's listener, which reports completion or errors to the most
            // recent playLocal caller.
            mPlayerCallBack = callBack;
            pauseSystemPlayerService();
            playLocal(JSON.parseObject(params), callBack);
        } else if (TextUtils.equals(action, "pauseLocal")) {
            pauseLocal(callBack);
        } else if (TextUtils.equals(action, "resumeLocal")) {
            resumeLocal(callBack);
        } else if (TextUtils.equals(action, "stopLocal")) {
            stopLocal(callBack);
        } else if (TextUtils.equals(action, "upload")) {
            upload(JSON.parseObject(params), callBack);
        }
        return true;
    }

    /**
     * 在开始录音或语音播放之前发送广播暂停系统播放器服务
     */
    private void pauseSystemPlayerService() {
        if (mContext != null) {
            // pause system audio service
            Intent intent = new Intent("com.android.music.musicservicecommand.pause");
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * 初始化录音器
     */
    private void initRecorder() {
        // Created only once, and the listener is bound only at creation, so it reads
        // mRecordCallBack when it fires instead of keeping the context of the first call.
        if (mRecorder == null) {
            mRecorder = new AudioRecorder(mContext);
            mRecorder.setRecordListener(new AudioRecorder.RecordListener() {

                @Override
                public void onSuccess(String localId) {
                    callSuccess(mRecordCallBack, localId);
                }

                @Override
                public void onError(String errCode, String errMsg) {
                    callError(mRecordCallBack, errCode, errMsg);
                }
            });
        }
    }

    /**
     * 初始化音频播放器
     */
    private void iniPlayer() {
        if (mPlayer == null) {
            mPlayer = new AudioPlayer(mContext);
            mPlayer.setPlayerListener(new AudioPlayer.PlayerListener() {

                @Override
                public void onError(String errCode, String errMsg) {
                    callError(mPlayerCallBack, errCode, errMsg);
                }

                @Override
                public void onComplete() {
                    // Completion is reported as a bare success, with no localId payload.
                    mPlayerCallBack.success();
                }
            });
        }
    }

    /**
     * 开始录音
     */
    private void startRecord(JSONObject json) {
        initRecorder();

        // getIntValue gives 0 when the key is absent, and the check below treats 0 as no caller
        // limit.
        int maxSec = json == null ? 0 : json.getIntValue("limit");
        // Remote cap in seconds with a default of 60; an empty or non-numeric value also falls
        // back to 60.
        String limitMaxSecStr = OrangeConfig.getInstance().getConfig(ORANGE_CFG_GROUP_NAME, KEY_RECORD_MAX_SEC,
            String.valueOf(
                DEFAULT_MAX_SEC));
        int limitMaxSec;
        if (TextUtils.isEmpty(limitMaxSecStr)) {
            limitMaxSec = DEFAULT_MAX_SEC;
        } else {
            try {
                limitMaxSec = Integer.parseInt(limitMaxSecStr);
            } catch (Exception e) {
                limitMaxSec = DEFAULT_MAX_SEC;
            }
        }

        // The caller's limit wins only when it is positive and not above the cap. With a cap of
        // 60, a limit of 30 records 30 seconds, while a limit of 90 or 0 records 60.
        if (maxSec > 0 && maxSec <= limitMaxSec) {
            limitMaxSec = maxSec;
        }

        mRecorder.startRecord(limitMaxSec);
    }

    /**
     * 结束录音
     */
    private void stopRecord(WVCallBackContext callBack) {
        // The recorder's outcome travels through its listener to mRecordCallBack, not to this
        // callback. This callback is used only when no recording was ever started.
        if (mRecorder != null) {
            mRecorder.stopRecord();
        } else {
            callError(callBack, "INVALID_ACTION", "无效的行为N");
        }
    }

    /**
     * 播放录音
     */
    private void playLocal(JSONObject json, WVCallBackContext callBack) {
        if (json == null) {
            callError(callBack, "PARAMS_ERROR", "参数错误");
            return;
        }

        String localId = json.getString("localId");
        if (TextUtils.isEmpty(localId)) {
            callError(callBack, "PARAMS_ERROR", "localId为空");
            return;
        }

        iniPlayer();
        // The result of play arrives only later, through the player's listener.
        mPlayer.play(localId);
    }

    /**
     * 暂停播放
     */
    private void pauseLocal(WVCallBackContext callBack) {
        // Pause and resume answer with success right after calling the player; a null player means
        // playLocal never ran.
        if (mPlayer != null) {
            mPlayer.pause();
            callBack.success();
        } else {
            callError(callBack, "INVALID_ACTION", "无效的行为N");
        }
    }

    /**
     * 恢复播放
     */
    private void resumeLocal(WVCallBackContext callBack) {
        if (mPlayer != null) {
            mPlayer.resume();
            callBack.success();
        } else {
            callError(callBack, "INVALID_ACTION", "无效的行为N");
        }
    }

    /**
     * 结束播放
     */
    private void stopLocal(WVCallBackContext callBack) {
        // When a player exists, no callback is sent from here; any result comes from the player's
        // listener.
        if (mPlayer != null) {
            mPlayer.stop();
        } else {
            callError(callBack, "INVALID_ACTION", "无效的行为N");
        }
    }

    /**
     * 上传录音
     */
    private void upload(JSONObject json, final WVCallBackContext callBack) {
        // The localId is checked before the file lookup, so a missing id and a missing file give
        // different messages.
        if (json == null || TextUtils.isEmpty(json.getString("localId"))) {
            callError(callBack, "PARAMS_ERROR", "localId为空");
            return;
        }
        String localId = json.getString("localId");
        String filePath = AudioFileUtils.getFilePath(mContext, localId);
        // An empty path means AudioFileUtils found no file for this localId.
        if (TextUtils.isEmpty(filePath)) {
            callError(callBack, "PARAMS_ERROR", "未找到该文件");
            return;
        }
        if (mUploadService == null) {
            mUploadService = new WopcUploadService(mContext);
        }
        // The media id returned on success goes through callSuccess, so it appears in the result
        // under the key localId.
        mUploadService.upload(filePath, "audio", null, new WopcUploadService.UploadListener() {

            @Override
            public void onSuccess(String mediaId) {
                callSuccess(callBack, mediaId);
            }

            @Override
            public void onError(String errCode, String errMsg) {
                callError(callBack, errCode, errMsg);
            }
        });
    }

    /**
     * 成功回调方法
     */
    private void callSuccess(WVCallBackContext callBack, String localId) {
        // A null callback is ignored, so listener code can call this even before any request has
        // stored a context.
        if (callBack == null) {
            return;
        }
        final WVResult result = new WVResult();
        result.setResult("HY_SUCCESS");
        result.setSuccess();
        try {
            org.json.JSONObject jsonObj = new org.json.JSONObject();
            jsonObj.put("localId", localId);
            result.setData(jsonObj);
        } catch (Exception e) {
            Log.e(TAG, "callSuccess", e);
        }
        callBack.success(result);
    }

    /**
     * 失败回调方法
     */
    private void callError(WVCallBackContext callBack, String errCode, String errMsg) {
        if (callBack == null) {
            return;
        }
        final WVResult result = new WVResult();
        result.setResult("HY_FAILED");
        try {
            org.json.JSONObject jsonObj = new org.json.JSONObject();
            jsonObj.put("errCode", errCode);
            jsonObj.put("errMessage", errMsg);
            result.setData(jsonObj);
        } catch (Exception e) {
            Log.e(TAG, "callError", e);
        }
        callBack.error(result);
    }

    @Override
    public WVEventResult onEvent(int type, WVEventContext param, Object... args) {
        // stop recording and playback on these lifecycle events
        if (type == 3001 || type == 1002) {
            // Each one is stopped only while it is active, so a recorder or player that is idle or
            // was never created is left alone.
            if (mRecorder != null && mRecorder.isRecording()) {
                mRecorder.stopRecord();
            }
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.stop();
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        // super runs first, and then the listener is removed so later events no longer reach this
        // instance.
        super.onDestroy();
        WVEventService.getInstance().removeEventListener(this);
    }
}
