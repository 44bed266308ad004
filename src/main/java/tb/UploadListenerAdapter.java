/*
 * Adapts the uploader's task events to a one-shot result callback. A success passes the result's
 * file url, a failure passes the error's code and info, and a cancel passes a fixed code. Start,
 * progress, pause, resume and wait are ignored.
 */
package tb;

import com.taobao.milavan.hybrid.UploadResultCallback;
import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;

/**
 * Hands an upload's end to the bridge call that asked for it: the file's url, or the failure.
 */
public class UploadListenerAdapter implements ITaskListener {

    private final UploadResultCallback callback;

    public UploadListenerAdapter(UploadResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onStart(IUploaderTask task) {
    }

    @Override
    public void onProgress(IUploaderTask task, int percent) {
    }

    @Override
    public void onPause(IUploaderTask task) {
    }

    @Override
    public void onResume(IUploaderTask task) {
    }

    @Override
    public void onCancel(IUploaderTask task) {
        // A cancel is reported as a failure, so the callback still hears an end when the upload
        // stops early.
        callback.onFailure("CANCELED", "upload canceled");
    }

    @Override
    public void onWait(IUploaderTask task) {
    }

    @Override
    public void onSuccess(IUploaderTask task, ITaskResult result) {
        callback.onSuccess(result.getFileUrl());
    }

    @Override
    public void onFailure(IUploaderTask task, TaskError error) {
        // A null error still reports a failure, with a null code and a null message.
        callback.onFailure(error == null ? null : error.code, error == null ? null : error.info);
    }
}
