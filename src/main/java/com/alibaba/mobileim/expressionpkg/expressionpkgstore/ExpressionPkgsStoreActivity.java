/*
 * Hosts the expression package store screen: it sets the container layout, reuses the store
 * fragment already attached to the content frame or adds a new one, and then builds the presenter
 * that links that fragment to the use-case handler, the package-loading use case and the user
 * context. Page tracking is paired: onResume enters the page named in the shared
 * ActivityUtils.currentPage, and onPause leaves it.
 */
package com.alibaba.mobileim.expressionpkg.expressionpkgstore;

import android.os.Bundle;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.expressionpkg.Injection;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.kit.common.IMBaseActivity;
import com.alibaba.mobileim.xplugin.expressionpkg.XExpressionPkgPluginFactoryImpl;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.htao.android.R;

/**
 * 表情商店Activity
 */
public class ExpressionPkgsStoreActivity extends IMBaseActivity {

    private ExpressionPkgsStorePresenter mExpressionPkgsPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expressionpkgs_container);

        // This must be set before onResume, because enterPage reads it there; the presenter also
        // reads it when it reports the title-button click.
        ActivityUtils.currentPage = "Expression_Shop";

        // After recreation the fragment manager has already restored the fragment into this frame,
        // so a new one is added only when none is found; otherwise the frame would hold two
        // fragments.
        ExpressionPkgStoreFragment expressionPkgStoreFragment =
                (ExpressionPkgStoreFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (expressionPkgStoreFragment == null) {
            expressionPkgStoreFragment = ExpressionPkgStoreFragment.newInstance();

            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), expressionPkgStoreFragment, R.id.contentFrame);
        }

        // The presenter constructor calls setPresenter on the fragment, so the fragment gets its
        // presenter here, a new one on every onCreate.
        mExpressionPkgsPresenter = new ExpressionPkgsStorePresenter(Injection.provideUseCaseHandler(),
                expressionPkgStoreFragment, Injection.provideGetExpressionPkgs(getApplicationContext()),
                mUserContext);

        // the time condition is never true at runtime
        if (IMChannel.getAppId() == 8 && System.currentTimeMillis() < 0){
            new XExpressionPkgPluginFactoryImpl().createExpressionPkgKit();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        UTWrapper.enterPage(this, ActivityUtils.currentPage);
    }

    @Override
    protected void onPause() {
        // Leaves the page that onResume entered.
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
