/*
 * Shows the search door's activate page: a scrolling list of keyword groups built from a cloud
 * ActivateResult, with the search history group merged in. Results arrive through
 * handleActivateResult, which settles which history to use, stores the result, emits an
 * ActivateResultEvent and rebuilds the list. onHistoryUpdated rebuilds the list again when only
 * the history changes. Each group is drawn by an ActivateGroupComponent taken from a reuse pool.
 * Clear-all and long-press events from the groups open a confirm dialog and pass the deletion to
 * SearchHistoryPresenter.
 */
package com.taobao.search.searchdoor.activate.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.taobao.htao.android.R;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.mmd.arch.StandardComponent;
import com.taobao.search.rx.component.IRxEventAction;
import com.taobao.search.rx.component.RxComponentEvent;
import com.taobao.search.searchdoor.SearchDoorContext;
import com.taobao.search.searchdoor.activate.data.ActivateBean;
import com.taobao.search.searchdoor.activate.data.ActivateGroupBean;
import com.taobao.search.searchdoor.activate.data.ActivateResult;
import com.taobao.search.searchdoor.activate.presenter.SearchHistoryPresenter;
import com.taobao.tao.Globals;
import com.taobao.tao.util.TBDialog;

import java.util.LinkedList;

/**
 * Activate module for search door container, there are two
 * kinds of activate groups in here, one is the history,
 * another is the activate group from cloud.
 */
