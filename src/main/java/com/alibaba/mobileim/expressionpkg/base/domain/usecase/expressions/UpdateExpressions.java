/*
 * Updates a list of expressions for an account by calling the shared repository's
 * updateExpressions and passing its asynchronous result on. executeUseCase takes the account and
 * list from RequestValues and hands the repository an anonymous callback. A successful
 * ResponseUpdateExpressions is wrapped in a ResponseValue for onSuccess, while a failure arrives
 * without data and is reported to onError as null. The request accepts a list of any IXExpression
 * subtype and keeps it typed as a plain IXExpression list for the repository.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressions;

import android.support.annotation.NonNull;

import com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressions.ResponseUpdateExpressions;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.UseCase;
import com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpression;

import java.util.List;

public class UpdateExpressions extends UseCase<UpdateExpressions.RequestValues, UpdateExpressions.ResponseValue> {

    private final ExpressionPkgsRepository mExpressionPkgsRepository;

    public UpdateExpressions(@NonNull ExpressionPkgsRepository expressionPkgsRepository){
        // Validated at construction; the final field is never reassigned.
        mExpressionPkgsRepository = ActivityUtils.checkNotNull(expressionPkgsRepository,"mExpressionPkgsRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        mExpressionPkgsRepository.updateExpressions(requestValues.getAccount(), requestValues.getExpressionList(), new IExpressionPkgsDataSource.UpdateExpressionsCallback() {
            @Override
            public void onExpressionsUpdate(ResponseUpdateExpressions responseUpdateExpressions) {
                ResponseValue responseValue = new ResponseValue(responseUpdateExpressions);
                getUseCaseCallback().onSuccess(responseValue);
            }
            @Override
            public void onFail() {
                // The repository's failure callback has no response to wrap, so error handlers for
                // this use case always receive null.
                getUseCaseCallback().onError(null);
            }
        });
    }

    /**
     * Built only on the success path, since failure never creates a ResponseValue.
     */
    public static final class ResponseValue implements UseCase.ResponseValue{
        private ResponseUpdateExpressions responseUpdateExpressions;

        public ResponseValue(@NonNull ResponseUpdateExpressions responseUpdateExpressions){
            this.responseUpdateExpressions = ActivityUtils.checkNotNull(responseUpdateExpressions,"expressionPkgs cannot be null!");
        }

        public ResponseUpdateExpressions getResponseUpdateExpressions(){
            return responseUpdateExpressions;
        }
    }

    /**
     * Account and list can be swapped through the setters until executeUseCase reads them.
     */
    public static final class RequestValues implements UseCase.RequestValues{
        private Account account;
        private List<IXExpression> mExpressionList;

        public Account getAccount() {
            return account;
        }

        public void setAccount(Account account) {
            this.account = account;
        }

        public void setExpressionList(List<IXExpression> expressionList){
            mExpressionList = expressionList;
        }
        public List<IXExpression> getExpressionList(){
            return mExpressionList;
        }
        /**
         * The wildcard lets callers pass, for example, a list of a concrete IXExpression
         * implementation; the generic cast cannot be checked at run time, so the warning is
         * suppressed and the same list object is stored under the wider type.
         */
        @SuppressWarnings("unchecked")
        public RequestValues(Account account,List<? extends IXExpression> expressionList){
            this.account = account;
            mExpressionList = (List<IXExpression>) expressionList;
        }
    }
}
