/*
 * Drives a keyword suggestion list for coupon search, using a RecyclerView already present in the
 * host activity's layout. startSearchAssocWord cancels any pending request, sends a new suggest
 * request for the typed text and hands the result to the adapter on the main thread;
 * stopSearchAssocWord cancels and hides the list. The single mSuggestSubscription field is shared
 * by these calls and by onRxDestroy, so at most one request from this component is live at a time.
 * Dragging the list hides the soft keyboard.
 */
package com.taobao.search.coupon;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.taobao.htao.android.R;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.mmd.arch.StandardComponent;
import com.taobao.search.rx.base.SearchBaseErrorConsumer;
import com.taobao.search.rx.component.IRxComponent;
import com.taobao.search.rx.lifecycle.IRxLifecycleProvider;
import com.taobao.search.rx.network.business.converter.SuggestConverter;
import com.taobao.search.rx.network.mtop.SearchRxMtopTool;
import com.taobao.search.searchdoor.SearchDoorContext;
import com.taobao.search.searchdoor.suggest.component.TBSearchSuggestAdapter;
import com.taobao.search.searchdoor.suggest.data.SearchSuggestItem;
import com.taobao.tao.Globals;
import com.taobao.uikit.extend.feature.features.SmoothRecyclerScrollFeature;
import com.taobao.uikit.feature.view.TRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Map;

/**
 * desc:优惠券在输入过程中查询关键词component
 */
public class CouponSuggestComponent extends StandardComponent<ArrayList<SearchSuggestItem>, TRecyclerView> implements View.OnTouchListener {
    /**
     * 关键词推荐mtop请求的执行
     */
    @Nullable
    private Disposable mSuggestSubscription;
    private TBSearchSuggestAdapter mSearchSuggestAdapter;
    private LinearLayoutManager mLayoutManager;
    private SearchDoorContext mSearchDoorContext;

    /**
     * hostActivity must implement IRxLifecycleProvider or the cast throws ClassCastException.
     * findAllViews installs the layout manager and adapter on the list, so both are created here
     * before createViewIfNeed.
     */
    public CouponSuggestComponent(Activity hostActivity, IRxComponent parentComponent, SearchDoorContext searchDoorContext) {
        super(hostActivity, (IRxLifecycleProvider) hostActivity, parentComponent);
        mLayoutManager = new LinearLayoutManager(hostActivity);
        mSearchDoorContext = searchDoorContext;
        mSearchSuggestAdapter = new TBSearchSuggestAdapter(getComponentCore(), mSearchDoorContext, getActivity());
        createViewIfNeed();
    }

    @Override
    protected TRecyclerView obtainRootView() {
        // The list is looked up in the activity's layout rather than inflated, so the activity
        // must contain search_keywords_history_listview.
        return mActivity.findViewById(R.id.search_keywords_history_listview);

    }

    @Override
    protected void findAllViews() {
        // The LinearLayoutManager built in the constructor stacks rows vertically, and touches on
        // the list are routed to onTouch below.
        mView.setHasFixedSize(true);
        mView.setLayoutManager(mLayoutManager);;
        mView.setAdapter(mSearchSuggestAdapter);
        mView.addFeature(new SmoothRecyclerScrollFeature());
        mView.setOnTouchListener(this);
    }

    private void show(){
        mView.setVisibility(View.VISIBLE);
    }

    private void hide(){
        mView.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only drag gestures hide the keyboard, and each MOVE event in a drag repeats the hide
        // call; a plain tap leaves it open.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            InputMethodManager imm = (InputMethodManager) Globals.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
        }
        // Returning false leaves the event unconsumed, so the RecyclerView still handles it and
        // scrolls.
        return false;
    }

    @Override
    public void onRxDestroy() {
        super.onRxDestroy();

        // Disposing the pending request stops its callback from updating the adapter after the
        // page is gone.
        cancelSuggestRequest();
        SearchLog.debugInfo("CouponSuggestComponent", "退出页面取消关键词推荐任务");
    }

    /**
     * 输入关键词,查询输入关键词的推荐关键词
     * @param assistedKey
     */
    public void startSearchAssocWord(String assistedKey, Map<String, String> defaultSuggestQueryMap) {
        SearchLog.debugInfo("tao", "startSearchAssocWord :" +assistedKey);
        // Cancelling first keeps a slow response for an earlier query from overwriting the list
        // built for the current one.
        cancelSuggestRequest();
        SearchLog.debugInfo("CouponSuggestComponent",
                "取消前一个关键词推荐任务");
        // The request is built from the typed text plus the caller's query map. The response is
        // converted to suggest items and observed on the main thread because the callback touches
        // the adapter. Failures go to SearchBaseErrorConsumer tagged "suggest" and leave the
        // adapter unchanged.
        mSuggestSubscription = new SearchRxMtopTool.Builder<ArrayList<SearchSuggestItem>>()
                .setRequest(new CouponSuggestRequest(assistedKey, defaultSuggestQueryMap))
                .setConverter(new SuggestConverter())
                .build()
                .requestBean().
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<SearchSuggestItem>>() {
            @Override
            public void accept(ArrayList<SearchSuggestItem> searchSuggestItems) throws Exception {
                SearchLog.Logd("CouponSuggestComponent", "suggest callback thread:"+Thread.currentThread().toString());
                mSearchSuggestAdapter.updateSuggestList(searchSuggestItems);
            }
        }, new SearchBaseErrorConsumer("suggest"));
        // The list is shown at once, before the response arrives, so until the callback runs it
        // displays whatever the adapter last held.
        show();
    }

    private void cancelSuggestRequest() {
        // The field is null before the first request and is not cleared after disposal, so both
        // checks make repeated calls harmless.
        if (mSuggestSubscription != null && !mSuggestSubscription.isDisposed()) {
            mSuggestSubscription.dispose();
        }
    }

    /**
     * 清空搜索框
     */
    public void stopSearchAssocWord(){
        // Cancelling before hiding means a late response cannot refill the now hidden list.
        cancelSuggestRequest();
        SearchLog.debugInfo("CouponSuggestComponent", "清空搜索框取消关键词推荐任务");
        hide();
    }



}
