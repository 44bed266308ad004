/*
 * Drives press-to-talk voice search. The owning SpeechSearchComponent relays the record button's
 * down, move and up events, which start, cancel or stop an NlsClient recognition session. The SDK
 * listeners feed volume levels and the final text back into the component's UI. onButtonDown
 * requests the recording permission, then lazily builds the client and starts it. onButtonUp
 * classifies the hold time, and the recognition callback either shows an error with tips or
 * searches the recognized keyword on the main thread. Boolean flags shared across these paths
 * block repeated presses, drop late moves, and decide whether the panel hides itself.
 */
package com.taobao.search.common.voicesearch;

import android.Manifest;
import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.idst.nls.NlsClient;
import com.alibaba.idst.nls.NlsListener;
import com.alibaba.idst.nls.StageListener;
import com.alibaba.idst.nls.internal.protocol.NlsRequest;
import com.taobao.runtimepermission.PermissionUtil;
import com.taobao.search.common.util.DebugUtil;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.tao.Globals;
import com.taobao.tao.util.GetAppKeyFromSecurity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 语音搜索业务，同时包含语音sdk相关的一些操作
 **/
public class SpeechSearchBusiness {

    private static final String TAG = "SpeechSearchBusiness";

    private NlsClient mNlsClient;
    private SpeechSearchComponent speechSearchComponent;
    private Context mContext;
    /**
     * Set while the drag offset is below -100. It suppresses volume updates and makes the next
     * release cancel the session instead of stopping it.
     */
    private boolean mIsCancelPrepared;
    /**
     * Once true, later up and move events return early. It is set by the first release and by
     * recognition failures, and cleared on each accepted press.
     */
    private boolean ignoreUpAndMoveEvent;

    private boolean mIsInited;//sdk是否已经初始化过
    private boolean mIsMainPanelClickable;//主面板的的点击能力，在底部展示语音搜索或语音提示的时候，主面板都要能自动隐藏
    private boolean mIsCanceled;//语音识别过程是否被取消了，需要注意一些异步操作的取消
    private boolean mIsRecordButtonReleased;//是否已经抬起过按钮
    /**
     * Cleared on an accepted press and restored only by reset(), so a second press during the
     * permission request or recognition is swallowed.
     */
    private boolean mIsRecordButtonClickable = true;
    /**
     * Set only after permission is granted and recording begins; onButtonUp subtracts it from the
     * current time to measure the hold.
     */
    private long mStartTime;
    /**
     * Starts at -1, which no bucket from handleVoiceVolume produces for non-negative volumes, so
     * the first reported level is always shown.
     */
    private long mLastVolumeLevel = -1;

    public SpeechSearchBusiness(SpeechSearchComponent speechSearchComponent, Context context) {
        this.speechSearchComponent = speechSearchComponent;
        this.mContext = context;
    }

    //sdk初始化
    void initSpeechSdk() {
        // Logging is toggled on every call, but a client is built only while mIsInited is false.
        // Status 1 in handleRecognizingResult clears that flag, so the next press rebuilds the
        // client with the same app key, ASR_SC and limits.
        NlsClient.openLog(DebugUtil.isDebugMode());

        if (mIsInited) {
            SearchLog.debugInfo("SpeechSearchBusiness", "mRecognizer has been inited");
        } else {
            SearchLog.debugInfo("SpeechSearchBusiness", "init mRecognizer");
            Context context = Globals.getApplication();

            NlsRequest nlsRequest = new NlsRequest();
            nlsRequest.setApp_key(GetAppKeyFromSecurity.getAppKey(0));
            nlsRequest.setAsr_sc(NlsParams.ASR_SC);
            // Both listener fields are initialised before the constructor body runs, so they are
            // non-null here.
            mNlsClient = NlsClient.newInstance(context, mNlsListener, mStageListener, nlsRequest);

            mNlsClient.setMaxRecordTime(NlsParams.MAX_RECORD_TIME);
            mNlsClient.setMaxStallTime(NlsParams.MAX_STALL_TIME);
            mNlsClient.setMinRecordTime(NlsParams.MIN_RECORD_TIME);
            mNlsClient.setRecordAutoStop(NlsParams.RECORD_AUTO_STOP);
            mNlsClient.setMinVoiceValueInterval(NlsParams.MIN_VOICE_VALUE_INTERVAL);//回调音量间隔
            mNlsClient.setHost(NlsParams.NLS_SERVER);
            mIsInited = true;
        }
    }

