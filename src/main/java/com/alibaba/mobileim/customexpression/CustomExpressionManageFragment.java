/*
 * Shows a four-column grid of a user's custom expressions with a toggleable management mode, and
 * hands data, selection, sorting, deletion and storage to CustomExpressionManagePresenter.
 * onCreate builds the presenter and adapter from the hosting activity's intent before any view
 * exists, so onCreateView can bind the adapter right away. A tap either toggles an item's
 * selection (management mode) or, on position 0, opens a multi-pick gallery. Long presses show a
 * preview popup and start a drag that ItemTouchHelper forwards to the presenter. After each change
 * the title, delete label and bottom bar are refreshed from the presenter's counts, and the sorted
 * order is written back in onPause.
 */
package com.alibaba.mobileim.customexpression;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.expressionpkg.base.domain.model.Expression;
import com.alibaba.mobileim.expressionpkg.utils.ExpressionPkgManager;
import com.alibaba.mobileim.expressionpkg.utils.Utils;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.chatting.ChattingPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.chatting.interfacex.IXChattingPresenter;
import com.alibaba.mobileim.xplugin.chatting.interfacex.IXChattingPresenterFactory;
import com.alibaba.mobileim.xplugin.expressionpkg.XExpressionPkgKitImpl;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpressionPreViewPopView;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.htao.android.R;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.TitleTextAction;

import java.util.ArrayList;

/**
 * Serves as the presenter's ActivityView, so the presenter can call back into
 * updateExpressionCount and dismissPopupWindow.
 */
