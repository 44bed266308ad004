/*
 * Shows the paged expression package store as a RecyclerView and acts as the view side of
 * ExpressionPkgsContract. The presenter is injected through setPresenter and has to be set before
 * onCreateView, because building the view already asks it for the empty image and the first page.
 * Pages arrive in showExpressionPkgs, or errors in showLoadingExpressionPkgsError and
 * showNoNetWork; the loadMoreList flag is set before each list request and cleared when a page
 * arrives, so scrolling does not start overlapping loads. Utils.isTB() chooses between an inline
 * progress layout and a CoProgressDialog, and TB/TM builds get a different layout and title bar.
 */
package com.alibaba.mobileim.expressionpkg.expressionpkgstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseLoadExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.expressionpkg.utils.Utils;
import com.alibaba.mobileim.utility.IMClickManager;
import com.taobao.htao.android.R;
import com.taobao.qui.component.CoProgressDialog;
import com.taobao.qui.component.titlebar.BackAction;
import com.taobao.qui.component.titlebar.CoTitleBar;

public class ExpressionPkgStoreFragment extends Fragment implements ExpressionPkgsContract.View {

    public static ExpressionPkgStoreFragment newInstance() {
        return new ExpressionPkgStoreFragment();
    }
    private Activity ctx;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getActivity();
        fragment = this;
        Intent intent = getActivity().getIntent();
        intent.getStringExtra("kl");
        intent.getStringExtra("kn");
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.start();

        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private ExpressionPkgStoreFragment fragment;

    private RecyclerView recyclerView;
    private ExpressionPkgsStoreAdapter mExpressionPackageStoreAdapter;
    private ExpressionPkgsContract.Presenter mPresenter;
    private View mView;
    private boolean loadMoreList = false;
    private TextView hint_text;
    private ImageView hint_image;
    private RelativeLayout hint_rela;
    private RelativeLayout progress_rela;
    private ProgressBar progressBar;

    @Override
    public void setPresenter(@NonNull ExpressionPkgsContract.Presenter presenter) {
        mPresenter = ActivityUtils.checkNotNull(presenter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        initView(inflater, container, savedInstanceState);
        return mView;
    }

    /**
     * The title, list and error panel are all looked up in mView, so inflation must come first;
     * loadMoreList is set before the first request so the scroll listener cannot start a second
     * load while it runs.
     */
    private void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(Utils.isTB()|| Utils.isTM()) {
            mView = inflater.inflate(R.layout.content_expression_package_store_layout_st, container, false);
        }else{
            mView = inflater.inflate(R.layout.content_expression_package_store_layout, container, false);
        }
        initTitleView();
        initRecyclerView();
        initProgressFailView();
        loadMoreList = true;
        mPresenter.loadExpressionPkgs(true);
    }