    /**
     * A null result with a non-zero status is a failure: the status picks the message and the
     * tracked type, unlisted statuses show nothing, and reset() re-enables the button. Every other
     * case parses the JSON text. A null result with status 0 therefore reaches the else branch,
     * where parseAsrResult yields empty text and the 'nokeyword' path runs.
     */
    private void handleRecognizingResult(int status, NlsListener.RecognizedResult result) {
        //语音sdk识别失败，或者语音文本转换失败，无法获取搜索关键字
        if (result == null && status != 0) {
            ignoreUpAndMoveEvent = true;
            //根据语音sdk识别结果，给出相应提示，包括实际网络请求结果失败
            switch (status) {
                case 1:
                    // Status 1 is split by connectivity: with no connecting or connected network
                    // the network is reported, otherwise the server.
                    if (!AsrUtil.isNetWorkAvailable(Globals.getApplication())) {
                        traceSpeechFail("network");
                        showResultMessage("网络连接失败", null);
                    } else {
                        traceSpeechFail("server");
                        showResultMessageWithTips("内容识别失败");
                    }
                    mIsInited = false;
                    break;
                case 2:
                    showResultMessageWithTips("语音录制失败");
                    break;
                case 4:
                    traceSpeechFail("mute");
                    showResultMessageWithTips("未检测到语音");
                    break;
                case 530:
                    traceSpeechFail("network");
                    showResultMessage("网络连接失败", null);
                    break;
                default:
                    break;
            }
            reset();
        } else {
            // 从语音sdk的结果中获取关键字
            AsrResult asrResult = parseAsrResult(result);
            String keywords = asrResult.originalResult;
            if (!TextUtils.isEmpty(keywords)) {
                ArrayMap<String, String> args = new ArrayMap<>();
                args.put("keyword", keywords);
                RainbowUTUtil.ctrlClicked("Speech-Success", args);
                //展示语音搜索监听到的搜索关键字
                showResultMessage(asrResult.originalResult, null);
                final String searchKeyword = keywords;
                //主线程搜索
                AsrUtil.runUIThread(new Runnable() {
                    @Override
                    public void run() {
                        //上一步等待过程中，语音识别被取消了，不允许搜索
                        if (!mIsCanceled) {
                            speechSearchComponent.onSpeechSearch(searchKeyword, "");
                        } else {
                            SearchLog.debugInfo(TAG, "语音已取消，不再查询搜索结果");
                        }
                        reset();
                    }
                }, 500);
            } else {
                traceSpeechFail("nokeyword");
                SearchLog.Loge(TAG, "关键词为空，语音识别失败");
                reset();
                showResultMessageWithTips("未检测到语音");
            }
        }
    }

    private void handleVoiceVolume(int volume) {
        if (!mIsCancelPrepared) {
            // Volume is bucketed by integer division; for example 37 gives level 3 and 42 gives
            // level 4. The component is called only when the bucket changes.
            int volumeLevel = volume / 10;
            if (volumeLevel != mLastVolumeLevel) {
                speechSearchComponent.showVolume(volumeLevel);
                mLastVolumeLevel = volumeLevel;
            }
        }
    }

    private NlsListener mNlsListener = new NlsListener() {
        @Override
        public void onTtsResult(int status, byte[] bytes) {
            SearchLog.Logd(TAG, "onTtsResult: " + status);
        }

        @Override
        public void onRecognizingResult(int status, RecognizedResult result) {
            SearchLog.Logd(TAG, "onRecognizingResult-status: " + status);
            if (result != null) {
                SearchLog.Logd(TAG, "onRecognizingResult-result: " + result.results);
            }
            handleRecognizingResult(status, result);
        }
    };

    private StageListener mStageListener = new StageListener() {

        /**
         * sdk会根据录音音量回调onVoiceVolume
         */
        @Override
        public void onVoiceVolume(int volume) {
            SearchLog.Logd(TAG, "onVoiceVolume: " + volume);
            handleVoiceVolume(volume);
        }
    };

    /**
     * Only clears the volume display and re-enables presses; onButtonDown reinitialises the
     * remaining per-session flags.
     */
    private void reset() {
        speechSearchComponent.showVolume(0);
        mIsRecordButtonClickable = true;
    }