public class CustomExpressionManageFragment extends Fragment implements
                                                             View.OnClickListener, CustomExpressionManagePresenter.ActivityView, OnRecyclerViewItemClickListener, OnRecyclerViewItemLongClickListener {

    private RecyclerView mGridView;
    private LinearLayout mHintLayout;
    private View mDivider;
    private LinearLayout mManageLayout;
    private TextView       mMoveTextView;
    private TextView       mDeleteTextView;
    private CustomExpressionManageAdapter mAdapter;
    private CustomExpressionManagePresenter mPresenter;
    private ItemTouchHelper.Callback mItemTouchCallback;
    private View         mView;
    private CoTitleBar   coTitleBar;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Created on the first long press outside management mode and reused afterwards; a finger lift
     * on the grid dismisses it.
     */
    private IXExpressionPreViewPopView mPreViewPopView;


    /**
     * Right-hand title action that toggles management mode; updateManageMode switches its label
     * between the clear-up and cancel strings, and updateTitleText disables it while the list is
     * empty.
     */
    TitleTextAction textAction = new TitleTextAction(R.string.aliyw_expression_clear_up);

    /**
     * 页面相关信息
     */
    public static final String PAGE_NAME = "Expression_AddedPage";

    /**
     * 是否处于管理模式
     */
    private boolean mIsManagementMode;

    private UserContext mUserContext;
    private IXChattingPresenter chattingPresenter;

    /**
     * The arguments bundle stays empty; every input is read from the activity intent in onCreate.
     */
    public static CustomExpressionManageFragment newInstance() {
        Bundle args = new Bundle();
        CustomExpressionManageFragment fragment = new CustomExpressionManageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A chatting presenter is created only when a plugin factory is registered; without one,
        // tapping position 0 does nothing.
        mUserContext = (UserContext) getActivity().getIntent().getParcelableExtra("user_context");
        IXChattingPresenterFactory chattingKitFactory = ChattingPluginKitFactoryMgr.getInstance().getPluginFactory();
        if(chattingKitFactory != null){
            chattingPresenter = chattingKitFactory.createChattingPresenter(mUserContext);
        }
        Intent intent = getActivity().getIntent();
        // Falls back to package id 1001 when the intent carries no packageId.
        long packageId = intent.getLongExtra("packageId", 1001l);
        mPresenter = new CustomExpressionManagePresenter(getActivity(), mUserContext, packageId);
        // The adapter gets the presenter's own list, so both work on the same items; init then
        // links the presenter to this view and the adapter.
        mAdapter = new CustomExpressionManageAdapter(getActivity(), mPresenter.getExpressionList());
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
        mPresenter.init(this, mAdapter);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.aliwx_expresssion_custom_expression_manage_activity, container, false);
        // initView looks up mGridView and the other views, so it has to run before
        // setupRecyclerView uses them.
        initView();
        setupRecyclerView();
        return mView;
    }

    private void findAllViews() {
        coTitleBar = (CoTitleBar) mView.findViewById(R.id.cotitle);
        mGridView = (RecyclerView) mView.findViewById(R.id.grid_view_layout);
        mHintLayout = (LinearLayout) mView.findViewById(R.id.custom_expression_hint);
        mDivider = mView.findViewById(R.id.divider);
        mManageLayout = (LinearLayout) mView.findViewById(R.id.manage_layout);
        mMoveTextView = (TextView) mView.findViewById(R.id.move_to_first);
        mDeleteTextView = (TextView) mView.findViewById(R.id.delete);
    }

    private void initView() {
        findAllViews();
        // Relies on coTitleBar found just above and on the presenter created in onCreate.
        updateTitleText();
        textAction.setActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsManagementMode = !mIsManagementMode;
                updateManageMode();
                if (mIsManagementMode) {
                    UTWrapper.controlClick("", "Expression_AddedExpression_Manage");
                }
            }
        });
        coTitleBar.addRightAction(textAction);
        // Extra light title-bar styling applies only when Utils reports one of these two host
        // variants.
        if (Utils.isTB() || Utils.isTM()) {
            coTitleBar.setBackgroundColor(Color.parseColor("#F9F9F9"));
            coTitleBar.setDividerColor(getResources().getColor(R.color.qui_line_normal));
            coTitleBar.setBackActionDrawable(getResources().getDrawable(R.drawable.back_android_light));
            coTitleBar.setTitleTextColor(Color.parseColor("#444444"));
            coTitleBar.setActionTextColor(Color.parseColor("#444444"));
        }

        // Applies the starting non-management state: hint shown, divider and bottom bar hidden.
        updateManageMode();
        mMoveTextView.setOnClickListener(this);
        mDeleteTextView.setOnClickListener(this);
    }

    private void setupRecyclerView() {
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        mGridView.setLayoutManager(layoutManager);
        mGridView.addItemDecoration(new CustomExpressionItemDecoration());
        mGridView.setAdapter(mAdapter);
        ((SimpleItemAnimator)mGridView.getItemAnimator()).setSupportsChangeAnimations(false);
        mGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the grid and the ItemTouchHelper still receive every touch;
                // only a finger lift with the preview showing dismisses it.
                if (event.getAction() == MotionEvent.ACTION_UP
                        && mPreViewPopView != null && mPreViewPopView.isShowing()) {
                    dismissPopupWindow();
                }
                return false;
            }
        });
        mGridView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The bottom check runs only once scrolling has settled.
                if(newState != RecyclerView.SCROLL_STATE_IDLE){
                    return;
                }

                // load more once the last item is visible
                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount()-1 ) {
                    // For example, with 20 items loaded the last index is 19, so a last visible
                    // position of 19 triggers a load; each later idle state at the bottom calls it
                    // again.
                    mPresenter.loadMoreCustomExpressions();
                }
            }
        });

        mItemTouchCallback = new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // The presenter decides which drag and swipe directions are allowed; onSwiped is
                // empty, so only moves have any effect.
                return mPresenter.getMovementFlags(this, recyclerView);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // The presenter reorders its list and returns whether the move was accepted.
                return mPresenter.onMove(recyclerView, viewHolder, target);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }
        };
        // The helper is kept in a field so onItemLongClick can start a drag by hand.
        mItemTouchHelper = new ItemTouchHelper(mItemTouchCallback);
        mItemTouchHelper.attachToRecyclerView(mGridView);
    }

    private void updateTitleText() {
        int count = mPresenter.getExpressionCount();
        // The package name serves as the format pattern for the count; for example, a pattern
        // containing %d with 12 items shows 12 in the title.
        coTitleBar.setTitle(String.format(mPresenter.getPackageName(), count));
        // With no items the clear-up action is disabled, so management mode can't be entered from
        // the title bar on an empty list.
        if (count > 0) {
            textAction.setEnabled(true);
        } else {
            textAction.setEnabled(false);
        }
    }

    private void updateDeleteText() {
        int selected = mPresenter.getSelectedExpressions().size();
        if (selected > 0) {
            // For example, with 3 items selected the delete label is formatted with 3; with none
            // it falls back to the plain delete string.
            mDeleteTextView.setText(String.format(getString(R.string.delete_expression), selected));
        } else {
            mDeleteTextView.setText(getString(R.string.aliyw_common_delete));
        }
    }

    private void updateManageMode() {
        // The flag reaches the presenter and the adapter first, so selection handling and cell
        // drawing follow the new mode.
        mPresenter.setManagementMode(mIsManagementMode);
        mAdapter.setManagementMode(mIsManagementMode);
        if (mIsManagementMode) {
            mDivider.setVisibility(View.VISIBLE);
            mManageLayout.setVisibility(View.VISIBLE);
            mHintLayout.setVisibility(View.GONE);
            updateManageView();
            textAction.setText(getResources().getString(R.string.aliyw_common_cancel));
        } else {
            mDivider.setVisibility(View.GONE);
            mManageLayout.setVisibility(View.GONE);
            mHintLayout.setVisibility(View.VISIBLE);
            textAction.setText(getResources().getString(R.string.aliyw_expression_clear_up));
        }
    }

    private void updateManageView() {
        // The buttons get the customizer's color and become clickable only when at least one item
        // is selected; otherwise they are grayed and ignore taps.
        if (mPresenter.getSelectedExpressions().size() > 0) {
            mMoveTextView.setTextColor(getResources().getColor(ExpressionPkgManager.getInstance().getExpressionPkgCustomizer().getCustomExpressionManageTextColorResId()));
            updateDeleteText();
            mDeleteTextView.setTextColor(getResources().getColor(ExpressionPkgManager.getInstance().getExpressionPkgCustomizer().getCustomExpressionManageTextColorResId()));
            mMoveTextView.setClickable(true);
            mDeleteTextView.setClickable(true);
        } else {
            mMoveTextView.setTextColor(getResources().getColor(R.color.aliwx_cccccc));
            mDeleteTextView.setTextColor(getResources().getColor(R.color.aliwx_cccccc));
            updateDeleteText();
            mMoveTextView.setClickable(false);
            mDeleteTextView.setClickable(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        UTWrapper.enterPage(getActivity(), PAGE_NAME);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the presenter release whatever it holds once the fragment is gone.
        mPresenter.onDestory();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_back) {
            getActivity().finish();
        } else if (id == R.id.title_right) {// “管理”按钮
            mIsManagementMode = !mIsManagementMode;
            updateManageMode();
            if (mIsManagementMode) {
                UTWrapper.controlClick("", "Expression_AddedExpression_Manage");
            }
        } else if (id == R.id.move_to_first) {// “移到最前”按钮
            UTWrapper.controlClick("", "Expression_AddedExpression_MoveToFront");
            // Moves the selected items to the front of the cached list; that order reaches storage
            // only when onPause saves it.
            mPresenter.sortExpressionListInCache();
            mIsManagementMode = false;
            updateManageMode();
        } else if (id == R.id.delete) {// “删除”按钮
            UTWrapper.controlClick("", "Expression_AddedExpression_Delete");
            // The title is refreshed right after deletion so the count matches, and then
            // management mode is left.
            mPresenter.deleteExpressions();
            updateTitleText();
            mIsManagementMode = false;
            updateManageMode();
        }
    }

    @Override
    public void updateExpressionCount() {

        updateTitleText();
    }

    @Override
    public void dismissPopupWindow() {

        if (mPreViewPopView != null) {
            mPreViewPopView.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with request code 903 and non-null data are handled; the string list under
        // result_list goes to the presenter to be saved as expressions.
        if (requestCode == 903 && data != null) {
            ArrayList<String> path = data.getStringArrayListExtra("result_list");
            mPresenter.saveLocalPicsAsExpressions(path);
        }
    }

    @Override
    public void onPause() {
        // The order is saved before super.onPause, so drags and move-to-front are kept whenever
        // the page leaves the foreground.
        mPresenter.saveSortedExpressionsToDB();
        UTWrapper.leavePage(getActivity());
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onItemClick(View view, int position) {

        CustomExpressionManageAdapter.ViewHolder holder = (CustomExpressionManageAdapter.ViewHolder) view.getTag();
        // Uses the holder's current layout position rather than the passed position, so it matches
        // the order after drags.
        int pos = holder.getLayoutPosition();

        if (mIsManagementMode) {
            mPresenter.setSelectState(pos);
            updateManageView();
        } else {
            // Outside management mode only position 0 reacts. It opens a picker for up to 9 images
            // while fewer than 1000 expressions exist, so 999 still opens it, and at 1000 or more
            // a toast states the limit.
            if (pos == 0) {
                if (mPresenter.getExpressionCount() < 1000) {
                    if (chattingPresenter != null) {
                        chattingPresenter.startMultiPickGalleryActivity(getActivity(), mUserContext, 9, String.format(IMChannel.getApplication().getString(R.string.most_selected_image_count), 9));
                    }
                } else {
                    IMNotificationUtils.getInstance().showToast(getActivity(), String.format(getString(R.string.most_add_expression_count), 1000));
                }
            }
            return;
        }
    }

    @Override
    public void onItemLongClick(View view, int pos) {

        if (mIsManagementMode) {
            return;
        }

        // Built once on the first qualifying long press and kept for later previews.
        if (mPreViewPopView == null) {
            mPreViewPopView = new XExpressionPkgKitImpl().getExpressionPreViewPopView(getActivity());
        }

        CustomExpressionManageAdapter.ViewHolder holder = (CustomExpressionManageAdapter.ViewHolder) view.getTag();
        int position = holder.getLayoutPosition();
        // Looks the item up by layout position in the presenter's list; a null entry dismisses the
        // preview instead of showing one.
        Expression expression = mPresenter.getExpressionList().get(position);
        if (expression != null) {
            // The dynamic path is passed for both image arguments of the preview.
            mPreViewPopView.show(expression.getDynamicPath(), expression.getDynamicPath(), view);
        } else {
            mPreViewPopView.dismiss();
        }
        // A drag starts on every long press outside management mode, whether or not a preview was
        // shown; the finger lift that follows dismisses the preview through the grid's touch
        // listener.
        mItemTouchHelper.startDrag(holder);

    }
}
