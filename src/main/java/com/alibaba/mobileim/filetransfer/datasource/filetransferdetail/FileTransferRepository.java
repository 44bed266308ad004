/*
 * Routes file transfer operations to one of two data sources held by a single process-wide
 * instance. Fetching download and preview URLs, downloading, pausing and cancelling go to the
 * remote source. Reading and saving a download position go to the local source. Callers get the
 * instance through getInstance. destroyInstance clears it, so the next getInstance builds a new
 * one from the sources passed then. Each method forwards its arguments unchanged, so results come
 * straight from the chosen source.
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
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponsePauseDownload;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseReadOrSaveDownloadPosition;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;

public class FileTransferRepository implements IFileTransferDataSource {
    /**
     * Shared by every caller of getInstance until destroyInstance sets it back to null.
     */
    private static FileTransferRepository INSTANCE = null;
    private final IFileTransferDataSource mFileTransferRemoteDataSource;
    private final IFileTransferDataSource mFileTransferLocalDataSource;
    boolean mCacheIsDirty = false;
    /**
     * Private, so instances are made only through getInstance, which keeps one repository per
     * process.
     */
    private FileTransferRepository(@NonNull IFileTransferDataSource tasksRemoteDataSource,
                                   @NonNull IFileTransferDataSource tasksLocalDataSource) {
        mFileTransferRemoteDataSource = ActivityUtils.checkNotNull(tasksRemoteDataSource);
        mFileTransferLocalDataSource = ActivityUtils.checkNotNull(tasksLocalDataSource);
    }
    /**
     * The arguments are used only on the first call, or the first call after destroyInstance.
     * Later calls return the existing instance and ignore their arguments. For example, a second
     * call with a different remote source still gets the instance built with the first pair.
     */
    public static FileTransferRepository getInstance(IFileTransferDataSource tasksRemoteDataSource,
                                                     IFileTransferDataSource tasksLocalDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new FileTransferRepository(tasksRemoteDataSource, tasksLocalDataSource);
        }
        return INSTANCE;
    }
    /**
     * After this, the next getInstance call builds a new repository from whatever sources it is
     * given.
     */
    public static void destroyInstance() {
        INSTANCE = null;
    }

    @Override
    public void getDownloadUrl(@NonNull RequestGetDownloadUrl requestGetDownloadUrl, @NonNull GetDownloadUrlCallback callback) {
        mFileTransferRemoteDataSource.getDownloadUrl(requestGetDownloadUrl, callback);
    }

    @Override
    public void getPreviewUrl(@NonNull RequestGetPreviewUrl requestGetPreviewUrl, @NonNull GetPreviewUrlCallback callback) {
        mFileTransferRemoteDataSource.getPreviewUrl(requestGetPreviewUrl, callback);
    }

    @Override
    public void downloadFile(@NonNull RequestDownloadFile request, @NonNull DownloadFileCallback callback) {
        mFileTransferRemoteDataSource.downloadFile(request,callback);
    }

    /**
     * Positions are read and saved only through the local source; this class never asks the remote
     * source for them.
     */
    @Override
    public void readDownloadPosition(@NonNull RequestReadOrSaveDownloadPosition request,@NonNull ResponseReadOrSaveDownloadPosition response) {
        mFileTransferLocalDataSource.readDownloadPosition(request,response);
    }

    @Override
    public void saveDownloadPosition(@NonNull RequestReadOrSaveDownloadPosition request,@NonNull ResponseReadOrSaveDownloadPosition response) {
        mFileTransferLocalDataSource.saveDownloadPosition(request,response);
    }

    /**
     * Pause and cancel go to the remote source, the same one that runs downloadFile.
     */
    @Override
    public void pauseDownload(@NonNull RequestPauseDownload request, @NonNull ResponsePauseDownload response) {
        mFileTransferRemoteDataSource.pauseDownload(request,response);
    }

    @Override
    public void cancelDownload(@NonNull RequestCancelDownload request,@NonNull ResponseCancelDownload response) {
        mFileTransferRemoteDataSource.cancelDownload(request,response);
    }

}
