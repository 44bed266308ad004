/*
 * Drives a press-to-talk voice search layer. A tap calls onButtonDown, which locks the button and
 * asks for the record-audio permission; once it is granted, a single NlsClient is built lazily and
 * recording starts or stops. The client's listeners send volume levels to the view and recognition
 * results to handleRecognizingResult. That method shows the streamed text and, for a finished
 * result that was not cancelled, hides the layer and posts a SpeechRecognized event with the
 * keyword. Failure, empty-result and delivered-result paths call reset so the button works again,
 * and failures are traced with a type label.
 */
package com.taobao.search.searchdoor.sf.widgets.realtimespeech;

import android.app.Activity;
import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.idst.nls.NlsClient;
import com.alibaba.idst.nls.NlsListener;
import com.alibaba.idst.nls.StageListener;
import com.alibaba.idst.nls.internal.protocol.NlsRequest;
import com.alibaba.idst.nls.internal.protocol.NlsRequestASR;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.android.searchbaseframe.widget.AbsPresenter;
import com.taobao.runtimepermission.PermissionUtil;
import com.taobao.search.common.util.DebugUtil;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.common.util.SearchOrangeUtil;
import com.taobao.search.common.voicesearch.AsrUtil;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.searchdoor.sf.widgets.searchbar.event.SearchBarEvent;
import com.taobao.search.searchdoor.sf.widgets.speech.event.SpeechEvent;
import com.taobao.tao.Globals;
import com.taobao.tao.util.GetAppKeyFromSecurity;

import org.json.JSONException;
import org.json.JSONObject;

public class RealtimeSpeechPresenter extends AbsPresenter<RealtimeSpeechView, RealtimeSpeechWidget> {

    /**
     * Guards initSpeechSdk so the client is built only once; it is cleared after an init throw or
     * a status 1 result, so the next press builds a new client.
     */
    private boolean mIsInited;
    private NlsClient mNlsClient;
    /**
     * False while a session is in flight; onButtonDown ignores taps until reset sets it back to
     * true.
     */
    private boolean mIsRecordButtonClickable = true;
    /**
     * Cleared on each press and read when permission is granted; if it is true, recording is not
     * started and the user is asked to press again.
     */
    private boolean mIsRecordButtonReleased;
    /**
     * Set by onCancel while the client is running and cleared on each new press; the delayed
     * search runnable reads it when it runs.
     */
    private boolean mIsCanceled;
    /**
     * Phrase read from remote config and handed to the view as the tip on record start and on
     * errors.
     */
    private String mSpeechRecommend;

    /**
     * Settings copied into the request and the client in initSpeechSdk; MAX_STALL_TIME serves both
     * as the request's end silence and as the client's stall time.
     */
    private static class NlsParams {
        private static int MAX_RECORD_TIME = 30000;     //最长录音时间
        private static int MIN_RECORD_TIME = 2000;
        private static int MAX_STALL_TIME = 1000;
        private static String ASR_SC = "opu";
        private static boolean RECORD_AUTO_STOP = false;
        private static int MIN_VOICE_VALUE_INTERVAL = 200;
        private static String NLS_SERVER = "voice-api.example";
        private static String NLS_PRE_SERVER = "voice-staging.example";
    }

    @Override
    public void init() {
        getWidget().attachToContainer();
        // Read once here, so a later config change is not seen by this presenter instance.
        mSpeechRecommend = SearchOrangeUtil.getSpeechRecommend();
    }

    public void onCtxPause() {
        // An active recording is cancelled and the layer hidden whenever the page pauses.
        onCancel();
    }

    public void onCtxDestroy() {
        onCancel();
    }

    /**
     * 通知搜索容器语音浮层的显示状态
     */
    public void notifyShowingSpeechLayer(final RealtimeSpeechView.SpeechLayerEvent speechLayerEvent) {
        // The view calls this at the start of each show and each hide animation, so the container
        // learns the new state before the slide finishes.
        this.getWidget().postEvent(speechLayerEvent);
    }