    /**
     * Acts only while the client reports it has started. mIsCanceled lets a search already posted
     * by handleRecognizingResult see the cancel and skip itself.
     */
    void onCancel() {
        if (mNlsClient != null && mNlsClient.isStarted()) {
            mNlsClient.cancel();
            mIsCanceled = true;
            showResultMessage("语音搜索已取消", null);
        }
    }

    void onMainPanelClicked() {
        if (mIsMainPanelClickable) {
            speechSearchComponent.hideMainPanel();
        }
    }

    /**
     * Returns true to consume a press while a session is still running. Otherwise it clears every
     * per-session flag before starting the permission task. The granted callback checks
     * mIsRecordButtonReleased because onButtonUp may already have run.
     */
    boolean onButtonDown() {
        if (!mIsRecordButtonClickable) {
            SearchLog.debugInfo(TAG, "语音识别进行中，禁用点击");
            return true;
        }
        mIsRecordButtonClickable = false;
        mIsRecordButtonReleased = false;
        ignoreUpAndMoveEvent = false;
        mIsCancelPrepared = false;
        mIsMainPanelClickable = false;
        mIsCanceled = false;

        PermissionUtil.buildPermissionTask(mContext, new String[] {Manifest.permission.RECORD_AUDIO})
                .setRationalStr("当您使用语音搜索时需要系统授权录音权限")
                .setTaskOnPermissionGranted(new Runnable() {
                    @Override
                    public void run() {
                        //如果在权限申请窗口用户已经抬起按钮，不再开始录音
                        if (mIsRecordButtonReleased) {
                            reset();
                            Toast.makeText(mContext, "授权成功，请重新按住按钮说话", Toast.LENGTH_SHORT).show();
                        } else {
                            RainbowUTUtil.ctrlClicked("Speech-Enter");
                            mStartTime = System.currentTimeMillis();
                            speechSearchComponent.showRecordingHint();
                            // Any Throwable from SDK setup is caught so that reset() re-enables
                            // the button rather than leaving presses blocked.
                            try {
                                initSpeechSdk();
                            } catch (Throwable throwable) {
                                Toast.makeText(Globals.getApplication(), "语音功能初始化失败", Toast.LENGTH_SHORT).show();
                                SearchLog.mainFailure(TAG, "语音sdk初始化失败", throwable);
                                reset();
                                return;
                            }
                            if (mNlsClient != null) {
                                mNlsClient.start();
                            }
                        }
                    }
                })
                .setTaskOnPermissionDenied(new Runnable() {
                    @Override
                    public void run() {
                        traceSpeechFail("permission");
                        reset();
                        Toast.makeText(mContext, "没有录音权限，请先授权", Toast.LENGTH_SHORT).show();
                    }
                }).execute();

        return false;
    }

    boolean onButtonUp() {
        // The release is recorded and the button visuals reset before the ignore check, so the
        // permission callback and the delayed panel hide see it even when the rest of this event
        // is skipped.
        mIsRecordButtonReleased = true;
        speechSearchComponent.resetRecordButton();
        if (ignoreUpAndMoveEvent) {
            return true;
        }

        ignoreUpAndMoveEvent = true;

        if (mIsCancelPrepared) {
            RainbowUTUtil.ctrlClicked("Speech-Cancel");
            if (mNlsClient != null) {
                mNlsClient.cancel();
            }
            showResultMessage("语音搜索已取消", null);
        } else {
            // The hold time picks the outcome. Under 300 ms, such as a quick tap, hides the panel
            // silently. From 300 to 899 ms shows a too-short message. From 900 ms up, the client
            // is stopped so the SDK delivers a result. Both short cases cancel the client and
            // return true.
            long audioLength = System.currentTimeMillis() - mStartTime;
            if (audioLength < 300) {
                RainbowUTUtil.ctrlClicked("Speech-Unaware");
                speechSearchComponent.hideMainPanel();
                if (mNlsClient != null) {
                    mNlsClient.cancel();
                }
                return true;
            } else if (audioLength < 900) {
                traceSpeechFail("short");
                showResultMessageWithTips("说话时间太短");
                if (mNlsClient != null) {
                    mNlsClient.cancel();
                }
                return true;
            }

            ArrayMap<String, String> tagArgs = new ArrayMap<>();
            tagArgs.put("tag", "press");
            RainbowUTUtil.ctrlClicked("Asr_VoiceSearch_Stop", tagArgs);

            if (mNlsClient != null) {
                mNlsClient.stop();
            }

            // Passing false skips the 2-second auto-hide, so the recognizing message stays until
            // the result message replaces it.
            showResultMessage("正在为您识别...", null, false);
        }
        return false;
    }

