/*
 * Lists watch-history entries from WatchHistoryBusiness as a three-column grid on top of
 * HomeBaseFragment's paging list. When a result is empty or a request fails, the list is swapped
 * for an error panel. Each reload clears the request's paging fields. Each LiveListResponse that
 * is received or reloaded is kept in mLiveListData, and load-more copies its startDate into the
 * next request as the cursor. The panel's retry view is labelled as login or retry depending on
 * the session, but a click on it always calls forceReload.
 */
package com.taobao.taolivehome.homepage2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.live.home.business.BaseListBusiness;
import com.taobao.live.home.business.BaseListRequest;
import com.taobao.login4android.api.Login;
import com.taobao.taolivehome.homepage2.business.LiveListResponse;
import com.taobao.taolivehome.homepage2.business.WatchHistoryBusiness;
import com.taobao.taolivehome.homepage2.business.WatchHistoryRequest;
import com.taobao.taolivehome.homepage2.module.LiveListData;
import com.taobao.taolivehome.homepage2.view.GridSpacingItemDecoration;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.ResolutionUtils;

public class HomeWatchHistoryFragment extends HomeBaseFragment {

    /**
     * Error panel shared by the empty state and the failure state; the lookup may yield null, so
     * every use is guarded.
     */
    private View mErrorTips;
    /**
     * Latest page payload; onLoadMore reads its startDate as the cursor for the next page.
     */
    private LiveListData mLiveListData;

    public static HomeWatchHistoryFragment newInstance(Bundle data){
        HomeWatchHistoryFragment fragment = new HomeWatchHistoryFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected void lazyInitView(View view) {
        super.lazyInitView(view);
        mErrorTips = findViewById(R.id.live_error_tips);
        View refresh = findViewById(R.id.live_error_tips_retry);
        if (refresh != null){
            // onPageError relabels this same view as a login or retry action, yet the click only
            // ever reloads the page.
            refresh.setOnClickListener(v -> forceReload());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_watch_history;
    }

    @Override
    protected BaseListRequest onRequestCreate(Bundle bundle) {
        WatchHistoryRequest request = new WatchHistoryRequest();

        request.mNeedCache = false;

        return request;
    }

    @Override
    protected BaseListBusiness<LiveListResponse, IMTOPDataObject> createBusiness(Context context, Bundle bundle) {
        return new WatchHistoryBusiness();
    }

    @Override
    public void onPageReload(BaseOutDo baseOutDo) {
        // Only a LiveListResponse hides the panel, shows the list again and replaces the cursor;
        // other results leave all three as they were.
        if (baseOutDo instanceof LiveListResponse) {
            if (mErrorTips != null){
                mErrorTips.setVisibility(View.GONE);
            }
            if (mRefreshLayout != null){
                mRefreshLayout.setVisibility(View.VISIBLE);
            }
            mLiveListData = ((LiveListResponse)baseOutDo).getData();
        }
        // The count below is checked only after the base class has handled the response.
        super.onPageReload(baseOutDo);
        // An empty result shows the panel with the no-history text and hides both the retry view
        // and the list.
        if (getCount() == 0){//no data
            if (mErrorTips != null){
                TextView retry = (TextView) findViewById(R.id.live_error_tips_retry);
                retry.setVisibility(View.GONE);
                TextView text = (TextView) findViewById(R.id.live_error_tips_text);
                text.setText(R.string.homepage2_no_watch_history);
                mErrorTips.setVisibility(View.VISIBLE);
            }
            if (mRefreshLayout != null){
                mRefreshLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPageReceived(BaseOutDo baseOutDo) {
        // Load-more results only refresh the cursor; the panel and list visibility are left
        // unchanged.
        super.onPageReceived(baseOutDo);
        if (baseOutDo instanceof LiveListResponse) {
            mLiveListData = ((LiveListResponse)baseOutDo).getData();
        }
    }

    @Override
    public void onPageError(String msg) {
        super.onPageError(msg);
        if (mErrorTips != null){
            // Without a valid session the retry view reads as a login prompt, but its click still
            // calls forceReload rather than a login call.
            if (!Login.checkSessionValid()) {//not login
                TextView retry = (TextView) findViewById(R.id.live_error_tips_retry);
                retry.setVisibility(View.VISIBLE);
                retry.setText(R.string.homepage2_login);
                TextView text = (TextView) findViewById(R.id.live_error_tips_text);
                text.setText(R.string.live_watch_history_tips);
            }else{//load error
                TextView retry = (TextView) findViewById(R.id.live_error_tips_retry);
                retry.setVisibility(View.VISIBLE);
                retry.setText(R.string.homepage2_retry);
                TextView text = (TextView) findViewById(R.id.live_error_tips_text);
                text.setText(R.string.homepage2_load_error);
            }
            // Both branches end with the panel shown and, below, the list hidden.
            mErrorTips.setVisibility(View.VISIBLE);
        }
        if (mRefreshLayout != null){
            mRefreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected RecyclerView.ItemDecoration obtainItemDecoration() {
        // The three spacings are converted from ap units with 0 as the fallback, and the span
        // lookup of the grid's layout manager goes along with them.
        return new GridSpacingItemDecoration(ResolutionUtils.getPixelSize(getContext(), "12ap", 0),
                ResolutionUtils.getPixelSize(getContext(), "6ap", 0),
                ResolutionUtils.getPixelSize(getContext(), "6ap", 0),
                mLayoutManager.getSpanSizeLookup());
    }

    @Override
    protected int getSpanCount() {
        // Three columns, matching the grid that the spacing decoration above is built for.
        return 3;
    }

    @Override
    protected int getNoMoreResId() {
        return R.layout.live_watch_history_no_more;
    }

    @Override
    public void onLoadMore(BaseListRequest request) {
        super.onLoadMore(request);
        if (request instanceof WatchHistoryRequest) {
            // Until a page has arrived the request keeps whatever startDate it already had.
            if (mLiveListData != null) {
                ((WatchHistoryRequest) request).startDate = mLiveListData.startDate;
            }
        }
    }

    @Override
    public void onReload(BaseListRequest request) {
        super.onReload(request);
        // A reload starts from the beginning: the startDate cursor is emptied and s is set back to
        // 1.
        if (request instanceof WatchHistoryRequest){
            ((WatchHistoryRequest) request).startDate = "";
            ((WatchHistoryRequest) request).s = 1;
        }
    }
}
