/*
 * Uploads a local file through the uploader SDK and reports back either the remote file URL or an
 * error code and message. The constructor sets up the shared uploader manager with an environment
 * picked from the mtop SDK's global mode, so it must run before upload. Each upload builds a task
 * from its arguments, stores the caller's listener in a map keyed by that task, and passes the
 * task to the manager along with one shared task listener. That listener removes the map entry
 * when a task succeeds, fails or is cancelled, and forwards only success and failure to the
 * caller.
 */
package com.taobao.wopc.foundation.wvplugin.founction;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderDependency;
import com.uploader.export.IUploaderManager;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;
import com.uploader.export.UploaderCreator;
import com.uploader.portal.UploaderDependencyImpl;
import com.uploader.portal.UploaderEnvironmentImpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.global.SDKConfig;

public class UploadService {
    private OnUploadListener mOnUploadListener;
    /**
     * The map is wrapped with Collections.synchronizedMap so the put in upload and the removes in
     * the callbacks cannot corrupt it if they run on different threads.
     */
    private final Map<IUploaderTask, OnUploadListener> mTaskListeners =
            Collections.synchronizedMap(new HashMap<IUploaderTask, OnUploadListener>());
    /**
     * This one listener serves every task and finds each caller only through mTaskListeners; wait,
     * start, resume, pause and progress events are ignored.
     */
    private ITaskListener taskListener = new ITaskListener() {
        @Override
        public void onWait(IUploaderTask task) {
        }

        @Override
        public void onStart(IUploaderTask task) {
        }

        @Override
        public void onResume(IUploaderTask task) {
        }

        @Override
        public void onPause(IUploaderTask task) {
        }

        @Override
        public void onSuccess(IUploaderTask task, ITaskResult r) {
            // The entry is removed rather than read, so it is freed on the first terminal event; a
            // second event for the same task finds null and notifies nobody.
            OnUploadListener listener = mTaskListeners.remove(task);
            if (r != null && listener != null) {
                listener.onSuccess(r.getFileUrl());
            }
        }

        @Override
        public void onFailure(IUploaderTask task, TaskError e) {
            OnUploadListener listener = mTaskListeners.remove(task);
            // A null error still drops the mapping, but the caller hears nothing.
            if (e != null && listener != null) {
                listener.onFailure(e.code, e.info);
            }
        }

        @Override
        public void onCancel(IUploaderTask task) {
            // A cancelled task is forgotten without telling its listener.
            mTaskListeners.remove(task);
        }

        @Override
        public void onProgress(IUploaderTask task, int progress) {
        }
    };
    /**
     * The manager is fetched when the field is initialized, before the constructor body calls
     * initialize on it.
     */
    private IUploaderManager mUploaderManager = UploaderCreator.get();

    public UploadService(Context context) {
        // 初始化依赖
        UploaderEnvironmentImpl evn = new UploaderEnvironmentImpl(context);
        EnvModeEnum env = SDKConfig.getInstance().getGlobalEnvMode();
        // PREPARE maps to environment 1. Every other mode maps to 0, and so does a null mode,
        // because equals on the constant returns false for null.
        if (EnvModeEnum.PREPARE.equals(env)) {
            evn.setEnvironment(1);
        } else {
            evn.setEnvironment(0);
        }
        IUploaderDependency mUploaderDependency = new UploaderDependencyImpl(context, evn);
        mUploaderManager.initialize(context, mUploaderDependency);
    }

    public void upload(final String uri, final String fileType, final Map<String, String> meta, OnUploadListener listener) {
        // Each call records its listener against its own task, so an earlier upload still in
        // flight reports to the listener it was started with.
        mOnUploadListener = listener;
        // The anonymous task does not override equals or hashCode, so the map matches tasks by
        // identity; two uploads of the same uri therefore get separate entries.
        final IUploaderTask uploaderTask = new IUploaderTask() {

            @NonNull
            @Override
            public String getBizType() {
                return "open_wuxian";
            }

            @NonNull
            @Override
            public String getFilePath() {
                return uri;
            }

            @NonNull
            @Override
            public String getFileType() {
                return fileType;
            }

            @Nullable
            @Override
            public Map<String, String> getMetaInfo() {
                return meta;
            }
        };
        // The listener is registered before uploadAsync, so a callback for this task always finds
        // its listener.
        mTaskListeners.put(uploaderTask, listener);
        // A Handler on the main looper is handed to the manager for delivering this task's
        // callbacks.
        mUploaderManager.uploadAsync(uploaderTask, taskListener, new Handler(Looper.getMainLooper()));
    }

    public interface OnUploadListener {
        public void onSuccess(String fileUrl);

        public void onFailure(String errorCode, String errorInfo);
    }
}
