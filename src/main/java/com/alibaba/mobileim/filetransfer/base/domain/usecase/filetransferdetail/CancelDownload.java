/*
 * Use case that cancels a download synchronously. executeUseCase reads the RequestCancelDownload
 * and builds a ResponseCancelDownload marked successful with no error tip. It lets the
 * repository's cancelDownload act on that request and response, then wraps the response and
 * reports it through the callback's onCancel. onCancel is the only callback invoked, so a failed
 * cancel shows only in the fields of the response.
 */
package com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail;

import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestCancelDownload;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseCancelDownload;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.UseCase;
import com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.FileTransferRepository;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;

/**
 * 取消下载
 */

public class CancelDownload extends UseCase<CancelDownload.RequestValues, CancelDownload.ResponseValue> {

    private final FileTransferRepository mFileTransferRepository;


    /**
     * Stores whatever ActivityUtils.checkNotNull returns for the repository, with a message for
     * the null case.
     */
    public CancelDownload(FileTransferRepository tasksRepository) {
        mFileTransferRepository = ActivityUtils.checkNotNull(tasksRepository, "mFileTransferRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(CancelDownload.RequestValues request) {
        RequestCancelDownload req = request.getRequest();

        // Starts optimistic, with suc true and errorTip null, and copies the lid and unique id
        // from the request.
        ResponseCancelDownload rsp = new ResponseCancelDownload(
                req.getLid(), true, null, req.getUnqId());

        // The repository gets the same response object that is reported next, so any change it
        // makes to that object is what onCancel sees.
        mFileTransferRepository.cancelDownload(req, rsp);

        CancelDownload.ResponseValue responseValue = new CancelDownload.ResponseValue(rsp);
        getUseCaseCallback().onCancel(responseValue);
    }

    /**
     * Request data passed to
     * {@link CancelDownload #executeUseCase(CancelDownload.RequestValues)}.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        RequestCancelDownload request;

        public RequestCancelDownload getRequest() {
            return request;
        }

        public void setRequest(RequestCancelDownload request) {
            this.request = request;
        }

        public RequestValues(RequestCancelDownload request) {
            this.request = request;
        }
    }

    /**
     * Data received from
     * {@link UseCase#getUseCaseCallback()} .
     */
    public static final class ResponseValue implements UseCase.ResponseValue {
        private final ResponseCancelDownload response;

        public ResponseCancelDownload getResponse() {
            return response;
        }

        public ResponseValue(ResponseCancelDownload response) {
            this.response = ActivityUtils.checkNotNull(response, "responseSaveDownloadPosition cannot be null!");
        }
    }
}
