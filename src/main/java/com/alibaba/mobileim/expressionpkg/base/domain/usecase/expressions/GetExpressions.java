/*
 * Fetches the expressions of one package for an account, limited by a start time and a maximum
 * count, through the shared repository's getExpressions. executeUseCase passes the account,
 * package id, start time and max count from RequestValues, and an anonymous callback wraps a
 * successful ResponseGetExpressions in a ResponseValue for onSuccess. Unlike the list-based use
 * cases, failure carries no data: onFail has no argument and onError receives null, so error
 * handlers must not dereference what they get. All request values are read only when the use case
 * executes.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressions;

import android.support.annotation.NonNull;

import com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressions.ResponseGetExpressions;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.UseCase;
import com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.lib.presenter.account.Account;

public class GetExpressions extends UseCase<GetExpressions.RequestValues, GetExpressions.ResponseValue> {

    private final ExpressionPkgsRepository mExpressionPkgsRepository;

    public GetExpressions(@NonNull ExpressionPkgsRepository expressionPkgsRepository){
        // Checked once so executeUseCase can use the repository without testing it.
        mExpressionPkgsRepository = ActivityUtils.checkNotNull(expressionPkgsRepository,"mExpressionPkgsRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // The repository takes start time before max count, the reverse of the RequestValues
        // constructor; maxCount is an int and startTime a long, so swapping them here would not
        // compile, but a caller passing int literals such as (acc, 5, 20, 1000) to the constructor
        // compiles with either order.
        mExpressionPkgsRepository.getExpressions(requestValues.getAccount(), requestValues.getPackageId(),requestValues.getmStartTime(),requestValues.getmMaxCount(), new IExpressionPkgsDataSource.GetExpressionsCallback() {
            @Override
            public void onExpressionsGet(ResponseGetExpressions responseGetExpressions) {
                ResponseValue responseValue = new ResponseValue(responseGetExpressions);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFail() {
                // Null goes to onError because the repository's failure callback supplies no
                // response to wrap in a ResponseValue.
                getUseCaseCallback().onError(null);
            }
        });
    }

    /**
     * Wraps only successful results, since the failure path never builds one of these.
     */
    public static final class ResponseValue implements UseCase.ResponseValue{
        private ResponseGetExpressions getExpressions;

        public ResponseValue(@NonNull ResponseGetExpressions responseGetExpressions){
            getExpressions = ActivityUtils.checkNotNull(responseGetExpressions,"expressionPkgs cannot be null!");
        }

        public ResponseGetExpressions getGetExpressions(){
            return getExpressions;
        }
    }

    /**
     * The numeric fields are primitives, so they can never be null; the constructor sets every one
     * of them.
     */
    public static final class RequestValues implements UseCase.RequestValues{
        private Account account;
        private long mPackageId;
        private long mStartTime;
        private int mMaxCount;

        public Account getAccount() {
            return account;
        }

        public void setAccount(Account account) {
            this.account = account;
        }

        public void setPackageId(long packageId){
            mPackageId = packageId;
        }

        public long getPackageId(){
            return mPackageId;
        }

        public long getmStartTime() {
            return mStartTime;
        }

        public void setmStartTime(long mStartTime) {
            this.mStartTime = mStartTime;
        }

        public int getmMaxCount() {
            return mMaxCount;
        }

        public void setmMaxCount(int mMaxCount) {
            this.mMaxCount = mMaxCount;
        }

        /**
         * The order here is packageId, maxCount, startTime, with maxCount before startTime; keep
         * that in mind when building a request, since it differs from the repository call.
         */
        public RequestValues(Account account,long packageId, int maxCount, long startTime) {
            this.account = account;
            this.mPackageId = packageId;
            this.mMaxCount =maxCount;
            this.mStartTime = startTime;
        }
    }
}
