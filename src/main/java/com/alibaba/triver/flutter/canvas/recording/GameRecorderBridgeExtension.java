/*
 * Bridges script recording calls for one canvas to a single IGameRecorder held by this extension,
 * and turns the recorder's asynchronous state changes back into JSON bridge replies.
 * startGameRecorder builds an mp4 path in a package-named folder under the public Pictures
 * directory, creates the recorder with this object as its listener, and starts it. stop, pause,
 * resume and abort forward to that recorder after a canvas-id check. Each request parks its
 * callback in a field, which onRecordStateChanged answers once and clears. App pause and resume,
 * activity results, and page or app destruction are relayed to the same recorder; destruction
 * drops every pending callback and releases the recorder.
 */
package com.alibaba.triver.flutter.canvas.recording;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.activity.ActivityResultPoint;
import com.alibaba.ariver.app.api.point.app.AppDestroyPoint;
import com.alibaba.ariver.app.api.point.app.AppPausePoint;
import com.alibaba.ariver.app.api.point.app.AppResumePoint;
import com.alibaba.ariver.app.api.point.page.PageDestroyPoint;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.NativePermissionRequire;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;

public class GameRecorderBridgeExtension implements ActivityResultPoint, AppDestroyPoint, AppPausePoint,
    AppResumePoint, PageDestroyPoint, BridgeExtension, IGameRecorder.RecordStateListener {

    private static final String TAG = "GameFrameRecorder";

    /**
     * The active recorder. A new start replaces it only when it is not recording, and only
     * onAppDestroy sets it back to null.
     */
    private IGameRecorder recorder;
    /**
     * Page that issued the last start. onPageDestroy compares against it, and onAppDestroy resets
     * it to 0.
     */
    private int pageId;
    /**
     * Canvas bound by the last start. While it is non-empty, control calls that carry a different
     * id are logged and dropped without any reply to their callback.
     */
    private String canvasId;
    /**
     * Read only after a successful stop, to pass to the media scan. The scan is skipped if the
     * context has been cleared.
     */
    private WeakReference<Context> appContextRef;

    /**
     * One pending callback per operation, answered when the matching state reaches
     * onRecordStateChanged and then nulled. A second request of the same kind before that
     * overwrites the first, which then never gets a reply.
     */
    private BridgeCallback startCallback;
    private BridgeCallback stopCallback;
    private BridgeCallback pauseCallback;
    private BridgeCallback resumeCallback;
    private BridgeCallback abortCallback;

    /**
     * 创建GameRecorder
     */
    @RequiresApi(api = 21)
    @Nullable
    private IGameRecorder createRecorder(@NonNull ApiContext apiContext, @NonNull String canvasId,
                                         @NonNull JSONObject param, @NonNull File outputFile) throws IOException {
        // fastjson's primitive getters return 0 or false for missing keys, so an empty request
        // yields duration 0 and size 0x0.
        long duration = param.getLongValue("duration");
        int videoWidth = param.getIntValue("videoWidth");
        int videoHeight = param.getIntValue("videoHeight");
        boolean useSystemRecorder = param.getBooleanValue("useSystemRecorder");
        boolean isCanvas2DMode = param.getBooleanValue("isCanvas2DMode");
        RVLogger.d(TAG, "createGameRecorder [duration:" + duration + ",videoWidth:" + videoWidth + ",videoHeight:" + videoHeight + "]");
        // Rejects the request only when both flags are false. Either flag produces the same
        // recorder type; for example, {"isCanvas2DMode":true} alone still builds a
        // SystemGameRecorder.
        if (!useSystemRecorder && !isCanvas2DMode) {
            RVLogger.e(TAG, "createGameRecorder failed!");
            return null;
        }

        GameRecorderConfig config = new GameRecorderConfig(apiContext, videoWidth, videoHeight, duration, outputFile);
        IGameRecorder recorder = new SystemGameRecorder(config);
        // The listener is registered before start() is called, so the STATE_START result reaches
        // onRecordStateChanged and can answer startCallback.
        recorder.setListener(this);
        return recorder;
    }

    /**
     * The callback is stored first so that a successful start is answered later, from
     * onRecordStateChanged(STATE_START), rather than here. Every error path replies at once and
     * clears it, except the already-recording case.
     */
    @RequiresApi(api = 16)
    @ActionFilter
    @NativePermissionRequire({"android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE"})
    @ThreadType(ExecutorType.SYNC)
    public void startGameRecorder(
        @BindingApiContext ApiContext apiContext,
        @BindingParam(name = "canvasId") String aCanvasId,
        @BindingRequest JSONObject param,
        @BindingCallback BridgeCallback callback) {
        RVLogger.d(TAG, "start game recorder");
        startCallback = callback;
        // Support means API 21 (Lollipop) or higher, as isSupported checks.
        if (!isSupported()) {
            sendError(callback, IGameRecorder.GAME_RECORDER_NOT_SUPPORTED, "frame not supported");
            return;
        }

        if (apiContext == null || apiContext.getAppContext() == null) {
            sendError(callback, IGameRecorder.GAME_RECORDER_INTERNAL_FAILED, "apiContext is null");
            startCallback = null;
            return;
        }

        // Remembered so that only the destruction of this page tears the recorder down.
        pageId = apiContext.getPageId();

        Context context = apiContext.getAppContext();

        if (context == null) {
            sendError(callback, IGameRecorder.GAME_RECORDER_INTERNAL_FAILED, "context is null");
            startCallback = null;
            return;
        }

        appContextRef = new WeakReference<>(context);

        this.canvasId = aCanvasId;

        //生成输出文件
        File file;
        try {
            // For package com.example at millisecond time 123, the path is
            // Pictures/com.example/recording-dat-123.mp4. Only the folder is created here; the
            // file itself is not.
            file = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getPackageName()), buildFileName());

            // An existing folder skips creation, and a false return from mkdirs is reported as
            // GenerateFileFailed.
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                if (!file.getParentFile().mkdirs()) {
                    sendError(callback, IGameRecorder.GAME_RECORDER_GENERATE_FILE_FAILED, "create gameRecorder failed: mkdirs failed");
                    startCallback = null;
                    return;
                }
            }
        } catch (Throwable e) {
            RVLogger.e(TAG, "create game recorder failed:" + e.getMessage());
            sendError(callback, IGameRecorder.GAME_RECORDER_GENERATE_FILE_FAILED, "create gameRecorder failed:" + e.getMessage());
            startCallback = null;
            return;
        }

        // A recorder that is still recording refuses the new start. An idle previous recorder is
        // released before it is replaced, so two recorders never coexist.
        if (recorder != null) {
            if (recorder.isRecording()) {
                sendError(callback, IGameRecorder.GAME_RECORDER_START_WHILE_ALREADY_START_RECORDING, "already start recording");
                return;
            }

            //上一次的recorder未在录制，先释放
            recorder.release();
        }

        try {
            recorder = createRecorder(apiContext, aCanvasId, param, file);
            if (recorder == null) {
                sendError(callback, IGameRecorder.GAME_RECORDER_INTERNAL_FAILED, "create gameRecorder failed");
                startCallback = null;
                return;
            }
            // The outcome of start arrives through the listener, not as a return value.
            recorder.start();
        } catch (Throwable e) {
            RVLogger.e(TAG, "create game recorder failed:" + e.getMessage());
            sendError(callback, IGameRecorder.GAME_RECORDER_INTERNAL_FAILED, "create gameRecorder failed:" + e.getMessage());
            startCallback = null;
            return;
        }
    }

    @ActionFilter
    @ThreadType(ExecutorType.SYNC)
    public void stopGameRecorder(@BindingNode(Page.class) Page page,
                                 @BindingParam(name = "canvasId") String aCanvasId,
                                 @BindingCallback BridgeCallback callback) {
        RVLogger.d(TAG, "stop game recorder");

        // Same guard in all four control calls. An empty canvasId, whether never started or reset
        // by destroy, lets any id through.
        if (!TextUtils.isEmpty(canvasId) && !canvasId.equals(aCanvasId)) {
            RVLogger.e(TAG, "unexpected error. canvasId is not matched. [expected: " + canvasId + ", actual: " + aCanvasId + "]");
            return;
        }

        stopCallback = callback;

        // On success, the recorder reports STATE_STOP with the mp4 path in result.message.
        if (recorder != null) {
            recorder.stop();
            return;
        }

        // With no recorder, the caller gets an immediate error instead of a deferred state reply.
        sendError(stopCallback, IGameRecorder.GAME_RECORDER_STOP_WHILE_NOT_START_RECORDING, "gameRecorder is null");
    }

    @ActionFilter
    @ThreadType(ExecutorType.SYNC)
    public void pauseGameRecorder(@BindingNode(Page.class) Page page,
                                  @BindingParam(name = "canvasId") String aCanvasId,
                                  @BindingCallback BridgeCallback callback) {
        RVLogger.d(TAG, "pause game recorder");

        if (!TextUtils.isEmpty(canvasId) && !canvasId.equals(aCanvasId)) {
            RVLogger.e(TAG, "unexpected error. canvasId is not matched. [expected: " + canvasId + ", actual: " + aCanvasId + "]");
            return;
        }

        pauseCallback = callback;

        if (recorder != null) {
            recorder.pause();
            return;
        }

        sendError(pauseCallback, IGameRecorder.GAME_RECORDER_PAUSE_WHILE_NOT_START_RECORDING, "gameRecorder is null");
    }

    @ActionFilter
    @ThreadType(ExecutorType.SYNC)
    public void resumeGameRecorder(@BindingNode(Page.class) Page page,
                                   @BindingParam(name = "canvasId") String aCanvasId,
                                   @BindingCallback BridgeCallback callback) {
        RVLogger.d(TAG, "resume game recorder");

        if (!TextUtils.isEmpty(canvasId) && !canvasId.equals(aCanvasId)) {
            RVLogger.e(TAG, "unexpected error. canvasId is not matched. [expected: " + canvasId + ", actual: " + aCanvasId + "]");
            return;
        }

        resumeCallback = callback;

        if (recorder != null) {
            recorder.resume();
            return;
        }

        sendError(resumeCallback, IGameRecorder.GAME_RECORDER_RESUME_WHILE_NOT_START_RECORDING, "gameRecorder is null");
    }

    @ActionFilter
    @ThreadType(ExecutorType.SYNC)
    public void abortGameRecorder(@BindingNode(Page.class) Page page,
                                  @BindingParam(name = "canvasId") String aCanvasId,
                                  @BindingCallback BridgeCallback callback) {
        RVLogger.d(TAG, "abort called");

        if (!TextUtils.isEmpty(canvasId) && !canvasId.equals(aCanvasId)) {
            RVLogger.e(TAG, "unexpected error. canvasId is not matched. [expected: " + canvasId + ", actual: " + aCanvasId + "]");
            return;
        }

        abortCallback = callback;

        if (recorder != null) {
            recorder.abort();
            return;
        }

        sendError(abortCallback, IGameRecorder.GAME_RECORDER_ABORT_WHILE_NOT_START_RECORDING, "gameRecorder is null");
    }

    @ActionFilter
    @ThreadType(ExecutorType.SYNC)
    @AutoCallback
    public BridgeResponse isGameFrameRecordSupported(@BindingNode(Page.class) Page page,
                                                     @BindingParam(name = "canvasId") String aCanvasId){
        // Relies on @AutoCallback to deliver the returned response, for example
        // {"supported":true}, so no callback parameter is needed.
        boolean supported = isSupported();
        RVLogger.d(TAG, "GameRecorder supported: " + supported);
        return BridgeResponse.newValue("supported", supported);
    }

    @Override
    public void onRecordStateChanged(int state, IGameRecorder.RecordResult result) {

        // Each case answers and clears only its own pending callback. A state raised by onAppPause
        // or onAppResume with no pending request is silently absorbed, because sending to a null
        // callback does nothing.
        switch (state) {
            case IGameRecorder.STATE_START: {
                if (result.success) {
                    sendSuccess(startCallback, null);
                } else {
                    sendError(startCallback, result.errorCode, result.message);
                }

                startCallback = null;
                break;
            }

            case IGameRecorder.STATE_PAUSE: {
                if (result.success) {
                    sendSuccess(pauseCallback, null);
                } else {
                    sendError(pauseCallback, result.errorCode, result.message);
                }

                pauseCallback = null;
                break;
            }

            case IGameRecorder.STATE_RESUME: {
                if (result.success) {
                    sendSuccess(resumeCallback, null);
                } else {
                    sendError(resumeCallback, result.errorCode, result.message);
                }

                resumeCallback = null;
                break;
            }

            case IGameRecorder.STATE_STOP: {
                if (result.success) {
                    // The success reply looks like {"success":true,"data":"<mp4 path>"}.
                    sendSuccess(stopCallback, Collections.singletonMap("data", result.message));
                } else {
                    sendError(stopCallback, result.errorCode, result.message);
                }

                stopCallback = null;

                // Registers the finished file with the media scanner as video/mp4 so it appears in
                // media listings. A scan failure is only logged and does not affect the reply
                // already sent.
                if (result.success && appContextRef != null && appContextRef.get() != null) {
                    try {
                        MediaScannerConnection.scanFile(appContextRef.get(), new String[]{result.message},
                            new String[]{"video/mp4"}, null);
                    } catch (Throwable e) {
                        RVLogger.e(TAG, "scan file failed", e);
                    }
                }
                break;
            }

            case IGameRecorder.STATE_ABORT: {
                if (result.success) {
                    sendSuccess(abortCallback, null);
                } else {
                    sendError(abortCallback, result.errorCode, result.message);
                }
                abortCallback = null;
                break;
            }

            // Unknown state codes are ignored and leave every callback pending.
            default:
                break;
        }
    }

    @Override
    public void onInitialized() {
        RVLogger.d(TAG, "onInitialized");
    }

    @Override
    public void onFinalized() {
        RVLogger.d(TAG, "onFinalized");
    }

    private boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Builds a payload such as {"errorCode":"GameRecorder_InternalFailed","errMessage":"apiContext
     * is null"}. A null or empty message omits errMessage, and a null callback makes this a no-op.
     */
    private static void sendError(BridgeCallback callback, @NonNull String errorCode, String errorMessage) {
        if (callback == null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("errorCode", errorCode);
        if (!TextUtils.isEmpty(errorMessage)) {
            jsonObject.put("errMessage", errorMessage);
        }
        callback.sendJSONResponse(jsonObject);
    }

    /**
     * Extra keys are merged at the top level after "success", so an extra entry named "success"
     * would overwrite it.
     */
    private static void sendSuccess(BridgeCallback callback, Map<String, Object> extra) {
        if (callback == null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("success", true);
        if (extra != null) {
            jsonObject.putAll(extra);
        }

        callback.sendJSONResponse(jsonObject);
    }

    private String buildFileName() {
        // Uses millisecond time, so two starts within the same millisecond map to the same path.
        return "recording-dat-" + System.currentTimeMillis() + ".mp4";
    }

    @Override
    public void onAppPause(App app) {
        RVLogger.d(TAG, "app paused.");
        // The resulting STATE_PAUSE answers pauseCallback only if a script pause is pending.
        if (recorder != null) {
            recorder.pause();
        }
    }

    @Override
    public void onAppResume(App app) {
        RVLogger.d(TAG, "app resumed.");
        if (recorder != null) {
            recorder.resume();
        }
    }

    @Override
    public void onPageDestroy(Page page) {
        RVLogger.d(TAG, "page destroyed.");
        // Destruction of any other page, or a null page, leaves the recording untouched.
        if (page == null || pageId != page.getPageId()) {
            return;
        }

        // Passes null because onAppDestroy never reads its argument.
        onAppDestroy(null);
    }

    @Override
    public void onAppDestroy(App app) {
        RVLogger.d(TAG, "destroy gameRecorder if exists");
        // Pending callbacks are discarded without any reply.
        startCallback = null;
        stopCallback = null;
        abortCallback = null;
        pauseCallback = null;
        resumeCallback = null;
        canvasId = null;
        pageId = 0;

        if (recorder != null) {
            // The listener is detached before release, so nothing release reports reaches
            // onRecordStateChanged after this reset.
            recorder.setListener(null);
            recorder.release();
            recorder = null;
        }
    }

    @RequiresApi(api = 21)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results are forwarded only to a SystemGameRecorder. Its exceptions are logged
        // and not reported to script.
        if (recorder != null && recorder instanceof SystemGameRecorder) {
            try {
                ((SystemGameRecorder) recorder).handleActivityResult(requestCode, resultCode, data);
            } catch (Throwable e) {
                RVLogger.e(TAG, "start SystemGameRecorder failed: " + e.getMessage());
            }
        }
    }

    @Override
    public Permission permit() {
        // Returns null, so this extension supplies no Permission of its own.
        return null;
    }
}
