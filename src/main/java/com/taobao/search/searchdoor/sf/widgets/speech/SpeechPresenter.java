/*
 * Drives press-and-hold voice search by turning view touch callbacks into start, cancel or stop
 * calls on a speech recognition client, whose listeners send volume levels and the recognition
 * result back. A press requests the record-audio permission, builds the client lazily and starts
 * recording. A release then discards the press, cancels, or stops and waits, depending on hold
 * time and the cancel zone. Recognized text is posted as a SpeechRecognized event, and failures
 * show a message with optional tips. Boolean fields shared by these callbacks track the session,
 * and reset re-enables the button when a session ends.
 */
package com.taobao.search.searchdoor.sf.widgets.speech;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.idst.nls.NlsClient;
import com.alibaba.idst.nls.NlsListener;
import com.alibaba.idst.nls.StageListener;
import com.alibaba.idst.nls.internal.protocol.NlsRequest;
import com.taobao.android.searchbaseframe.widget.AbsPresenter;
import com.taobao.runtimepermission.PermissionUtil;
import com.taobao.search.common.util.DebugUtil;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.common.voicesearch.AsrUtil;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.searchdoor.searchbar.data.SearchBarHintBean;
import com.taobao.search.searchdoor.sf.widgets.searchbar.event.SearchBarEvent;
import com.taobao.search.searchdoor.sf.widgets.speech.event.SpeechEvent;
import com.taobao.tao.Globals;
import com.taobao.tao.util.GetAppKeyFromSecurity;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechPresenter extends AbsPresenter<SpeechView, SpeechWidget> {
    private boolean mIsInited;
    private boolean mIsCancelPrepared;
    private boolean mIsCanceled;
    /**
     * Cleared when a press starts a session and set back by reset, so onButtonDown ignores presses
     * while recording or recognition is still running.
     */
    private boolean mIsRecordButtonClickable = true;
    /**
     * Set once a release has been handled or recognition has returned an error, so later up and
     * move callbacks of the same gesture do nothing; it is cleared on each accepted press.
     */
    private boolean ignoreUpAndMoveEvent;
    /**
     * Starts at -1, which no volume/10 level can equal, so the first volume callback always
     * updates the view.
     */
    private long mLastVolumeLevel = -1;
    private long mStartTime;
    /**
     * Read by the permission callback and by the delayed panel hide to learn whether the finger
     * has already lifted.
     */
    private boolean mIsRecordButtonReleased;
    private boolean mIsMainPanelClickable;

    private NlsClient mNlsClient;//语音识别的请求类

    /**
     * Static, so tips loaded by any presenter instance are shared by all of them; the field stays
     * null until onTipsLoaded gets non-empty text.
     */
    private static String[] tips; //页面提示,中间使用逗号分隔


    private NlsListener mNlsListener = new NlsListener() {

        public void onTtsResult(int status, byte[] bytes) {
            SearchLog.Logd("SpeechSearchBusiness", "onTtsResult: " + status);
        }

        public void onRecognizingResult(int status, RecognizedResult recognizedResult) {
            SearchLog.Logd("SpeechSearchBusiness", "onRecognizingResult-status: " + status);
            if (recognizedResult != null) {
                SearchLog.Logd("SpeechSearchBusiness", "onRecognizingResult-result: " + recognizedResult.results);
            }
            handleRecognizingResult(status, recognizedResult);

        }
    };

    private StageListener mStageListener = new StageListener() {

        public void onVoiceVolume(int volume) {
            SearchLog.Logd("SpeechSearchBusiness", "onVoiceVolume: " + volume);
            handleVoiceVolume(volume);
        }
    };

    @Override
    public void init() {
        // Subscribing here is what routes SearchHintLoaded events to onEventMainThread.
        getWidget().attachToContainer();
        getWidget().subscribeEvent(this);
    }

    /**
     * Pausing or destroying the host cancels a running recording through onCancel, which does
     * nothing when no client has started.
     */
    public void onCtxPause() {
        onCancel();
    }

    public void onCtxDestroy() {
        onCancel();

    }

    /**
     * Builds the client only once. mIsInited is set before construction and is cleared after
     * recognition error code 1 or a failed init in onButtonDown, so the next press builds a fresh
     * client. Logging is toggled on every call.
     */
    void initSpeechSdk() {
        NlsClient.openLog(DebugUtil.isDebugMode());

        if (mIsInited) {
            SearchLog.debugInfo("SpeechSearchBusiness", "mRecognizer has been inited");
        } else {
            SearchLog.debugInfo("SpeechSearchBusiness", "init mRecognizer");
            mIsInited = true;
            Context context = Globals.getApplication();
            NlsRequest request = new NlsRequest();
            String appKey = GetAppKeyFromSecurity.getAppKey(0);
            request.setApp_key(appKey);
            request.setAsr_sc(NlsParams.ASR_SC);

            // The client is created with the application context, both listeners and a request
            // carrying the app key and ASR_SC, and is then configured from NlsParams.
            mNlsClient = NlsClient.newInstance(context, mNlsListener, mStageListener, request);
            //最大录音时间30秒
            mNlsClient.setMaxRecordTime(NlsParams.MAX_RECORD_TIME);
            //静音超时时间5秒
            mNlsClient.setMaxStallTime(NlsParams.MAX_STALL_TIME);
            //最小录音时间2秒
            mNlsClient.setMinRecordTime(NlsParams.MIN_RECORD_TIME);
            //检测到静音自动停止录音
            mNlsClient.setRecordAutoStop(NlsParams.RECORD_AUTO_STOP);
            mNlsClient.setMinVoiceValueInterval(NlsParams.MIN_VOICE_VALUE_INTERVAL);
            mNlsClient.setHost(NlsParams.NLS_SERVER);
        }
    }

    /**
     * 处理语音识别结果和错误提示
     *
     * @param retCode 回调返回码，0代表成功
     * @param result  成功返回的数据
     */
    private void handleRecognizingResult(int retCode, final NlsListener.RecognizedResult result) {
        // Either a non-null result or a zero code takes the parse path. parseAsrResult returns
        // empty text for a null or unparsable result, and that empty text lands in the no-keyword
        // branch below.
        if (result != null || retCode == 0) {
            //解析成功
            AsrResult asrResult = parseAsrResult(result);
            final String text = asrResult.originalResult;
            if (!TextUtils.isEmpty(text)) {
                //语音输入成功
                ArrayMap<String, String> params = new ArrayMap<>();
                params.put("keyword", text);
                RainbowUTUtil.ctrlClicked("Speech-Success", params);

                showResultMessage(asrResult.originalResult, null);
                final String searchKeyword = text;
                // After 500 ms on the UI thread the keyword is posted unless onCancel ran in the
                // meantime; reset runs in both cases so the button becomes clickable again.
                AsrUtil.runUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!mIsCanceled) {
                            //不是取消状态，搜索结果，如果是取消状态之前已经出现语音取消的toast提示了

                            getWidget().postEvent(SpeechEvent.SpeechRecognized.create(searchKeyword, ""));
                        } else {
                            SearchLog.debugInfo("SpeechSearchBusiness", "语音已取消，不再查询搜索结果");
                        }

                        reset();
                    }
                }, 500);

            } else {
                //解析数据完成，但是数据为空
                traceSpeechFail("nokeyword");
                SearchLog.Loge("SpeechSearchBusiness", "关键词为空，语音识别失败");
                reset();
                showResultMessageWithTips("未检测到语音");
            }
        } else {
            // Blocks the rest of the current gesture, so a later release does not stop or cancel a
            // session that has already ended in error.
            ignoreUpAndMoveEvent = true;
            switch (retCode) {
                case 1:
                    //识别错误
                    if (!AsrUtil.isNetWorkAvailable(Globals.getApplication())) {
                        traceSpeechFail("network");
                        showResultMessage("网络连接失败", null);
                    } else {
                        traceSpeechFail("server");
                        showResultMessageWithTips("内容识别失败");
                    }
                    // Forces initSpeechSdk to build a new client on the next press.
                    mIsInited = false;
                    break;

                case 2:
                    //录音失败
                    showResultMessageWithTips("语音录制失败");
                    break;

                case 4:
                    //未检测到语音
                    traceSpeechFail("mute");
                    showResultMessageWithTips("未检测到语音");
                    break;

                case 530:
                    traceSpeechFail("network");
                    showResultMessage("网络连接失败", null);

                    break;
            }
            // Runs for every error code, including codes without a case; those codes show no
            // message and only clear the volume and re-enable the button.
            reset();
        }
    }

    private void handleVoiceVolume(int volume) {
        if (!mIsCancelPrepared) {
            // Buckets the volume into tens so that small changes do not redraw. Volumes 57 and 59
            // both map to 5, so only the first of them updates the view, while 61 moves the level
            // to 6. Updates stop while the finger is in the cancel zone.
            int v = volume / 10;
            if (v != mLastVolumeLevel) {
                mLastVolumeLevel = v;
                //音量波动更新
                getIView().showVolume(v);
            }
        }
    }

    //重置
    private void reset() {
        // Clears the volume display and re-enables the record button; it leaves mLastVolumeLevel
        // and the gesture flags alone, and onButtonDown resets those flags on the next press.
        getIView().showVolume(0);

        mIsRecordButtonClickable = true;
    }

    void onCancel() {
        // Only a started client is cancelled, and only then is mIsCanceled set, which stops the
        // delayed SpeechRecognized post in handleRecognizingResult.
        if (mNlsClient != null && mNlsClient.isStarted()) {

            mNlsClient.cancel();
            mIsCanceled = true;
            showResultMessage("语音搜索已取消", null);
        }
    }

    //main panel view的点击
    void onMainPanelClicked() {
        // The panel becomes tappable only after a result message is shown; onButtonDown clears
        // this flag again.
        if (mIsMainPanelClickable) {
            getIView().hideMainPanel();
        }
    }

    //录音按钮按下事件
    boolean onButtonDown() {
        // Returning true tells the caller that the press was ignored because a session is still
        // active.
        if (!mIsRecordButtonClickable) {
            SearchLog.debugInfo("SpeechSearchBusiness", "语音识别进行中，禁用点击");
            return true;
        }

        final Activity activity = getWidget().getActivity();
        mIsRecordButtonClickable = false;
        mIsCanceled = false;
        mIsRecordButtonReleased = false;//按钮是否处于松开状态
        ignoreUpAndMoveEvent = false;
        mIsCancelPrepared = false; //是否处于手指划动状态（如果在划动态，手指松开直接cancel）
        mIsMainPanelClickable = false; //中心有一个提示框的 view 点击事件监听

        PermissionUtil.buildPermissionTask(activity, new String[]{Manifest.permission.RECORD_AUDIO})
                .setRationalStr("当您使用语音搜索时需要系统授权录音权限")
                .setTaskOnPermissionGranted(new Runnable() {
                    @Override
                    public void run() {
                        // The permission prompt can finish after the finger has lifted. In that
                        // case no recording starts, and the user is asked to press again.
                        if (mIsRecordButtonReleased) {
                            reset();
                            Toast.makeText(activity, "授权成功，请重新按住按钮说话", Toast.LENGTH_SHORT).show();
                        } else {
                            ArrayMap<String, String> params = new ArrayMap<>();
                            params.put("spm", "a2141.7631694.1999021910");
                            RainbowUTUtil.ctrlClicked("Speech-Enter", params);
                            // The start time for the hold-duration checks in onButtonUp is taken
                            // here, when recording actually begins.
                            mStartTime = System.currentTimeMillis();
                            getIView().showRecordingHint();
                            try {
                                initSpeechSdk();
                            } catch (Throwable throwable) {
                                Toast.makeText(Globals.getApplication(), "语音功能初始化失败", Toast.LENGTH_SHORT).show();
                                SearchLog.mainFailure("SpeechSearchBusiness", "语音sdk初始化失败", throwable);
                                // Clearing the flag lets the next press retry initialization.
                                mIsInited = false;
                                reset();
                                return;
                            }
                            if(mNlsClient != null) {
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
                        Toast.makeText(activity, "没有录音权限，请先授权", Toast.LENGTH_SHORT).show();
                    }
                })
                .execute();

        return false;
    }

    //按钮抬起事件
    boolean onButtonUp() {
        mIsRecordButtonReleased = true;
        getIView().resetRecordButton();

        // True when recognition already failed or this release was already handled, so only the
        // button reset above takes effect.
        if (ignoreUpAndMoveEvent) {
            //放弃当前滑动事件的所有操作
            return true;
        } else {
            ignoreUpAndMoveEvent = true;
            if (mIsCancelPrepared) {
                RainbowUTUtil.ctrlClicked("Speech-Cancel");
                if (mNlsClient != null) {
                    mNlsClient.cancel();
                }
                //取消搜索
                showResultMessage("语音搜索已取消", null);

            } else {
                // Hold time decides the outcome. Under 300 ms counts as an accidental touch and
                // hides the panel silently; 300 to 899 ms reports that the speech was too short;
                // 900 ms or more stops recording and waits for the result. For example, a 650 ms
                // hold cancels with the too-short message.
                long pressDuration = System.currentTimeMillis() - mStartTime;
                if (pressDuration < 300) {
                    //误触,直接隐藏，不提示
                    RainbowUTUtil.ctrlClicked("Speech-Unaware");

                    getIView().hideMainPanel();
                    if(mNlsClient != null) {
                        mNlsClient.cancel();
                    }
                    return true;
                } else if (pressDuration < 900) {
                    //按住时间过短
                    traceSpeechFail("short");
                    showResultMessageWithTips("说话时间太短");
                    if(mNlsClient != null) {
                        mNlsClient.cancel();
                    }
                    return true;
                } else {
                    ArrayMap<String, String> params = new ArrayMap<>();
                    params.put("tag", "press");
                    RainbowUTUtil.ctrlClicked("Asr_VoiceSearch_Stop", params);
                    if(mNlsClient != null) {
                        mNlsClient.stop();
                    }
                    // Passing false keeps the recognizing message on screen until the result
                    // handler replaces it.
                    showResultMessage("正在为您识别...", null, false);
                }
            }
        }
        return false;
    }

    //按钮移动事件
    boolean onButtonMove(float moveY) {
        if (ignoreUpAndMoveEvent) {
            SearchLog.debugInfo("SpeechSearchBusiness", "忽略按钮移动事件");
            return true;
        }

        //正在录制中的手指滑动，任何时候都可以移动到取消
        final float FULL_SCROLL_HEIGHT = -100F;
        if (moveY < FULL_SCROLL_HEIGHT) {
            getIView().showCancelHint();
            mIsCancelPrepared = true;
        } else {
            getIView().showMoveHint();
            mIsCancelPrepared = false;
        }
        return false;
    }

    private void showResultMessageWithTips(String mainTips) {
        StringBuilder sb = new StringBuilder();
        if (tips != null) {
            // Joins at most the first four tips, one per line; tips a,b,c,d,e give four lines a to
            // d. With no tips loaded, the description is an empty string.
            for (int i = 0; i < tips.length; i++) {
                if (i >= 4) {
                    break;
                }
                if (i > 0) {
                    sb.append("\n");
                }
                sb.append(tips[i]);
            }
        }

        showResultMessage(mainTips, sb.toString());
    }

    private void showResultMessage(String text, String desc) {
        showResultMessage(text, desc, true);
    }

    private void showResultMessage(String mainText, String desc, boolean hideAfterSecond) {
        // Any shown message makes the main panel tappable so onMainPanelClicked can dismiss it.
        mIsMainPanelClickable = true;
        getIView().showResultMessage(mainText, desc);

        if (hideAfterSecond) {
            // After 2000 ms the panel hides only if the finger is up by then; otherwise it stays
            // until something else hides it.
            AsrUtil.runUIThread(new Runnable() {
                @Override
                public void run() {
                    if (mIsRecordButtonReleased) {
                        getIView().hideMainPanel();
                    }
                }
            }, 2000);
        }
    }

    void onTipsLoaded(String tipStr) {
        if (!TextUtils.isEmpty(tipStr)) {
            // Empty input keeps the previously loaded tips.
            tips = tipStr.split(","); //tips 使用 逗号 进行分割
        }
    }

    /**
     * @param type :
     *             mute：未检测到语音
     *             short：语音录制结束检测到说话太短
     *             nokeyword：语音识别后关键词为空
     *             permission：录音权限被拒绝
     *             network：网络错误
     *             server：内容识别失败
     */
    private void traceSpeechFail(String type) {
        // Reports a Speech-Fail click whose only parameter is the failure type.
        ArrayMap<String, String> mP = new ArrayMap<>(1);
        mP.put("type", type);
        RainbowUTUtil.ctrlClicked("Speech-Fail", mP);
    }

    /**
     * 从语音sdk返回结果的json中解析出asrResult类
     *
     * @param recognizedResult 语音sdk返回的 RecognizedResult 类
     * @return asrResult类
     */
    private AsrResult parseAsrResult(NlsListener.RecognizedResult recognizedResult) {
        AsrResult asrResult = new AsrResult();
        if (recognizedResult == null) {
            SearchLog.Loge("SpeechSearchBusiness", "recognizedResult为空");
            return asrResult;
        }

        // The SDK returns its text inside the asr_out JSON string. Its result field becomes
        // originalResult, and a missing field gives an empty string through optString.
        String asrOut = recognizedResult.asr_out;
        if (TextUtils.isEmpty(asrOut)) {
            SearchLog.Loge("SpeechSearchBusiness", "asrOut为空");
            return asrResult;
        }

        JSONObject jsObj = null;
        try {
            jsObj = new JSONObject(asrOut);
        } catch (JSONException e) {
            SearchLog.Loge("SpeechSearchBusiness", "asrOut转json失败");
            return asrResult;
        }

        asrResult.originalResult = jsObj.optString("result");
        return asrResult;
    }

    private static class AsrResult {
        /**
         * Defaults to empty, so every early return in parseAsrResult yields a result that the
         * caller treats as no keyword.
         */
        private String originalResult = "";
    }

    private static class NlsParams {
        private static int MAX_RECORD_TIME = 30 * 1000;//最大录音时间30秒
        private static int MIN_RECORD_TIME = 2 * 1000;//最小录音时间2秒
        private static int MAX_STALL_TIME = 5 * 1000;//静音超时时间5秒
        private static String ASR_SC = "opu";
        private static boolean RECORD_AUTO_STOP = true;//检测到静音自动停止录音
        private static int MIN_VOICE_VALUE_INTERVAL = 200;
        private static String NLS_SERVER = "speechapi.example";
    }

    public void onEventMainThread(SearchBarEvent.SearchHintLoaded event) {
        // A null hint bean leaves the tips and button unchanged. Otherwise voiceMask supplies the
        // comma-separated tips, and voiceText and voiceColor style the record button.
        SearchBarHintBean bean = event.searchBarHint;

        if (bean != null) {
            onTipsLoaded(bean.voiceMask);
            getIView().initRecordButtonTextAndColor(bean.voiceText, bean.voiceColor);
        }
    }
}
