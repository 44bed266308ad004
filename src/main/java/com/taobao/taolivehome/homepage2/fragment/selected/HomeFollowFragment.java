/*
 * Follow-tab list that handles a logged-out state as well as paging. forceReload checks the
 * session first. With a valid session it shows the list and reloads. Otherwise it inflates a
 * not-logged-in panel once and hides the list, and login and logout events in onLiveEvent repeat
 * this switch. Reload resets every paging field, while load-more continues from the cursor
 * (lastTime, lastLiveId, queryLiveOnly) held in mLiveListData, which onPageReceived and
 * onPageReload refresh. preProcessOnReload looks at the new cards to decide whether scrolling
 * drives the top background, and to set mNoLive, which forces later load-more requests into
 * live-only paging until the next forceReload.
 */
package com.taobao.taolivehome.homepage2.fragment.selected;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import com.alibaba.fastjson.JSONObject;
import com.taobao.htao.android.R;
import com.taobao.live.home.business.BaseListBusiness;
import com.taobao.live.home.business.BaseListRequest;
import com.taobao.login4android.api.Login;
import com.taobao.taolivehome.homepage2.business.FollowListBusiness;
import com.taobao.taolivehome.homepage2.business.FollowListRequest;
import com.taobao.taolivehome.homepage2.business.LiveListResponse;
import com.taobao.taolivehome.homepage2.module.DinamicCardData;
import com.taobao.taolivehome.homepage2.module.LiveListData;
import com.taobao.taolivehome.homepage2.view.GridSpacingItemDecoration;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.DegradeConfig;
import tb.HomeImageConfig;
import tb.RecentWatchHelper;
import tb.ResolutionUtils;

public class HomeFollowFragment extends HomeSelectedBaseFragment{

    /**
     * Set when a reload contains a card with the no-live template; cleared at the end of every
     * forceReload.
     */
    private boolean mNoLive = false;//has no live

    /**
     * Not-logged-in panel, inflated lazily from a ViewStub on the first logged-out forceReload.
     */
    private View mNotLoginTips;
    private View mDinamicList;
    /**
     * Paging cursor from the latest received or reloaded response; read by onLoadMore.
     */
    private LiveListData mLiveListData;

