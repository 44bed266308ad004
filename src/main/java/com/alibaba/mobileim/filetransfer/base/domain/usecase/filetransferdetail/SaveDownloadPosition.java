/*
 * Saves a file's download position by building a position response from the request's account and
 * passing the request and response to the repository. The repository forwards the save to its
 * local data source. The UseCase path runs the save and then reports that same response object
 * through the use-case callback. saveDownloadPosition does the identical save without the
 * callback. RequestValues carries the request in, and ResponseValue carries the response out.
 */
package com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail;

import android.support.annotation.NonNull;

import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestReadOrSaveDownloadPosition;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseReadOrSaveDownloadPosition;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.UseCase;
import com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.FileTransferRepository;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;

public class SaveDownloadPosition extends UseCase<SaveDownloadPosition.RequestValues
        , SaveDownloadPosition.ResponseValue> {
    /**
     * Set once in the constructor and used by both save paths.
     */
    private final FileTransferRepository mFileTransferRepository;

    public SaveDownloadPosition(FileTransferRepository tasksRepository) {
        mFileTransferRepository = ActivityUtils.checkNotNull(tasksRepository, "mFileTransferRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final SaveDownloadPosition.RequestValues requestValues) {
        // The response starts with the account from the request's context, plus the fixed values
        // true, null and 0L. A null request or context throws a NullPointerException here, before
        // anything is saved.
        ResponseReadOrSaveDownloadPosition response =
                new ResponseReadOrSaveDownloadPosition(requestValues.getRequest().getWxContext().getAccount(),true,null,0L);
        mFileTransferRepository.saveDownloadPosition(requestValues.getRequest(),response);
        ResponseValue responseValue = new ResponseValue(response);
        // Success is reported as soon as the repository call returns, without checking the
        // response. The caller therefore sees whatever the data source left in that object.
        getUseCaseCallback().onSuccess(responseValue);
    }

    /**
     * Performs the same save as executeUseCase but never touches the use-case callback, so it can
     * be called when no callback is set.
     */
    public void saveDownloadPosition(SaveDownloadPosition.RequestValues requestValues){
        ResponseReadOrSaveDownloadPosition response =
                new ResponseReadOrSaveDownloadPosition(requestValues.getRequest().getWxContext().getAccount(),true,null,0L);
        mFileTransferRepository.saveDownloadPosition(requestValues.getRequest(),response);
    }
    public static final class RequestValues implements UseCase.RequestValues {

        /**
         * Package-private and mutable through setRequest, unlike the final response held by
         * ResponseValue.
         */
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

    public static final class ResponseValue implements UseCase.ResponseValue {
        private final ResponseReadOrSaveDownloadPosition response;

        public ResponseValue (@NonNull ResponseReadOrSaveDownloadPosition response) {
            this.response = ActivityUtils.checkNotNull(response, "responseSaveDownloadPosition cannot be null!");
        }

        public ResponseReadOrSaveDownloadPosition getResponse() {
            return response;
        }
    }

}
