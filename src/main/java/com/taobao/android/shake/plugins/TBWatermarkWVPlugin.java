/*
 * Bridges web-page JavaScript calls to two microphone features. The first is watermark detection:
 * raw PCM is read from an AudioRecord on a background thread and pushed into a watermark manager.
 * The second is audio fingerprint recognition: a fingerprint is taken from a recorder on a fixed
 * cadence and sent in a remote request. execute dispatches each action, and starting either
 * feature first stops both, so only one holds the microphone. Results go back as callback success
 * or error and as JSON events, with resultCode and message, fired on the last stored callback
 * context. Lifecycle hooks stop running features on pause, restart them on resume and release the
 * watermark manager on destroy.
 */
package com.taobao.android.shake.plugins;

import android.Manifest;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.kantarmedia.syncnow.IWaterManagerCallback;
import com.kantarmedia.syncnow.WaterMarkManager;
import com.kantarmedia.syncnow.WaterRecordConfig;
import com.taobao.android.mozart.core.MozartConfig;
import com.taobao.android.mozart.core.recorder.MozartRecorder;
import com.taobao.android.shake.api.bean.PluginACRRecognizeRequest;
import com.taobao.android.shake.mrecognizer.util.AudioUtils;
import com.taobao.android.shake.util.ShakeSoManager;
import com.taobao.runtimepermission.PermissionUtil;
import com.taobao.tao.Globals;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.tao.util.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class TBWatermarkWVPlugin extends WVApiPlugin {


    public static final String PLUGIN_NAME = "XLSSwatermarkWVPlugin";
    private static final String ACTION_WATER_START = "startWatermark";
    private static final String ACTION_WATER_STOP = "stopWatermark";
    private static final String ACTION_PERMISSION = "getPermission";
    private static final String ACTION_WIFI = "getWifi";
    private static final String ACTION_ACR_START = "startACR";
    private static final String ACTION_ACR_STOP = "stopACR";

    private static final String EVENT_UPDATE_WATER = "XLSSwatermarkWVPlugin.onResultWithWaterData";
    private static final String EVENT_UPDATE_ACR = "XLSSwatermarkWVPlugin.onResultWithACRData";

    /**
     * Overwritten on every execute call, so later events and async results go to whichever call
     * came last. It is set to null in onDestroy, and the async paths check for null before firing.
     */
    private WVCallBackContext mWVCallbackContext;

    /**
     * Audio Attributes
     */
    private static final int DEFUALT_RATE = 44100;//最低兼容
    /**
     * Default gap in milliseconds between fingerprint rounds, used when no interval is supplied or
     * the parameters fail to parse.
     */
    private static final int DEFUALT_INTERVAL = 3000;

    private boolean mIsWaterRunning = false;
    private boolean mNeedRestart = false;
    /**
     * When true, a restart with the same parameters reuses a still-running watermark manager, and
     * stopRecord leaves it running.
     */
    private boolean mIsOptimize = true;
    /**
     * Parameters of the last successful watermark start. Besides the reuse check in startRecord,
     * onResume uses them to restart after a pause.
     */
    private String mCurrentWaterParam = "";
    private int mSampleRate;
    private int mNumChannels;
    private int mChannelConfig;
    private int mAudioFormat;
    private int mNumBitsPerChannel;
    private int mBufferSize;
    private AudioRecord mAudioRecord;
    private RecordThread mThread;
    private String mCurrentACRParam;

    private boolean mIsACRRunning = false;
    private boolean mNeedACRRestart = false;
    /**
     * Delay in milliseconds between fingerprint rounds. The scheduler in mRunnable subtracts each
     * round's cost from it.
     */
    private long mIntervalACR = DEFUALT_INTERVAL;
    private String mType = "online_acr";

    private static final String PERMISSION_MESSAGE = "参与互动需要您授权麦克风权限";

    @Override
    public void initialize(Context context, IWVWebView webView) {
        super.initialize(context, webView);
        // Prepares native libraries up front; startRecord later refuses to start while the
        // watermark manager reports its library as not initialised.
        ShakeSoManager.getInstance().prepare();
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        mWVCallbackContext = callbackContext;
        // Both start actions stop any running watermark or recognition session first, so the two
        // never compete for the microphone.
        if (ACTION_WATER_START.equals(action)) {
            if (mIsWaterRunning) {
                stopRecord();
            }
            if (mIsACRRunning) {
                stopACR();
            }
            if (TextUtils.isEmpty(params)) {
                callbackContext.error(WVResult.RET_PARAM_ERR);
                return false;
            }
            // mCurrentWaterParam is recorded only after a successful start, so a failed start
            // keeps the previous value for the reuse check and for onResume.
            if (startRecord(params)) {
                mCurrentWaterParam = params;
                callbackContext.success();
                return true;
            } else {
                callbackContext.error(WVResult.RET_FAIL);
                return false;
            }
        } else if (ACTION_WATER_STOP.equals(action)) {
            if (mIsWaterRunning) {
                stopRecord();
            }
            callbackContext.success(WVResult.RET_SUCCESS);
            return true;
        } else if (ACTION_ACR_START.equals(action)) {
            if (mIsWaterRunning) {
                stopRecord();
            }
            if (mIsACRRunning) {
                stopACR();
            }
            // startACR reports success or failure through the callback itself, so the return value
            // here does not carry the outcome.
            mCurrentACRParam = params;
            startACR();
            return false;
        } else if (ACTION_ACR_STOP.equals(action)) {
            if (mIsACRRunning) {
                stopACR();
            }
            callbackContext.success(WVResult.RET_SUCCESS);
            return true;
        } else if (ACTION_WIFI.equals(action)) {
            try {
                // Wi-Fi data is returned only when the active connection is Wi-Fi; any other
                // connection type, or any exception, falls through to callbackContext.error().
                if (NetWorkUtils.getConnectType(Globals.getApplication()) == NetWorkUtils.ConnectType.CONNECT_TYPE_WIFI) {
                    WifiManager wifiManager = (WifiManager) Globals.getApplication()
                            .getApplicationContext().getSystemService(
                                    Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    String wifiMacAddr = wifiInfo.getBSSID();// wifi Mac地址
                    String wifiList = "";
                    List<ScanResult> resultList = wifiManager
                            .getScanResults();
                    if (resultList != null && resultList.size() > 0) {
                        ArrayList<String> wifiLists = new ArrayList<String>();
                        for (int i = 0; i < resultList.size(); i++) {
                            wifiLists.add(resultList.get(i).BSSID);
                        }
                        // ArrayList.toString gives a bracketed, comma-separated list such as "[a,
                        // b]". With no scan results, wifiList stays an empty string.
                        wifiList = wifiLists.toString();
                    }
                    JSONObject result = new JSONObject();
                    result.put("wifiList", wifiList);
                    result.put("wifiMacAddr", wifiMacAddr);
                    WVResult wvResult = new WVResult();
                    wvResult.setData(result);
                    callbackContext.success(wvResult);
                    return true;
                }
            } catch (Exception e) {
            }
            callbackContext.error();
            return false;
        } else if (ACTION_PERMISSION.equals(action)) {
            boolean forceCheck = false;
            String alertMessage = PERMISSION_MESSAGE;
            try {
                com.alibaba.fastjson.JSONObject object = JSON.parseObject(params);
                // Expects JSON with AlertMessage and forceAuth. A missing or empty AlertMessage
                // falls back to the default text. A missing forceAuth throws while unboxing, and
                // the catch leaves forceCheck false.
                alertMessage = object.getString("AlertMessage");
                if (TextUtils.isEmpty(alertMessage)) {
                    alertMessage = PERMISSION_MESSAGE;
                }
                forceCheck = object.getBoolean("forceAuth");
            } catch (Exception e) {
            }
            forceAudioPermissionCheck(forceCheck, alertMessage, callbackContext);
            return true;
        } else if ("releaseWaterMarker".equals(action)) {
            releaseWaterMarker();
            callbackContext.success();
            return true;
        }
        callbackContext.error(WVResult.RET_NO_METHOD);
        return false;
    }

    private synchronized boolean startRecord(String params) {
        // Error codes used by this plugin: -5 when the native library is not ready, -1 when
        // microphone permission is missing, and -2 for any other start failure. Each is both fired
        // as an event and passed to error().
        if (!WaterMarkManager.SO_INITED && mWVCallbackContext != null) {
            mWVCallbackContext.fireEvent(EVENT_UPDATE_WATER, resultError(-5, "No Downloaded"));
            mWVCallbackContext.error(new WVResult(resultError(-5, "No Downloaded")));
            return false;
        }
        if (!AudioUtils.checkAudioPermission(true) && mWVCallbackContext != null) {
            mWVCallbackContext.fireEvent(EVENT_UPDATE_WATER, resultError(-1, "No Permission"));
            mWVCallbackContext.error(new WVResult(resultError(-1, "No Permission")));
            return false;
        }
        try {
            com.alibaba.fastjson.JSONObject object = JSON.parseObject(params);
            com.alibaba.fastjson.JSONObject bizConfig = object.getJSONObject("waterBizConfig");
            String bizName = bizConfig.getString("bizName");
            String waterConfig = bizConfig.getString("waterConfig");

            // A missing or non-boolean optimize value falls back to true.
            try {
                mIsOptimize = bizConfig.getBoolean("optimize");
            } catch (Exception e) {
                mIsOptimize = true;
            }

            com.alibaba.fastjson.JSONObject recordConfig = bizConfig.getJSONObject("recordConfig");
            if (recordConfig != null) {
                mSampleRate = recordConfig.getInteger("sampleRate");
                mNumChannels = recordConfig.getInteger("numChannel");
                mChannelConfig = recordConfig.getInteger("channelConfig");
                mAudioFormat = recordConfig.getInteger("audioFormat");
                mNumBitsPerChannel = recordConfig.getInteger("bitsPerChannel");
                mBufferSize = recordConfig.getInteger("bufferSize");
            } else {
                // Without a recordConfig, the default is 44100 Hz mono 16-bit PCM, and the buffer
                // is the platform minimum for that format.
                mSampleRate = DEFUALT_RATE;
                mChannelConfig = AudioFormat.CHANNEL_IN_MONO;
                mNumChannels = 1;
                mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
                mNumBitsPerChannel = 16;
                mBufferSize = AudioRecord.getMinBufferSize(mSampleRate, mChannelConfig, mAudioFormat);
            }
            // getMinBufferSize returns a negative error code for unsupported formats, so a
            // non-positive size aborts before any recorder is created.
            if (mBufferSize <= 0) {
                mWVCallbackContext.error(new WVResult(resultError(-2, "Start Error")));
                return false;
            }
            //是否启用优化
            if (!mIsOptimize || !mCurrentWaterParam.equals(params) || !WaterMarkManager.getInstance().mIsRunning) {
                boolean initResult = WaterMarkManager.getInstance().init(Globals.getApplication(),
                        bizName, waterConfig, new WaterRecordConfig(mSampleRate, mNumChannels, mNumBitsPerChannel, mBufferSize));

                if (!initResult) {
                    throw new Exception();
                }

                WaterMarkManager.getInstance().setCallbackListener(mCallback);
            }
            // Any earlier recorder is stopped and released before a new one opens the microphone.
            if (mAudioRecord != null) {
                mAudioRecord.stop();
                mAudioRecord.release();
                mAudioRecord = null;
            }

            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate, mChannelConfig, mAudioFormat, mBufferSize);

            // A constructed AudioRecord can still fail to initialise, for example from a bad
            // format or a busy microphone. In that case it is released, and the thrown exception
            // sends control to the shared cleanup below.
            if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                mAudioRecord.release();
                mAudioRecord = null;
                throw new Exception();
            }
            mAudioRecord.startRecording();
            // The previous reader thread is only flagged to stop. The new RecordThread must be
            // created after mAudioRecord is assigned, because it captures the recorder at
            // construction.
            if (mThread != null) {
                mThread.stop = true;
                mThread = null;
            }
            mThread = new RecordThread();
            mThread.start();
            mIsWaterRunning = true;
            return true;
        } catch (Throwable t) {
            // Any failure tears down both the recorder and the watermark manager, so a partial
            // start leaves nothing running.
            stopRecord();
            releaseWaterMarker();
            if (mWVCallbackContext != null) {
                mWVCallbackContext.fireEvent(EVENT_UPDATE_WATER, resultError(-2, "Start Error"));
                mWVCallbackContext.error(new WVResult(resultError(-2, "Start Error")));
            }
            Log.e("WaterMarkPlugin", "Start Mark error " + t.getMessage());
        }
        return false;
    }

    private void startACR() {
        if (!AudioUtils.checkAudioPermission(true) && mWVCallbackContext != null) {
            mWVCallbackContext.fireEvent(EVENT_UPDATE_ACR, resultError(-1, "No Permission"));
            mWVCallbackContext.error(new WVResult(resultError(-1, "No Permission")));
            return;
        }
        // Default upper byte size for the recorder, replaced by maxBufSize when the parameters
        // supply it.
        int maxByteSize = 2500;
        if (TextUtils.isEmpty(mCurrentACRParam)) {
            mIntervalACR = DEFUALT_INTERVAL;
            mType = "online_acr";
        } else {
            try {
                com.alibaba.fastjson.JSONObject object = JSON.parseObject(mCurrentACRParam);
                mIntervalACR = object.getLongValue("interval");
                mType = object.getString("type");
                Integer maxBufSize = object.getInteger("maxBufSize");
                if (maxBufSize != null) {
                    maxByteSize = maxBufSize;
                }
            } catch (Exception e) {
                mIntervalACR = DEFUALT_INTERVAL;
                mType = "online_acr";
            }
        }
        MozartConfig config = new MozartConfig(8000, 0.2f, 16, 2500);
        config.mMozartCollectType = 8;
        config.mMaxByteSize = maxByteSize;
        boolean result = MozartRecorder.getInstance().startRecordAndRecognize(config);
        if (!result) {
            mWVCallbackContext.error(new WVResult(resultError(-2, "Start Error")));
            return;
        } else {
            mIsACRRunning = true;
            // Schedules the first fingerprint round one interval after recording starts. Each
            // later round is rescheduled from onPostExecute.
            mHandler.postDelayed(mRunnable, mIntervalACR);
            mWVCallbackContext.success();
            return;
        }

    }

    //停止ACR
    private void stopACR() {
        try {
            // The flag is cleared first so that an in-flight AsyncTask sees it in onPostExecute
            // and does not reschedule. Errors from teardown are swallowed.
            mIsACRRunning = false;
            mHandler.removeCallbacks(mRunnable);
            MozartRecorder.getInstance().destory();
        } catch (Throwable e) {
        }
    }

    private void requestACR(byte[] data) {
        PluginACRRecognizeRequest request = new PluginACRRecognizeRequest();
        request.type = mType;
        // The fingerprint is sent as Base64 without line breaks. The request allows one retry and
        // a 2000 ms connection timeout.
        request.fingerprint = Base64.encodeToString(data, Base64.NO_WRAP);
        RemoteBusiness business = RemoteBusiness.build(request).registeListener(
                (MtopListener) new IRemoteBaseListener() {
                    @Override
                    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                        if (mWVCallbackContext != null) {
                            // Every outcome is delivered as an EVENT_UPDATE_ACR event. Success
                            // carries the response data object as a string, and system errors,
                            // transport errors or missing data carry the code and message.
                            mWVCallbackContext.fireEvent(EVENT_UPDATE_ACR, resultError(i, mtopResponse.getRetMsg()));
                        }
                    }

                    @Override
                    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                        if (mWVCallbackContext != null) {
                            try {
                                JSONObject resultData = mtopResponse.getDataJsonObject();
                                if (resultData != null) {
                                    mWVCallbackContext.fireEvent(EVENT_UPDATE_ACR, resultACRSuccess(resultData.toString()));
                                } else {
                                    mWVCallbackContext.fireEvent(EVENT_UPDATE_ACR, resultError(i, mtopResponse.getRetMsg()));
                                }
                            } catch (Throwable e1) {
                                mWVCallbackContext.fireEvent(EVENT_UPDATE_ACR, resultError(i, mtopResponse.getRetMsg()));
                            }
                        }
                    }

                    @Override
                    public void onError(int i, MtopResponse mtopResponse, Object o) {
                        if (mWVCallbackContext != null) {
                            mWVCallbackContext.fireEvent(EVENT_UPDATE_ACR, resultError(i, mtopResponse.getRetMsg()));
                        }
                    }
                });
        business.retryTime(1);
        business.setBizId(53);
        business.setConnectionTimeoutMilliSecond(2000);
        business.startRequest();
    }

    private synchronized void stopRecord() {
        // The running flag is cleared before teardown, and any exception during teardown is
        // swallowed.
        mIsWaterRunning = false;
        try {
            if (mThread != null) {
                mThread.stop = true;
                mThread = null;
            }
            if (mAudioRecord != null) {
                mAudioRecord.stop();
                mAudioRecord.release();
                mAudioRecord = null;
            }
            // In optimised mode the watermark manager is kept alive so that the next startRecord
            // with the same parameters can skip init.
            if (!mIsOptimize && WaterMarkManager.getInstance().mIsRunning) {
                releaseWaterMarker();
            }
        } catch (Exception e) {

        }
    }


    public void forceAudioPermissionCheck(final boolean forceCheck, String message, final WVCallBackContext wvCallBackContext) {

        // Requests both record-audio and camera permissions with the given rationale. Even when
        // they are granted, success is reported only if AudioUtils also confirms audio access,
        // with forceCheck passed through.
        PermissionUtil
                .buildPermissionTask(Globals.getApplication(), new String[]{
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA
                }).setRationalStr(message)
                .setTaskOnPermissionGranted(new Runnable() {
            @Override
            public void run() {
                boolean b = AudioUtils.checkAudioPermission(forceCheck);
                if (b) {
                    wvCallBackContext.success(WVResult.RET_SUCCESS);
                } else {
                    wvCallBackContext
                            .fireEvent(EVENT_UPDATE_WATER, resultError(-1, "No Permission"));
                    wvCallBackContext.error(new WVResult(resultError(-1, "No Permission")));
                }
            }
        }).setTaskOnPermissionDenied(new Runnable() {
            @Override
            public void run() {
                wvCallBackContext.fireEvent(EVENT_UPDATE_WATER, resultError(-1, "No Permission"));
                wvCallBackContext.error(new WVResult(resultError(-1, "No Permission")));
            }
        }).execute();
    }

    /**
     * Builds the JSON string {resultCode, message} used for every error event and error result.
     */
    private String resultError(int code, String message) {
        JSONObject object = new JSONObject();
        try {
            object.put("resultCode", code);
            object.put("message", message);
        } catch (Exception e) {

        }
        return object.toString();
    }

    /**
     * Success code 1 with the response data nested as a string under data.
     */
    private String resultACRSuccess(String result) {
        JSONObject object = new JSONObject();
        try {
            object.put("resultCode", 1);
            object.put("message", "Success");
            object.put("data", result);
        } catch (Exception e) {

        }
        return object.toString();
    }


    private String resultSuccess(String type, String model, String idss, double timestamp) {
        JSONObject object = new JSONObject();
        try {
            object.put("resultCode", 1);
            object.put("message", "Success");
            object.put("type", type);
            object.put("model", model);
            object.put("idss", idss);
            object.put("timeStamp", timestamp);
        } catch (Exception e) {

        }
        return object.toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts watermark detection with the saved parameters only if a pause stopped it and
        // parameters exist. The flag is cleared before the call, so a failed restart is not
        // retried on the next resume.
        if (mNeedRestart) {
            if (!TextUtils.isEmpty(mCurrentWaterParam)) {
                mNeedRestart = false;
                startRecord(mCurrentWaterParam);
            }
        }
        if (mNeedACRRestart) {
            mNeedACRRestart = false;
            // Restarts recognition with the same mCurrentACRParam, so the interval, type and
            // buffer size are read again.
            startACR();
        }
    }

    @Override
    public void onPause() {
        // Remembers which features were running before stopping them, so onResume can restart
        // exactly those.
        if (mIsWaterRunning) {
            mNeedRestart = true;
            stopRecord();
        } else {
            mNeedRestart = false;
        }
        if (mIsACRRunning) {
            mNeedACRRestart = true;
            stopACR();
        } else {
            mNeedACRRestart = false;
        }
        super.onPause();
    }


    /**
     * Reads PCM from the recorder captured at construction until stop is set, pushing each filled
     * buffer into the watermark manager.
     */
    private class RecordThread extends Thread {

        private volatile boolean stop = false;
        private final AudioRecord record = mAudioRecord;

        @Override
        public void run() {
            super.run();
            try {
                // Failed reads are counted but never reset by successes. Starting from 5, the
                // sixth non-positive read drives the count to -1 and ends the loop.
                int errorCount = 5;
                byte[] pcmData = new byte[mBufferSize];
                while (!stop) {
                    int recordCount = record.read(pcmData, 0, pcmData.length);
                    if (recordCount <= 0) {
                        errorCount--;
                    } else {
                        WaterMarkManager.getInstance().pushData(pcmData);
                    }
                    if (errorCount < 0) {
                        stop = true;
                    }
                }
            } catch (Throwable t) {

            }
        }
    }

    private IWaterManagerCallback mCallback = new IWaterManagerCallback() {

    };

    private void releaseWaterMarker() {
        // The listener is detached before release so the manager holds no reference back to this
        // plugin.
        WaterMarkManager.getInstance().setCallbackListener(null);
        WaterMarkManager.getInstance().release();
    }

    @Override
    public void onDestroy() {
        // Clearing the context first makes later async results, such as network callbacks or
        // pending rounds, skip firing events.
        mWVCallbackContext = null;
        releaseWaterMarker();
        super.onDestroy();
    }

    /**
     * Runs on the main looper, so the round runnable and onPostExecute both run on the UI thread,
     * while fingerprint extraction runs in doInBackground.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    Runnable mRunnable = new Runnable() {
        // Start time of the current round, written in doInBackground and read in onPostExecute to
        // measure the round's cost.
        long time;

        @Override
        public void run() {
            if (mIsACRRunning) {
                new AsyncTask<Void, Void, byte[]>() {

                    @Override
                    protected byte[] doInBackground(Void... params) {
                        byte[] finger = null;
                        try {
                            time = System.currentTimeMillis();
                            byte[] pcmData = MozartRecorder.getInstance().getPcmData();
                            // A fingerprint is computed only when the recorder has buffered PCM.
                            // Otherwise null is returned and reported as "PCM DATA Empty".
                            if (pcmData != null && pcmData.length > 0) {
                                finger = MozartRecorder.getInstance().getVoiceFringerprint();
                            }
                        } catch (Throwable t) {

                        }
                        return finger;
                    }

                    @Override
                    protected void onPostExecute(byte[] bytes) {
                        super.onPostExecute(bytes);
                        if (!mIsACRRunning) {
                            return;
                        }
                        long timeCost = System.currentTimeMillis() - time;
                        // Keeps rounds on a steady cadence. With a 3000 ms interval, a round
                        // taking 800 ms schedules the next in 2200 ms. A round taking 2000 ms
                        // exceeds 1800, so the next waits the fixed 1200 ms.
                        if (timeCost > mIntervalACR - 1200) {
                            // 这说明前一次请求意外耗时，移除所有的runloop，1200ms后开始下次请求
                            mHandler.removeCallbacks(mRunnable);
                            mHandler.postDelayed(mRunnable, 1200);
                        } else {
                            // 正常情况下，取得上一次请求的耗时，用启动时间-该耗时等于本次请求的启动时间
                            mHandler.removeCallbacks(mRunnable);
                            mHandler.postDelayed(mRunnable, (mIntervalACR - timeCost));
                        }
                        if (bytes != null) {
                            requestACR(bytes);
                        } else {
                            if (mWVCallbackContext != null) {
                                mWVCallbackContext.fireEvent(EVENT_UPDATE_ACR, resultError(-2, "PCM DATA Empty"));
                            }
                        }
                    }
                }.execute();
            }
        }
    };


}