    /**
     * 语音识别的回调类
     */
    private NlsListener mNlsListener = new NlsListener() {
        @Override
        public void onTtsResult(int status, byte[] data){
            SearchLog.Logd("RealtimeSpeechSearchBusiness","onTtsResult: " + status);
        }
        /**
         * sdk提供的识别结果回调
         * @param status 识别状态
         * @param result 识别结果
         */
        @Override
        public void onRecognizingResult(int status, NlsListener.RecognizedResult result){
            SearchLog.Logd("RealtimeSpeechSearchBusiness","onRecognizingResult-status: " + status);
            if (result != null) {
                SearchLog.Logd("RealtimeSpeechSearchBusiness","onRecognizingResult-result: " + result.results);
            }
            // Logging happens first, so results with a null payload are still recorded by status
            // before handling.
            handleRecognizingResult(status, result);
        }
    };


    private StageListener mStageListener = new StageListener() {
        @Override
        public void onVoiceVolume(int volume) {
            SearchLog.Logd("RealtimeSpeechSearchBusiness","onVoiceVolume: " + volume);
            // Each volume level goes straight to the view's volume animation.
            handleVoiceVolume(volume);
        }
    };


    /**
     * 初始化语音sdk
     */
    void initSpeechSdk(){
        // The logging toggle is applied on every call, even when the client already exists.
        NlsClient.openLog(DebugUtil.isDebugMode());

        if (mIsInited) {
            SearchLog.debugInfo("RealtimeSpeechSearchBusiness","mRecognizer has been inited");
        } else {
            SearchLog.debugInfo("RealtimeSpeechSearchBusiness","init mRecognizer");
            // Set before the client is built, so if construction throws, the catch in onButtonDown
            // must clear it again.
            mIsInited = true;
            Context appContext = Globals.getApplication();
            NlsRequest mAsrRequest = new NlsRequest();
            mAsrRequest.setApp_key(GetAppKeyFromSecurity.getAppKey(0));
            mAsrRequest.setAsr_sc(NlsParams.ASR_SC);
            //自定义设置返回模式
            mAsrRequest.setAsrResposeMode(NlsRequestASR.mode.STREAMING);
            mAsrRequest.setAsrMaxEndSilence(NlsParams.MAX_STALL_TIME);
            // The client holds both listeners, so its results and volume levels come back to this
            // presenter.
            mNlsClient = NlsClient.newInstance(appContext, this.mNlsListener,this.mStageListener, mAsrRequest);
            // 设置最大录音时间
            mNlsClient.setMaxRecordTime(NlsParams.MAX_RECORD_TIME);
            // 设置语音停顿间歇
            mNlsClient.setMaxStallTime(NlsParams.MAX_STALL_TIME);
            // 设置最小录音时间
            mNlsClient.setMinRecordTime(NlsParams.MIN_RECORD_TIME);
            // 是否自动停止录音
            mNlsClient.setRecordAutoStop(NlsParams.RECORD_AUTO_STOP);
            mNlsClient.setMinVoiceValueInterval(NlsParams.MIN_VOICE_VALUE_INTERVAL);
            mNlsClient.setHost(NlsParams.NLS_SERVER);
        }
    }


