/*
 * Presenter for a screen that lists the user's downloaded expression packages and lets them delete
 * one or reorder them by dragging. The list in mExpressionPkgs is filled by the
 * GetAllExpressionPkgs use case, shared live with the adapter, and reordered in place by onMove.
 * Its order is written back through UpdateExpressionPkgs, and deletions go through
 * DeleteExpressionPkgs. mStatus decides whether rows show delete buttons or drag handles, and
 * whether a long press starts a drag. initView must run before onCreate, because loading reports
 * to mView and the row colors are read there.
 */
package com.alibaba.mobileim.expressionpkg.expressionpkgmanage;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.alibaba.mobileim.expressionpkg.Injection;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseGetAllExpressionPkgs;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.UseCase;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.UseCaseHandler;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressionpkgs.pkg.DeleteExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressionpkgs.pkg.GetAllExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressionpkgs.pkg.UpdateExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.expressionpkg.utils.ExpressionPkgManager;
import com.alibaba.mobileim.expressionpkg.utils.Utils;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.roam.RoamCenter;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.expressionpkg.XExpressionPkgKitImpl;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExpressionPkgsManagerPresenter {

    /**
     * Runs every use case here; the constructor rejects a null handler through
     * ActivityUtils.checkNotNull.
     */
    private final UseCaseHandler mUseCaseHandler;

    /**
     * Screen mode. It starts here; the sort button sets SORT, a long press in sort mode sets
     * SORT_ING, a successful save sets DELETE and a successful delete sets DELETE_ING.
     */
    public static final int INIT_STATUS = 0;
    public static final int DELETE_STATUS = 1;
    public static final int SORT_STATUS = 2;
    public static final int SORT_ING_STATUS = 3;
    public static final int DELETE_ING_STATUS = 4;
    private int mStatus = INIT_STATUS;

    /**
     * The one list the adapter displays; the getter hands out this same instance, so swaps and
     * removals here show up in the adapter.
     */
    private ArrayList<ExpressionPkg> mExpressionPkgs = new ArrayList<>();

    public interface View {

        Context getContext();

        void finish();

        void sortBtnSetText(String text);

        void sortBtnSetTextColor(int color);

        void firstTipSetText(String text);

        void showLoadingLayout();

        void hideLoadingLayout();

        void showNoExpressionLayout();

        void startDrag(ExpressionPkgsManagerAdapter.ViewHolder holder);

        void vibrate(int time);
    }

    private View mView;

    public interface AdapterView {

        void notifyDatasetChange();

        void showSlideBtn(ExpressionPkgsManagerAdapter.ViewHolder holder);

        void hideSlideBtn(ExpressionPkgsManagerAdapter.ViewHolder holder);

        void animateHideSlideBtn(ExpressionPkgsManagerAdapter.ViewHolder holder);

        void animateShowSlideBtn(ExpressionPkgsManagerAdapter.ViewHolder holder);

        void hideDeleteBtn(ExpressionPkgsManagerAdapter.ViewHolder holder);

        void showDeleteBtn(ExpressionPkgsManagerAdapter.ViewHolder holder);

        void showLongLine(RecyclerView.ViewHolder holder);

        void hideLongLine(RecyclerView.ViewHolder holder);

        void notifyItemMoved(int from, int endPosition);
    }

    private AdapterView mAdapterView;

    /**
     * Taken once from the user context; it is the owner of every request and is matched against
     * the userId of the load response.
     */
    private Account account;

    /**
     * userContext is dereferenced at once to resolve the account, so it cannot be null.
     */
    ExpressionPkgsManagerPresenter(UseCaseHandler useCaseHandler, UserContext userContext) {
        mUseCaseHandler = ActivityUtils.checkNotNull(useCaseHandler, "usecaseHandler cannot be null");
        mUserContext = userContext;
        account = mUserContext.getIMCore().getWxAccount();
    }

    /**
     * SORT and SORT_ING both show the drag handle instead of the delete button. Only SORT plays
     * the show animation, so rows rebound mid-drag (SORT_ING) appear without replaying it. DELETE,
     * reached after a save, animates the handles away, while INIT and DELETE_ING animate nothing.
     */
    public void onBindViewHolder(ExpressionPkgsManagerAdapter.ViewHolder holder) {
        if (mStatus == SORT_STATUS || mStatus == SORT_ING_STATUS) {
            mAdapterView.showSlideBtn(holder);
            mAdapterView.hideDeleteBtn(holder);
        } else {
            mAdapterView.hideSlideBtn(holder);
            mAdapterView.showDeleteBtn(holder);
        }
        if (mStatus == SORT_STATUS) {
            mAdapterView.animateShowSlideBtn(holder);
        }
        if (mStatus == DELETE_STATUS) {
            mAdapterView.animateHideSlideBtn(holder);
        }
    }

    /**
     * Depends on initView having set mView, since loading shows its loading layout first.
     */
    public void onCreate() {
        loadUserExpressionPkgs();
    }

    /**
     * Leaving the screen asks RoamCenter to sync the roam directory for this account.
     */
    public void onDestroy() {
        RoamCenter.getInstance().syncRoamDir(account, false, false, "", null);
    }

    /**
     * Caches the row and button colors from the view's context; until this runs every color field
     * is 0. The gray differs when Utils.isTB() is true.
     */
    public void initView(View view, AdapterView adapterView) {
        mView = view;
        mAdapterView = adapterView;

        colorWhite = ContextCompat.getColor(mView.getContext(), R.color.aliwx_color_white);
        halfColorWhite = ContextCompat.getColor(mView.getContext(), R.color.ex_ddffffff);
        if (Utils.isTB()) {
            colorGray = ContextCompat.getColor(mView.getContext(), R.color.L);
        } else {
            colorGray = ContextCompat.getColor(mView.getContext(), R.color.ex_5f646e);
        }
        colorBlue = ContextCompat.getColor(mView.getContext(), R.color.ex_3089dc);
        colorOrange = ContextCompat.getColor(mView.getContext(), R.color.O_orange_light);
    }

    public void loadUserExpressionPkgs() {
        mView.showLoadingLayout();

        GetAllExpressionPkgs.RequestValues requestValues = new GetAllExpressionPkgs.RequestValues(
                account);
        mUseCaseHandler.execute(Injection.providedGetAllExpressionPkgs(mView.getContext()
                        .getApplicationContext()), requestValues,
                1,
                new UseCase.UseCaseCallback<GetAllExpressionPkgs.ResponseValue>() {
                    @Override
                    public void onSuccess(GetAllExpressionPkgs.ResponseValue response) {
                        mView.hideLoadingLayout();
                        ResponseGetAllExpressionPkgs responseGetAllExpressionPkgs = response
                                .getResponseGetAllExpressionPkgs();
                        // A response for another user is dropped, leaving the list as it was; the
                        // loading layout is already hidden at this point.
                        if (!account.getLid().equals(responseGetAllExpressionPkgs.userId)) {
                            return;
                        }
                        mExpressionPkgs.clear();
                        mExpressionPkgs.addAll(responseGetAllExpressionPkgs.getExpressionPkgs());
                        ArrayList<ExpressionPkg> tempRes = new ArrayList<ExpressionPkg>();
                        // Packages with pid 1 or 2 are kept off this screen. They are collected
                        // first and removed afterwards with removeAll, so the index loop never
                        // walks a list that is shrinking.
                        for (int i = 0; i < mExpressionPkgs.size(); i++) {
                            ExpressionPkg expressionPkg = mExpressionPkgs.get(i);
                            if (expressionPkg.getPid() == 1 || expressionPkg.getPid() == 2) {
                                tempRes.add(expressionPkg);
                            }
                        }
                        mExpressionPkgs.removeAll(tempRes);
                        // An empty result shows the empty layout, but the adapter is still
                        // notified so stale rows are cleared.
                        if (mExpressionPkgs.isEmpty()) {
                            mView.showNoExpressionLayout();
                        }
                        mAdapterView.notifyDatasetChange();
                    }

                    @Override
                    public void onError(GetAllExpressionPkgs.ResponseValue response) {
                        // On failure the previous list stays on screen; no message is shown.
                        mView.hideLoadingLayout();
                    }

                    @Override
                    public void onCancel(GetAllExpressionPkgs.ResponseValue response) {
                    }

                    @Override
                    public void onPaused(GetAllExpressionPkgs.ResponseValue response) {
                    }

                    @Override
                    public void onProgress(GetAllExpressionPkgs.ResponseValue response) {
                    }

                    @Override
                    public void onWaiting(GetAllExpressionPkgs.ResponseValue response) {
                    }
                });
    }

    /**
     * Saves the displayed order by handing the existing modify times back out in ascending order
     * down the list, then sending the whole list to UpdateExpressionPkgs. The work runs as a
     * runnable on the WX thread pool.
     */
    public void saveUserExpressionPkgs() {
        mView.showLoadingLayout();
        //update的modifytime
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                // Example: after a drag the list is [A(30), B(10), C(20)]. The sorted times [10,
                // 20, 30] are written back by index, giving A=10, B=20, C=30, so ascending modify
                // time now follows the display order.
                List<Long> times = new ArrayList<>();
                for (int i = 0; i < mExpressionPkgs.size(); i++) {
                    times.add(mExpressionPkgs.get(i).getModifyTime());
                }
                Collections.sort(times);
                for (int i = 0; i < times.size(); i++) {
                    mExpressionPkgs.get(i).setModifyTime(times.get(i));
                }
                UpdateExpressionPkgs.RequestValues requestValues = new UpdateExpressionPkgs.RequestValues(
                        account, mExpressionPkgs);

                mUseCaseHandler.execute(Injection.providedUpdateExpressionPkgs(mView.getContext()
                                .getApplicationContext()), requestValues,
                        1,
                        new UseCase.UseCaseCallback<UpdateExpressionPkgs.ResponseValue>() {
                            @Override
                            public void onSuccess(UpdateExpressionPkgs.ResponseValue response) {
                                // A successful save leaves sort mode, so onBindViewHolder animates
                                // the drag handles away on the refresh below.
                                mStatus = DELETE_STATUS;
                                mView.sortBtnSetText(mView.getContext().getString(R.string.aliyw_expression_sort));

                                // Taobao and Tmall builds get gray; all other builds get white,
                                // because both remaining branches set the same color.
                                if (Utils.isTB() || Utils.isTM()) {
                                    mView.sortBtnSetTextColor(colorGray);
                                } else if (Utils.isQianNiu()) {
                                    mView.sortBtnSetTextColor(colorWhite);
                                } else {
                                    mView.sortBtnSetTextColor(colorWhite);
                                }
                                mView.firstTipSetText(mView.getContext().getString
                                        (R.string.aliyw_expression_has_download_for_expression_and_long_press_can_move));

                                mView.hideLoadingLayout();
                                mAdapterView.notifyDatasetChange();
                            }

                            @Override
                            public void onError(UpdateExpressionPkgs.ResponseValue response) {
                                // mStatus is left in sort mode, so pressing the button again
                                // retries the save.
                                Utils.showShort(mView.getContext(), mView.getContext().getString(R.string.aliyw_expression_sort_and_failed));
                                mView.hideLoadingLayout();
                            }

                            @Override
                            public void onCancel(UpdateExpressionPkgs.ResponseValue response) {
                            }

                            @Override
                            public void onPaused(UpdateExpressionPkgs.ResponseValue response) {
                            }

                            @Override
                            public void onProgress(UpdateExpressionPkgs.ResponseValue response) {
                            }

                            @Override
                            public void onWaiting(UpdateExpressionPkgs.ResponseValue response) {
                            }
                        }
                );
            }
        });
    }

    /**
     * position must be a valid index into mExpressionPkgs. The package is taken from the scratch
     * copy tempRes, so the shared list is untouched until the server confirms. The success
     * callback then removes the same index, which assumes the list has not changed while the
     * request was pending.
     */
    public void handleDeleteClick(final int position) {
        UTWrapper.controlClick(ActivityUtils.currentPage, "Expression_ExpressionShop_Delete");
        mView.showLoadingLayout();

        tempRes.clear();
        tempRes.addAll(mExpressionPkgs);
        ExpressionPkg expressionPkg = tempRes.remove(position);
        List<ExpressionPkg> tmp = new ArrayList<>();
        tmp.add(expressionPkg);
        DeleteExpressionPkgs.RequestValues requestValues = new DeleteExpressionPkgs.RequestValues(account, tmp);
        mUseCaseHandler.execute(Injection.providedDeleteExpressionPkgs(mView.getContext().getApplicationContext()), requestValues, 1, new UseCase.UseCaseCallback<DeleteExpressionPkgs.ResponseValue>() {
            @Override
            public void onSuccess(DeleteExpressionPkgs.ResponseValue response) {
                // DELETE_ING keeps the delete buttons without the hide animation, and the sort
                // button can still enter sort mode from here.
                mStatus = DELETE_ING_STATUS;
                mExpressionPkgs.remove(position);
                mAdapterView.notifyDatasetChange();
                mView.hideLoadingLayout();
            }

            @Override
            public void onError(DeleteExpressionPkgs.ResponseValue response) {
                Utils.showShort(mView.getContext(), mView.getContext().getString(R.string.delete_expression_fail));
                mView.hideLoadingLayout();
            }

            @Override
            public void onCancel(DeleteExpressionPkgs.ResponseValue response) {
            }

            @Override
            public void onPaused(DeleteExpressionPkgs.ResponseValue response) {
            }

            @Override
            public void onProgress(DeleteExpressionPkgs.ResponseValue response) {
            }

            @Override
            public void onWaiting(DeleteExpressionPkgs.ResponseValue response) {
            }
        });
    }

    public ArrayList<ExpressionPkg> getmExpressionPkgs() {
        return mExpressionPkgs;
    }

    /**
     * Only a LinearLayoutManager gets up/down drag; any other layout manager gets no movement at
     * all, and swiping is disabled in every case.
     */
    public int getgetMovementFlags(ItemTouchHelper.Callback callback, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0, slideFlags = 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (layoutManager instanceof LinearLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;// 上下拖动
            slideFlags = 0;
        }

        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, slideFlags);// 返回拖动及侧滑布局类型
    }

    /**
     * Moves the item by a chain of adjacent swaps, so the items in between shift by one instead of
     * trading places with the ends. Example: [A,B,C,D] with from=1, to=3 gives swap(1,2)
     * [A,C,B,D], then swap(2,3) [A,C,D,B]. The returned true tells ItemTouchHelper the move was
     * accepted; status is not checked because drags only start from
     * handleDragableContentLongClick.
     */
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // 得到viewHolder的原始位置和目标位置

        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();

        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(mExpressionPkgs, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(mExpressionPkgs, i, i - 1);
            }
        }
        mAdapterView.notifyItemMoved(from, to);
        return true;

    }

    /**
     * Filled by initView; halfColorWhite marks a row while it is being dragged.
     */
    private int colorWhite, halfColorWhite, colorGray, colorBlue, colorOrange;

    /**
     * ItemTouchHelper passes a null holder when a drag ends, so that case returns early; clearView
     * restores the background instead.
     */
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (viewHolder == null) {
            return;
        }
        // 上下拖动，改变viewHolder颜色
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            viewHolder.itemView.setBackgroundColor(halfColorWhite);
        } else {
            viewHolder.itemView.setBackgroundColor(colorWhite);
        }
    }

    /**
     * After a drag ends, the long divider goes only on the last visible child and every other
     * visible row gets the short one. Indices here count attached child views, not adapter
     * positions.
     */
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        viewHolder.itemView.setBackgroundColor(colorWhite);
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            if (i == recyclerView.getChildCount() - 1) {
                mAdapterView.showLongLine(recyclerView.getChildViewHolder(recyclerView.getChildAt(i)));
            } else {
                mAdapterView.hideLongLine(recyclerView.getChildViewHolder(recyclerView.getChildAt(i)));
            }
        }
    }

    /**
     * Returns false outside the sort modes, so the long click is not consumed and no drag starts.
     * Otherwise it switches to SORT_ING, vibrates for the given duration and hands the holder to
     * the view to begin the drag.
     */
    public boolean handleDragableContentLongClick(ExpressionPkgsManagerAdapter.ViewHolder holder) {
        if (mStatus != SORT_STATUS && mStatus != SORT_ING_STATUS) {// 说明不是排序状态
            return false;
        } else {
            mStatus = SORT_ING_STATUS;// 长按之后变成拖动状态
            // 震动一下
            mView.vibrate(200);

            mView.startDrag(holder);// 开始拖拽
            return true;
        }
    }

    /**
     * Passed on to the store screen as the "user_context" extra.
     */
    private final UserContext mUserContext;

    public void handleBackBtnClick() {
        mView.finish();
    }

    /**
     * The same button toggles between the two modes. In a sort mode it acts as "complete" and
     * saves the order, and the mode changes only when the save succeeds. Otherwise it enters SORT,
     * restyles the button for the build flavor and refreshes the list so the drag handles animate
     * in.
     */
    public void handleSortBtnClick() {
        if (mStatus == SORT_ING_STATUS || mStatus == SORT_STATUS) {
            // 说明上一次点击"完成"，需要走sortDone的逻辑
            saveUserExpressionPkgs();
        } else {
            UTWrapper.controlClick(ActivityUtils.currentPage, "Expression_ExpressionShop_Sort");
            // 进入排序模式
            mStatus = SORT_STATUS;
            mView.sortBtnSetText(mView.getContext().getString(R.string.aliyw_expression_complete));
            if (Utils.isTB()) {// 淘宝橙色
                mView.sortBtnSetTextColor(colorOrange);
            } else if (Utils.isTM()) {
                // Tmall reads its color directly here instead of using a cached field.
                mView.sortBtnSetTextColor(mView.getContext().getResources().getColor(R.color.L));
            } else if (Utils.isQianNiu()) {
                mView.sortBtnSetTextColor(colorWhite);
            } else {
                mView.sortBtnSetTextColor(colorBlue);
            }
            mView.firstTipSetText(mView.getContext().getString(R.string.aliyw_expression_has_download_for_expression_and_long_press_can_move));

            mAdapterView.notifyDatasetChange();
        }
    }

    /**
     * Scratch copy used only by handleDeleteClick; it is cleared and refilled on each call.
     */
    ArrayList<ExpressionPkg> tempRes = new ArrayList<>();

    /**
     * Finishes this screen, then opens the expression store with the same context, passing the
     * user context along.
     */
    public void handleGotoDownloadBtnClick() {
        mView.finish();
        Intent expressionStoreIntent = new XExpressionPkgKitImpl().getExpressionPkgStoreActivityIntent(mView.getContext());
        expressionStoreIntent.putExtra("user_context", mUserContext);
        mView.getContext().startActivity(expressionStoreIntent);
    }

    /**
     * Both resource ids come from the customizer registered with ExpressionPkgManager, so each
     * build can supply its own empty-state image and button color.
     */
    public int getEmptyImageResId() {
        return ExpressionPkgManager.getInstance().getExpressionPkgCustomizer().getManageActivityEmptyImageResId();
    }

    public int getDownloadButtonBackgroundColorId() {
        return ExpressionPkgManager.getInstance().getExpressionPkgCustomizer().getDownloadButtonBackgroundColorResId();
    }
}
