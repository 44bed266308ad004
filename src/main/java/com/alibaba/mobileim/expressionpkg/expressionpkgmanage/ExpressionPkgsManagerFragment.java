/*
 * Builds the expression package management screen and implements the presenter's View interface.
 * onCreate reads the user context from the activity intent and finishes the activity if it is
 * missing. Otherwise it builds the presenter, builds the adapter from the presenter's package
 * list, and links all three with initView. onCreateView inflates one of two layouts depending on
 * Utils.isTB and Utils.isTM, wires the back, sort and download controls to presenter handlers,
 * attaches an ItemTouchHelper whose drag callbacks are delegated to the presenter, and calls
 * presenter.onCreate last. View callbacks that change widgets post their work to the main looper,
 * and they repeat the same layout test to pick which widget to update.
 */
package com.alibaba.mobileim.expressionpkg.expressionpkgmanage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.expressionpkg.Injection;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.expressionpkg.utils.Utils;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.htao.android.R;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.TitleTextAction;

public class ExpressionPkgsManagerFragment extends Fragment
implements View.OnClickListener, ExpressionPkgsManagerPresenter.View {

    RecyclerView sortableRecyclerView;
    private RelativeLayout loadingLayout;
    private RelativeLayout noExpressionLayout;
    private CoTitleBar coTitleBar;
    protected UserContext mUserContext;
    /**
     * The attached activity, held from onAttach until onDestroy clears it; the layout manager,
     * vibrator, tracking calls and finish all use it, so calls after onDestroy would meet null.
     */
    private Activity mContext;

    /**
     * textAction exists only in the default layout, while backBtn and sortBtn exist only in the
     * alternative one; every use picks between them with the same isTB/isTM test.
     */
    private TitleTextAction textAction;
    private ImageView backBtn;
    private TextView sortBtn;
    private TextView aliwxFirstTip;
    private Button gotoDownloadBtn;
    private ImageView emptyImage;

    ExpressionPkgsManagerPresenter mExpressionPkgsManagerPresenter;
    ExpressionPkgsManagerAdapter expressionPkgsManagerAdapter;
    private ItemTouchHelper.Callback mItemTouchHelperCallback;
    private ItemTouchHelper itemTouchHelper;

    /**
     * Lets View callbacks that the presenter may invoke off the main thread update widgets safely.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());


    public static ExpressionPkgsManagerFragment newInstance() {
        return new ExpressionPkgsManagerFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Page name that onResume passes to the tracking calls.
        ActivityUtils.currentPage = "ExpressionPkgsManager";
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext = null;
        if (mExpressionPkgsManagerPresenter != null) {
            mExpressionPkgsManagerPresenter.onDestroy();
        }
    }

    @Override
    public void onPause() {
        // Leaves the tracked page before super.onPause, pairing with enterPage in onResume.
        UTWrapper.leavePage(mContext);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        UTWrapper.enterPage(mContext, ActivityUtils.currentPage);
        // Every resume logs a click event as well as the page entry.
        UTWrapper.controlClick(ActivityUtils.currentPage, "Button_管理表情");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The user context comes from the activity intent extra "user_context".
        if (mUserContext == null) {
            mUserContext = getActivity().getIntent().getParcelableExtra("user_context");
        }

        // Without a user context, the activity is finished and no presenter or adapter is created;
        // onCreateView and onDestroy check the presenter for null to cope with this.
        if (mUserContext == null) {
            getActivity().finish();
            return;
        }

        // The presenter is built first because the adapter is constructed from its package list;
        // initView then hands the presenter both this fragment and the adapter.
        mExpressionPkgsManagerPresenter = new ExpressionPkgsManagerPresenter(
                Injection.provideUseCaseHandler(),
                mUserContext);

        expressionPkgsManagerAdapter = new ExpressionPkgsManagerAdapter(
                mExpressionPkgsManagerPresenter.getmExpressionPkgs(),
                mContext,
                mExpressionPkgsManagerPresenter);

        mExpressionPkgsManagerPresenter.initView(this, expressionPkgsManagerAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root;
        // Outside TB and TM, the layout with a CoTitleBar is used; otherwise the _st layout with
        // plain title views and an error-style empty state is used.
        if(!Utils.isTB() && !Utils.isTM()) {
            root = inflater.inflate(R.layout.aliwx_expression_manager_fragment, container, false);
        } else {
            root = inflater.inflate(R.layout.aliwx_expression_manager_fragment_st, container, false);
        }
        // Views must be found before setupSortableRecyclerView, which configures
        // sortableRecyclerView.
        allFindViewById(root);
        setupSortableRecyclerView();

        if (!Utils.isTB() && !Utils.isTM()) {
            coTitleBar.setTitle(getString(R.string.aliyw_expression_my_expression));
            coTitleBar.setBackActionListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mExpressionPkgsManagerPresenter.handleBackBtnClick();
                }
            });

            textAction = new TitleTextAction(getString(R.string.aliyw_expression_sort));

            textAction.setActionListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mExpressionPkgsManagerPresenter.handleSortBtnClick();
                }
            });

            coTitleBar.addRightAction(textAction);
        }else {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mExpressionPkgsManagerPresenter.handleBackBtnClick();
                }
            });

            sortBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mExpressionPkgsManagerPresenter.handleSortBtnClick();
                }
            });
        }
        // Both layouts' download buttons use this fragment as listener, and onClick accepts either
        // id.
        gotoDownloadBtn.setOnClickListener(this);

        // The presenter is null when onCreate finished the activity early, so presenter-dependent
        // styling and presenter.onCreate are skipped.
        if (mExpressionPkgsManagerPresenter == null) {
            return root;
        }
        // TM gets a dark blue button with white text, TB keeps the layout's own colors, and every
        // other case takes its background color from the presenter.
        if (Utils.isTM()) {
            gotoDownloadBtn.setBackgroundColor(getResources().getColor(R.color.aliwx_dark_blue));
            gotoDownloadBtn.setTextColor(getResources().getColor(R.color.white));
        }else if(!Utils.isTB()){
            gotoDownloadBtn.setBackgroundColor(
                    getResources().getColor(mExpressionPkgsManagerPresenter.getDownloadButtonBackgroundColorId()));
        }

        emptyImage.setImageResource(mExpressionPkgsManagerPresenter.getEmptyImageResId());

        // Called last so that any View callback it triggers finds every widget already bound.
        mExpressionPkgsManagerPresenter.onCreate();
        return root;
    }

    private void allFindViewById(final View root){
        sortableRecyclerView = (RecyclerView)root.findViewById(R.id.sort_recyclerView);
        aliwxFirstTip = (TextView)root.findViewById(R.id.aliwx_first_tip);
        loadingLayout = (RelativeLayout)root.findViewById(R.id.aliwx_loading_layout);
        noExpressionLayout = (RelativeLayout)root.findViewById(R.id.aliwx_no_expression_layout);
        if (!Utils.isTB() && !Utils.isTM()) {
            coTitleBar = (CoTitleBar) root.findViewById(R.id.cotitle);
            gotoDownloadBtn = (Button)root.findViewById(R.id.aliwx_goto_download);
            emptyImage = (ImageView) root.findViewById(R.id.aliwx_expression_empty_face);
        }else{
            backBtn = (ImageView)root.findViewById(R.id.title_back);
            sortBtn = (TextView)root.findViewById(R.id.title_right);
            // The alternative layout's title texts are set in code; title_button is made
            // INVISIBLE, so it still takes its space.
            sortBtn.setText(getString(R.string.aliyw_expression_sort));
            ((TextView)root.findViewById(R.id.title_text)).setText(getString(R.string.aliyw_expression_my_expression));
            root.findViewById(R.id.title_button).setVisibility(View.INVISIBLE);
            gotoDownloadBtn = (Button)root.findViewById(R.id.uik_errorButtonPos);
            TextView hintText = (TextView)root.findViewById(R.id.hint_text);
            TextView hintSecondText = (TextView)root.findViewById(R.id.hint_text_2);
            TextView buttonText = (TextView)root.findViewById(R.id.uik_errorButtonPos);
            // In this layout the empty image is a WXNetworkImageView, stored in the
            // ImageView-typed field.
            emptyImage = (WXNetworkImageView)root.findViewById(R.id.hint_image);

            // The error-state texts are only set when all four views are found in the layout.
            if (hintText != null && hintSecondText != null &&
                    buttonText != null && emptyImage != null){
                hintText.setText(SysUtil.getApplication().getString(R.string.uik_error_title_3));
                hintSecondText.setText(SysUtil.getApplication()
                        .getString(R.string.uik_error_subtitle_3));
                buttonText.setText(SysUtil.getApplication().getString(R.string.uik_button_text_3));
            }
        }
    }

    private void setupSortableRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        sortableRecyclerView.setLayoutManager(linearLayoutManager);
        sortableRecyclerView.setAdapter(expressionPkgsManagerAdapter);

        // Each drag decision and state change is passed to the presenter, which owns the ordering
        // logic.
        mItemTouchHelperCallback = new ItemTouchHelper.Callback() {
            // Dragging is started explicitly through startDrag
            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Movement flags come from the presenter, which gets the callback itself so it can
                // build them.
                return mExpressionPkgsManagerPresenter.getgetMovementFlags(this, recyclerView, viewHolder);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {
                // The presenter's result is returned as-is and tells ItemTouchHelper whether the
                // item actually moved.
                return mExpressionPkgsManagerPresenter.onMove(recyclerView, viewHolder, target);
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // super runs first so ItemTouchHelper updates its own state before the presenter
                // reacts to the new action state.
                super.onSelectedChanged(viewHolder, actionState);
                mExpressionPkgsManagerPresenter.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // super runs first so ItemTouchHelper resets the dragged view before the presenter
                // restores row state.
                super.clearView(recyclerView, viewHolder);
                mExpressionPkgsManagerPresenter.clearView(recyclerView, viewHolder);
            }
        };

        itemTouchHelper = new ItemTouchHelper(mItemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(sortableRecyclerView);
    }

    @Override
    public void vibrate(int milliseconds) {
        // Uses the attached activity, so it only works between onAttach and onDestroy.
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }

    @Override
    public void startDrag(ExpressionPkgsManagerAdapter.ViewHolder viewHolder) {
        // The only way a drag begins, since long-press dragging is disabled in the touch callback.
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void finish() {
        mContext.finish();
    }

    @Override
    public void sortBtnSetText(final String text) {
        // Posted to the main looper; the isTB/isTM test picks the title-bar action or the plain
        // text view, whichever exists in the inflated layout.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!Utils.isTB() && !Utils.isTM()) {
                    textAction.setText(text);
                }else {
                    sortBtn.setText(text);
                }
            }
        });
    }

    @Override
    public void sortBtnSetTextColor(final int textColor) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!Utils.isTB() && !Utils.isTM()) {
                    textAction.setTextColor(textColor);
                }else {
                    sortBtn.setTextColor(textColor);
                }
            }
        });
    }

    @Override
    public void firstTipSetText(final String text) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                aliwxFirstTip.setText(text);
            }
        });
    }

    @Override
    public void showLoadingLayout() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideLoadingLayout() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showNoExpressionLayout() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The empty state hides the list and the tip, and turns the sort control into a
                // disabled "complete" label so sorting can't start.
                noExpressionLayout.setVisibility(View.VISIBLE);
                sortableRecyclerView.setVisibility(View.GONE);
                aliwxFirstTip.setVisibility(View.GONE);
                if (!Utils.isTB() && !Utils.isTM()) {
                    textAction.setEnabled(false);
                    textAction.setText(getString(R.string.aliyw_expression_complete));
                } else {
                    sortBtn.setEnabled(false);
                    sortBtn.setText(getString(R.string.aliyw_expression_complete));
                }
            }
        });
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void onClick(View v) {
        // Both ids are handled because the download button's id differs between the two layouts.
        switch (v.getId()) {
            case R.id.aliwx_goto_download:
            case R.id.uik_errorButtonPos:
                mExpressionPkgsManagerPresenter.handleGotoDownloadBtnClick();
                break;
        }
    }
}