    /**
     * @param status  返回的语音状态
     * @param recognizedResult 识别结果
     */
    private void handleRecognizingResult(int status, NlsListener.RecognizedResult recognizedResult) {
        // A non-null result or status 0 takes the keyword path; status 0 with a null result parses
        // to an empty keyword and ends in the no-keyword failure below.
        if (recognizedResult != null || status == 0) {
            final AsrResult asrResult = parseAsrResult(recognizedResult);
            final String searchKeyword = asrResult.originalResult;
            if(!TextUtils.isEmpty(searchKeyword)) {
                AppMonitor.Alarm.commitSuccess("Page_SearchItemList", "VoiceSearch");
                final ArrayMap<String, String> args = new ArrayMap<>();
                args.put("keyword", searchKeyword);
                // Each partial result is shown at once, so the text grows as recognition streams
                // in.
                showResultMessage(asrResult.originalResult, null);
                // finish is captured now so the delayed runnable sees this result's flag, while
                // mIsCanceled is read only when the runnable runs.
                final boolean finish = recognizedResult.finish;
                // Runs on the UI thread after the given 500 delay; a cancel that arrives within
                // that delay sets mIsCanceled and stops the search from being posted.
                AsrUtil.runUIThread(new Runnable() {
                    @Override
                    public void run() {
                        //识别完成且未取消时才发起搜索
                        if (mIsCanceled == false && finish) {
                            getIView().hideLayerWithAnimation();//结束语音
                            //加log 表示语音成功
                            RainbowUTUtil.ctrlClicked("Speech-Success", args);
                            getWidget().postEvent(SpeechEvent.SpeechRecognized.create(searchKeyword ,""));
                        } else {
                            SearchLog.debugInfo("RealtimeSpeechSearchBusiness", "语音已取消或未完成，不再查询搜索结果，isCancled=" + mIsCanceled + ",finish=" + finish);
                        }
                        // Runs for partial results too, so the button becomes clickable again
                        // after every non-empty result.
                        reset();
                    }
                }, 500);
                return;
            }
            // Reached when a result exists but has no keyword, for example when asr_out is empty,
            // is not JSON or lacks a result field.
            traceSpeechFail(10001, "nokeyword");
            SearchLog.Loge("RealtimeSpeechSearchBusiness","关键词为空，语音识别失败");
            reset();
            showErrorMessage("未检测到语音，请点击麦克风重试");
        } else {
            // Non-zero status with no result: each case maps to a message and a failure type; case
            // 3 shows and traces nothing but still resets.
            switch (status) {
                case 1:
                    if (!AsrUtil.isNetWorkAvailable(Globals.getApplication())) {
                        traceSpeechFail(status, "network");
                        showErrorMessage("网络连接失败");
                    }else{
                        traceSpeechFail(status,"server");
                        showErrorMessage("内容识别失败，请点击麦克风重试");
                    }
                    //重新初始化语音服务
                    mIsInited = false;
                    break;
                case 2:
                    showErrorMessage("语音录制失败，请点击麦克风重试");
                    break;
                case 3:
                    break;
                case 4:
                    traceSpeechFail(status, "mute");
                    showErrorMessage("未检测到语音，请点击麦克风重试");
                    break;
                case 530:
                    traceSpeechFail(status, "network");
                    showErrorMessage("网络连接失败");
                    break;
                default:
                    // The type carries the status, so status 7, for example, is traced as other7.
                    traceSpeechFail(status,"other" + status);
                    showErrorMessage("内容识别失败，请点击麦克风重试");
                    break;
            }
            reset();
        }
    }

    private void handleVoiceVolume(int volume) {
        getIView().handleVoiceVolume(volume);
    }

    /**
     * Only the clickable flag is restored; the cancel and released flags are cleared in
     * onButtonDown instead.
     */
    private void reset(){
        mIsRecordButtonClickable = true;
    }

    /**
     * Only a started client is cancelled, but the layer is hidden either way, so this also
     * dismisses an idle layer.
     */
    void onCancel() {
        if (mNlsClient != null && mNlsClient.isStarted()) {
            mNlsClient.cancel();
            // Set after the cancel so a pending delayed search runnable skips posting the search.
            mIsCanceled = true;
            showResultMessage("语音搜索已取消", null);
            RainbowUTUtil.ctrlClicked("Speech-Cancel");
        }
        getIView().hideLayerWithAnimation();
    }

