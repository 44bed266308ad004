/*
 * Looks up a saved download resume position through FileTransferRepository. Both paths create a
 * response preset to -1 and let the repository fill it in. A position still at -1 means nothing is
 * stored: executeUseCase reports that case as an error to the use-case callback, while
 * getReadDownLoadPosition answers synchronously and maps it to 0.
 */
package com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail;

import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestReadOrSaveDownloadPosition;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseReadOrSaveDownloadPosition;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.UseCase;
import com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.FileTransferRepository;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;

/**
 * 文件下载存储断点信息
 */
public class ReadDownloadPosition extends
        UseCase<ReadDownloadPosition.RequestValues, ReadDownloadPosition.ResponseValue> {

    private final FileTransferRepository mFileTransferRepository;

    public ReadDownloadPosition(
            FileTransferRepository fileTransferRepository) {
        // The repository is required at construction because every lookup goes through it.
        mFileTransferRepository = ActivityUtils.checkNotNull(fileTransferRepository,
                "mFileTransferRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final ReadDownloadPosition.RequestValues requestValues) {
        // The -1 preset is the sentinel for no stored position. The account comes from the
        // request's context, so that context must be set.
        ResponseReadOrSaveDownloadPosition responseReadOrSaveDownloadPosition = new ResponseReadOrSaveDownloadPosition(
                requestValues.getRequest().getWxContext().getAccount(),true,null,-1L);
        mFileTransferRepository.readDownloadPosition(requestValues.getRequest(),responseReadOrSaveDownloadPosition);
        ReadDownloadPosition.ResponseValue responseValue = new ReadDownloadPosition.ResponseValue(
                responseReadOrSaveDownloadPosition);
        // Only the sentinel counts as failure; a stored position of 0 is still a success.
        if(responseReadOrSaveDownloadPosition.getCurrentPosition() != -1){
            getUseCaseCallback().onSuccess(responseValue);
        } else {
            getUseCaseCallback().onError(responseValue);
        }

    }

    public Long getReadDownLoadPosition(RequestReadOrSaveDownloadPosition request) {
        ResponseReadOrSaveDownloadPosition responseReadOrSaveDownloadPosition = new ResponseReadOrSaveDownloadPosition(
                request.getWxContext().getAccount(),true,null,-1L);
        mFileTransferRepository.readDownloadPosition(request,responseReadOrSaveDownloadPosition);
        long position = responseReadOrSaveDownloadPosition.getCurrentPosition();
        // Example: a stored position of 4096 returns 4096, while no entry leaves -1 and returns 0,
        // so the caller resumes from the start of the file.
        return position == -1?0L:position;
    }

    /**
     * Wraps the request so it can pass through the UseCase machinery; the setter lets the request
     * be replaced.
     */
    public static final class RequestValues implements UseCase.RequestValues {

        RequestReadOrSaveDownloadPosition request;

        public RequestReadOrSaveDownloadPosition getRequest() {
            return request;
        }

        public void setRequest(RequestReadOrSaveDownloadPosition request) {
            this.request = request;
        }

        public RequestValues(RequestReadOrSaveDownloadPosition request) {
            this.request = request;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue{

        private final ResponseReadOrSaveDownloadPosition response;

        public ResponseValue(ResponseReadOrSaveDownloadPosition response){
            // Guarded by checkNotNull, so callbacks always receive a response object.
            this.response = ActivityUtils.checkNotNull(response, "responseSaveDownloadPosition cannot be null!");
        }

        public ResponseReadOrSaveDownloadPosition getResponse() {
            return response;
        }
    }

}
