/*
 * Gives a data component shared empty-page and progress-view handling. The constructor builds a
 * WeAppEmptyPageController whose retry click calls refresh(), which subclasses override to reload
 * data. showEmptyView attaches that page as a ListView footer when the component is a
 * WeAppListView backed by a ListView, and hideEmptyView detaches it.
 */
package com.taobao.weapp.view.controller;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.component.defaults.WeAppListView;
import com.taobao.weapp.utils.ReflectionUtils;
import com.taobao.weapp.utils.ViewUtils;

public class WeAppBasicViewController {
	protected WeAppComponent mComponent;
	protected WeAppEmptyPageController mEmptyPage;
	protected View mProgressView;
	protected Activity mContext;
	protected String mServerMsg;
	public WeAppBasicViewController(WeAppComponent component, Activity context){
		mComponent = component;
        mContext = context;
		initViewController();
	}
	
	private void initViewController(){
		try{
			// If this throws, mEmptyPage stays null and every empty-page method below returns
			// without acting.
			mEmptyPage = new WeAppEmptyPageController(mContext);			
			mEmptyPage.setRetryListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					refresh();
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void refresh(){}
	
	public void showEmptyView(){
		// Hiding first detaches any earlier footer, so the parent check below passes unless
		// another parent still holds the page.
		hideProgressView();
        hideEmptyView();
        if(mEmptyPage == null || mEmptyPage.getEmptyPage() == null || mEmptyPage.getEmptyPage().getParent() != null){
            return;
        }
		//显式设置空页面的高度
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewUtils.SCREEN_HEIGHT - ViewUtils.dip2px(80));
		// ListView footer rows use AbsListView.LayoutParams; the height is SCREEN_HEIGHT less
		// ViewUtils.dip2px(80), so the page nearly fills the screen.
		mEmptyPage.getEmptyPage().setLayoutParams(lp);
		if(mComponent instanceof WeAppListView){
            if(((WeAppListView) mComponent).getListView() instanceof ListView)
                ((ListView) ((WeAppListView) mComponent).getListView()).addFooterView(mEmptyPage.getEmptyPage());
		}

		// Image 0 leaves the image unchanged; mServerMsg, set through setDynamicEmptyMsg, becomes
		// the dynamic tip, which is hidden when empty.
		mEmptyPage.show("\u6682\u65f6\u6ca1\u6709\u76f8\u5173\u6570\u636e",0,mServerMsg);
	}
	
	public void hideEmptyView(){
		if(mEmptyPage == null || mEmptyPage.getEmptyPage() == null){
			return;
		}
		
		if(mComponent instanceof WeAppListView){
            if(((WeAppListView) mComponent).getListView() instanceof ListView){
                ((ListView) ((WeAppListView) mComponent).getListView()).removeFooterView(mEmptyPage.getEmptyPage());
                // Clearing mParent makes getParent() return null, so the check in showEmptyView
                // lets the page be added again.
                ReflectionUtils.setValue(mEmptyPage.getEmptyPage(), "mParent", null);
            }
		}
		
		mEmptyPage.hide();
	}


	
	public void showProgressView(){
		if(mProgressView != null){
			mProgressView.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideProgressView(){
		if(mProgressView != null){
			mProgressView.setVisibility(View.GONE);
		}
	}
	
	public void showContent(){
		hideEmptyView();
		hideProgressView();
	}

    public void setDynamicEmptyMsg(String dyMsg){
        mServerMsg = dyMsg;
    }

	public WeAppComponent getComponent() {
		return mComponent;
	}
	
	public void destory(){
		if(mEmptyPage != null){
			mEmptyPage.destroy();
			mEmptyPage = null;
		}
	}
}