    public static HomeFollowFragment newInstance(Bundle data){
        HomeFollowFragment fragment = new HomeFollowFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected int getSpanCount() {
        // With the grid flag on, the tab uses three columns with explicit spacing, otherwise the
        // base layout; obtainItemDecoration checks the same flag so span count and decoration
        // agree.
        if (DegradeConfig.isGridLayoutEnabled()) {
            return 3;
        }else {
            return super.getSpanCount();
        }
    }

    @Override
    protected RecyclerView.ItemDecoration obtainItemDecoration() {
        if (DegradeConfig.isGridLayoutEnabled()) {
            return new GridSpacingItemDecoration(ResolutionUtils.getPixelSize(getContext(), "12ap", 0),
                    ResolutionUtils.getPixelSize(getContext(), "6ap", 0),
                    ResolutionUtils.getPixelSize(getContext(), "6ap", 0),
                    mLayoutManager.getSpanSizeLookup());
        } else {
            return super.obtainItemDecoration();
        }
    }

    @Override
    protected void lazyInitView(View view) {
        super.lazyInitView(view);
        mDinamicList = findViewById(R.id.live_dinamic_list);
    }

    @Override
    protected BaseListRequest onRequestCreate(Bundle arguments) {
        // Channel key that the base class uses to look up the tracking page name and spm.
        mChannelType = "followTab";
        FollowListRequest request = new FollowListRequest();
        // First page: offset 0, page size 10, mixed rather than live-only results.
        request.s = 0;
        request.n = 10;
        request.mNeedCache = false;
        request.queryLiveOnly = false;
        return request;
    }

    @Override
    protected BaseListBusiness createBusiness(Context context, Bundle arguments) {
        return new FollowListBusiness();
    }

    @Override
    protected void forceReload() {
        // With a valid session the login panel is hidden and the list reloaded; otherwise no
        // request is sent.
        if (Login.checkSessionValid()){

            if (mNotLoginTips != null){
                mNotLoginTips.setVisibility(View.GONE);
            }

            if (mDinamicList != null){
                mDinamicList.setVisibility(View.VISIBLE);
            }

            super.forceReload();
        }else{
            //show not login tip
            if (mNotLoginTips == null){
                // After the first inflation the stub is replaced, so later calls skip this block
                // and the panel and button are found by their own ids.
                ViewStub stub = (ViewStub) findViewById(R.id .live_follow_not_login_stub);
                if (stub != null) {
                    stub.inflate();
                }
                mNotLoginTips = findViewById(R.id.live_follow_not_login);
                View loginButton = findViewById(R.id.live_follow_login_icon);
                if (loginButton != null){
                    // Login is only started here; the page reloads once the login success event
                    // reaches onLiveEvent.
                    loginButton.setOnClickListener(v -> Login.login(true));
                }
            }
            if (mNotLoginTips != null){
                mNotLoginTips.setVisibility(View.VISIBLE);
            }
            if (mDinamicList != null){
                mDinamicList.setVisibility(View.GONE);
            }

            //reset top background states
            resetTop();
        }

        //reset flag of noLive
        mNoLive = false;
    }

    @Override
    public void onLoadMore(BaseListRequest request) {
        super.onLoadMore(request);
        if (request instanceof FollowListRequest){
            // Without a cached payload the request goes out as the base class left it.
            if (mLiveListData != null){
                FollowListRequest followRequest = (FollowListRequest) request;
                followRequest.lastTime = mLiveListData.lastTime;
                followRequest.lastLiveId = mLiveListData.lastLiveId;

                // Once a no-live card has been seen, paging is forced to live-only whatever the
                // server returned.
                if (mNoLive){//force update parameter
                    followRequest.queryLiveOnly = true;
                }else{
                    followRequest.queryLiveOnly = mLiveListData.queryLiveOnly;
                }

                // Live-only pages advance by offset, so with n=10, s goes 0, 10, 20; mixed pages
                // keep s at 0 and page by lastTime and lastLiveId.
                if (followRequest.queryLiveOnly){
                    followRequest.s += followRequest.n;
                }else{
                    followRequest.s = 0;
                }

                // extendParams is rebuilt on every load-more, without the one-shot query params
                // that onReload adds.
                followRequest.extendParams = getExtendParams().toJSONString();
            }
        }
    }

    @Override
    public void onReload(BaseListRequest request) {
        super.onReload(request);
        if (request instanceof FollowListRequest){
            FollowListRequest followRequest = (FollowListRequest) request;
            // Every paging field is reset so a reload never continues an earlier cursor.
            followRequest.s = 0;
            followRequest.n = 10;
            followRequest.lastTime = 0;
            followRequest.lastLiveId = 0;
            followRequest.queryLiveOnly = false;
            JSONObject json = getExtendParams();
            // The base class's one-shot query params are merged only on reload.
            addQueryParamsOnce(json);
            followRequest.extendParams = json.toJSONString();
        }
    }

    @Override
    public void onPageReceived(BaseOutDo baseOutDo) {
        super.onPageReceived(baseOutDo);
        if (baseOutDo instanceof LiveListResponse) {
            mLiveListData = ((LiveListResponse) baseOutDo).getData();
        }
    }

    @Override
    public void onPageReload(BaseOutDo baseOutDo) {
        super.onPageReload(baseOutDo);
        if (baseOutDo instanceof LiveListResponse) {
            mLiveListData = ((LiveListResponse) baseOutDo).getData();
        }
    }

    @Override
    protected void preProcessOnReload(List<IMTOPDataObject> dataList) {
        super.preProcessOnReload(dataList);
        //set scroll listener according to the type of the first card
        if (dataList != null && !dataList.isEmpty()) {
            IMTOPDataObject data = dataList.get(0);
            if (data instanceof DinamicCardData) {
                if ("taoliveRecentWatch".equals(((DinamicCardData) data).type)) {//recent watch
                    setOnScrollListener(mTopBackgroundCtrl);
                }else{
                    resetTop();
                }
            }

            //check for data to analyze whether there is a live
            for (IMTOPDataObject dmodel : dataList) {
                if (dmodel instanceof DinamicCardData && "taolive_follow_no_live".equals(((DinamicCardData) dmodel).templateName)){
                    mNoLive = true;
                }
            }

        }
    }

    @Override
    public void onLiveEvent(String event, Object object) {
        super.onLiveEvent(event, object);

        //reload page after login success
        if ("com.taobao.taolive.login.success".equals(event)){
            // forceReload now finds a valid session, so it hides the login panel and reloads.
            forceReload();
        }else if ("com.taobao.taolive.login.out".equals(event)){//show not login tips
            // The panel shows only if an earlier forceReload inflated it; the list is hidden
            // either way.
            if (mNotLoginTips != null){
                mNotLoginTips.setVisibility(View.VISIBLE);
            }
            if (mDinamicList != null){
                mDinamicList.setVisibility(View.GONE);
            }

            //reset top background states
            resetTop();
        }
    }

    /**
     * Resets the top background and detaches the scroll listener so scrolling no longer drives it.
     */
    private void resetTop(){
        if (mTopBackgroundCtrl != null) {
            mTopBackgroundCtrl.reset();
        }
        setOnScrollListener(null);
    }

    /**
     * Builds request extras: the follow card template name, plus recent-watch ids when that
     * feature is on and the helper returns ids.
     */
    private JSONObject getExtendParams(){
        JSONObject json = new JSONObject();

        String name = DegradeConfig.getFollowCardTemplateName();//template name of the follow card
        json.put("followCardTemplateName", name);

        if (HomeImageConfig.isRecentWatchEnabled()){
            if (RecentWatchHelper.getInstance()!= null && RecentWatchHelper.getInstance().getRecentWatchIds() != null){
                json.put("recentWatchIds", RecentWatchHelper.getInstance().getRecentWatchIds());
            }
        }
        return json;
    }

    @Override
    public void autoPlay(int reason) {
        //no autoPlay for follow tab
    }
}