    /**
     * Returns true when the tap is ignored because a session is active, and false otherwise; the
     * real work happens later in the permission callbacks.
     */
    boolean onButtonDown() {
        if (!mIsRecordButtonClickable) {
            SearchLog.debugInfo("RealtimeSpeechSearchBusiness", "语音识别进行中，禁用点击");
            return true;
        }
        final Activity activity = getWidget().getActivity();
        // Locking before the permission request keeps repeated taps from queuing more permission
        // tasks.
        mIsRecordButtonClickable = false;
        mIsRecordButtonReleased = false;
        mIsCanceled = false;


        //申请权限监听
        PermissionUtil.buildPermissionTask(activity, new String[]{"android.permission.RECORD_AUDIO"})
                .setRationalStr("当您使用语音搜索时需要系统授权录音权限")
                .setTaskOnPermissionGranted(new Runnable() {
                    @Override
                    public void run() {
                        // Covers a release that happened while the permission prompt was open.
                        if (mIsRecordButtonReleased) {
                            // 如果按钮被松开，禁用开始录音，重置状态提示用户重新点击录音按钮
                            reset();
                            Toast.makeText(activity, "授权成功，请重新按住按钮说话", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // 开始录音
                        ArrayMap<String, String> args = new ArrayMap<>();
                        args.put("spm", "a2141.7631694.1999021910");
                        RainbowUTUtil.ctrlClicked("Speech-Enter", args);

                        // The keyboard is hidden and the layer slides in before SDK init, so the
                        // layer is already up even if init then fails.
                        getWidget().postEvent(SearchBarEvent.HideSoftKeyboard.create());
                        getIView().showRecordingHint();
                        try {
                            initSpeechSdk();
                        } catch (Throwable t) {// 捕捉sdk中也可能产生的throwable，不处理语音无法正常工作
                            Toast.makeText(Globals.getApplication(), "语音功能初始化失败", Toast.LENGTH_SHORT).show();
                            SearchLog.mainFailure("RealtimeSpeechSearchBusiness","语音sdk初始化失败",t);
                            // Cleared so the next press retries the whole initialisation.
                            mIsInited = false;
                            reset();
                            return;
                        }
                        if (mNlsClient != null) {
                            // A press while the client is recording stops it instead of starting
                            // again.
                            if (mNlsClient.isStarted()) {
                                mNlsClient.stop();
                            } else {
                                getIView().onRecordStarted(mSpeechRecommend);
                                mNlsClient.start();
                            }
                        }
                    }
                })
                .setTaskOnPermissionDenied(new Runnable() {
                    @Override
                    public void run() {
                        traceSpeechFail(403, "permission");
                        reset();
                        Toast.makeText(activity, "没有录音权限，请先授权", Toast.LENGTH_SHORT).show();
                    }
                }).execute();
        return false;
    }

    private void showErrorMessage(String errorMessage) {
        // Errors always pass the recommend phrase along as the tip.
        getIView().showErrorTips(errorMessage, mSpeechRecommend);
    }

    private void showResultMessage(String message, String tips) {
        getIView().showResultMessage(message, tips);
    }

    /**
     * Each failure goes to two places: a click trace with the type, and a monitor alarm with
     * status and type; status 530, for example, gives code 530 and type network.
     */
    private void traceSpeechFail(int status,String type){
        ArrayMap<String, String> args = new ArrayMap<>(1);
        args.put("type", type);
        RainbowUTUtil.ctrlClicked("Speech-Fail", args);
        AppMonitor.Alarm.commitFail("Page_SearchItemList", "VoiceSearch", String.valueOf(status), type);
    }

    /**
     * The empty-string default means a failed parse reads as an empty keyword rather than null.
     */
    private static class AsrResult {
        private String originalResult = "";
    }

    //解析asr_out中的识别结果
    private AsrResult parseAsrResult(NlsListener.RecognizedResult recognizedResult) {
        AsrResult asrResult = new AsrResult();
        if(recognizedResult == null) {
            SearchLog.Loge("RealtimeSpeechSearchBusiness","recognizedResult为空");
            return asrResult;
        }
        String asrOut = recognizedResult.asr_out;
        if (TextUtils.isEmpty(asrOut)) {
            SearchLog.Loge("RealtimeSpeechSearchBusiness","asrOut为空");
            return asrResult;
        }

        JSONObject jsonObject;
        try{
            jsonObject = new JSONObject(asrOut);
        } catch (JSONException e) {
            SearchLog.Loge("RealtimeSpeechSearchBusiness","asrOut转json失败");
            return asrResult;
        }
        asrResult.originalResult = jsonObject.optString("result");
        return asrResult;
    }

    /**
     * Unlike onCancel, this leaves mIsCanceled unset, so a finished result that arrives afterwards
     * still triggers the search.
     */
    public void onStopButtonClick() {
        if (mNlsClient != null && mNlsClient.isStarted()) {
            RainbowUTUtil.ctrlClicked("Speech-Stop");
            mNlsClient.stop();
        }
    }

}
