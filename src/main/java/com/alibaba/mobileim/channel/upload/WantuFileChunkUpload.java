/*
 * Uploads one local file to the Wantu media service in 2 MB chunks and reports progress, success
 * or failure through a WantuUploadCallback. upload picks a token getter by situation. uploadFile
 * then makes sure a usable token exists, retrying on the WxThreadHandler thread while the account
 * logs in or the token is refetched. startUploadFile either starts a new task or resumes one that
 * WantuManager still has registered for the same path. A shared VideoUploadController holds the
 * cancel and pause flags and the live task id and listeners, and the two listener classes turn
 * service events into callback calls and clear the registration when a task ends.
 */
package com.alibaba.mobileim.channel.upload;

import android.os.SystemClock;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.EgoAccountHolder;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.WxThreadHandler;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.http.HttpWanTuTranscodeTokenGetter;
import com.alibaba.mobileim.channel.http.HttpWanTuWebTokenGetter;
import com.alibaba.mobileim.channel.http.IHttpWantuTokenGetter;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.channel.wantu.WantuManager;
import com.alibaba.sdk.android.media.WantuService;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.alibaba.wxlib.util.SysUtil;

import java.io.File;
import java.util.HashMap;

public class WantuFileChunkUpload {
    /**
     * Progress mode values: updateProgress tests the mode against literal 0, so any value other
     * than 0 behaves like PERCENT_PROGRESS.
     */
    public static final int NUM_PROGRESS     = 0;
    public static final int PERCENT_PROGRESS = 1;

    /**
     * Token-error retries counted across both listener classes, since it lives on the outer
     * instance; once it reaches 3, a later InvalidToken or BadRequest failure falls through to the
     * other branches of onUploadFailed.
     */
    private        int             retryTime     = 0;
    /**
     * Counts token refetches posted while the account was logged in; uploadFile reports 400 once
     * it reaches 3.
     */
    private        int             initretryTime = 0;
    /**
     * Counts 500 ms login waits posted while the account was not logged in; uploadFile reports 400
     * once it reaches 12.
     */
    private        int             notOnlineRetryTime = 0;
    private        String          TAG           = "WantuFileChunkUpload";
    private        EgoAccount      egoAccount;
    private        String          filePath;
    private        WantuUploadCallback callback;
    private        String          responseInfo;
    private final  VideoUploadController controller;

    private final int progressType;
    private final int fileType;

    //视频发送的上传和发布作品的视频上传分别使用两个不同的签名
    public static final int MP4 = 0;
    /**
     * Any fileType other than MP4 is sent with customFormat "jpg".
     */
    public static final int JPG = 1;
    
    /**
     * Selects HttpWanTuWebTokenGetter in upload; S_UPLOAD_FOR_PUBLISH selects
     * HttpWanTuTranscodeTokenGetter instead.
     */
    public static final int S_UPLOAD_FOR_SEND_VIDEO = 101;

    public static final int S_UPLOAD_FOR_PUBLISH = 102;
    
    /**
     * Passed to callback.onError by isCancelled when the controller reports a user cancel.
     */
    public static final int CODE_USER_CANCELLED = 412;

    /**
     * Kept so VideoUploadController.resume can call upload again with the same situation when no
     * task id exists yet.
     */
    private int situationType;


    public WantuFileChunkUpload(EgoAccount egoAccount, String file, WantuUploadCallback callback, int progressType, int fileType, VideoUploadController controller) {
        this.egoAccount = egoAccount;
        this.filePath = file;
        this.callback = callback;
        this.progressType = progressType;
        this.fileType = fileType;
        this.controller = controller;
    }

