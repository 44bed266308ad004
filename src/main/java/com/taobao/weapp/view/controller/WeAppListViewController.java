/*
 * Drives a paged list component. Scroll callbacks detect the end of the list and ask for the next
 * page, refresh resets to page 1, and the RequestType state keeps one request in flight. Request
 * parameters combine the data-binding page size with page counters, and sendRequest on the
 * WeAppListView performs the fetch. Callers report back through requestFinish or reachEnd. Touch
 * and scrolling pause image downloads, which resume when the list settles, and also update an
 * optional group indicator.
 */
package com.taobao.weapp.view.controller;

import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.component.defaults.WeAppListView;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.utils.ConfigUtils;
import com.taobao.weapp.utils.StringUtils;
import com.taobao.weapp.utils.WeAppLogUtils;
import com.taobao.weapp.view.WeBasicListView;
import com.taobao.weapp.view.adapter.WeAppCellViewAdapter;
import com.taobao.weapp.view.ext.TouchEventCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class WeAppListViewController extends WeAppBasicViewController implements OnScrollListener,TouchEventCallback {
    private static final String TAG = "WeAppListViewController";
    private static final String DEFAULT_CUR_PAGE_KEY = "curPage";
    private static final String DEFAULT_PAGE_SIZE_KEY = "pageSize";
	public enum RequestType{
		REFRESHING,//正在刷新
        NEXT_PAGE, //正在请求下一页
        FINISH, //请求结束
        REACH_END; //到达最后一页
	}

	/**
	 * Starts at FINISH so the first refresh or next-page call goes through; refresh also runs from
	 * REACH_END, but next page runs only from FINISH.
	 */
	protected RequestType mRequestState = RequestType.FINISH;
    protected WeAppComponentDO mCellDO;

	protected boolean mListViewScrolling = false;
	protected boolean isTouch = false;
	protected WeBasicListView mListView;
    public WeAppListView mWeAppListView;
    protected WeAppEngine mEngine;

	/**
	 * -1 makes the first indicator check refresh, since any real row index differs from it.
	 */
	private int mPreviousFirstVisibleItem = -1;
    public Map<String,Serializable> paramMap;
    private int mPageSize = 10;
    /**
     * Pages count from 1. getRefreshParam resets this to 1, while getNextPageParam only sends
     * mCurPage+1 and leaves the counter to setCurPage.
     */
    private int mCurPage = 1;

	public interface OnRefreshViewListener{
		void refreshView();
	}

	public WeAppListViewController(Activity context, View view,WeAppComponent component,WeAppComponentDO cell, WeAppEngine engine){
		super(component,context);
        this.mCellDO = cell;
        this.mEngine = engine;
		if(view instanceof WeBasicListView){
			mListView = (WeBasicListView)view;
            mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
		if(component instanceof WeAppListView){
            mWeAppListView = (WeAppListView)component;
            mWeAppListView.getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
	}

	public void showEmptyView(){
		// In unscroll mode neither the empty page nor the footer is shown.
		if(mListView != null && mListView.isUnScroll()){
			return;
		}

        // When the list has a footer view, that footer is refreshed and shown in place of the
        // empty page.
        if(mWeAppListView != null && mWeAppListView.getFooterView() != null){
             mWeAppListView.getFooterView().refreshView();
             mWeAppListView.showFooterView();
             hideEmptyView();
             hideProgressView();
        }else{
            super.showEmptyView();
        }
	}

	public Map<String,Serializable> getNextPageParam(Map<String,Object> mMapKeyData,String after_id){
        Map<String,Serializable> paramMap = new HashMap<String,Serializable>();
        // Each comma-separated name in after_id copies that key's value from mMapKeyData, and
        // empty pieces are skipped: "id,,time" yields keys id and time.
        String[] array_key = after_id.split(",");
        for(String aKey_array:array_key){
            if(!StringUtils.isEmpty(aKey_array)){
                paramMap.put(aKey_array,(Serializable)mMapKeyData.get(aKey_array));
            }
        }

        String pageSizeKey = DEFAULT_PAGE_SIZE_KEY;

        try{
            Map<String,Serializable> dataBindingParam = mComponent.mDataManager.getParamFromDataBinding();
            // A missing pageSize gives 10. Text that does not parse, or any failure while reading
            // the binding, also falls back to 10; "20" gives 20.
            mPageSize = dataBindingParam.get(pageSizeKey) == null ? 10 : Integer.parseInt(dataBindingParam.get(pageSizeKey).toString());
        }catch (Exception e){
            mPageSize = 10;
        }

        paramMap.put(pageSizeKey, mPageSize);
        // The default names curPage and pageSize are always used here. With mCurPage 3 this sends
        // curPage 4.
        paramMap.put(DEFAULT_CUR_PAGE_KEY, mCurPage+1);

        return paramMap;
    }

    public Map<String,Serializable> getRefreshParam(){
        Map<String,Serializable> paramMap = new HashMap<String,Serializable>();
        mCurPage = 1;
        try{
            Map<String,Serializable> dataBindingParam = mComponent.mDataManager.getParamFromDataBinding();
            mPageSize = dataBindingParam.get(DEFAULT_PAGE_SIZE_KEY) == null ? 10 : Integer.parseInt(dataBindingParam.get(DEFAULT_PAGE_SIZE_KEY).toString());
        }catch (Exception e){
            mPageSize = 10;
        }

        // Unlike getNextPageParam, the key names come from the data binding, and the defaults
        // apply only when a name is empty.
        String pageSizeKey = mComponent.mDataManager.getPageSizeNameFromDataBinding();
        String curPageKey = mComponent.mDataManager.getCurPageNameFromDataBinding();

        if(TextUtils.isEmpty(pageSizeKey)){
            pageSizeKey = DEFAULT_PAGE_SIZE_KEY;
        }

        paramMap.put(pageSizeKey, mPageSize);

        if(TextUtils.isEmpty(curPageKey)){
            curPageKey = DEFAULT_CUR_PAGE_KEY;
        }

        paramMap.put(curPageKey, mCurPage);

        return paramMap;
    }

    public void refresh() {
        // Without an API name there is nothing to fetch, so only the refresh animation is ended.
        if(StringUtils.isEmpty(mComponent.getDataManager().getApiNameFromDataBinding())){
            if(mComponent instanceof WeAppListView)
                 ((WeAppListView)mComponent).finishAnimation();
        }else{
            // A refresh is refused while REFRESHING or NEXT_PAGE, but allowed after the end was
            // reached so a new first page can load.
            if(getRequestType() == RequestType.FINISH ||getRequestType() == RequestType.REACH_END){
                showProgressView();
                mRequestState = RequestType.REFRESHING;
                if(mComponent instanceof WeAppListView)
                    ((WeAppListView)mComponent).sendRequest(getRefreshParam());
            }
        }
	}

    public void requestNextPage(){
        if(StringUtils.isEmpty(mComponent.getDataManager().getApiNameFromDataBinding())){
            if(mComponent instanceof WeAppListView)
                ((WeAppListView)mComponent).finishAnimation();
        }else{
            if(getRequestType() == RequestType.FINISH){
                // The state is set before sending. The map sent is whatever the public paramMap
                // field holds, not a freshly built one.
                mRequestState = RequestType.NEXT_PAGE;
                if(mComponent instanceof WeAppListView)
                    ((WeAppListView)mComponent).sendRequest(paramMap);
            }
        }
    }

	public void requestFinish(){
		// Callers must call this or reachEnd after each response; until then further requests are
		// ignored.
		mRequestState = RequestType.FINISH;
	}

    public void reachEnd(){
        mRequestState = RequestType.REACH_END;
    }

	public RequestType getRequestType(){
		return mRequestState;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            if(mComponent.getEngine() == null)
                return;
            if(ConfigUtils.isApkDebugable())
                WeAppLogUtils.debug(TAG, "onScrollStateChanged >>>> listview idle state");

            //保存列表的偏移量，第一个可显示的和top
            if(view.getChildCount() > 0){
                // Stores the first visible child's top as offsetY and the list's left edge as
                // offsetX; both are skipped for an empty list.
                mComponent.offsetY = view.getChildAt(0).getTop();
                mComponent.offsetX = view.getLeft();
            }
            mComponent.triggerEvent("onScrollStop");

            setListViewScrolling(false);
            setIndicatorViewState(View.GONE);
            mComponent.getEngine().getImageDownloadAdapter().resumeImageDownload();
        }else if(scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == OnScrollListener.SCROLL_STATE_FLING) {
            if(mComponent.getEngine() == null)
                return;
            WeAppLogUtils.debug(TAG, "onScrollStateChanged >>>> listview fling");

            //保存列表的偏移量，第一个可显示的和top
            if(view.getChildCount() > 0){
                mComponent.offsetY = view.getChildAt(0).getTop();
                mComponent.offsetX = view.getLeft();
            }
            mComponent.triggerEvent("onScroll");

            setListViewScrolling(true);
            setIndicatorViewState(View.VISIBLE);
            // Downloads stay paused during touch scroll and fling and resume when the list goes
            // idle.
            mComponent.getEngine().getImageDownloadAdapter().pauseImageDownload();
        }
	}

    private void setIndicatorViewState(int viewState){
        // Visibility changes only when it differs; this needs mWeAppListView, which is set only
        // when the component is a WeAppListView.
        if(mWeAppListView.getIndicatorComponent() != null && mWeAppListView.getIndicatorComponent().getView() != null && mWeAppListView.getIndicatorComponent().getView().getVisibility() != viewState){
            mWeAppListView.getIndicatorComponent().getView().setVisibility(viewState);
        }
    }

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		//加载下一页
        if(this.mWeAppListView.isNeedNextPage())
            if(totalItemCount > 0 && (firstVisibleItem+visibleItemCount) >= totalItemCount){
                // Example: first 5 plus visible 5 reaches total 10, so requestNextPage runs; later
                // calls while NEXT_PAGE do nothing.
                requestNextPage();
            }

        refreshIndicatorView(firstVisibleItem);
	}

    public void beforeOnTouchEvent(MotionEvent ev) {

        // ACTION_DOWN marks touch and pauses downloads, UP, CANCEL or OUTSIDE resume them, and
        // other actions such as MOVE change nothing; all of this needs mEngine.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            //当用户进行touch时，停止下载和加载图片
            if(mEngine != null){
                setTouch(true);
                mEngine.getImageDownloadAdapter().pauseImageDownload();
            }
        }else if(ev.getAction() == MotionEvent.ACTION_CANCEL ||ev.getAction() == MotionEvent.ACTION_OUTSIDE || ev.getAction() == MotionEvent.ACTION_UP){
            if(mEngine != null){
                //恢复图片下载
                setTouch(false);
                mEngine.getImageDownloadAdapter().resumeImageDownload();
            }
        }
    }

    @Override
    public void afterOnTouchEvent(MotionEvent ev) {

    }

    public void beforeDispatchTouchEvent(MotionEvent ev) {
    }

    public void afterDispatchTouchEvent(MotionEvent ev) {
    }

	public boolean isListViewScrolling() {
		return mListViewScrolling;
	}

	public void setListViewScrolling(boolean mListViewScrolling) {
		this.mListViewScrolling = mListViewScrolling;
	}

	public boolean isTouch() {
		return isTouch;
	}

	public void setTouch(boolean isTouch) {
		this.isTouch = isTouch;
	}

	protected void refreshIndicatorView(int firstVisibleItem){
        if(mWeAppListView.getIndicatorComponent() != null && mWeAppListView.getListView() != null && mWeAppListView.getListView().getChildCount() > 0){
            try{
        		// The first visible row's tag holds its view holder, whose data map carries
        		// "_index_". A wrong tag or a missing key throws, which is printed without a
        		// refresh.
        		WeAppCellViewAdapter.WeAppViewHolder holder = (WeAppCellViewAdapter.WeAppViewHolder)mWeAppListView.getListView().getChildAt(0).getTag();

        		int index = (Integer)((Map)holder.data).get("_index_");

        		//已经滑动到下一个分组
        		if(index != mPreviousFirstVisibleItem){
        			// Refreshes only on a changed index, so scrolling within one group does not
        			// redraw the indicator.
        			mWeAppListView.getIndicatorComponent().refreshView(index);
                    mPreviousFirstVisibleItem = index;
        		}
            }catch(Exception e){
                e.printStackTrace();
            }
        }
	}

    public int getPageSize() {
        return mPageSize;
    }

    public int getCurPage() {
        return mCurPage;
    }

    public void setCurPage(int mCurPage) {
        this.mCurPage = mCurPage;
    }

    @Override
	public void destory() {
		super.destory();
	}

}
