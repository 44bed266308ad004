/*
 * Use case that pauses a running download synchronously. It reads the RequestPauseDownload, builds
 * a ResponsePauseDownload marked successful with no error tip, and passes the request and response
 * to the repository's pauseDownload. It then wraps that same response and reports it through
 * onPaused. onPaused is the only callback this use case calls, so whether the pause worked shows
 * only in the response's fields as the repository left them.
 */
package com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail;

import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestPauseDownload;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponsePauseDownload;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.UseCase;
import com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.FileTransferRepository;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;

/**
 * 暂停下载
 */

public class PauseDownload extends UseCase<PauseDownload.RequestValues, PauseDownload.ResponseValue> {

    private final FileTransferRepository mFileTransferRepository;


    /**
     * Final field, set once from whatever ActivityUtils.checkNotNull returns for the repository.
     */
    public PauseDownload(FileTransferRepository tasksRepository) {
        mFileTransferRepository = ActivityUtils.checkNotNull(tasksRepository, "mFileTransferRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(PauseDownload.RequestValues request) {
        RequestPauseDownload req = request.getRequest();

        // suc true and errorTip null are what gets reported if pauseDownload changes nothing; the
        // lid and unique id come from the request.
        ResponsePauseDownload rsp = new ResponsePauseDownload(
                req.getLid(), true, null,req.getUnqId());

        mFileTransferRepository.pauseDownload(req, rsp);

        // Runs after pauseDownload returns, so the report reflects the response as it stands at
        // that point.
        PauseDownload.ResponseValue responseValue = new PauseDownload.ResponseValue(rsp);
        getUseCaseCallback().onPaused(responseValue);
    }

    /**
     * Request data passed to
     * {@link PauseDownload #executeUseCase(PauseDownload.RequestValues)}.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        RequestPauseDownload request;

        public RequestPauseDownload getRequest() {
            return request;
        }

        public void setRequest(RequestPauseDownload request) {
            this.request = request;
        }

        public RequestValues(RequestPauseDownload request) {
            this.request = request;
        }
    }

    /**
     * Data received from
     * {@link UseCase#getUseCaseCallback()} .
     */
    public static final class ResponseValue implements UseCase.ResponseValue {
        private final ResponsePauseDownload response;

        public ResponsePauseDownload getResponse() {
            return response;
        }

        public ResponseValue(ResponsePauseDownload response) {
            this.response = ActivityUtils.checkNotNull(response, "responseSaveDownloadPosition cannot be null!");
        }
    }
}
