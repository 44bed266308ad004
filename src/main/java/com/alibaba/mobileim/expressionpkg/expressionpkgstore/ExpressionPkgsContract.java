/*
 * Splits the package store screen into a View and a Presenter. The View lists packages and shows
 * loading, empty, error, no-network and progress states. The Presenter loads pages, tracks whether
 * more remain, opens details, reacts to item and title clicks, and is released through onDestroy.
 */
package com.alibaba.mobileim.expressionpkg.expressionpkgstore;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.alibaba.mobileim.expressionpkg.base.domain.model.Expression;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseLoadExpressionPkgs;
import com.alibaba.mobileim.lib.presenter.account.Account;

/**
 * 表情包商店的界面与逻辑之间的约定
 */
public interface ExpressionPkgsContract {

    interface View {
        void setPresenter(Presenter presenter);

        Fragment getFragment();

        RecyclerView.Adapter getAdapter();

        void setLoadingIndicator(boolean active);

        void showExpressionPkgs(ResponseLoadExpressionPkgs responseValue);

        void showNoExpressionPkgs();

        void showLoadingExpressionPkgsError();

        void showNoNetWork();

        void showProgressBar(int progress);

        void dismissProgressBar();
    }

    interface Presenter {
        void start();

        /**
         * With hasMore, drives paging; the flag asks for a forced update.
         */
        void loadExpressionPkgs(boolean isForceUpdate);

        int getEmptyImageResId();

        boolean hasMore();

        Account getAccount();

        void openExpressionDetails(Expression expression);

        void handlerTitleButtonClick();

        void result(int requestCode, int resultCode);

        /**
         * Store items are identified by their shop id.
         */
        void onItemClick(long shopId);

        void onDestroy();
    }
}
