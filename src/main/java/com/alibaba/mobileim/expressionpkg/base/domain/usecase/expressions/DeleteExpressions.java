/*
 * Deletes a list of expressions for an account by calling the shared repository's
 * deleteExpressions and relaying its asynchronous result. executeUseCase takes the account and
 * expression list from RequestValues and passes an anonymous callback to the repository. That
 * callback turns either outcome into a ResponseValue and hands it to the callback from
 * getUseCaseCallback(), onSuccess for a completed delete and onError for a failure. Because both
 * paths carry a ResponseDeleteExpressions, error handlers receive details rather than null.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressions;

import android.support.annotation.NonNull;

import com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressions.ResponseDeleteExpressions;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.UseCase;
import com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpression;

import java.util.List;

public class DeleteExpressions extends UseCase<DeleteExpressions.RequestValues, DeleteExpressions.ResponseValue> {

    private final ExpressionPkgsRepository mExpressionPkgsRepository;

    public DeleteExpressions(@NonNull ExpressionPkgsRepository expressionPkgsRepository){
        // Checked at construction so every later executeUseCase can use the field directly.
        mExpressionPkgsRepository = ActivityUtils.checkNotNull(expressionPkgsRepository,"mExpressionPkgsRepository cannot be null!");

    }
    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // The request's getters are called at execution time, so whatever the setters last stored
        // is what the repository receives.
        mExpressionPkgsRepository.deleteExpressions(requestValues.getAccount(), requestValues.getExpressionList(), new IExpressionPkgsDataSource.DeleteExpressionsCallback() {
            @Override
            public void onExpressionsDelete(ResponseDeleteExpressions responseDeleteExpressions) {
                ResponseValue responseValue = new ResponseValue(responseDeleteExpressions);
                getUseCaseCallback().onSuccess(responseValue);
            }

            // Even on failure the repository has to supply a response object, because the
            // ResponseValue constructor runs it through checkNotNull before onError is called.
            @Override
            public void onFail(ResponseDeleteExpressions responseDeleteExpressions) {
                ResponseValue responseValue = new ResponseValue(responseDeleteExpressions);
                getUseCaseCallback().onError(responseValue);
            }
        });
    }

    /**
     * Wraps the repository's delete response; with no setter, the field keeps the value given at
     * construction.
     */
    public static final class ResponseValue implements UseCase.ResponseValue{
        private ResponseDeleteExpressions responseDeleteExpressions;

        public ResponseValue(@NonNull ResponseDeleteExpressions responseDeleteExpressions){
            this.responseDeleteExpressions = ActivityUtils.checkNotNull(responseDeleteExpressions,"expressionPkgs cannot be null!");
        }

        public ResponseDeleteExpressions getResponseDeleteExpressions(){
            return responseDeleteExpressions;
        }
    }

    /**
     * Mutable request: both account and list can be replaced through setters, and nothing here
     * checks them for null before they reach the repository.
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
         * The list reference is stored directly, so the repository works on the caller's own list
         * object.
         */
        public RequestValues(Account account,List<IXExpression> expressionList){
            this.account = account;
            mExpressionList = expressionList;
        }
    }
}
