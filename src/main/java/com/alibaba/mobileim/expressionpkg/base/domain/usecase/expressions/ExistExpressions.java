/*
 * Runs the shared repository's existExpressions query for an account and a list of expressions,
 * and passes its asynchronous answer on. executeUseCase pulls both inputs from RequestValues at
 * call time and gives the repository an anonymous callback. That callback wraps the
 * ResponseExistExpressions it receives in a ResponseValue and forwards it to onSuccess or onError
 * on the callback from getUseCaseCallback(). This class does not inspect the result; reading it is
 * left to the receiver through getResponseExistExpressions.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressions;

import android.support.annotation.NonNull;

import com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressions.ResponseExistExpressions;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.UseCase;
import com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpression;

import java.util.List;

public class ExistExpressions extends UseCase<ExistExpressions.RequestValues, ExistExpressions.ResponseValue> {

    private final ExpressionPkgsRepository mExpressionPkgsRepository;

    public ExistExpressions(@NonNull ExpressionPkgsRepository expressionPkgsRepository) {
        // Validated once here; executeUseCase relies on this field being set.
        mExpressionPkgsRepository = ActivityUtils.checkNotNull(expressionPkgsRepository, "mExpressionPkgsRepository cannot be null!");

    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // The query result arrives only through the callback below, not as a return value, so
        // callers must have set the use case callback before this runs.
        mExpressionPkgsRepository.existExpressions(requestValues.getAccount(), requestValues.getExpressionList(), new IExpressionPkgsDataSource.ExistExpressionsCallback() {
            @Override
            public void onExpressionsExist(ResponseExistExpressions responseExistExpressions) {
                ResponseValue responseValue = new ResponseValue(responseExistExpressions);
                getUseCaseCallback().onSuccess(responseValue);
            }

            // The failure path also wraps a response object, so a null from the repository here
            // would be stopped by the ResponseValue constructor's check before onError.
            @Override
            public void onFail(ResponseExistExpressions responseExistExpressions) {
                ResponseValue responseValue = new ResponseValue(responseExistExpressions);
                getUseCaseCallback().onError(responseValue);
            }
        });
    }

    /**
     * Holds the query response; it is set once in the constructor and never replaced.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {
        private ResponseExistExpressions responseExistExpressions;

        public ResponseValue(@NonNull ResponseExistExpressions responseExistExpressions) {
            this.responseExistExpressions = ActivityUtils.checkNotNull(responseExistExpressions, "expressionPkgs cannot be null!");
        }

        public ResponseExistExpressions getResponseExistExpressions() {
            return responseExistExpressions;
        }
    }

    /**
     * Account and list are plain mutable fields; setters may change them any time before
     * executeUseCase reads them.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        private Account account;
        private List<IXExpression> mExpressionList;

        public Account getAccount() {
            return account;
        }

        public void setAccount(Account account) {
            this.account = account;
        }

        public void setExpressionList(List<IXExpression> expressionList) {
            mExpressionList = expressionList;
        }

        public List<IXExpression> getExpressionList() {
            return mExpressionList;
        }

        /**
         * Keeps the given list reference rather than a copy.
         */
        public RequestValues(Account account, List<IXExpression> expressionList) {
            this.account = account;
            mExpressionList = expressionList;
        }
    }
}