    /**
     * The error panel starts hidden and doubles as the retry control; in TB builds the retry is
     * the panel's error button, elsewhere the whole panel.
     */
    private void initProgressFailView() {
        hint_rela = (RelativeLayout) mView.findViewById(R.id.hint_rela);
        hint_rela.setVisibility(View.GONE);
        hint_image = (ImageView) mView.findViewById(R.id.hint_image);
        int emptyImageResId = mPresenter.getEmptyImageResId();
        hint_image.setImageResource(emptyImageResId);

        hint_text = (TextView) mView.findViewById(R.id.hint_text);
        if (Utils.isTB()) {
            View titleButton = mView.findViewById(R.id.uik_errorButtonPos);
            if (titleButton != null) {
                titleButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Taps are throttled through IMClickManager under the title_button id key,
                        // so a second retry within 700 ms is dropped.
                        if (!IMClickManager.getInstance().isClickable700ms(R.id.title_button)) {
                            return;
                        }
                        mPresenter.loadExpressionPkgs(true);
                    }
                });
            }
        } else {
            hint_rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!IMClickManager.getInstance().isClickable700ms(R.id.title_button)) {
                        return;
                    }
                    mPresenter.loadExpressionPkgs(true);
                }
            });
        }
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ctx);
        recyclerView.setLayoutManager(layoutManager);
        ExpressionPkgsStoreAdapter.AdapterCallBack callback = new ExpressionPkgsStoreAdapter.AdapterCallBack() {
            @Override
            public void onItemClick(long shopId) {
                mPresenter.onItemClick(shopId);
            }
        };
        mExpressionPackageStoreAdapter = new ExpressionPkgsStoreAdapter(mPresenter,this,callback);
        recyclerView.setAdapter(mExpressionPackageStoreAdapter);
        // Loads the next page when a scroll state change finds no load running, the presenter
        // reporting more pages and the list not empty. For example, with 30 items a last position
        // of 21 gives 31 > 30 and triggers a load, while 20 gives 30, which does not.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int totalItemCount;
            int lastVisibleItemPos;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (loadMoreList == false && mPresenter.hasMore() &&
                        mExpressionPackageStoreAdapter.getItemCount() > 0) {
                    totalItemCount = mExpressionPackageStoreAdapter.getItemCount();
                    lastVisibleItemPos = mExpressionPackageStoreAdapter.getLastItemPos();
                    if (lastVisibleItemPos + 10 > totalItemCount) {
                        loadMoreList = true;
                        mPresenter.loadExpressionPkgs(true);
                    }
                }
            }
        });
        // The list stays hidden behind the progress indicator until the first page or an error
        // arrives.
        showProgressBar(0);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showExpressionPkgs(ResponseLoadExpressionPkgs responseValue) {
        recyclerView.setVisibility(View.VISIBLE);
        hint_rela.setVisibility(View.GONE);
        dismissProgressBar();
        loadMoreList = false;
        if (!responseValue.hasMore && (responseValue.list == null || responseValue.list.size() == 0)
                && recyclerView.getAdapter().getItemCount() > 0) {//本身没有更多的时候不要再刷新
            return;
        }
        ExpressionPkgsStoreAdapter adapter = (ExpressionPkgsStoreAdapter) recyclerView.getAdapter();
        int count = adapter.getItemCount();
        // An empty adapter means this is the first page: a non-empty page fills the list, while an
        // empty one is shown as a loading error. Later pages are appended.
        if (count == 0) {
            if(responseValue.list!=null&&responseValue.list.size()!=0){
                adapter.setExpressionPkgList(responseValue.list);
            }else{
                showLoadingExpressionPkgsError();
            }
        } else {
            adapter.addExpressionPkgList(responseValue.list);
        }
    }

    /*tb加入title样式*/
    private CoTitleBar coTitleBar;
    private BackAction drawableAction;
    private com.taobao.qui.component.titlebar.TextAction textAction;
    private RelativeLayout titleView;

    /**
     * TB and TM builds use the layout's own title row, with back finishing the activity and a text
     * settings button; other builds use a CoTitleBar with a config icon action. Each variant sends
     * the settings tap to the presenter's handlerTitleButtonClick.
     */
    private void initTitleView() {
        if (Utils.isTB() || Utils.isTM()) {
            titleView = (RelativeLayout) mView.findViewById(R.id.aliwx_title);
            mView.findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ctx.finish();
                }
            });
            TextView title = (TextView) mView.findViewById(R.id.title_text);
            title.setText(getString(R.string.aliyw_expression_expression_shop));
            View settings = mView.findViewById(R.id.title_button);
            TextView settings_text = (TextView) mView.findViewById(R.id.title_right);
            if (Utils.isTB() || Utils.isTM()) {
                settings.setVisibility(View.GONE);
                settings_text.setVisibility(View.VISIBLE);
                settings_text.setText(getString(R.string.aliyw_common_setting));
                settings_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.handlerTitleButtonClick();
                    }
                });
            } else {
                settings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.handlerTitleButtonClick();
                    }
                });
            }

        } else {
            coTitleBar = (CoTitleBar) mView.findViewById(R.id.cotitle);
            coTitleBar.setTitle(getString(R.string.aliyw_expression_expression_shop));
            drawableAction = new BackAction(R.drawable.aliwx_expression_config);
            coTitleBar.addRightAction(drawableAction);
            if (!Utils.isTB()) {
                drawableAction.setActionListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.handlerTitleButtonClick();
                    }
                });
            } else {
                coTitleBar.hideAction(drawableAction);
                textAction = new com.taobao.qui.component.titlebar.TextAction(getString(R.string.aliyw_common_setting));
                coTitleBar.addRightAction(textAction);
                textAction.setActionListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.handlerTitleButtonClick();
                    }
                });
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up/Home item closes the hosting activity rather than popping the fragment.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                getActivity().finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private CoProgressDialog mProgressDialog;

    @Override
    public void dismissProgressBar() {
        // The TB progress layout is looked up lazily and may be absent from the layout, hence the
        // null check; other builds dismiss the dialog if it was ever created.
        if (Utils.isTB()) {
            if (progress_rela == null) {
                progress_rela = (RelativeLayout) mView.findViewById(R.id.progress_rela);
            }
            if (progress_rela != null) {
                progress_rela.setVisibility(View.GONE);
            }
        } else {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }
    }

    @Override
    public void showProgressBar(int progress) {
        if (Utils.isTB()) {
            if (progress_rela == null) {
                progress_rela = (RelativeLayout) mView.findViewById(R.id.progress_rela);
            }
            if (progress_rela != null) {
                progress_rela.setVisibility(View.VISIBLE);
            }
        } else {
            // The dialog is built once on first show and reused for later shows.
            if (mProgressDialog == null) {
                mProgressDialog = new CoProgressDialog(ctx);
                mProgressDialog.setMessage(getResources().getString(com.taobao.htao.android.R.string.aliwx_loading));
            }
            mProgressDialog.show();
        }
    }

    @Override
    public void showNoExpressionPkgs() {

    }

    @Override
    public void showLoadingExpressionPkgsError() {
        // Presenter callbacks can arrive after the fragment has left its activity; getString needs
        // an attached fragment, so nothing is drawn in that case.
        if(getActivity() == null || getActivity().isFinishing()){
            return;
        }
        recyclerView.setVisibility(View.GONE);
        // TB builds show a title plus an optional subtitle line; other builds show a single
        // failure text. Either way the list is hidden and the progress indicator dismissed.
        if (Utils.isTB()) {
            hint_text.setText(getString(R.string.uik_error_title_2));
            TextView subTitle = (TextView) mView.findViewById(R.id.hint_text_2);
            if (subTitle != null) {
                subTitle.setText(getString(R.string.uik_error_subtitle));
            }
            hint_rela.setVisibility(View.VISIBLE);
        } else {
            hint_text.setText(getString(R.string.expressionpkg_store_failed));
            hint_rela.setVisibility(View.VISIBLE);
        }
        dismissProgressBar();
    }

    @Override
    public void showNoNetWork() {
        // Same guard and layout handling as the loading error, with network-specific texts.
        if(getActivity() == null || getActivity().isFinishing()){
            return;
        }
        recyclerView.setVisibility(View.GONE);
        if (Utils.isTB()) {
            hint_text.setText(getString(R.string.uik_error_title));
            TextView subTitle = (TextView) mView.findViewById(R.id.hint_text_2);
            if (subTitle != null) {
                subTitle.setText(getString(R.string.uik_error_subtitle));
            }
            hint_rela.setVisibility(View.VISIBLE);
        } else {
            hint_text.setText(getString(R.string.no_network));
            hint_rela.setVisibility(View.VISIBLE);
        }
        dismissProgressBar();

    }

    @Override
    public void setLoadingIndicator(boolean active) {

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    @Override
    public void onDestroy() {
        // The adapter's broadcast receiver is unregistered against the activity before
        // super.onDestroy, and the presenter is released last.
        ExpressionPkgsStoreAdapter expresssionPkgsStoreAdapter = mExpressionPackageStoreAdapter;
        if (expresssionPkgsStoreAdapter != null) {
            mExpressionPackageStoreAdapter.unRegisterBroadcastReceiver(getActivity());
        }
        super.onDestroy();
        mPresenter.onDestroy();
    }

    @Override
    public Fragment getFragment() {
        return this;
    }
}
