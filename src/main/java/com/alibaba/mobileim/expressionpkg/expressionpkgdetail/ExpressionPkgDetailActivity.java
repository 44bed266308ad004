/*
 * Hosts the expression package detail screen: it inflates a plain container layout, puts a detail
 * fragment in it and builds the presenter that drives that fragment. The presenter gets the
 * use-case handler and detail use case from Injection, plus the activity's user context. Page
 * tracking uses the static ActivityUtils.currentPage, which onCreate sets, onResume enters and
 * onPause leaves.
 */
package com.alibaba.mobileim.expressionpkg.expressionpkgdetail;

import android.os.Bundle;

import com.alibaba.mobileim.expressionpkg.Injection;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.kit.common.IMBaseActivity;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.htao.android.R;

/**
 * 表情详情activity
 */

public class ExpressionPkgDetailActivity extends IMBaseActivity {

    private ExpressionPkgDetailPresenter mExpressionPkgDetailPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.aliwx_common_container);
        ActivityUtils.currentPage = "Expression_Detail";

        // After recreation the fragment manager has already restored the earlier fragment into
        // contentContainer, so it is looked up first; adding unconditionally would stack a second
        // copy.
        ExpressionPkgDetailFragment expressionPkgDetailFragment =
                (ExpressionPkgDetailFragment) getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        if (expressionPkgDetailFragment == null) {
            expressionPkgDetailFragment = ExpressionPkgDetailFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), expressionPkgDetailFragment,
                    R.id.contentContainer);
        }

        // A new presenter is built on every onCreate, even for a restored fragment, and its
        // constructor hands itself to the fragment through setPresenter; the fragment needs that
        // presenter when it builds its views and starts loading.
        mExpressionPkgDetailPresenter = new ExpressionPkgDetailPresenter(
                Injection.provideUseCaseHandler(),
                expressionPkgDetailFragment,
                Injection.provideGetExpressionPkgDetail(getApplicationContext()), mUserContext);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // currentPage is a shared static set in onCreate; page tracking reads it here and
        // leavePage in onPause closes the same page.
        UTWrapper.enterPage(this, ActivityUtils.currentPage);
    }

    @Override
    protected void onPause() {
        // The page is left before super.onPause, the mirror of entering it after super.onResume.
        UTWrapper.leavePage(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
