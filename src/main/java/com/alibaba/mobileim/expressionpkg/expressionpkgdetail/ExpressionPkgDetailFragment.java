/*
 * Implements the view side of the package detail screen. It picks one of two layouts by build
 * flavor, then sets up the title, a RecyclerView with the single-row detail adapter, and a hint
 * panel used for errors. It then asks the presenter to load the package named by the activity's
 * "kspi" extra. The presenter drives the screen through the contract callbacks. The progress view
 * shows first, followed by either the list with its title or the hint panel with error or
 * no-network text, and tapping that panel retries. mPresenter must already be set through
 * setPresenter before onCreateView, because building the views and loading both use it.
 */
package com.alibaba.mobileim.expressionpkg.expressionpkgdetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseGetExpressionPkgDetail;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.expressionpkg.utils.Utils;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.utility.IMClickManager;
import com.alibaba.mobileim.utility.UserContext;
import com.taobao.htao.android.R;
import com.taobao.qui.component.titlebar.CoTitleBar;

public class ExpressionPkgDetailFragment extends Fragment implements ExpressionPkgDetailContract.View {

    private View mView;
    /**
     * Looked up lazily by showProgressBar and dismissProgressBar on first use, not in initViews.
     */
    private RelativeLayout progress_rela;
    private RelativeLayout hint_rela;
    private TextView hint_text;
    private ImageView hint_image;

    private RelativeLayout titleView;
    private CoTitleBar coTitleBar;
    private TextView titleText;

    private Account account;

    /**
     * Kept so that onDestroy can unregister this adapter's broadcast receiver.
     */
    private ExpressionPkgDetailAdapter mExpressionPackageStoreAdapter;

    public static ExpressionPkgDetailFragment newInstance() {
        return new ExpressionPkgDetailFragment();
    }

    RecyclerView recyclerView;

    private ExpressionPkgDetailContract.Presenter mPresenter;

    private UserContext mUserContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new fragment reads the user context from the activity intent's "user_context" extra.
        // The account comes from that context's IM core, and when it is null the activity is
        // closed.
        if (mUserContext == null) {
            mUserContext = getActivity().getIntent().getParcelableExtra("user_context");
        }
        account = mUserContext.getIMCore().getWxAccount();
        if (account == null) {
            // This runs in onCreate, before recyclerView exists, so finish() here only closes the
            // activity.
            finish();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // TB and TM builds use the "_st" layout with its own title row, while the others use the
        // CoTitleBar layout. initTitleView and refreshBanner test the same condition, because each
        // layout has only one of the two title views.
        if (Utils.isTB() || Utils.isTM()) {
            mView = inflater.inflate(R.layout.content_expression_package_detail_layout_st, container, false);
        } else {
            mView = inflater.inflate(R.layout.content_expression_package_detail_layout, container, false);
        }
        initViews();
        // Loading starts as soon as the views exist, so the first request goes out during view
        // creation.
        loadExpressionDeetail();
        return mView;
    }

    public void loadExpressionDeetail() {
        Intent intent = getActivity().getIntent();
        // The package id is the long extra "kspi", 0 when it is absent; the presenter sends it as
        // a decimal string.
        long id = intent.getLongExtra("kspi", 0L);
        mPresenter.getExpressionPkgDetail(account, id);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.start();
    }

    @Override
    public void setPresenter(ExpressionPkgDetailContract.Presenter presenter) {
        mPresenter = ActivityUtils.checkNotNull(presenter);
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * Order matters: the recycler needs the account and presenter for its adapter, and the hint
     * panel asks the presenter for its empty image.
     */
    private void initViews() {
        initTitleView();
        initRecyclerView();
        initProgressFailView();
    }

    private void initTitleView() {
        if (Utils.isTB() || Utils.isTM()) {
            titleView = mView.findViewById(R.id.aliwx_title);
            View titleBack = mView.findViewById(R.id.title_back);
            titleBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
            titleText = mView.findViewById(R.id.title_text);
            // The title starts blank; refreshBanner fills in the package title once the detail has
            // loaded.
            titleText.setText("");
            View titleButton = mView.findViewById(R.id.title_button);
            titleButton.setVisibility(View.INVISIBLE);
        } else {
            coTitleBar = mView.findViewById(R.id.cotitle);
            coTitleBar.setTitle("");
        }
    }

    private void initRecyclerView() {
        recyclerView = mView.findViewById(R.id.recycler_view);
        mExpressionPackageStoreAdapter = new ExpressionPkgDetailAdapter(account, this, mPresenter);
        recyclerView.setAdapter(mExpressionPackageStoreAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The list stays hidden with the progress view showing until the presenter reports either
        // success or an error.
        recyclerView.setVisibility(View.GONE);
        showProgressBar(200);
    }

    private void initProgressFailView() {
        hint_rela = mView.findViewById(R.id.hint_rela);
        hint_rela.setVisibility(View.GONE);
        hint_image = mView.findViewById(R.id.hint_image);
        int emptyResId = mPresenter.getEmptyImageResId();
        hint_image.setImageResource(emptyResId);
        hint_text = mView.findViewById(R.id.hint_text);
        // On TB the retry hook is the error button inside the hint panel, if the layout has one;
        // on other builds the whole hint panel is tappable.
        if (Utils.isTB()) {
            View errorButton = mView.findViewById(R.id.uik_errorButtonPos);
            if (errorButton != null) {
                errorButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retries are throttled through IMClickManager under the title_button id,
                        // and both retry paths share that id. The presenter's loading flag also
                        // drops a retry while a request is still running.
                        if (!IMClickManager.getInstance().isClickable700ms(R.id.title_button)) {
                            return;
                        }
                        loadExpressionDeetail();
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
                    loadExpressionDeetail();
                }
            });
        }
    }