public class ActivateComponent extends StandardComponent<ActivateResult, View>
        implements View.OnTouchListener {

    @NonNull
    private SearchDoorContext mSearchDoorContext;

    /**
     * Event carrying the activate result that is going to be rendered.
     */
    public static class ActivateResultEvent extends RxComponentEvent {
        /**
         * Same instance that is stored and rendered, so listeners see the history already replaced
         * by local history when that applies.
         */
        public ActivateResult activateResult;
    }

    private ViewGroup mActivateContainer;
    private SearchHistoryPresenter mSearchHistoryPresenter;

    /**
     * Last result shown. onHistoryUpdated edits its history field in place and renders it again,
     * so it must match what is on screen.
     */
    private volatile ActivateResult mActivateResult;

    /**
     * When true, the cloud history in each result is handed to the presenter instead of being
     * replaced by local history.
     */
    private boolean mNeedUpdateHistory;

    /**
     * Pool of group components for reuse. Each render moves every working component back into the
     * cache, and obtainGroupComponent takes from the head of the cache, so groups are redrawn
     * without inflating new views.
     */
    private LinkedList<ActivateGroupComponent> mCachedGroupComponents = new LinkedList<>();
    private LinkedList<ActivateGroupComponent> mWorkingGroupComponents = new LinkedList<>();

    @Override
    protected View obtainRootView() {
        return mActivity.findViewById(R.id.activate_scroll_view);
    }

    @Override
    protected void findAllViews() {
        // Touches on the scroll view reach onTouch, which hides the keyboard while the list is
        // dragged.
        mView.setOnTouchListener(this);
        mActivateContainer = (ViewGroup)mView.findViewById(R.id.activate_container);
    }

    protected ActivateComponent() {
        super(null, null, null);
    }

    final void handleActivateResult(ActivateResult result) {
        if(result != null) {
            // Cloud-history mode and local-history mode exclude each other. When history is open
            // and no cloud update is wanted, result.history is overwritten with the presenter's
            // local group before the event or render sees the result.
            if(mNeedUpdateHistory){
                mSearchHistoryPresenter.handleCloudHistory(result.history);
            }
            //history open 时需要使用本地历史记录
            if(mSearchDoorContext.isHistoryOpen() && !mNeedUpdateHistory){
                result.history = mSearchHistoryPresenter.getHistoryGroup();
            }
            mActivateResult = result;
            // The event is emitted before render, carrying the result with its final history.
            ActivateResultEvent event = new ActivateResultEvent();
            event.activateResult = result;
            emitEvent(event);
            render(result);
            SearchLog.debugInfo("ActivateComponent", "需要展示激活页数据:" + result);
        }
    }

    private void render(ActivateResult activateResult) {
        // When both lists are null, the previous views are left on screen rather than cleared.
        if(activateResult.history == null && activateResult.activateList == null) {
            return;
        }
        mActivateContainer.removeAllViews();
        // All views are removed first and every component goes back to the pool, so no component
        // is attached twice.
        recycleGroupComponents();
        ActivateGroupBean historyGroup = activateResult.history;
        if (activateResult.activateList != null) {
            for(ActivateGroupBean activateGroup: activateResult.activateList) {
                ActivateGroupComponent normalComponent = obtainGroupComponent();
                // A cloud group whose type matches the history type reserves a slot for history.
                // The local history group takes that group's rownum and templateType and is drawn
                // in its place with the history buttons. For example, a cloud list [hot, history,
                // shop] renders as hot, local history, shop.
                if (historyGroup != null && activateGroup.type.equals(historyGroup.type)) {
                    historyGroup.rownum = activateGroup.rownum;
                    historyGroup.templateType = activateGroup.templateType;
                    normalComponent.render(historyGroup, true);
                } else {
                    normalComponent.render(activateGroup, false);
                }
                mActivateContainer.addView(normalComponent.getView());
            }
        } else if (historyGroup != null) {
            ActivateGroupComponent historyComponent = obtainGroupComponent();
            historyComponent.render(historyGroup, true);
            mActivateContainer.addView(historyComponent.getView());
        }
    }

    private void recycleGroupComponents() {
        mCachedGroupComponents.addAll(mWorkingGroupComponents);
        mWorkingGroupComponents.clear();
    }

    private ActivateGroupComponent obtainGroupComponent() {
        ActivateGroupComponent component;
        // poll returns null on an empty cache; a new component is then built with this component
        // as its parent.
        ActivateGroupComponent cachedComponent = mCachedGroupComponents.poll();
        if (cachedComponent != null) {
            component = cachedComponent;
            mWorkingGroupComponents.add(component);
        } else {
            component = new ActivateGroupComponent(getActivity(), this);
            mWorkingGroupComponents.add(component);
        }
        return component;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only a drag (ACTION_MOVE) hides the soft keyboard. Returning false leaves the event to
        // the scroll view, so scrolling still works.
        if(event.getAction() == MotionEvent.ACTION_MOVE) {
            InputMethodManager imm = (InputMethodManager) Globals.getApplication().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
        }
        return false;
    }

    /**
     * Renders the updated history group.
     */
    public void onHistoryUpdated(ActivateGroupBean historyGroup) {
        // If history changes before any result has arrived, an empty result carries it, so the
        // history group still renders on its own.
        if (mActivateResult == null) {
            mActivateResult = new ActivateResult();
        }
        mActivateResult.history = historyGroup;
        render(mActivateResult);
    }

    /**
     * Clear all history in search box, this method
     * will pop a dialog to make sure.
     *
     */
    public void clearHistory() {
        // Nothing is deleted until the user confirms; the positive button passes the clear-all to
        // the presenter.
        TBDialog dialog = new TBDialog(getActivity());
        dialog.setMessage("确认删除全部历史记录？");
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchHistoryPresenter.clearHistoryData();
            }
        });

        dialog.setNegativeButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.show();
    }

    private void deleteSingleHistory(ActivateGroupComponent.ActivateLongClickEvent longClickEvent) {
        if(longClickEvent != null) {
            // The item is the one carried by the long-press event. A null event or a null item
            // opens no dialog.
            final ActivateBean historyItem = longClickEvent.activateItem;
            if (historyItem != null){
                TBDialog dialog = new TBDialog(mActivity);
                dialog.setMessage("确认删除该历史记录？");

                dialog.setPositiveButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSearchHistoryPresenter.deleteSingleHistoryData(historyItem);
                    }
                });

                dialog.setNegativeButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                dialog.show();
            }
        }
    }

    @Override
    public void registerRxEventActions() {
        // Group components are built with this component as parent and emit these events.
        // ClearHistoryEvent opens the clear-all dialog, and ActivateLongClickEvent opens the
        // single-item dialog.
        registerEventAction(ActivateGroupComponent.ClearHistoryEvent.class, new IRxEventAction<ActivateGroupComponent.ClearHistoryEvent>() {
            @Override
            public boolean onEventAction(ActivateGroupComponent.ClearHistoryEvent event) {
                clearHistory();
                return true;
            }
        });

        registerEventAction(ActivateGroupComponent.ActivateLongClickEvent.class, new IRxEventAction<ActivateGroupComponent.ActivateLongClickEvent>() {
            @Override
            public boolean onEventAction(ActivateGroupComponent.ActivateLongClickEvent event) {
                deleteSingleHistory(event);
                return true;
            }
        });
    }
}
