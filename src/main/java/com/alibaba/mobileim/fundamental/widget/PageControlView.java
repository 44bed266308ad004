/*
 * Draws a row of dot images, one for each child of a bound ViewScroller, using the selected
 * drawable for the dot at the current screen index and the unselected drawable for the rest.
 * Binding reads the child count once and draws the dots. It then installs a callback on the
 * scroller, so each screen change rebuilds the whole row and forwards the index to an optional
 * listener set through setScrollToScreenCallback.
 */
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.htao.android.R;

/**
 * 页面指示器，根据当前屏幕生成指示点
 * 
 */
public class PageControlView extends LinearLayout{
	private int count;
	private Context context;
	
	private scrollSreenCallback scrollToScreenCallback;
	 
	
	/**
	 * 绑定滑动视图
	 * @param vg
	 */
	public void bindScrollViewGroup(ViewScroller vg){
		// The count is captured only here, so children added to the scroller later get no dots
		// until the scroller is bound again.
		count = vg.getChildCount();
		generatePageControl(vg.getCurrentScreenIndex());
		vg.setScrollToScreenCallback(new ViewScroller.ScrollToScreenCallback() {
			@Override
			public void callback(int currentIndex) {
				generatePageControl(currentIndex);
				if(scrollToScreenCallback != null){
					scrollToScreenCallback.callback(currentIndex);
				}
			}
		});
	}

	public PageControlView(Context context) {
		super(context);
		init(context);
	}

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
	}

	private void generatePageControl(int index){
		// Every call clears and recreates all dots, so old dot views never pile up.
		this.removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView pageControl = new ImageView(context);
			if (index == i) {
				pageControl.setImageResource(R.drawable.aliwx_selected);
			} else {
				pageControl.setImageResource(R.drawable.aliwx_unselected);
			}
			// Every dot but the last gets right padding; a row of 3 dots has two gaps and no
			// trailing space.
			if(i<count-1) {
				pageControl.setPadding(0, 0, context.getResources().getDimensionPixelSize(R.dimen.aliwx_common_unit_margin), 0);
			}
			this.addView(pageControl);
		}
	}

	public void setScrollToScreenCallback (scrollSreenCallback scrollToScreenCallback){
		this.scrollToScreenCallback = scrollToScreenCallback;
	}
	
	/**切换屏幕时通知外部的回调接口
	 *
	 */
	public interface scrollSreenCallback{
		public void callback(int currentIndex); 
	}
}
