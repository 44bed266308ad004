/*
 * Loads a package's detail through the use-case handler and pushes the result into the detail
 * fragment. The constructor wires itself into the view and takes the account from the user
 * context. getExpressionPkgDetail allows one request at a time through the loading flag, and it
 * skips the request entirely when the local network check fails. A successful response for another
 * user is ignored; otherwise showExpressionPkgDetail switches the view between the list and the
 * error panel and hands the package and its expressions to the adapter.
 */
package com.alibaba.mobileim.expressionpkg.expressionpkgdetail;

import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseGetExpressionPkgDetail;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.UseCase;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.UseCaseHandler;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressiondetail.GetExpressionPkgDetail;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.expressionpkg.utils.ExpressionPkgManager;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.wxlib.util.SysUtil;

public class ExpressionPkgDetailPresenter implements ExpressionPkgDetailContract.Presenter {

    private ExpressionPkgDetailContract.View mView;

    private UseCaseHandler mUseCaseHandler;

    private GetExpressionPkgDetail mGetExpressionPkgDetail;

    private Account account;

    private UserContext mUserContext;

    /**
     * True from the start of a request until onSuccess, onError or the no-network return; calls
     * made in the meantime are dropped.
     */
    private boolean loading = false;

    public ExpressionPkgDetailPresenter(UseCaseHandler mUseCaseHandler,
                                        ExpressionPkgDetailContract.View mView,
                                        GetExpressionPkgDetail mGetExpressionPkgDetail,
                                        UserContext mUserContext) {
        this.mUseCaseHandler = ActivityUtils.checkNotNull(mUseCaseHandler, "usecaseHandler cannot be null");
        this.mView = ActivityUtils.checkNotNull(mView, "mView cannot be null!");
        this.mGetExpressionPkgDetail = ActivityUtils.checkNotNull(mGetExpressionPkgDetail, "mGetExpressionPkgs cannot be null!");
        // The view gets its presenter here, before the fragment builds its views and calls
        // getExpressionPkgDetail.
        mView.setPresenter(this);
        this.mUserContext = mUserContext;
        // This account is used to filter responses in showExpressionPkgDetail; the request itself
        // carries the account passed to getExpressionPkgDetail.
        this.account = this.mUserContext.getIMCore().getWxAccount();

    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    @Override
    public void start() {

    }

    @Override
    public void getExpressionPkgDetail(Account account, long expressionPkgId) {
        if (loading) {
            return;
        }
        loading = true;
        if (!SysUtil.checkNetAvailable()) {//本地判断没网络就不发请求了
            mView.showNoNetWork();
            // The flag is cleared, so a later retry from the hint panel can run.
            loading = false;
            return;
        }
        String kspi = String.valueOf(expressionPkgId);
        // The id goes out as a decimal string, for example 123L becomes "123". Account and id are
        // passed both to the constructor and to the setters.
        GetExpressionPkgDetail.RequestValues requestValues = new GetExpressionPkgDetail.RequestValues(false,account,kspi);
        requestValues.setAccount(account);
        requestValues.setExpressionPkgId(kspi);
        // Only onSuccess and onError clear the loading flag; the other callbacks do nothing.
        mUseCaseHandler.execute(mGetExpressionPkgDetail, requestValues, 1, new UseCase.UseCaseCallback<GetExpressionPkgDetail.ResponseValue>() {
            @Override
            public void onSuccess(GetExpressionPkgDetail.ResponseValue response) {
                loading = false;
                ResponseGetExpressionPkgDetail rsp = response.getExpressionPkgDetail();
                // A response for another user is dropped before the view changes, so the progress
                // view stays as it was.
                if (!account.getLid().equals(rsp.userId)) {
                    return;
                }
                showExpressionPkgDetail(rsp);
            }

            @Override
            public void onError(GetExpressionPkgDetail.ResponseValue errorResponse) {
                loading = false;
                // The view's error method also hides the progress view.
                mView.showLoadingExpressionPkgDetailError();
            }

            @Override
            public void onProgress(GetExpressionPkgDetail.ResponseValue response) {

            }

            @Override
            public void onWaiting(GetExpressionPkgDetail.ResponseValue response) {

            }

            @Override
            public void onPaused(GetExpressionPkgDetail.ResponseValue response) {

            }

            @Override
            public void onCancel(GetExpressionPkgDetail.ResponseValue response) {

            }
        });
    }
    private void doPrepare(ExpressionPkg expressionPkg) {
        ((ExpressionPkgDetailAdapter)mView.getAdapter()).updateActionBtn();
    }

    /**
     * Checks the presenter's own account again. On success it shows the list, hides the hint, sets
     * the title and hands data to the adapter; when suc is false it shows the error panel instead.
     * The progress view is dismissed in both branches.
     */
    public void showExpressionPkgDetail(ResponseGetExpressionPkgDetail rs) {
        if (!rs.userId.equals(account.getLid())) {
            return;
        }
        if (!rs.suc) {
            mView.showLoadingExpressionPkgDetailError();
        } else {
            mView.showRecycleView();
            mView.hideHintRelaView();
            mView.refreshBanner(rs.expressionPkg);
            ((ExpressionPkgDetailAdapter)mView.getAdapter()).setData(rs.expressionPkg,rs.list);
        }
        mView.dismissProgressBar();
    }

    /**
     * The empty-state image comes from the package manager's customizer, using the same image as
     * the store screen.
     */
    @Override
    public int getEmptyImageResId() {
        return ExpressionPkgManager.getInstance().getExpressionPkgCustomizer().getStoreActivityEmptyImageResId();
    }

    @Override
    public Account getAccount() {
        return null;
    }
}
