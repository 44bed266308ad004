/*
 * Base activity that reports entering its page on resume and leaving it on pause through
 * UTWrapper, and holds a page name and a needTBS flag.
 */
package com.alibaba.mobileim.kit.common;

import android.support.v4.app.FragmentActivity;

import com.alibaba.mobileim.channel.util.UTWrapper;

public abstract class TBSActivity extends FragmentActivity {
	protected String mPageName;
	private boolean needTBS = false;
	
	/**
	 * Only stores the name for subclasses; the UTWrapper calls below pass the activity itself, not
	 * mPageName.
	 */
	protected void createPage(String pageName) {
		mPageName = pageName;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(needTBS) {
		}
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();		
		// Paired with enterPage in onResume, so each visible period is reported once.
		UTWrapper.leavePage(this);
		if(needTBS) {
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		UTWrapper.enterPage(this);
		if(needTBS) {
		}
	}
	
	public boolean isNeedTBS() {
		return needTBS;
	}

	public void setNeedTBS(boolean needTBS) {
		this.needTBS = needTBS;
	}

}
