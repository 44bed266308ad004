/*
 * Use case that asks the repository for a file's download URL and reports the answer
 * asynchronously through the use-case callback. executeUseCase passes the request along with an
 * anonymous GetDownloadUrlCallback. onLoaded becomes onSuccess and onDataNotAvailable becomes
 * onError. Both paths wrap the same ResponseGetDownloadUrl type, so on failure the caller still
 * receives a response object with its errorTip and other fields.
 */
package com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail;

import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestGetDownloadUrl;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseGetDownloadUrl;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.UseCase;
import com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.FileTransferRepository;
import com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.IFileTransferDataSource;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;

/**
 * 获取下载Url
 */

public class GetDownloadUrl extends UseCase<GetDownloadUrl.RequestValues, GetDownloadUrl.ResponseValue> {

    private final FileTransferRepository mFileTransfersRepository;


    /**
     * Stores what ActivityUtils.checkNotNull returns for the repository; the field is final, so
     * the repository cannot be swapped later.
     */
    public GetDownloadUrl(FileTransferRepository FileTransfersRepository) {
        mFileTransfersRepository = ActivityUtils.checkNotNull(FileTransfersRepository, "mFileTransfersRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        mFileTransfersRepository.getDownloadUrl(values.getRequest(), new IFileTransferDataSource.GetDownloadUrlCallback() {
            @Override
            public void onLoaded(ResponseGetDownloadUrl responseGetDownloadUrl) {
                ResponseValue responseValue = new ResponseValue(responseGetDownloadUrl);
                getUseCaseCallback().onSuccess(responseValue);
            }

            // Not-available is reported as an error, and the response the data source passed is
            // wrapped rather than dropped.
            @Override
            public void onDataNotAvailable(ResponseGetDownloadUrl responseGetDownloadUrl) {
                ResponseValue responseValue = new ResponseValue(responseGetDownloadUrl);
                getUseCaseCallback().onError(responseValue);
            }
        });
    }

    /**
     * Request data passed to
     * {@link GetDownloadUrl #executeUseCase(GetDownloadUrl.RequestValues)}.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        /**
         * Set at construction and replaceable through setRequest; executeUseCase reads it only
         * when the use case runs.
         */
        private RequestGetDownloadUrl request;

        public RequestValues(RequestGetDownloadUrl request) {
            this.request = request;
        }

        public RequestGetDownloadUrl getRequest() {
            return request;
        }

        public void setRequest(RequestGetDownloadUrl request) {
            this.request = request;
        }
    }

    /**
     * Data received from
     * {@link UseCase#getUseCaseCallback()} .
     */
    public static final class ResponseValue implements UseCase.ResponseValue {
        private final ResponseGetDownloadUrl response;

        public ResponseGetDownloadUrl getResponse() {
            return response;
        }

        /**
         * The same wrapper serves success and error, so both paths go through this check.
         */
        public ResponseValue(ResponseGetDownloadUrl response) {
            this.response = ActivityUtils.checkNotNull(response, "FileTransfers cannot be null!");
        }
    }

}
