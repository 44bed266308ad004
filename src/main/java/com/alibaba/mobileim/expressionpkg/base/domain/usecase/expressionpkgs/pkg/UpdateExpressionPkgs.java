/*
 * Sends a list of expression packages for an account to the shared repository's
 * updateExpressionPkgs and passes its asynchronous answer on. executeUseCase reads the account and
 * list out of RequestValues. It starts the repository call with an anonymous callback, and that
 * callback wraps whatever response arrives in a ResponseValue. Success goes to onSuccess and
 * failure to onError, and both carry a ResponseUpdateExpressionPkgs, so an error handler can read
 * the failure details instead of getting null. The only state the use case keeps is the repository
 * reference set in the constructor.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressionpkgs.pkg;

import android.support.annotation.NonNull;

import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressionpkgs.ResponseUpdateExpressionPkgs;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.UseCase;
import com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.lib.presenter.account.Account;

import java.util.List;

public class UpdateExpressionPkgs extends UseCase<UpdateExpressionPkgs.RequestValues, UpdateExpressionPkgs.ResponseValue> {

    private final ExpressionPkgsRepository mExpressionPkgsRepository;

    public UpdateExpressionPkgs(@NonNull ExpressionPkgsRepository expressionPkgsRepository){
        // The repository is checked once here, so executeUseCase can call through the final field
        // without its own null test.
        mExpressionPkgsRepository = ActivityUtils.checkNotNull(expressionPkgsRepository,"mExpressionPkgsRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // Nothing is returned from this method; the caller learns the outcome only when the
        // repository later fires one of the two methods below, which forward to
        // getUseCaseCallback().
        mExpressionPkgsRepository.updateExpressionPkgs(requestValues.getAccount(),requestValues.getmExpressionPkg(), new IExpressionPkgsDataSource.UpdateExpressionPkgCallback() {
            @Override
            public void onExpressionPkgUpdate(ResponseUpdateExpressionPkgs responseUpdateExpressionPkgs) {
                ResponseValue responseValue = new ResponseValue(responseUpdateExpressionPkgs);
                getUseCaseCallback().onSuccess(responseValue);
            }
            @Override
            public void onFail(ResponseUpdateExpressionPkgs responseUpdateExpressionPkgs) {
                // The failure response is wrapped like a success, so the repository must hand over
                // a non-null object here for the ResponseValue constructor's check to pass before
                // onError is reached.
                ResponseValue responseValue = new ResponseValue(responseUpdateExpressionPkgs);
                getUseCaseCallback().onError(responseValue);
            }
        });
    }

    /**
     * The wrapped response is set only in the constructor and has no setter, so it stays fixed
     * once built.
     */
    public static final class ResponseValue implements UseCase.ResponseValue{
        private ResponseUpdateExpressionPkgs responseUpdateExpressionPkgs;

        public ResponseValue(@NonNull ResponseUpdateExpressionPkgs responseUpdateExpressionPkgs){
            this.responseUpdateExpressionPkgs = ActivityUtils.checkNotNull(responseUpdateExpressionPkgs,"expressionPkgs cannot be null!");
        }

        public ResponseUpdateExpressionPkgs getResponseUpdateExpressionPkgs(){
            return responseUpdateExpressionPkgs;
        }
    }

    /**
     * Account and list are read only when executeUseCase runs, so values changed through the
     * setters after construction are the ones sent; neither is null-checked here.
     */
    public static final class RequestValues implements UseCase.RequestValues{
        private Account account;

        /**
         * Holds the caller's list reference as given, with no copy, so later changes the caller
         * makes to that list show up in the request.
         */
        private List<ExpressionPkg> mExpressionPkg;

        public Account getAccount() {
            return account;
        }

        public void setAccount(Account account) {
            this.account = account;
        }

        public RequestValues(Account account, List<ExpressionPkg> mExpressionPkg) {
            this.account = account;
            this.mExpressionPkg = mExpressionPkg;
        }

        public List<ExpressionPkg> getmExpressionPkg() {
            return mExpressionPkg;
        }

        public void setmExpressionPkg(List<ExpressionPkg> mExpressionPkg) {
            this.mExpressionPkg = mExpressionPkg;
        }
    }


}
