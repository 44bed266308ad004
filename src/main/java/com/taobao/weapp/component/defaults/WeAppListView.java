/*
 * List container component wrapping a WeBasicListView, optionally inside a RelativeLayout with an
 * indicator component on top. Most steps go through engine messages: init asks for the adapter to
 * be created and filled, and bindingData creates the WeAppListViewController and, for scrollable
 * lists, a pull-to-refresh feature. Data arriving through onSuccess or refreshView is sent on as
 * LIST_SET_ADAPTER. setAdapter replaces or appends adapter rows depending on whether the
 * controller is refreshing or fetching the next page. mRefreshViewFromSuccess links onSuccess and
 * refreshView so that a successful response is not loaded twice.
 */
package com.taobao.weapp.component.defaults;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.WeAppMessageCenter;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.component.WeAppComponentFactory;
import com.taobao.weapp.component.WeAppContainer;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.data.network.WeAppResponse;
import com.taobao.weapp.render.WeAppHardwareRenderManager;
import com.taobao.weapp.utils.ResourceUtils;
import com.taobao.weapp.utils.ViewUtils;
import com.taobao.weapp.view.WeBasicListView;
import com.taobao.weapp.view.WeBasicRelativeLayout;
import com.taobao.weapp.view.WeBasicScrollView;
import com.taobao.weapp.view.adapter.ViewAdapter;
import com.taobao.weapp.view.adapter.WeAppCellViewAdapter;
import com.taobao.weapp.view.controller.WeAppListViewController;
import com.taobao.uikit.feature.features.AbsFeature;
import com.taobao.weapp.view.ext.PullToRefreshFeature;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WeAppListView extends WeAppContainer implements WeBasicScrollView.ScrollViewListener {
    public static final String TAG = "WeAppListView";
    
    protected WeBasicListView mListView;
    protected WeAppListViewController mViewController;
    protected ViewAdapter mAdapter;
    /**
     * Set by onSuccess just before the base success handling and cleared by refreshView, so a
     * refresh in that window does not read the data list again.
     */
    protected boolean mRefreshViewFromSuccess = false;//On success, refresh the data
    
    /**
     * Copied from the descriptor's needNextPage in bindingData; it stays false until then.
     */
    protected boolean mNeedNextPage = false;

    /**
     * Cells registered through addCellToCache, kept without duplicates; null until the first one
     * is added.
     */
    protected List<WeAppComponent> mComCacheOnlyForDebug;
    /**
     * Pull-to-refresh feature. It stays null for unScroll lists, which is why finishAnimation and
     * setAdapter check it before use.
     */
    protected PullToRefreshFeature feature;
    /**
     * Indicator component drawn over the list; null unless the descriptor has an indicatorView and
     * the factory produced a component for it.
     */
    protected WeAppComponent mIndicatorCom;

    /**
     * constructor.
     *
     * @param context
     * @param configurableViewDO
     * @param parentView
     * @param engine
     * @param initData
     */
    public WeAppListView(Activity context, WeAppComponentDO configurableViewDO, View parentView, WeAppEngine engine, Map<String, Object> initData) {
        super(context, configurableViewDO, parentView, engine, initData);
    }

    @Override
    protected void init() {
        super.init();
        if(engine != null) {
            // Order matters here. The adapter is initialised first, then given the current data
            // source list (empty at this point, hence the null argument). A refresh is sent and
            // the controller attached as scroll listener only when a controller exists, which
            // bindingData creates.
            engine.sendMessage(WeAppMessageCenter.MsgType.LIST_INIT_ADAPTER, this);
            //when init, need to give the listview ,the current datasource of listview is empty, so set return null is ok
            engine.sendMessage(WeAppMessageCenter.MsgType.LIST_SET_ADAPTER, this, mDataManager.getDataSourceList(null));
            if(mViewController != null) {
                engine.sendMessage(WeAppMessageCenter.MsgType.LIST_REFRESH, mViewController);
                getListView().setOnScrollListener(mViewController);
            }
        }
    }

    @Override
    protected boolean lazyLoadOnNotSendRequest(){
        return false;
    }
    
    @Override
    protected void initView() {
        // Without a descriptor no view is built here, so view stays unset.
        if(configurableViewDO != null){
            if(configurableViewDO.indicatorView == null) initDefaultListView();
            else initIndicatorListView();
        }
    }

    protected void initIndicatorListView(){
        if(engine != null) {
            // The list fills the wrapper, and the indicator is added after it so that it draws
            // over the list but starts hidden. view becomes the wrapper while mListView still
            // points to the list itself. With no engine nothing is built at all.
            RelativeLayout indicatorLayout = new WeBasicRelativeLayout(context);
            initDefaultListView();
            RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            engine.sendMessage(WeAppMessageCenter.MsgType.ADD_VIEW, indicatorLayout, (View) mListView, listParams);

            mIndicatorCom = WeAppComponentFactory.newInstance(context, configurableViewDO.indicatorView, indicatorLayout, engine, null);
            if (mIndicatorCom != null) {
                engine.sendMessage(WeAppMessageCenter.MsgType.ADD_VIEW, indicatorLayout, mIndicatorCom.getView());
                mIndicatorCom.getView().setVisibility(View.GONE);
            }

            view = indicatorLayout;
        }
    }

    protected void initDefaultListView(){
        mListView = new WeBasicListView(context);
        mListView.setDividerHeight(0);
        mListView.setDivider(new ColorDrawable(ResourceUtils.getColor("#999999")));
        // A fully transparent selector means pressed rows show no highlight.
        mListView.setSelector(new ColorDrawable(ResourceUtils.getColor("#00000000")));
        setScrollbar(mListView);

        view = mListView;
    }

    protected void setScrollbar(View scrollview) {
        // Scrollbar code 1 enables the vertical bar and 2 the horizontal one; any other value
        // leaves the view's default scrollbars.
        int scrollbar = mStyleManager.getScrollBar();
        if(scrollbar == 1){
            scrollview.setVerticalScrollBarEnabled(true);
        } else if(scrollbar == 2) {
            scrollview.setHorizontalScrollBarEnabled(true);
        }
    }
    
    public void sendRequest(Map<String, Serializable> paramMap) {
        // Always forces the request through the data manager; nothing happens when there is no
        // data manager.
        if(mDataManager != null) mDataManager.sendRequest(true, paramMap);
    }


    @Override
    public void sendRequest(boolean forceRequest, Map<String, Serializable> paramMap) {

    }

    public void initAdapter() {
        // Created only once, with an empty list and whatever controller exists at that moment;
        // requires mListView and configurableViewDO to be non-null.
        if(mAdapter == null) {
            mAdapter = new WeAppCellViewAdapter(context, mViewController, configurableViewDO.cell, engine, new ArrayList());
            mListView.setAdapter(mAdapter);
        }
    }

    @Override
    protected void addChildren() {
        super.addChildren();
        if(engine != null) {
            // Asks for the header subview first and then the footer subview, in that order.
            engine.sendMessage(WeAppMessageCenter.MsgType.ADD_LIST_SUBVIEW, this, true);
            engine.sendMessage(WeAppMessageCenter.MsgType.ADD_LIST_SUBVIEW, this, false);
        }
    }

    @Override
    protected void bindingData(){
    	super.bindingData();
    	if(mListView != null && configurableViewDO.dataBinding != null){
    		mNeedNextPage = configurableViewDO.needNextPage;
            // The controller and the feature are created on the first binding only; later bindings
            // just update the page flag and the empty message. unScroll lists lose focus and
            // scrolling and get no pull-to-refresh feature.
            if (mViewController == null) {
                if(configurableViewDO.unScroll) {
                    mListView.setFocusable(false);
                    mListView.setUnScroll(configurableViewDO.unScroll);
                }else {
                    feature = new PullToRefreshFeature(context, engine);
                    mListView.addFeature(initFeature(feature));
                }
                mViewController = new WeAppListViewController(context, mListView, this, configurableViewDO.cell, engine);
            }
    		mViewController.setDynamicEmptyMsg(configurableViewDO.emptyMsg);
    	}
    }
    
    public void refreshView() {
        super.refreshView();
        if(view != null && engine != null) {
            //Skip when the refresh was triggered by a successful response, which already set the list
            if (!mRefreshViewFromSuccess) {
                //In the synchronous mode, get the data directly
                try {
                    // The data is re-read with no response, so it comes from what the data manager
                    // already holds. An empty or null list in an unScroll list reports a render
                    // error, and the list is still sent afterwards.
                    List<?> list = mDataManager.getDataSourceList(null);
                    if((list == null || list.size() == 0) && configurableViewDO.unScroll){
                        engine.getHardwardRenderManager().notifyRenderFinishObserver(WeAppHardwareRenderManager.RenderState.ERROR);
                    }
                    engine.sendMessage(WeAppMessageCenter.MsgType.LIST_SET_ADAPTER, this, list);
                } catch (Exception ex) {
                	ThrowableExtension.printStackTrace(ex);
                }
            }
            // The flag is cleared on every pass that has a view and an engine, so it skips only
            // the one refresh that follows a success.
            mRefreshViewFromSuccess = false;
        }
    }

    @Override
    public void destroy(){
    	super.destroy();
    	// Listeners are released and the controller is destroyed and dropped, so later calls that
    	// check mViewController do nothing.
    	if(mListView != null)
    	    mListView.releaseListeners();
    	if(mViewController != null){
    		mViewController.destory();
    		mViewController = null;
    	}
    }
    
    public void addListSubView(boolean isHeader){
    	if(configurableViewDO != null){
    		// The boolean picks the header or the footer descriptor. The chosen one is wrapped in
    		// a one-item list and added into the list view itself, not into the indicator wrapper.
    		WeAppComponentDO headerView = isHeader ? configurableViewDO.headerView : configurableViewDO.footerView;
    		if(headerView != null && mListView != null){
    			List<WeAppComponentDO> subViews = new ArrayList<WeAppComponentDO>();
    			subViews.add(headerView);
    			addSubViews(context, configurableViewDO, mListView, subViews, engine, isHeader, null);
    		}
    	}
    }

    /**
     * get list view.
     *
     * @return list view
     */
    public AbsListView getListView() {
        return mListView;
    }

    public void showFooterView() {
        // footerView comes from the base container; showing and hiding do nothing until both it
        // and its view exist.
        if(footerView != null && footerView.getView() != null) {
            footerView.getView().setVisibility(View.VISIBLE);
        }
    }

    public void hideFooterView() {
        if(footerView != null && footerView.getView() != null) {
            footerView.getView().setVisibility(View.GONE);
        }
    }

    /**
     * 
     * 方法描述：初始化pull to refresh feature, 设置是否需要下拉刷新， 上拉拉刷新
     * @return AbsFeature
     */
    private AbsFeature initFeature(PullToRefreshFeature feature) {
        // 设置是否需要下拉， 上拉刷新
        feature.enablePullDownToRefresh(configurableViewDO.needDownRefresh);
        // Pull-down refresh follows needDownRefresh and pull-up follows needNextPage. The listener
        // calls the controller, which bindingData assigns right after this method returns.
        feature.enablePullUpToRefresh(configurableViewDO.needNextPage);
        
        feature.setOnPullToRefreshListener(new PullToRefreshFeature.OnPullToRefreshListener() {

            @Override
            public void onPullDownToRefresh() {
                // 重新刷新
                mViewController.refresh();
            }

            @Override
            public void onPullUpToRefresh() {
                // 下一页
                mViewController.requestNextPage();
            }

        });
        
        return feature;
    }
    
    
    public void onSuccess(int requestType, Object context, WeAppResponse response) {

        if(engine != null) {
            // The flag is set first so that a refreshView during the base success handling skips
            // re-reading. The list is sent only when the response carries data, and the pull
            // animation is always finished last.
            mRefreshViewFromSuccess = true;
            if(response.getData() != null) {
                List<?> list = mDataManager.getDataSourceList(response.getData());
                if((list == null || list.size() == 0) && configurableViewDO.unScroll){
                    engine.getHardwardRenderManager().notifyRenderFinishObserver(WeAppHardwareRenderManager.RenderState.ERROR);
                }
                engine.sendMessage(WeAppMessageCenter.MsgType.LIST_SET_ADAPTER, this, list);
            }
            
            super.onSuccess(requestType, context, response);
            
            finishAnimation();
        }

    }
    
    public void onError(int requestType, Object context, WeAppResponse response) {
        if(mViewController != null) {
            // This reads the adapter's list, so the adapter must exist whenever a controller does.
            // The empty view appears only when nothing has been loaded, and the pull animation is
            // finished even when there is no controller.
            if(mAdapter.getDataList().size()==0) {
                mViewController.showEmptyView();
            }
            mViewController.requestFinish();
        } 
        
        // 完成上下拉刷新动画
        finishAnimation();
        
    }

    /**
     * 
     * 方法描述：获取feature实例
     * @return PullToRefreshFeature
     */
    public PullToRefreshFeature getFeature() {
        return feature;
    }
    
    
    public ViewAdapter getListAdapter() {
        return mAdapter;
    }
    
    public void finishAnimation() {
        if(null != feature){
            feature.onPullRefreshComplete();
        }
    }
    
    public void showContent() {
        if (mViewController != null) {
            mViewController.showContent();
            // setAdapter reaches this after it has already called requestFinish itself.
            mViewController.requestFinish();
        } 
    }
    
    public void refresh() {
        if (mViewController != null) {
            mViewController.refresh();
        }
    }

    
    public void setAdapter(List listData) {
        // The adapter is created first so the branches below can use it; the controller's request
        // type then decides between replacing and appending rows.
        initAdapter();
        if(listData != null && listData.size() != 0) {
            //若是刷新列表数据或重新请求数据
            if(mViewController != null && mViewController.getRequestType() == WeAppListViewController.RequestType.REFRESHING) {
                if (mAdapter != null && listData.size() > 0) {
                    mAdapter.getDataList().clear();
                    mAdapter.setDataList(listData);
                    
                    mViewController.requestFinish();
                    if (this.feature != null) {
                        this.feature.setUpRefreshFinish(false);
                    }
                }
            } else if(mViewController != null && mViewController.getRequestType() == WeAppListViewController.RequestType.NEXT_PAGE) { //若是下一页
                // For a next page the page counter goes up by one (for example 2 becomes 3), the
                // new rows are appended to the adapter's list, and the merged list is written back
                // to the data pool.
                int curPage =  mViewController.getCurPage();
                curPage++;
                mViewController.setCurPage(curPage);
                if(mAdapter.getDataList() instanceof List) {
                    List dataList = (List)mAdapter.getDataList();
                    dataList.addAll(listData);
                    if (mDataManager != null) {
                        mDataManager.putApiDataListToDataPool(mAdapter.getDataList());
                    }
                }
            } else {
                  // Any other request type, including when there is no controller, replaces the
                  // rows.
                  if(mAdapter != null && listData.size() > 0) {
                     mAdapter.setDataList(listData);
                  }
            }
            if(mViewController != null){
                mViewController.requestFinish();
            }
            showContent();
            // The height adjustment runs only for unScroll lists or when there is no descriptor,
            // and it does nothing in this class.
            if(configurableViewDO == null || configurableViewDO.unScroll) setListViewHeightBasedOnChildren();
            mAdapter.notifyDataSetChanged();
        } else {
            //若是刷新列表数据或重新请求数据
            if(mViewController != null && mViewController.getRequestType() == WeAppListViewController.RequestType.REFRESHING) {
                mAdapter.getDataList().clear();
                mViewController.showEmptyView();
                mViewController.requestFinish();
            } else if(mViewController != null && mViewController.getRequestType() == WeAppListViewController.RequestType.NEXT_PAGE) { //若是下一页
                mViewController.reachEnd();
                if (this.feature != null) {
                    this.feature.setUpRefreshFinish(true);
                }
            }
            
            // In every empty case the current adapter list is stored in the data pool.
            if (mDataManager != null) {
                mDataManager.putApiDataListToDataPool(mAdapter.getDataList());
            }
            // 完成上下拉刷新动画
            finishAnimation();
        }
    }
    
    public boolean isNeedNextPage(){
        return mNeedNextPage;
    }

    /**
     * The scroll view listener callbacks do nothing in this class.
     */
    @Override
    public void onScrollChanged(NestedScrollView scrollView, int x, int y, int oldx, int oldy) {
    }

    @Override
    public void onScrollToBottom(NestedScrollView scrollView, int x, int y) {
    }

    @Override
    public void onScrollStoped(NestedScrollView scrollView, int x, int y) {
    }

    @Override
    public void OnScroll(NestedScrollView scrollView, int x, int y) {
    }

    @Override
    public int getLazyLoadRecommendHeight() {
        // Lists recommend one screen height for lazy loading.
        return ViewUtils.SCREEN_HEIGHT;
    }

    public void setListViewHeightBasedOnChildren() {
    }

    public WeAppComponent getIndicatorComponent() {
        return mIndicatorCom;
    }

    public void addCellToCache(WeAppComponent component) {
        // contains uses equals, so a component that is already cached is not added again; each add
        // scans the whole list.
        if(mComCacheOnlyForDebug == null){
            mComCacheOnlyForDebug = new ArrayList<>();
        }
        if(!mComCacheOnlyForDebug.contains(component)){
            mComCacheOnlyForDebug.add(component);
        }
    }

    public List<WeAppComponent> getComponentCache() {
        // Returns the live list itself, or null before any cell has been added.
        return mComCacheOnlyForDebug;
    }
}
