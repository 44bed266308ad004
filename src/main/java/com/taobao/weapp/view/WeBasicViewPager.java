/*
 * Extends ViewPager so layout requests can be switched off through the IBlockRequestLayout flag;
 * while the flag is set, requestLayout calls reaching this pager, including those passed up from
 * its children, go no further up the view tree.
 */
package com.taobao.weapp.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.taobao.weapp.component.interfaces.IBlockRequestLayout;

public class WeBasicViewPager extends ViewPager implements IBlockRequestLayout{
	private boolean mIsBlockRequest = false;
	
	public WeBasicViewPager(Context context) {
		super(context);
	}

	public WeBasicViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    @Override
    public void requestLayout() {
        if (!mIsBlockRequest) {
            super.requestLayout();
        }
    }

	@Override
	public boolean getmIsBlockRequest() {
		return mIsBlockRequest;
	}

	@Override
	public void setmIsBlockRequest(boolean block) {
		this.mIsBlockRequest = block;
	}
}
