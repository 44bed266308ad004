/*
 * Fetches the details of one expression package from ExpressionPkgsRepository for a given account
 * and package id, then reports the outcome through the use case callback. executeUseCase passes
 * the account and id from RequestValues to the repository. A loaded detail is turned into
 * onSuccess and an unavailable one into onError, and both carry the repository's
 * ResponseGetExpressionPkgDetail wrapped in ResponseValue. The repository is fixed at construction
 * and used by every run of this instance.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressiondetail;

import android.support.annotation.NonNull;

import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseGetExpressionPkgDetail;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.UseCase;
import com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.lib.presenter.account.Account;

/**
 * 获取表情包详情。
 */

public class GetExpressionPkgDetail extends
        UseCase<GetExpressionPkgDetail.RequestValues, GetExpressionPkgDetail.ResponseValue> {

    private final ExpressionPkgsRepository mExpressionPkgsRepository;

    /**
     * 获取单个表情包详情UseCase初始化
     *
     * @param tasksRepository
     */
    public GetExpressionPkgDetail(@NonNull ExpressionPkgsRepository tasksRepository) {
        //判断tasksRepository不为Null
        mExpressionPkgsRepository = ActivityUtils.checkNotNull(
                tasksRepository, "mExpressionPkgsRepository cannot be null!");
    }

    /**
     * 执行该UseCase，通过callback返回给业务层结果
     *
     * @param requestValues
     */
    @Override
    protected void executeUseCase(final GetExpressionPkgDetail.RequestValues requestValues) {
        requestValues.isForceUpdate();
        // getUseCaseCallback is read when the repository answers rather than when the request is
        // made, so the callback must already be set, as UseCaseHandler.execute does before
        // starting the run.
        mExpressionPkgsRepository.getExpressionPkgDetail(
                requestValues.getAccount(),
                requestValues.getExpressionPkgId(), new IExpressionPkgsDataSource.GetExpressionPkgDetailCallback() {
                    @Override
                    public void onExpressionPkgDetailLoaded(ResponseGetExpressionPkgDetail responseGetExpressionPkgDetail) {
                        ResponseValue responseValue = new ResponseValue(responseGetExpressionPkgDetail);
                        getUseCaseCallback().onSuccess(responseValue);
                    }

                    @Override
                    public void onDataNotAvailable(ResponseGetExpressionPkgDetail responseGetExpressionPkgDetail) {
                        // The failure path still wraps the repository's response object, so an
                        // onError receiver can inspect whatever details it carries.
                        ResponseValue responseValue = new ResponseValue(responseGetExpressionPkgDetail);
                        getUseCaseCallback().onError(responseValue);
                    }
                });
    }


    /**
     * 自定义RequestValues，满足业务需要就可以了
     */
    public static final class RequestValues implements UseCase.RequestValues {

        private String expressionPkgId;

        private Account account;

        /**
         * 用于标记是否需要强制刷新
         */
        private boolean mForceUpdate;

        /**
         * Account and id can still be changed through the setters after construction, which
         * changes what a later run of the use case sends.
         */
        public RequestValues(boolean forceUpdate, Account account, String expressionPkgId) {
            mForceUpdate = forceUpdate;
            this.expressionPkgId = expressionPkgId;
            this.account = account;
        }

        /**
         * Gives the same result as isForceUpdate, since both read mForceUpdate.
         */
        public boolean ismForceUpdate() {
            return mForceUpdate;
        }

        public Account getAccount() {
            return account;
        }

        public void setAccount(Account account) {
            this.account = account;
        }

        public String getExpressionPkgId() {
            return expressionPkgId;
        }

        public void setExpressionPkgId(String expressionPkgId) {
            this.expressionPkgId = expressionPkgId;
        }

        public boolean isForceUpdate() {
            return mForceUpdate;
        }
    }

    /**
     * 自定义ResponseValue，将repository返回的结果封装成ResponseValue
     */
    public static final class ResponseValue implements UseCase.ResponseValue {

        //value是业务层直接使用的结构
        private final ResponseGetExpressionPkgDetail responseGetExpressionPkgDetail;

        /**
         * The repository result is passed through ActivityUtils.checkNotNull along with a message
         * naming the parameter.
         */
        public ResponseValue(@NonNull ResponseGetExpressionPkgDetail expressionPkgs) {
            responseGetExpressionPkgDetail = ActivityUtils.checkNotNull(expressionPkgs, "expressionPkgs cannot be null!");
        }

        public ResponseGetExpressionPkgDetail getExpressionPkgDetail() {
            return responseGetExpressionPkgDetail;
        }

    }
}
