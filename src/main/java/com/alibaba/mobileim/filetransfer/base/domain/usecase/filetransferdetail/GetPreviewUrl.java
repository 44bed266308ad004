/*
 * Use case that fetches a preview URL for a file from the repository and reports it through the
 * use-case callback. executeUseCase hands the request and an anonymous GetPreviewUrlCallback to
 * getPreviewUrl. A loaded response goes to onSuccess and a not-available one goes to onError, each
 * wrapped in ResponseValue. The caller therefore gets a ResponseGetPreviewUrl in both cases and
 * tells them apart by which callback fires. Nothing is reported when executeUseCase itself
 * returns.
 */
package com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail;

import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestGetPreviewUrl;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseGetPreviewUrl;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.UseCase;
import com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.FileTransferRepository;
import com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.IFileTransferDataSource;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;

/**
 * 获取预览Url
 */

public class GetPreviewUrl extends UseCase<GetPreviewUrl.RequestValues, GetPreviewUrl.ResponseValue> {

    private final FileTransferRepository mFileTransfersRepository;


    /**
     * Keeps what ActivityUtils.checkNotNull returns for the repository; the field is final, so one
     * instance always talks to the same repository.
     */
    public GetPreviewUrl(FileTransferRepository FileTransfersRepository) {
        mFileTransfersRepository = ActivityUtils.checkNotNull(FileTransfersRepository, "mFileTransfersRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        mFileTransfersRepository.getPreviewUrl(values.getRequest(), new IFileTransferDataSource.GetPreviewUrlCallback() {
            // getUseCaseCallback() is called inside each handler, so the callback is looked up
            // when the data source answers, not when the request is sent.
            @Override
            public void onLoaded(ResponseGetPreviewUrl responseGetPreviewUrl) {
                ResponseValue responseValue = new ResponseValue(responseGetPreviewUrl);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onDataNotAvailable(ResponseGetPreviewUrl responseGetPreviewUrl) {
                ResponseValue responseValue = new ResponseValue(responseGetPreviewUrl);
                getUseCaseCallback().onError(responseValue);
            }
        });
    }

    /**
     * Request data passed to
     * {@link GetPreviewUrl #executeUseCase(GetPreviewUrl.RequestValues)}.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        private RequestGetPreviewUrl request;

        public RequestValues(RequestGetPreviewUrl request) {
            this.request = request;
        }

        public RequestGetPreviewUrl getRequest() {
            return request;
        }

        public void setRequest(RequestGetPreviewUrl requestGetPreviewUrl) {
            this.request = requestGetPreviewUrl;
        }
    }

    /**
     * Data received from
     * {@link UseCase#getUseCaseCallback()} .
     */
    public static final class ResponseValue implements UseCase.ResponseValue {
        private final ResponseGetPreviewUrl rsp;

        public ResponseGetPreviewUrl getResponse() {
            return rsp;
        }

        /**
         * Both outcomes are wrapped here; the response is stored in rsp and read back through
         * getResponse.
         */
        public ResponseValue(ResponseGetPreviewUrl response) {
            this.rsp = ActivityUtils.checkNotNull(response, "FileTransfers cannot be null!");
        }
    }

}