    boolean onButtonMove(float deltaY) {
        // Only the last move before release matters: going below -100 arms cancel-on-release, and
        // moving back above it disarms it.
        if (ignoreUpAndMoveEvent) {
            SearchLog.debugInfo(TAG, "忽略按钮移动事件");
            return true;
        }
        //松手取消
        if (deltaY < -100) {
            speechSearchComponent.showCancelHint();
            mIsCancelPrepared = true;
        } else {
            speechSearchComponent.showMoveHint();
            mIsCancelPrepared = false;
        }
        return false;
    }

    /*******语音识别结果****/

    private static String[] tips;

    private void showResultMessageWithTips(String hint) {
        // Joins at most the first four tips with newlines, so five tips yield four lines; when
        // tips is null an empty string is shown as tips.
        StringBuilder tipsStr = new StringBuilder();
        if (tips != null) {
            for (int i = 0; i < tips.length && i < 4; ++i) {
                if (i > 0) {
                    tipsStr.append("\n");
                }
                tipsStr.append(tips[i]);
            }
        }
        showResultMessage(hint, tipsStr.toString());
    }

    private void showResultMessage(String hint, String tips) {
        showResultMessage(hint, tips, true);
    }

    private void showResultMessage(String hint, String tips, boolean unRecordButtonComponent) {
        // Makes the panel tappable to hide. When requested, it hides the panel 2000 ms later, but
        // only if the button was released by then, so a message shown while still holding stays
        // visible.
        mIsMainPanelClickable = true;
        speechSearchComponent.showResultMessage(hint, tips);
        if (unRecordButtonComponent) {
            AsrUtil.runUIThread(new Runnable() {
                @Override
                public void run() {
                    if (mIsRecordButtonReleased) {
                        speechSearchComponent.hideMainPanel();
                    }
                }
            }, 2000);
        }
    }

    /**埋点**/

    private void traceSpeechFail(String msg) {
        // Sends one 'Speech-Fail' event whose 'type' argument names the failure kind passed in.
        ArrayMap<String, String> args = new ArrayMap<>(1);
        args.put("type", msg);
        RainbowUTUtil.ctrlClicked("Speech-Fail", args);
    }

    /*******数据解析***/

    private AsrResult parseAsrResult(NlsListener.RecognizedResult recognizedResult) {
        // Never returns null. A null result, an empty asr_out and unparsable JSON each return the
        // default empty originalResult, which the caller treats as no keyword. optString likewise
        // yields an empty string when 'result' is absent.
        AsrResult asrResult = new AsrResult();
        if (recognizedResult == null) {
            SearchLog.Loge(TAG, "recognizedResult为空");
            return asrResult;
        }

        String asrOut = recognizedResult.asr_out;
        if (TextUtils.isEmpty(asrOut)) {
            SearchLog.Loge(TAG, "asrOut为空");
            return asrResult;
        }


        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject(asrOut);
        } catch (JSONException e) {
            SearchLog.Loge(TAG, "asrOut转json失败");
            return asrResult;
        }
        //语音原文
        asrResult.originalResult = jsonObject.optString("result");

        return asrResult;
    }

    private static class AsrResult {
        //语音原文
        private String originalResult = "";
    }

    /******静态变量***/

    private static class NlsParams {
        /**
         * These values are applied to the client only when initSpeechSdk builds it, so a change
         * takes effect on the next client construction.
         */
        private static int MAX_RECORD_TIME = 30000;
        private static int MIN_RECORD_TIME = 2000;
        private static int MAX_STALL_TIME = 5000;
        private static String ASR_SC = "opu";
        private static boolean RECORD_AUTO_STOP = true;
        private static int MIN_VOICE_VALUE_INTERVAL = 200;
        private static String NLS_SERVER = "speechapi.example";
    }

}
