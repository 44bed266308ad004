/*
 * Declares the operations a file transfer data source offers, implemented by the repository and by
 * the remote and local sources it wraps. URL lookups report through callbacks with a loaded and a
 * not-available method. Downloads report through a callback with one method per transfer state.
 * Position, pause and cancel calls work on a response object the caller supplies. Every method
 * returns void, so results reach the caller only through those callbacks or objects.
 */
package com.alibaba.mobileim.filetransfer.datasource.filetransferdetail;

import android.support.annotation.NonNull;

import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestCancelDownload;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestDownloadFile;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestGetDownloadUrl;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestGetPreviewUrl;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestPauseDownload;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestReadOrSaveDownloadPosition;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseCancelDownload;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseDownloadFile;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseGetDownloadUrl;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseGetPreviewUrl;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponsePauseDownload;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseReadOrSaveDownloadPosition;

public interface IFileTransferDataSource {
    /**
     * Success and failure both receive a ResponseGetDownloadUrl, so the failure path can still
     * carry data in that object.
     */
    interface GetDownloadUrlCallback {
        void onLoaded(ResponseGetDownloadUrl response);
        void onDataNotAvailable(ResponseGetDownloadUrl response);
    }
    interface GetPreviewUrlCallback {
        void onLoaded(ResponseGetPreviewUrl response);
        void onDataNotAvailable(ResponseGetPreviewUrl response);
    }
    /**
     * Has one method per download state, each given a ResponseDownloadFile; the interface sets no
     * order among them.
     */
    interface  DownloadFileCallback{
        void onDownloading(ResponseDownloadFile response);
        void onComplete(ResponseDownloadFile response);
        void onError(ResponseDownloadFile response);
        void onWaiting(ResponseDownloadFile response);
        void onCancel(ResponseDownloadFile response);
        void onPaused(ResponseDownloadFile response);
    }
    void getDownloadUrl(@NonNull RequestGetDownloadUrl requestGetDownloadUrl, @NonNull GetDownloadUrlCallback callback);
    void getPreviewUrl(@NonNull RequestGetPreviewUrl requestGetPreviewUrl, @NonNull GetPreviewUrlCallback callback);
    void downloadFile(@NonNull RequestDownloadFile request, @NonNull DownloadFileCallback callback);
    /**
     * Unlike the URL and download methods, these take a response built by the caller instead of a
     * callback. SaveDownloadPosition builds it from the request's account before calling.
     */
    void readDownloadPosition(@NonNull RequestReadOrSaveDownloadPosition request,@NonNull ResponseReadOrSaveDownloadPosition response);
    void saveDownloadPosition(@NonNull RequestReadOrSaveDownloadPosition request,@NonNull ResponseReadOrSaveDownloadPosition response);
    void pauseDownload(@NonNull RequestPauseDownload request, @NonNull ResponsePauseDownload response);
    void cancelDownload(@NonNull RequestCancelDownload request,@NonNull ResponseCancelDownload response);
}
