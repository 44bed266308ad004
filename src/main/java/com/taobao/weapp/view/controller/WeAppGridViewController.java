/*
 * Adapts the list controller to a WeBasicGridView. Instead of a footer, the empty page replaces
 * the grid inside the grid's parent, and hideEmptyView reverses the swap. Paging follows the
 * inherited request state, but the next page is asked for only when the visible range ends exactly
 * at the last item.
 */
package com.taobao.weapp.view.controller;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.GridView;

import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.component.defaults.WeAppGridView;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.utils.ConfigUtils;
import com.taobao.weapp.utils.ReflectionUtils;
import com.taobao.weapp.utils.WeAppLogUtils;
import com.taobao.weapp.view.WeBasicGridView;

public class WeAppGridViewController extends WeAppListViewController {
	private static final String TAG = "WeAppGridViewController";
    protected WeBasicGridView mGridView;
    protected WeAppGridView mWeAppGridView;

	public WeAppGridViewController(Activity context, View view,WeAppComponent component,WeAppComponentDO cell, WeAppEngine engine) {
        super(context,view,component,cell,engine);
		if(view instanceof GridView)
			mGridView = (WeBasicGridView)view;
        if(component instanceof WeAppGridView)
            mWeAppGridView = (WeAppGridView)component;
	}
	
	public void showEmptyView(){
		hideProgressView();
        hideEmptyView();
        // In unscroll mode no empty page appears; the progress and empty views are only hidden.
        if(!mGridView.isUnScroll()){
            if(mEmptyPage == null || mEmptyPage.getEmptyPage() == null || mEmptyPage.getEmptyPage().getParent() != null){
                return;
            }
            // The grid's parent is cast to ViewGroup; the page is added as its last child while
            // the grid is set to GONE.
            ViewParent viewParent = mGridView.getParent();
            ViewGroup parent = (ViewGroup)viewParent;
            mGridView.setVisibility(View.GONE);
            // The parent may still hold the page as a child.
            // Removing before adding keeps it from being added twice.
            parent.removeView(mEmptyPage.getEmptyPage());
            parent.addView(mEmptyPage.getEmptyPage());

            mEmptyPage.show("\u6682\u65f6\u6ca1\u6709\u76f8\u5173\u6570\u636e",0,this.mServerMsg);
        }
    }

	@Override
	public void hideEmptyView() {
		if(mEmptyPage == null || mEmptyPage.getEmptyPage() == null){
			return;
		}

        // The page is removed from its parent and the grid is shown again.
        View emptyPage = mEmptyPage.getEmptyPage();
        if(emptyPage.getParent() instanceof ViewGroup){
            ((ViewGroup)emptyPage.getParent()).removeView(emptyPage);
            // The grid is made visible only when the page was actually attached, so a call with no
            // page shown leaves the grid's visibility as it is.
            if(mGridView != null)
                mGridView.setVisibility(View.VISIBLE);
        }
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
        if(ConfigUtils.isApkDebugable())
            WeAppLogUtils.debug(TAG, "onScroll : firstVisibleItem=" , String.valueOf(firstVisibleItem) , ", visibleItemCount=", String.valueOf(visibleItemCount) , ", totalItemCount＝" , String.valueOf(totalItemCount)) ;

        if(this.mGridView.isNeedNextPage()){
            // Example: firstVisibleItem 18 plus visibleItemCount 6 equals totalItemCount 24, so
            // the next page is requested. The request state then blocks repeats until
            // requestFinish.
            if((firstVisibleItem+visibleItemCount) == totalItemCount && totalItemCount > 0 && !mGridView.isUnScroll()){
			   requestNextPage();
            }
            // Unlike the list version, the indicator refreshes only while paging is needed.
            refreshIndicatorView(firstVisibleItem);
        }
	}
}
