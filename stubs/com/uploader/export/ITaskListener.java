// Stand-in for the file uploader SDK (com.uploader.export): told of an upload's progress and end.
package com.uploader.export;

public interface ITaskListener {
    void onStart(IUploaderTask task);

    void onProgress(IUploaderTask task, int percent);

    void onPause(IUploaderTask task);

    void onResume(IUploaderTask task);

    void onCancel(IUploaderTask task);

    void onWait(IUploaderTask task);

    void onSuccess(IUploaderTask task, ITaskResult result);

    void onFailure(IUploaderTask task, TaskError error);
}