    @Override
    public void setLoadingIndicator(boolean active) {

    }

    @Override
    public void refreshBanner(ExpressionPkg mExpressionPkg) {
        // titleText exists only on TB/TM layouts and coTitleBar only on the others, so this branch
        // must match the one in initTitleView.
        if (Utils.isTB() || Utils.isTM()) {
            titleText.setText(mExpressionPkg.getTitle());
        } else {
            coTitleBar.setTitle(mExpressionPkg.getTitle());
        }
    }

    @Override
    public void showExpressionPkgDetail(ResponseGetExpressionPkgDetail rs) {
    }

    public Account getAccount() {
        return account;
    }

    @Override
    public void showNoExpressionPkgDetail() {

    }

    /**
     * Closes the hosting activity; it is also used from onCreate when no account is available.
     */
    public void finish() {
        if (recyclerView != null) {
            Intent intent = new Intent();
            intent.putExtra("rs", ((ExpressionPkgDetailAdapter) recyclerView.getAdapter()).getExpressionPkg());
        }
        getActivity().finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The home (up) item closes the activity and consumes the event.
            case android.R.id.home:
                getActivity().finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void dismissProgressBar() {
        // Looked up on first use, so either this method or showProgressBar can be called first.
        if (progress_rela == null) {
            progress_rela = mView.findViewById(R.id.progress_rela);
        }
        if (progress_rela != null) {
            progress_rela.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProgressBar(int delay) {
        if (progress_rela == null) {
            progress_rela = mView.findViewById(R.id.progress_rela);
        }
        if (progress_rela != null) {
            progress_rela.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showRecycleView() {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideHintRelaView() {
        if (hint_rela != null) {
            hint_rela.setVisibility(View.GONE);
        }
    }

    @Override
    public void showHintRelaView() {
        if (hint_rela != null) {
            hint_rela.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideRecycleView() {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the list and shows the hint panel with failure text: on TB a title plus a subtitle (if
     * hint_text_2 exists in the layout), elsewhere a single message. It then hides the progress
     * view. recyclerView, hint_text and hint_rela are used without null checks, so this must only
     * run after onCreateView.
     */
    @Override
    public void showLoadingExpressionPkgDetailError() {
        recyclerView.setVisibility(View.GONE);
        if (Utils.isTB()) {
            hint_text.setText(getString(R.string.uik_error_title_2));
            TextView errorText2 = mView.findViewById(R.id.hint_text_2);
            if (errorText2 != null) {
                errorText2.setText(getString(R.string.uik_error_subtitle));
            }
        } else {
            hint_text.setText(getString(R.string.expressionpkg_store_failed));
        }
        hint_rela.setVisibility(View.VISIBLE);
        dismissProgressBar();
    }

    /**
     * The presenter calls this before sending any request when the local network check fails. It
     * follows the same steps as the load-error path, with different texts.
     */
    @Override
    public void showNoNetWork() {
        recyclerView.setVisibility(View.GONE);
        if (Utils.isTB()) {
            hint_text.setText(getString(R.string.uik_error_title));
            TextView errorText2 = mView.findViewById(R.id.hint_text_2);
            if (errorText2 != null) {
                errorText2.setText(getString(R.string.uik_error_subtitle));
            }
        } else {
            hint_text.setText(getString(R.string.no_network));
        }
        hint_rela.setVisibility(View.VISIBLE);
        dismissProgressBar();
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // The presenter casts this adapter to ExpressionPkgDetailAdapter, so it must remain that
        // type.
        return recyclerView.getAdapter();
    }

    @Override
    public void onDestroy() {
        // The adapter is null if the view was never created; when present, its local receiver is
        // unregistered before the fragment is torn down.
        if (mExpressionPackageStoreAdapter != null) {
            mExpressionPackageStoreAdapter.unRegisterBroadcastReceiver(getActivity());
        }
        super.onDestroy();
    }
}
