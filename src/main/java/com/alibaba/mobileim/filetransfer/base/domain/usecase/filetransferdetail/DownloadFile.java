/*
 * Use case that starts a file download through the repository and forwards each state change to
 * its own callback. executeUseCase hands the request and an anonymous DownloadFileCallback to
 * downloadFile. That callback wraps every ResponseDownloadFile in a ResponseValue and maps waiting
 * to onWaiting, downloading to onProgress and complete to onSuccess, while error, cancel and pause
 * go to the callbacks of the same name. Unlike the pause and cancel use cases, nothing is reported
 * when executeUseCase returns; results arrive only when, and on whichever thread, the data source
 * calls back.
 */
package com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail;

import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestDownloadFile;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseDownloadFile;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.UseCase;
import com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.FileTransferRepository;
import com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.IFileTransferDataSource;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;

/**
 * 下载文件
 */

public class DownloadFile extends UseCase<DownloadFile.RequestValues, DownloadFile.ResponseValue> {

    private final FileTransferRepository mFileTransferRepository;


    public DownloadFile(FileTransferRepository tasksRepository) {
        mFileTransferRepository = ActivityUtils.checkNotNull(tasksRepository, "mFileTransferRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(DownloadFile.RequestValues values) {
        // getUseCaseCallback() is read at each event rather than once here, so the callback
        // current when an event fires is the one notified.
        mFileTransferRepository.downloadFile(values.getRequest(), new IFileTransferDataSource.DownloadFileCallback() {

            @Override
            public void onWaiting(ResponseDownloadFile response) {
                DownloadFile.ResponseValue responseValue = new DownloadFile.ResponseValue(response);
                getUseCaseCallback().onWaiting(responseValue);
            }

            @Override
            public void onDownloading(ResponseDownloadFile response) {
                DownloadFile.ResponseValue responseValue = new DownloadFile.ResponseValue(response);
                getUseCaseCallback().onProgress(responseValue);
            }

            @Override
            public void onComplete(ResponseDownloadFile response) {
                DownloadFile.ResponseValue responseValue = new DownloadFile.ResponseValue(response);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onError(ResponseDownloadFile response) {
                DownloadFile.ResponseValue responseValue = new DownloadFile.ResponseValue(response);
                getUseCaseCallback().onError(responseValue);
            }

            @Override
            public void onCancel(ResponseDownloadFile response) {
                DownloadFile.ResponseValue responseValue = new DownloadFile.ResponseValue(response);
                getUseCaseCallback().onCancel(responseValue);
            }

            @Override
            public void onPaused(ResponseDownloadFile response) {
                DownloadFile.ResponseValue responseValue = new DownloadFile.ResponseValue(response);
                getUseCaseCallback().onPaused(responseValue);
            }
        });

    }

    /**
     * Request data passed to
     * {@link DownloadFile #executeUseCase(DownloadFile.RequestValues)}.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        /**
         * Package-private, so code in the same package can reach the request directly as well as
         * through the accessors.
         */
        RequestDownloadFile request;

        public RequestDownloadFile getRequest() {
            return request;
        }

        public void setRequest(RequestDownloadFile request) {
            this.request = request;
        }

        public RequestValues(RequestDownloadFile request) {
            this.request = request;
        }
    }

    /**
     * Data received from
     * {@link UseCase#getUseCaseCallback()} .
     */
    public static final class ResponseValue implements UseCase.ResponseValue {
        private final ResponseDownloadFile response;

        public ResponseDownloadFile getResponse() {
            return response;
        }

        /**
         * Every event passes its response through here, so the wrapped value is whatever
         * ActivityUtils.checkNotNull returns for it.
         */
        public ResponseValue(ResponseDownloadFile response) {
            this.response = ActivityUtils.checkNotNull(response, "responseDownloadFile cannot be null!");
        }
    }
}
