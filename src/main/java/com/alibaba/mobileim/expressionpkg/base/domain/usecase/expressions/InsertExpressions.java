/*
 * Inserts a list of expressions for an account by calling the shared repository's
 * insertExpressions and relaying its asynchronous answer. executeUseCase reads the account and
 * list from RequestValues and registers an anonymous callback with the repository. That callback
 * wraps the ResponseInsertExpressions it gets in a ResponseValue and forwards it to onSuccess when
 * the insert completes or to onError when it fails. The class also publishes a count limit for
 * custom expressions that callers can read.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressions;

import android.support.annotation.NonNull;

import com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressions.ResponseInsertExpressions;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.UseCase;
import com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpression;

import java.util.List;

public class InsertExpressions extends UseCase<InsertExpressions.RequestValues, InsertExpressions.ResponseValue> {

    private final ExpressionPkgsRepository mExpressionPkgsRepository;
    /**
     * Public limit of 1000 custom expressions; executeUseCase itself forwards the list without
     * comparing its size to this value.
     */
    public final static int MAX_CUSTOM_EXPRESSION_COUNT = 1000;
    public InsertExpressions(@NonNull ExpressionPkgsRepository expressionPkgsRepository){
        // Checked once so every execution can use the repository field directly.
        mExpressionPkgsRepository = ActivityUtils.checkNotNull(expressionPkgsRepository,"mExpressionPkgsRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // The result is delivered later through the callback, not returned, so the caller must
        // already have registered a use case callback.
        mExpressionPkgsRepository.insertExpressions(requestValues.getAccount(), requestValues.getExpressionList(), new IExpressionPkgsDataSource.InsertExpressionsCallback() {
            @Override
            public void onExpressionsInsert(ResponseInsertExpressions responseInsertExpressions) {
                ResponseValue responseValue = new ResponseValue(responseInsertExpressions);
                getUseCaseCallback().onSuccess(responseValue);
            }

            // Failure still carries a response, so error handlers can read details; a null here
            // would be caught by the ResponseValue constructor's check first.
            @Override
            public void onFail(ResponseInsertExpressions responseInsertExpressions) {
                ResponseValue responseValue = new ResponseValue(responseInsertExpressions);
                getUseCaseCallback().onError(responseValue);
            }
        });
    }

    /**
     * Holds the insert response, fixed at construction with no setter.
     */
    public static final class ResponseValue implements UseCase.ResponseValue{
        private ResponseInsertExpressions responseInsertExpressions;

        public ResponseValue(@NonNull ResponseInsertExpressions responseInsertExpressions){
            this.responseInsertExpressions = ActivityUtils.checkNotNull(responseInsertExpressions,"expressionPkgs cannot be null!");
        }

        public ResponseInsertExpressions getResponseInsertExpressions(){
            return responseInsertExpressions;
        }
    }

    /**
     * Account and list are mutable and not null-checked here; whatever they hold when
     * executeUseCase runs is what gets inserted.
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
         * Stores the caller's list reference directly, without copying.
         */
        public RequestValues(Account account,List<IXExpression> expressionList){
            this.account = account;
            mExpressionList = expressionList;
        }
    }
}
