/*
 * An order search result screen. It reuses the base list with the all-orders tab and filters
 * requests by a search key. The key comes from the intent extra, or failing that from the query
 * parameter of the same name on the intent URI, and is then kept non-null. The key is passed on
 * every resume and refresh, and getSearchKey exposes it to the limit dialog refresh.
 */
package com.taobao.order.list;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.taobao.htao.android.R;
import com.taobao.order.common.IEventRegister;
import com.taobao.order.common.helper.DefaultLimitHelper;
import com.taobao.order.list.utils.TabType;

import mtopsdk.mtop.domain.MtopResponse;

public class OrderCoreSearchResultActivity extends OrderListBaseActivity {
	
	/**
	 * Serves as both the extra name and the URI query parameter name.
	 */
	public static String SEARCH_KEY = "searchKey";

    private String mSearchKey = "";
    private DefaultLimitHelper mLimitHelper;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        

        if(getIntent() != null) {
        	try{
        		mSearchKey = getIntent().getStringExtra(SEARCH_KEY);
        	} catch(Exception e) {

        	}
        	// Only the URI value is trimmed; a key from the extra is used as given.
        	if(TextUtils.isEmpty(mSearchKey) && getIntent().getData() != null) {
        		String queryKey = getIntent().getData().getQueryParameter(SEARCH_KEY);
        		mSearchKey = queryKey == null ? null : queryKey.trim();
        	}
        }
        // Set to empty so later requests never receive null.
        if(mSearchKey == null) {
        	mSearchKey = "";
        }

        if(getListManager() != null) {
        	getListManager().onCreate(TabType.ALL.getValue(), this,this, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitle(getString(R.string.order_search));
        requestData(false, mSearchKey);
    }

	@Override
	public String getUTPageName() {
		return "OrderSearchResultList";
	}

	@Override
	public IEventRegister getEventRegister() {
		return null;
	}
	
	@Override
	public void setLimitViewVisible(boolean visible, MtopResponse mtopResponse) {
		super.setLimitViewVisible(visible,mtopResponse);
		if(mLimitHelper == null) {
			mLimitHelper = new DefaultLimitHelper(this);
		}
		//弹出框
		mLimitHelper.setDialogVisible(visible);
	}

	@Override
	public void refreshActivity() {
		super.refreshActivity();
		requestData(false, mSearchKey);
	}
	

	
	@Override
	public String getNameSpace() {
		return OrderCoreSearchResultActivity.class.getSimpleName() + this.hashCode();
	}
	
	public String getSearchKey() {
		return mSearchKey;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes a showing limit dialog and consumes the event.
			if(mLimitHelper != null && mLimitHelper.isShowing()) {
				// close dialog
				mLimitHelper.setDialogVisible(false);
				return true;
			}
		} 
		return super.onKeyDown(keyCode,event);
	}
	
}
