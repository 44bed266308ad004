/*
 * ExpandableListView that draws a pinned group header, the dumy group view, over the top of the
 * list for the group of the first visible row. The adapter passed to setAdapter must also
 * implement WXExpandableListViewAdapter, which supplies child counts and fills the pinned view for
 * a given group, child and alpha. On each scroll and layout, the first visible flat position is
 * unpacked into group and child and classified as gone, visible or pushed up. The pinned view is
 * then configured and positioned, and dispatchDraw draws it after the rows. A tap on the pinned
 * header collapses its group, selects it and notifies an optional click listener.
 */
package com.alibaba.mobileim.fundamental.widget.refreshlist;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.alibaba.mobileim.channel.util.WxLog;

public class WXExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	/**可见的头部视图*/
	private static final int PINNED_HEADER_VISIBLE = 1;
	/**不可见的头部视图*/
	private static final int PINNED_HEADER_GONE = 0;
	/**顶上的头部视图*/
	private static final int PINNED_HEADER_PUSHED_UP = 2;
	/**最大透明度*/
	private static final int MAX_ALPHA = 255;
	
	/**作为头部显示的订制的GroupView */
	private View mDumyGroupView;
	/**视图的长度和宽度*/
	private int mHeaderViewWidth,mHeaderViewHeight;
	/**记录mHeaderView的显示状态*/
	private boolean mHeaderVisible = false;
	/**
	 * Same object as the list adapter, cast in setAdapter.
	 */
	private WXExpandableListViewAdapter mAdapter;

	public interface WXExpandableListViewAdapter {
		/**获取child的个数*/
		int getChildrenCount(int groupPosition);

		/**用来配置头部分组视图*/
		void configureDumyGroupView(View view, int groupPosition, int childPosition, int alpha);
	}

	public WXExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	private View.OnClickListener mDumyGroupViewClickLisenter;

	public void setOnDumyGroupViewClickLisenter(View.OnClickListener lisenter) {
		mDumyGroupViewClickLisenter = lisenter;
	}

	private boolean mForceHideDumyGroupItem = false;

	public void setForceHideDumyGroupItem(boolean forceHideDumyGroupItem) {
		this.mForceHideDumyGroupItem = forceHideDumyGroupItem;
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// A non-null adapter that does not implement WXExpandableListViewAdapter makes this cast
		// throw ClassCastException.
		mAdapter = (WXExpandableListViewAdapter) adapter;
	}

	public void setDumyGroupView(View dumyGroupView) {
		mDumyGroupView = dumyGroupView;
		
		if (mDumyGroupView != null) {
			// The pinned view is not added as a child here; this list measures, lays out and draws
			// it itself, and it starts hidden with the fading edge turned off.
			mDumyGroupView.setVisibility(View.GONE);
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mDumyGroupView != null) {
			// Measured with the list's own specs, so the header can take the list's full width.
			measureChild(mDumyGroupView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mDumyGroupView.getMeasuredWidth();
			mHeaderViewHeight = mDumyGroupView.getMeasuredHeight();
		}
	}
	

	/**
	 * Last state that triggered a reset layout of the pinned view; -1 forces a layout on the first
	 * valid pass.
	 */
	private int mOldState = -1;
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		long flatPos = getExpandableListPosition(this.getFirstVisiblePosition());
		int groupPos = ExpandableListView.getPackedPositionGroup(flatPos);
		int childPos = ExpandableListView.getPackedPositionChild(flatPos);
		
		/* Return if invalid group */
		if (groupPos < 0) {
			return;
		}
		if (mAdapter != null) {
			int state = getDumyGroupViewState(groupPos, childPos);
			if (mDumyGroupView != null && mAdapter != null && state != mOldState) {
				mOldState = state;
				// The pinned view is reset to the top only when the state changes;
				// configureDumyGroupView below moves it again when it is pushed up.
				mDumyGroupView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			}
			configureDumyGroupView(groupPos, childPos);
		}
	}

	/**
	 * 配置头部分组 得到mHeaderView需要呈现的状态
	 * 
	 * @param groupPosition
	 * @param childPosition
	 */
	private void configureDumyGroupView(int groupPosition, int childPosition) {
		if (mDumyGroupView == null || mAdapter == null) {
			return;
		}

		/* 如果组号不对 则返回 */
		if (groupPosition < 0) {
			return;
		}

		int state = getDumyGroupViewState(groupPosition, childPosition);

		switch (state) {
		case PINNED_HEADER_GONE: {
			mHeaderVisible = false;
			break;
		}

		/* 将被更新的pinned header放置其上 */
		case PINNED_HEADER_VISIBLE: {
			mAdapter.configureDumyGroupView(mDumyGroupView, groupPosition, childPosition,
					MAX_ALPHA);

			mDumyGroupView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			mDumyGroupView.requestLayout();
			mDumyGroupView.invalidate();
			mHeaderVisible = true;
			break;
		}

		/* 当可抛弃分组视图为将抛弃状态时需要调整其位置 */
		case PINNED_HEADER_PUSHED_UP: {
			View firstView = getChildAt(0);
			if (firstView != null) {
				int bottom = firstView.getBottom();
				int dumyGroupHeight = mDumyGroupView.getHeight();
				int headerTop;

				int alpha;
				// Example: if the first row's bottom is 30 and the header height is 60, headerTop
				// is -30 and alpha is 255*30/60 = 127, so the header slides up and fades as the
				// group's last child leaves.
				if (bottom < dumyGroupHeight && dumyGroupHeight > 0) {
					headerTop = bottom - dumyGroupHeight;
					alpha = MAX_ALPHA * (headerTop + dumyGroupHeight) / dumyGroupHeight;
				} else {
					headerTop = 0;
					alpha = 255;
				}
				mAdapter.configureDumyGroupView(mDumyGroupView, groupPosition, childPosition, alpha);
				// Relayout happens only when the top actually moves, which avoids a layout on
				// every scroll step.
				if (mDumyGroupView.getTop() != headerTop) {
					mDumyGroupView.layout(0, headerTop, mHeaderViewWidth, headerTop
							+ mHeaderViewHeight);
				}
				mHeaderVisible = true;
			}
			break;
		}
		}
		
		// Forced hiding overrides the computed state, but the adapter has still configured the
		// view above.
		if(mForceHideDumyGroupItem) {
			mHeaderVisible = false;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			// Drawn after the rows so the header sits on top of them.
			drawChild(canvas, mDumyGroupView, getDrawingTime());
		} else if(mDumyGroupView != null) {
			mDumyGroupView.setVisibility(View.GONE);
		}
	}
	
	private static final float FINGER_WIDTH = 20f;
	private float mDownX,mDownY;
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(mHeaderVisible) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				// A down inside the header area is consumed so the list does not start a press on
				// the row underneath.
				if(mDownX <= mHeaderViewWidth && mDownY <= mDumyGroupView.getBottom()) {
					return true;
				}
				break;
	
			case MotionEvent.ACTION_UP:
				float x = ev.getX();
				float y = ev.getY();
				float deltaX = Math.abs(x-mDownX);
				float deltaY = Math.abs(y-mDownY);
				// The touch counts as a tap only if it ends inside the header and the finger moved
				// at most 20 px on each axis.
				if(x <= mHeaderViewWidth && y <= mDumyGroupView.getBottom() && deltaX<= FINGER_WIDTH && deltaY <= FINGER_WIDTH) {
					long flatPos = getExpandableListPosition(getFirstVisiblePosition());
					int groupPos = ExpandableListView.getPackedPositionGroup(flatPos);
					collapseGroup(groupPos);
					setSelectedGroup(groupPos);
					
					if(mDumyGroupViewClickLisenter != null) {
						mDumyGroupViewClickLisenter.onClick(mDumyGroupView);
					}
	
					return true;
				}
				
				break;
			}
		}
		// An ArrayIndexOutOfBoundsException from the base handler is logged and the event is
		// treated as consumed.
		if (ev.getPointerCount() > 0) {
			try {
				return super.onTouchEvent(ev);
			} catch (ArrayIndexOutOfBoundsException e) {
				WxLog.e("setting", "ArrayIndexOutOfBoundsException");
				return true;
			}
		}
		return false;
	}

	/**
	 * 计算当前子view中dumyGroupView的状态
	 * 
	 * @param groupPosition
	 * @param childPosition
	 * @return
	 */
	private int getDumyGroupViewState(int groupPosition, int childPosition) {
		if(mAdapter == null) {
			return PINNED_HEADER_GONE;
		}
		final int childCount = mAdapter.getChildrenCount(groupPosition);

		/* Return pushed up if last child */
		if (childPosition == childCount - 1) {
			return PINNED_HEADER_PUSHED_UP;
		}

		/* Return gone if header is collapsed */
		else if (childPosition == -1 && !isGroupExpanded(groupPosition)) {
			return PINNED_HEADER_GONE;
		}

		/* Return visible */
		else {
			return PINNED_HEADER_VISIBLE;
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
		/* 空列表状态下不处理 */
		if (firstVisibleItem == 0 && visibleItemCount == 0 && totalItemCount == 0) {
			return;
		}
		long flatPos = getExpandableListPosition(firstVisibleItem);

		int groupPosition = ExpandableListView.getPackedPositionGroup(flatPos);
		int childPosition = ExpandableListView.getPackedPositionChild(flatPos);

		configureDumyGroupView(groupPosition, childPosition);

		// At the very top the real first group row is on screen, so the pinned copy is hidden.
		if (firstVisibleItem == 0) {
			mHeaderVisible = false;
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
