/*
 * Presenter for the store screen. It loads packages page by page through the use-case handler,
 * keeping a gmt-time cursor and a hasMore flag, and routes title-button and item taps to the
 * manager and detail screens. The constructor registers itself with the view and takes the account
 * from the user context. loadExpressionPkgs uses a loading flag so that only one request is in
 * flight, and it drops responses meant for a different user. onDestroy starts a roaming directory
 * sync for the account.
 */
package com.alibaba.mobileim.expressionpkg.expressionpkgstore;

import android.support.annotation.NonNull;

import com.alibaba.mobileim.expressionpkg.base.domain.model.Expression;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseLoadExpressionPkgs;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.UseCase;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.UseCaseHandler;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressionpkgs.GetExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.expressionpkg.utils.ExpressionPkgManager;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.roam.RoamCenter;
import com.alibaba.mobileim.utility.IMClickManager;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.htao.android.R;

/**
 * 所有表情包Presenter
 */
public class ExpressionPkgsStorePresenter implements ExpressionPkgsContract.Presenter {

    private final UseCaseHandler mUseCaseHandler;

    private final ExpressionPkgsContract.View mView;

    private final GetExpressionPkgs mGetExpressionPkgs;

    private final UserContext mUserContext;

    /**
     * Paging cursor sent with each request and replaced from each accepted response; it is null on
     * the first request.
     */
    private String currentGmtTime;

    /**
     * Starts true and is only ever set to false, once a response reports no more pages.
     */
    private boolean hasMore = true;

    /**
     * Makes calls arriving while a request is pending return at once. It is cleared on the
     * no-network path, in onSuccess and in onError.
     */
    private boolean loading = false;

    private Account account;

    public ExpressionPkgsStorePresenter(@NonNull UseCaseHandler useCaseHandler,
                                        @NonNull ExpressionPkgsContract.View expressionPkgsView,
                                        @NonNull GetExpressionPkgs getExpressionPkgs,
                                        @NonNull UserContext userContext) {
        mUseCaseHandler = ActivityUtils.checkNotNull(useCaseHandler, "usecaseHandler cannot be null");
        mView = ActivityUtils.checkNotNull(expressionPkgsView, "mView cannot be null!");
        mGetExpressionPkgs = ActivityUtils.checkNotNull(getExpressionPkgs, "mGetExpressionPkgs cannot be null!");

        // This gives the view its presenter, so the view can call back into it as soon as
        // construction ends.
        mView.setPresenter(this);
        mUserContext = userContext;
        account = mUserContext.getIMCore().getWxAccount();
    }


    @Override
    public void start() {

    }

    @Override
    public void loadExpressionPkgs(boolean isForceUpdate) {
        if (loading) {
            return;
        }
        loading = true;
        // With no network the view shows its no-network state and no request is made.
        if (!SysUtil.checkNetAvailable()) {
            mView.showNoNetWork();
            loading = false;
            return;
        }
        GetExpressionPkgs.RequestValues requestValues = new GetExpressionPkgs.RequestValues(true);
        requestValues.setAccount(account);
        requestValues.setGmtTime(currentGmtTime);

        mUseCaseHandler.execute(mGetExpressionPkgs, requestValues, 1, new UseCase.UseCaseCallback<GetExpressionPkgs.ResponseValue>() {
            @Override
            public void onSuccess(GetExpressionPkgs.ResponseValue result) {
                loading = false;
                ResponseLoadExpressionPkgs eventLoadExpressionPkgs = result.getEventLoadExpressionPkgs();
                // A response for another user is dropped after loading is cleared, so the cursor
                // and hasMore keep their values and the next call retries.
                if (!account.getLid().equals(eventLoadExpressionPkgs.userId)) {
                    return;
                }
                currentGmtTime = eventLoadExpressionPkgs.gmtTime;
                if (!eventLoadExpressionPkgs.hasMore) {
                    hasMore = false;
                }
                mView.showExpressionPkgs(eventLoadExpressionPkgs);
            }

            @Override
            public void onError(GetExpressionPkgs.ResponseValue value) {
                loading = false;
                mView.showLoadingExpressionPkgsError();
            }

            @Override
            public void onCancel(GetExpressionPkgs.ResponseValue value) {

            }

            @Override
            public void onProgress(GetExpressionPkgs.ResponseValue value) {

            }

            @Override
            public void onPaused(GetExpressionPkgs.ResponseValue value) {

            }

            @Override
            public void onWaiting(GetExpressionPkgs.ResponseValue value) {

            }
        });
    }

    @Override
    public int getEmptyImageResId() {
        // The empty-state image comes from the customizer held by ExpressionPkgManager.
        return ExpressionPkgManager.getInstance().getExpressionPkgCustomizer().getStoreActivityEmptyImageResId();
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public Account getAccount() {
        return account;
    }

    @Override
    public void openExpressionDetails(Expression expression) {

    }

    /**
     * Request code passed when opening the detail screen for a result.
     */
    private static final int REQ_CODE = 1000;

    @Override
    public void handlerTitleButtonClick() {
        // Repeated taps within the throttle window are ignored. onItemClick uses the same
        // R.id.title_button key, so a title tap and an item tap share one window.
        if (!IMClickManager.getInstance().isClickable700ms(R.id.title_button)) {
            return;
        }
        UTWrapper.controlClick(ActivityUtils.currentPage, "Expression_ExpressionShop_Manage");
        // Opens the package manager screen from the fragment's context.
        ActivityUtils.startExpressionPkgsManagerActivity(mView.getFragment().getContext(), mUserContext);
    }

    @Override
    public void result(int requestCode, int resultCode) {
    }

    @Override
    public void onItemClick(long shopId) {
        if (!IMClickManager.getInstance().isClickable700ms(R.id.title_button)) {
            return;
        }
        // Opens the detail screen for the tapped shop id and the current account's id.
        ActivityUtils.startExpressionPkgDetailActivityForResult
                (mView.getFragment().getActivity(),REQ_CODE, getAccount().getLid(), shopId, mUserContext);
    }

    @Override
    public void onDestroy() {
        // Starts a roaming directory sync for the account when the screen is destroyed.
        RoamCenter.getInstance().syncRoamDir(account, false, false, "", null);
    }
}
