/*
 * Splits the package detail screen into a View and a Presenter. The View shows the banner, the
 * expressions, and loading, empty, error and no-network states. The Presenter loads details for an
 * account and package id and handles activity results. The view receives its presenter through
 * setPresenter.
 */
package com.alibaba.mobileim.expressionpkg.expressionpkgdetail;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseGetExpressionPkgDetail;
import com.alibaba.mobileim.lib.presenter.account.Account;

/**
 * 表情包详情的界面与逻辑之间的约定
 */
public interface ExpressionPkgDetailContract {

    interface View {
        void setPresenter(Presenter presenter);

        Fragment getFragment();

        RecyclerView.Adapter getAdapter();

        void setLoadingIndicator(boolean active);

        void refreshBanner(ExpressionPkg expressionPkg);

        void showExpressionPkgDetail(ResponseGetExpressionPkgDetail rs);

        void showNoExpressionPkgDetail();

        void showLoadingExpressionPkgDetailError();

        void showNoNetWork();

        /**
         * Takes a delay, while the store contract's showProgressBar takes a progress value.
         */
        void showProgressBar(int delay);

        void dismissProgressBar();

        void showRecycleView();

        void hideRecycleView();

        void showHintRelaView();

        void hideHintRelaView();
    }

    interface Presenter {
        void start();

        /**
         * Receives the request and result codes that the screen forwards from an activity result.
         */
        void result(int requestCode, int resultCode);

        void getExpressionPkgDetail(Account account, long expressionPkgId);

        int getEmptyImageResId();

        Account getAccount();
    }
}