    /**
     * Entry point: a paused controller makes this return at once with no callback, and a
     * situationType other than the two S_UPLOAD_ constants also leads to no upload and no
     * callback.
     */
    public void upload(int situationType) {
        this.situationType = situationType;
        if (isPaused()) return;
        final File file = new File(this.filePath);

        final HashMap<String, String> customMap = new HashMap<>();
        if(this.fileType == MP4) {
            customMap.put("customFormat", "mp4");
        }else{
            customMap.put("customFormat", "jpg");
        }
        if (IMChannel.DEBUG) {
            WxLog.d(TAG + "@sv", "customMap.appkey: " + SysUtil.getAppkey());
        }


        // The tag is the current elapsed-realtime milliseconds as text, and blockSize is 2 * 1024
        // * 1024 = 2,097,152 bytes per chunk.
        final UploadOptions uploadOptions = new UploadOptions.Builder()
                .tag(String.valueOf(SystemClock.elapsedRealtime()))
                .customVariableMap(customMap)
                .blockSize(2 * 1024 * 1024)
                .build();

        if (situationType == S_UPLOAD_FOR_SEND_VIDEO) {
            if (IMChannel.DEBUG) {
                WxLog.d(TAG + "@pub", "upload situationType = S_UPLOAD_FOR_SEND_VIDEO: " + situationType);
            }
            uploadFile(file, uploadOptions, new HttpWanTuWebTokenGetter(egoAccount));
        } else if (situationType == S_UPLOAD_FOR_PUBLISH) {
            if (IMChannel.DEBUG) {
                WxLog.d(TAG + "@pub", "upload situationType = S_UPLOAD_FOR_PUBLISH: " + situationType);
            }
            uploadFile(file, uploadOptions, new HttpWanTuTranscodeTokenGetter(egoAccount));
        }
    }

    /**
     * Re-entered from every retry path below, so the cancel and pause checks run again before each
     * new token attempt; a cancel found here clears the WantuManager entry and reports
     * CODE_USER_CANCELLED.
     */
    private void uploadFile(final File file, final UploadOptions uploadOptions, final IHttpWantuTokenGetter httpWanTuTokenGetter) {
        controller.setCurrentFile(file);
        controller.setCurrentUploadOptions(uploadOptions);
        controller.setCurrentHttpWantuTokenGetter(httpWanTuTokenGetter);

        if (isCancelled()) return;
        if (isPaused()) return;

        String token = httpWanTuTokenGetter.fileIOGetWanTuToken(egoAccount);

        // The literal "wrongWebToken" is the value the getter hands back when it has no usable
        // token; anything else is passed on to the upload.
        if (!token.equals("wrongWebToken")){  //判断tokenf是否有效

            WxLog.d(TAG + "@pub", "startUploadFile");
            startUploadFile(file, uploadOptions, httpWanTuTokenGetter);

        } else {  //tokenf无效，登录未成功
            WxLog.d(TAG + "@pub", "uploadFile token wrong");

            // Retries only while both limits are unreached; each pass posts one attempt and then
            // bumps one counter, chosen by the login state at the time of posting.
            if(initretryTime<3&&notOnlineRetryTime<12) {

                WxThreadHandler.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Logged in: fetch a fresh token over the network and re-enter uploadFile
                        // whether the fetch succeeds or fails, so the counters above bound the
                        // loop.
                        if (egoAccount.isLoginSuccess()) {   //判断账号已经是在线状态
                            WxLog.d(TAG + "@pub", "egoAccount.isLoginSuccess()");


                            httpWanTuTokenGetter.netIOGetWanTuToken(new IWxCallback() {
                                @Override
                                public void onSuccess(Object... result) {

                                    WxLog.d(TAG + "@pub", "httpWanTuTokenGetter.netIOGetWanTuToken onSuccess()");
                                    if (IMChannel.DEBUG) {
                                        WxLog.d(TAG + "@sv@pub", "netIOGetWanTuWebToken finished, token is " + httpWanTuTokenGetter.fileIOGetWanTuToken(egoAccount));
                                    }
                                    uploadFile(file, uploadOptions, httpWanTuTokenGetter);

                                }

                                @Override
                                public void onError(int code, String info) {


                                    WxLog.d(TAG + "@pub", "httpWanTuTokenGetter.netIOGetWanTuToken onError()" + code + info);

                                    // Code -10 is passed straight to the caller and ends the retry
                                    // loop without another uploadFile pass.
                                    if (code == -10) {
                                        callback.onError(-10, info);
                                        return;
                                    }
                                    if (IMChannel.DEBUG) {
                                        WxLog.d(TAG + "@sv@pub", "netIOGetWanTuWebToken finished, token is " + httpWanTuTokenGetter.fileIOGetWanTuToken(egoAccount));
                                    }
                                    uploadFile(file, uploadOptions, httpWanTuTokenGetter);
                                }

                                @Override
                                public void onProgress(int i) {

                                }
                            });


                        } else {
                            WxLog.d(TAG + "@pub", "egoAccount.needWaitForLogin()");
                            if (IMChannel.DEBUG) {
                                WxLog.d(TAG + "@sv@pub", "current not login sleep 100ms to continue, current token is " + httpWanTuTokenGetter.fileIOGetWanTuToken(egoAccount));
                            }


                            // Not logged in: this sleep blocks the WxThreadHandler thread for 500
                            // ms, then the account is looked up again by ID so a newly logged-in
                            // instance is used and handed to the getter before re-entering.
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            egoAccount = EgoAccountHolder.getInstance().getEgoAccount(egoAccount.getID());
                            httpWanTuTokenGetter.setAccount(egoAccount);
                            uploadFile(file, uploadOptions, httpWanTuTokenGetter);
                        }
                    }
                });

                // Example: an account that never logs in gives twelve posted waits,
                // notOnlineRetryTime reaches 12, and the thirteenth pass takes the second else-if
                // below and reports 400.
                if(egoAccount.isLoginSuccess()){
                    initretryTime++;
                }else{
                    notOnlineRetryTime++;
                }

            }else if(initretryTime>=3 &&notOnlineRetryTime<12){
                WxLog.d(TAG + "@pub", "initretryTime>=3&&notOnlineRetryTime<12"+"no validToken,tried 3 times,current Token is: "+ httpWanTuTokenGetter.fileIOGetWanTuToken(egoAccount));
                callback.onError(400,
                        "no validToken,tried 3 times,current Token is: "+ httpWanTuTokenGetter.fileIOGetWanTuToken(egoAccount));

            }else if(initretryTime<3 &&notOnlineRetryTime>=12){
                WxLog.d(TAG + "@pub", "initretryTime<3&&notOnlineRetryTime>=12"+"notOnlineRetryTime for 1 minute,current Token is : "+ httpWanTuTokenGetter.fileIOGetWanTuToken(egoAccount));
                callback.onError(400,
                        "notOnlineRetryTime for 1 minute,current Token is : " + httpWanTuTokenGetter.fileIOGetWanTuToken(egoAccount));

            }

        }


    }



    /**
     * Looks up WantuManager by filePath: with no registered task id it starts a new upload with
     * the current token and registers the id, otherwise it resumes that id. Returns the task id,
     * or null when paused.
     */
    private String startUploadFile(final File file, final UploadOptions uploadOptions, final IHttpWantuTokenGetter httpWanTuTokenGetter) {
        if (isPaused()) return null;

        String taskUploading = WantuManager.getInstance().getTaskUploading(filePath);

        // Both listeners are built on every call and stored on the controller, so resume can hand
        // the service the resume listener for the live task id.
        final ResumeUploadListener resumeUploadListener = new ResumeUploadListener(file,uploadOptions,httpWanTuTokenGetter);
        final NewTaskUploadListener newTaskUploadListener = new NewTaskUploadListener(file,uploadOptions,httpWanTuTokenGetter);
        controller.setCurrentNewTaskUploadListener(newTaskUploadListener);
        controller.setCurrentResumeUploadListener(resumeUploadListener);

        if (taskUploading == null) {
            WxLog.d(TAG + "@pub", "startUploadFile filePath = " + filePath + ";taskUploading==null");
            taskUploading = WantuManager.getWantuService(SysUtil.getApplication())
                    .upload(file,uploadOptions,newTaskUploadListener,httpWanTuTokenGetter.fileIOGetWanTuToken(egoAccount));
            controller.setCurrentTaskId(taskUploading);
            // Registers the path so a later call for the same file resumes instead of starting
            // over; the listeners clear this entry on completion, cancel and restarts.
            WantuManager.getInstance().taskUploadingStart(filePath,taskUploading);
        }else{
            WxLog.d(TAG + "@pub", "resumeUploadFile filePath = " + filePath + ";taskUploading!=null");
            WantuManager.getWantuService(SysUtil.getApplication()).resumeUpload(taskUploading,resumeUploadListener);
            controller.setCurrentTaskId(taskUploading);

        }
        return taskUploading;
    }

    /**
     * Not a pure query: on cancel it also clears the WantuManager entry and reports
     * CODE_USER_CANCELLED, so each call that returns true sends one onError.
     */
    private boolean isCancelled() {
        if (controller.isCancelled()) {
            WantuManager.getInstance().taskUploadingFinished(filePath);
            callback.onError(CODE_USER_CANCELLED, "userCancelled");
            return true;
        }
        return false;
    }

    /**
     * Unlike isCancelled, a pause sends no callback; the upload simply stops until
     * VideoUploadController.resume runs it again.
     */
    private boolean isPaused() {
        if (controller.isPaused()) {
            return true;
        }
        return false;
    }

    /**
     * Mode 0 forwards the raw byte count. Otherwise percent is 100 * current / total truncated,
     * e.g. 3,145,728 of 8,388,608 bytes gives 37; when current equals total, including 0 of 0, the
     * division is skipped and 100 is sent.
     */
    private void updateProgress(long current,long total){
        int percent = 100;
        if(this.progressType == 0){
            if(callback != null) {
                WxLog.d(TAG + "@pub", "onUploading >> " + String.valueOf(current));
                callback.onProgress(current);
            }
        }else {
            if(current != total) {
                percent = (int) (100.0*current/total);
            }
            if(callback != null) {
                WxLog.d(TAG + "@pub", "onUploading >> " + String.valueOf(percent));
                callback.onProgress(percent);
            }
        }
    }

    public interface WantuUploadCallback {
        /**
         * 返回上传文件的信息
         * @param args
         */
        void onSuccess(Object... args);

        /**
         * 失败返回的错误信息
         * @param code error code
         * @param description error message
         */
        void onError(int code, String description);

        /**
         * 返回当前进度
         * @param current 当前进度
         */
        void onProgress(long current);
    }

    /**
     * Text fragments matched by substring against failure messages; the listeners here test only
     * InvalidToken and BadRequest.
     */
    public interface StatusCode {
        String OK = "OK";

        String BadRequest = "BadRequest";
        String NotAllowed = "NotAllowed";
        String NonEmpty ="NonEmpty";
        String MediaTypeError = "MediaTypeError";
        String NotAllowedFileType = "NotAllowedFileType";
        String Unauthorized = "Unauthorized";
        String Timeout ="Timeout";
        String InvalidUploadPolicy = "InvalidUploadPolicy";
        String ContextExpired = "ContextExpired";
        String CallbackError ="CallbackError";
        String InvalidToken = "InvalidToken";
        String InvalidArgument = "InvalidArgument";
        String InvalidNamespace = "InvalidNamespace";
        String InvalidSid = "InvalidSid";
        String ResourceNotFound = "ResourceNotFound";
        String NameDuplicated = "NameDuplicated";
        String LimitExceeded = "LimitExceeded";
        String SignError = "SignError";
        String InternalError = "InternalError";
        String ServiceStop = "ServiceStop";
        String RequestThrottled = "RequestThrottled";
    }

    /**
     * HTTP-style numeric codes; FAIL matches the literal 400 that uploadFile reports and that the
     * listeners test for token errors.
     */
    public interface ErrorCode {
        int OK = 200;
        int FAIL = 400;
        int NotAllowed = 403;
        int InternalError = 500;
        int ResourceNotFound = 404;
        int Unauthorized = 401;
        int RequestThrottled = 429;
        int Timeout =504;
    }

    /**
     * Shared handle between the caller and one upload: it holds the cancel and pause flags read by
     * the outer class and records the live task id and listeners as startUploadFile sets them.
     */
    public static class VideoUploadController {
        WantuFileChunkUpload currentWantuFileChunkUpload = null;
        String currentTaskId = null;
        UploadListener currentResumeUploadListener = null;
        UploadListener currentNewTaskUploadListener = null;
        File currentFile = null;
        UploadOptions currentUploadOptions = null;
        IHttpWantuTokenGetter currentHttpWantuTokenGetter = null;

        private boolean isCancelled = false;
        private boolean isPaused = false;

        /**
         * resume needs this set to restart an upload that never got a task id; if it is null,
         * resume in that state only clears the pause flag.
         */
        public void setWantuFileChunkUpload(final WantuFileChunkUpload instance) {
            currentWantuFileChunkUpload = instance;
        }

        public void setCurrentTaskId(final String currentTaskId) {
            this.currentTaskId = currentTaskId;
        }

        public void setCurrentNewTaskUploadListener(final UploadListener currentNewTaskUploadListener) {
            this.currentNewTaskUploadListener = currentNewTaskUploadListener;
        }

        public void setCurrentResumeUploadListener(final UploadListener currentResumeUploadListener) {
            this.currentResumeUploadListener = currentResumeUploadListener;
        }


        public boolean isCancelled() {
            return isCancelled;
        }

        public boolean isPaused() {
            return isPaused;
        }

        public String getCurrentTaskId() {
            return currentTaskId;
        }

        /**
         * Sets the flag before asking the service to cancel, so later uploadFile passes and
         * onUploadCancelled see it through isCancelled; with no task id yet, only the flag is set.
         */
        public void cancel() {
            isCancelled = true;
            if (currentTaskId != null) {
                WantuService.getInstance().cancelUpload(currentTaskId);
            }
        }

        /**
         * Pausing before a task id exists only sets the flag, which upload, uploadFile and
         * startUploadFile check before going further.
         */
        public void pause() {
            isPaused = true;
            if (currentTaskId != null) {
                WantuService.getInstance().pauseUpload(currentTaskId);
            }
        }

        /**
         * Acts only when paused: with a task id it resumes that task through the stored resume
         * listener, otherwise it runs upload again with the saved situationType.
         */
        public void resume() {
            if (isPaused) {
                isPaused = false;
                if (currentTaskId != null) {
                    if(currentResumeUploadListener!= null) {
                        WantuService.getInstance().resumeUpload(currentTaskId, currentResumeUploadListener);
                    }

                } else {
                    if(currentWantuFileChunkUpload != null){
                        currentWantuFileChunkUpload.upload(currentWantuFileChunkUpload.situationType);
                    }
                }
            }
        }

        public void setCurrentFile(File file){
            this.currentFile = file;
        }

        public void setCurrentUploadOptions(UploadOptions options){
            this.currentUploadOptions = options;
        }

        public void setCurrentHttpWantuTokenGetter(IHttpWantuTokenGetter getter){
            this.currentHttpWantuTokenGetter = getter;
        }
    }

    //上传任务自动，onFailure支持断点续传
    public class ResumeUploadListener implements UploadListener{

        private File file;
        private UploadOptions options;
        private IHttpWantuTokenGetter httpWanTuTokenGetter;

        public ResumeUploadListener(File file,UploadOptions options,IHttpWantuTokenGetter httpWanTuTokenGetter){
           this.file = file;
           this.options = options;
           this.httpWanTuTokenGetter = httpWanTuTokenGetter;

        }

        @Override
        public void onUploading(UploadTask task) {

            updateProgress(task.getCurrent(),task.getTotal());

        }

        @Override
        public void onUploadFailed(final UploadTask task, FailReason failReason) {

            // Token error branch: code 400 with InvalidToken or BadRequest in the message, while
            // fewer than three retries have been used.
            if(failReason.getCode() == 400
                    && failReason.getMessage() != null
                    && (failReason.getMessage().contains(StatusCode.InvalidToken)
                    || failReason.getMessage().contains(StatusCode.BadRequest))
                    && retryTime < 3) { //token过期，重试3次
                retryTime++;   //重试次数
                WxLog.d(TAG + "@pub", "onUploadFailed InvalidToken,retry " + retryTime);
                // Posted to the handler thread, where the token is refetched with a null callback,
                // the stale registration is cleared and startUploadFile then finds no task id and
                // starts a new upload.
                WxThreadHandler.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        httpWanTuTokenGetter.netIOGetWanTuToken(null);
                        WantuManager.getInstance().taskUploadingFinished(filePath);
                        startUploadFile(file, options,httpWanTuTokenGetter);

                    }
                });
            }else if(failReason.getMessage() != null && failReason.getMessage().contains(" network is not connected")){
                WxLog.d(TAG + "@pub", "onUploadFailed 网络不佳导致上传失败,请检查网络并重试!");
                callback.onError(failReason.getCode(), failReason.getMessage());

            }else if(failReason.getCode() == 10110) {
                WxLog.d(TAG + "@pub", "onUploadFailed 恢复上传失败，重新上传!");
                WantuManager.getInstance().taskUploadingFinished(filePath);
                startUploadFile(file, options,httpWanTuTokenGetter);

            }else {  //其他情况统一处理
                if(callback != null) {
                    WxLog.d(TAG + "@pub", "onUploadFailed callback.onError(failReason.getCode(), failReason.getMessage());"+failReason.getCode()+failReason.getMessage());
                    callback.onError(failReason.getCode(), failReason.getMessage());
                }
            }
        }

        /**
         * Sends a final full progress value (the task total in NUM_PROGRESS mode, else 100) before
         * onSuccess, so the caller sees completion even if the last onUploading was not at the
         * end.
         */
        @Override
        public void onUploadComplete(UploadTask task) {
            WxLog.d(TAG + "@pub", "onUploadComplete");
            if(callback != null) {
                if(progressType == NUM_PROGRESS) {
                    if(callback != null) {
                        callback.onProgress(task.getTotal());
                    }
                } else {
                    if(callback != null) {
                        callback.onProgress(100);
                    }
                }
                WantuManager.getInstance().taskUploadingFinished(filePath);
                callback.onSuccess(task);
            }
        }

        /**
         * Clears the registration so a later upload of the same path starts fresh, then reports
         * CODE_USER_CANCELLED only if the controller flag is set.
         */
        @Override
        public void onUploadCancelled(UploadTask task) {
            WantuManager.getInstance().taskUploadingFinished(filePath);
            WxLog.d(TAG + "@pub","任务被取消!");
            if (isCancelled()) return;
        }

    }

    //上传任务，onFailure不支持断点续传
    public class NewTaskUploadListener implements UploadListener{

        private File file;
        private UploadOptions options;
        private IHttpWantuTokenGetter httpWanTuTokenGetter;

        public NewTaskUploadListener(File file,UploadOptions options,IHttpWantuTokenGetter httpWanTuTokenGetter){
            this.file = file;
            this.options = options;
            this.httpWanTuTokenGetter = httpWanTuTokenGetter;

        }

        @Override
        public void onUploading(UploadTask task) {

            updateProgress(task.getCurrent(),task.getTotal());

        }

        @Override
        public void onUploadFailed(final UploadTask task, FailReason failReason) {

            // Same token error rule as in ResumeUploadListener, drawing on the same shared
            // retryTime counter.
            if(failReason.getCode() == 400
                    && failReason.getMessage() != null
                    && (failReason.getMessage().contains(StatusCode.InvalidToken)
                    || failReason.getMessage().contains(StatusCode.BadRequest))
                    && retryTime < 3) { //token过期，重试3次
                retryTime++;   //重试次数
                WxLog.d(TAG + "@pub", "onUploadFailed InvalidToken,retry " + retryTime);
                WxThreadHandler.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        httpWanTuTokenGetter.netIOGetWanTuToken(null);
                        WantuManager.getInstance().taskUploadingFinished(filePath);
                        startUploadFile(file, options,httpWanTuTokenGetter);

                    }
                });
            }else if(failReason.getMessage() != null && failReason.getMessage().contains(" network is not connected")){
                WxLog.d(TAG + "@pub", "onUploadFailed 网络不佳导致上传失败,请检查网络并重试!");
                callback.onError(failReason.getCode(), failReason.getMessage());

            }else {  //其他情况统一处理
                if(callback != null) {
                    WxLog.d(TAG + "@pub", "onUploadFailed callback.onError(failReason.getCode(), failReason.getMessage());"+failReason.getCode()+failReason.getMessage());
                    callback.onError(failReason.getCode(), failReason.getMessage());
                }
            }
        }

        /**
         * Same completion sequence as ResumeUploadListener: full progress, clear the WantuManager
         * entry, then onSuccess with the task.
         */
        @Override
        public void onUploadComplete(UploadTask task) {
            WxLog.d(TAG + "@pub", "onUploadComplete");
            if(callback != null) {
                if(progressType == NUM_PROGRESS) {
                    if(callback != null) {
                        callback.onProgress(task.getTotal());
                    }
                } else {
                    if(callback != null) {
                        callback.onProgress(100);
                    }
                }
                WantuManager.getInstance().taskUploadingFinished(filePath);
                callback.onSuccess(task);
            }
        }

        /**
         * Any cancel reported by the service frees the path, but the caller hears of it only when
         * the controller was cancelled.
         */
        @Override
        public void onUploadCancelled(UploadTask task) {
            WantuManager.getInstance().taskUploadingFinished(filePath);
            WxLog.d(TAG + "@pub","任务被取消!");
            if (isCancelled()) return;
        }
    }

}
