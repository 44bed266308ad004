/*
 * A vertical ScrollView that stacks the root views of ScrollChildHelper objects in one inner
 * LinearLayout and hands vertical drags and flings back and forth between its own scrolling and
 * the scrolling inside those children. A child counts as docked when the container's scrollY is
 * within SCROLL_OFFSET of the child's top. While a docked child is not at an edge, moves go to the
 * child; otherwise the container scrolls. Flings run on a private Scroller, and computeScroll
 * splits each frame's delta between container and children, stopping at a scrollable child's top
 * when it is crossed. A scroll-change listener tracks the visible range of children and calls
 * onResume or onPause on helpers as they enter or leave it.
 */
package com.taobao.order.list.widget;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个container, 能做多level嵌套滚动, 只要滚动公共祖先的滚动就能做到
 */

public class ScrollContainer extends ScrollView {

	private final static String TAG = "ScrollContainer";

	/**
	 * 滚动的偏移量, 防止漏算
	 */
	private final static int SCROLL_OFFSET = 3;
	/**
	 * Drives flings started by fling(); computeScroll uses only the change in its Y since
	 * mLastScrollerY, never its absolute position.
	 */
	private Scroller mScroller;

	/**
	 * container的子view列表
	 */
	private List<ScrollChildHelper> mScrollChildList;
	/**
	 * Helpers registered through addScrollChildDelay whose views are not yet in the layout;
	 * computeScroll adds one when a downward fling reaches the bottom, then clears the list.
	 */
	private List<ScrollChildHelper> mScrollDelayChildList;
	private Context mContext;
	/**
	 * The only direct child of this ScrollView; layout child i is always read together with
	 * mScrollChildList entry i.
	 */
	private LinearLayout mLinearLayout;
	/**
	 * When false, dispatchTouchEvent skips the velocity and hand-off logic and
	 * onInterceptTouchEvent never intercepts.
	 */
	private boolean isSelfScrollEnabled = true;
	/**
	 * 滚动范围
	 */
	private float mScrollRange;

	/**
	 * 判断多不多一个最小识别
	 */
	private int mTouchSlop;
	/**
	 * 开始移动时的Y坐标
	 */
	private float mLastInterceptY = -1;
	/**
	 * 子view是否滚到边缘(顶部或底部)
	 */
	private boolean reachEdge;
	/**
	 * Y velocity from the last ACTION_UP in pixels per second; computeScroll reads its sign, where
	 * negative means the content moves toward the bottom (scrollY grows).
	 */
	private int mInitialVelocity = 0;
	private VelocityTracker mVelocityTracker;
	/**
	 * Scroller Y from the previous computeScroll frame; 0 means there was none, so the first frame
	 * of a fling applies no delta.
	 */
	private int mLastScrollerY = 0;
	private int mMinimumVelocity;
	private int mMaximumVelocity;
	/**
	 * Set by notifyCurrentIndex to the last child whose band contains scrollY; left unchanged when
	 * none does.
	 */
	private int mCurrentIndex = -1;
	/**
	 * First and last visible child indexes, -1 until computed; the scroll-change listener diffs
	 * the old and new pairs to fire lifecycle calls.
	 */
	private int mFirstVisibleIndex = -1;
	private int mLastVisibleIndex = -1;

	/**
	 * Pixels taken off child bounds when judging the current or first visible child; e.g. with
	 * 100, a second child spanning 500 to 1200 counts for scrollY 400 up to 1099. Child 0's top is
	 * not shifted.
	 */
	public int mAdditionalHeight;
	/**
	 * 在做dispatchTouchEvent的时候, 用来追踪事件时候应该由谁来触发的
	 */
	private int mDispatchXDistance;
	/**
	 * 在做dispatchTouchEvent的时候, 用来追踪事件时候应该由谁来触发的
	 */
	private int mDispatchYDistance;
	/**
	 * 在做dispatchTouchEvent的时候, 上一次x的坐标
	 */
	private int mLastDispatchX;
	/**
	 * 在做dispatchTouchEvent的时候, 上一次y的坐标
	 */
	private int mLastDispatchY;
	/**
	 * Container scrollY after the previous handled ACTION_MOVE, reset to 0 at down and up;
	 * comparing it with the current scrollY finds a child top crossed between two moves.
	 */
	private int mLastMoveScrollY;

	/**
	 * Reports true only from XScroll.onScroll, i.e. when a scroll step is at least as horizontal
	 * as vertical.
	 */
	private GestureDetector gestureDetector;
	/**
	 * 在action_move的时候做方向的判断, 如果X的滑动距离远远大于Y的滑动距离(当前是mDirectionRatio倍), 那么就判断成x轴滑动
	 */
	private float mDirectionRatio = 1.5f;
	/**
	 * Set once a move is judged horizontal; it stops ACTION_UP from starting a vertical fling.
	 */
	private boolean mHorizontalMove = false;
	/**
	 * Gates the visible-range lifecycle notifications in the scroll-change listener.
	 */
	private boolean mNeedNotify = true;
	private ViewTreeObserver.OnScrollChangedListener mScrollChangedListener;

	public ScrollContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// mContext must be set before init, which reads ViewConfiguration and creates views from
		// it.
		mContext = context;
		gestureDetector = new GestureDetector(new XScroll());
		init();
	}

	public ScrollContainer(Context context) {
		this(context, null);
	}

	public ScrollContainer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressWarnings("deprecation")
	private void init() {
		// Touch slop gates interception in onInterceptTouchEvent; the fling limits clamp and
		// threshold velocities at ACTION_UP.
		ViewConfiguration configuration = ViewConfiguration.get(mContext);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		mAdditionalHeight = 0;
		mLinearLayout = new LinearLayout(mContext);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mLinearLayout.setLayoutParams(linearParams);
		// A ScrollView hosts one direct child, so every child root view goes into this
		// LinearLayout instead.
		super.addView(mLinearLayout, 0);

		// Runs once: it removes itself on the first layout, then re-sizes nested lists now that
		// getHeight() is known; params computed earlier from a height of 0 are replaced here.
		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The older removal method name is the only one available before API 16.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						} else {
							getViewTreeObserver().removeOnGlobalLayoutListener(
									this);
						}
						checkChildrenParams();
					}
				});

		setVerticalScrollBarEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
		setFocusable(true);
		setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
		setWillNotDraw(false);
		mScroller = new Scroller(getContext());
		mScrollChildList = new ArrayList<ScrollChildHelper>();
		mScrollDelayChildList = new ArrayList<ScrollChildHelper>(1);
		// On each scroll change, updates mCurrentIndex, then recomputes the visible range and
		// resumes or pauses helpers that entered or left it.
		mScrollChangedListener =
				new ViewTreeObserver.OnScrollChangedListener() {
					@Override
					public void onScrollChanged() {
						int scrollY = getScrollY();
						String msg = "on scroll change listener y " + scrollY;
						notifyCurrentIndex();
						if (mNeedNotify) {
							int historyFirstVisibleIndex = mFirstVisibleIndex;
							int historyLastVisibleIndex = mLastVisibleIndex;
							mFirstVisibleIndex = calFirstVisibleIndex();
							mLastVisibleIndex = calLastVisibleIndex();
							notifyLifecycle(mFirstVisibleIndex, mLastVisibleIndex, historyFirstVisibleIndex,
									historyLastVisibleIndex);
						}
					}
				};
		getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing first keeps a single registration, since init already registered this listener.
		getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
		getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
		super.onDetachedFromWindow();
	}

	/**
	 * 添加一个child
	 */
	public void addScrollChild(ScrollChildHelper child) {
		mScrollChildList.add(child);
		// Helper and view are appended together so their indexes stay aligned.
		addChildView(child);
		// Zeroing marks the fling range for recomputation.
		mScrollRange = 0;
	}

	/**
	 * Registers a helper whose view may be added only when a fling reaches the bottom; until then
	 * the layout holds fewer children than mScrollChildList.
	 */
	public void addScrollChildDelay(ScrollChildHelper child) {
		mScrollChildList.add(child);
		// Tests the first registered child, not the one being added: a ListView there defers this
		// view.
		if (mScrollChildList.get(0).getRootView() instanceof ListView) {
			mScrollDelayChildList.add(child);
		} else {
			addChildView(child);
		}
		mScrollRange = 0;
	}

	/**
	 * Attaches a helper's root view with overscroll disabled and sizes any list inside it.
	 */
	private void addChildView(ScrollChildHelper child) {
		View rootView = child.getRootView();
		// no over scroll
		rootView.setOverScrollMode(OVER_SCROLL_NEVER);
		mLinearLayout.addView(rootView);
		checkLayoutParams(rootView);
	}

	/**
	 * Detaches the view from whatever parent holds it, then drops the helper from both lists; an
	 * index at or past the list size is ignored.
	 */
	public void removeScrollChild(int index) {
		if (mScrollChildList != null && index < mScrollChildList.size()) {
			ScrollChildHelper child = mScrollChildList.get(index);
			View rootView = child.getRootView();
			if (rootView != null && rootView.getParent() != null) {
				((ViewGroup) (rootView.getParent())).removeView(rootView);
			}
			mScrollChildList.remove(index);
			// Has no effect when the helper was never deferred.
			mScrollDelayChildList.remove(child);
			mScrollRange = 0;
		}
	}

	public List<ScrollChildHelper> getScrollChildList() {
		// Returns the live list, so callers share it with this container.
		return mScrollChildList;
	}

	/**
	 * Resumes only helpers in the last computed visible range; with no range yet (-1 to -1)
	 * nothing is resumed because -1 is skipped.
	 */
	public void onResume() {
		if (mScrollChildList != null && mScrollChildList.size() > 0) {
			int count = mScrollChildList.size();
			for (int index = mFirstVisibleIndex; index <= mLastVisibleIndex; index++) {
				if (index < 0 || index >= count) {
					continue;
				}
				ScrollChildHelper child = mScrollChildList.get(index);
				child.onResume();
			}
		}
	}

	/**
	 * A ListView gets its content height capped at the container height, a RecyclerView gets the
	 * container height; a ViewGroup also has its first direct ListView or RecyclerView child sized
	 * the same way.
	 */
	public void checkLayoutParams(View rootView) {
		ViewGroup.LayoutParams layoutParams = null;
		if (rootView instanceof ListView) {
			layoutParams = getListViewParams((ListView) rootView);
			rootView.setLayoutParams(layoutParams);
		} else if (rootView instanceof RecyclerView) {
			layoutParams = getRecyclerViewParams((RecyclerView) rootView);
			rootView.setLayoutParams(layoutParams);
		}
		if (rootView instanceof ViewGroup) {
			setChildLayoutParams((ViewGroup) rootView);
		}
	}

	private void checkChildrenParams() {
		// Layout child i is paired with helper i; helpers whose canScroll is false keep their
		// current params.
		for (int index = 0; index < mLinearLayout.getChildCount(); index++) {
			View view = mLinearLayout.getChildAt(index);
			String msg = "checkLayoutParams child height " + view.getHeight()
					+ " meaHeight " + view.getMeasuredHeight() + " parent height " + getHeight();
			ScrollChildHelper child = mScrollChildList.get(index);
			if (!child.canScroll()) {
				continue;
			}
			checkLayoutParams(view);
		}
	}

	/**
	 * Looks only one level down and stops at the first ListView or RecyclerView found.
	 */
	private void setChildLayoutParams(ViewGroup rootView) {
		ViewGroup.LayoutParams layoutParams = null;
		int relativeCount = rootView.getChildCount();
		for (int y = 0; y < relativeCount; y++) {
			View relativeChildView = rootView.getChildAt(y);
			if (relativeChildView instanceof ListView) {
				layoutParams = getListViewParams((ListView) relativeChildView);
				relativeChildView.setLayoutParams(layoutParams);
				break;
			}
			if (relativeChildView instanceof RecyclerView) {
				layoutParams = getRecyclerViewParams((RecyclerView) relativeChildView);
				relativeChildView.setLayoutParams(layoutParams);
				break;
			}
		}
	}

	/**
	 * 返回容器当前停靠在其顶部的子view下标, 没有则返回-1
	 */
	private int getScrollingChildIndex() {
		int count = mLinearLayout.getChildCount();
		if (count == 0) {
			return -1;
		}
		View child;
		for (int i = 0; i < count; i++) {
			child = mLinearLayout.getChildAt(i);
			String msg = "getScrollingChildIndex getScrollY "
					+ getScrollY()
					+ " get top " + getTop() + " child scrollY " + child.getScrollY()
					+ " child top " + child.getTop();
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			// The guard stops an untouched start state from counting as docked: with scrollY 0 and
			// child top 0 nothing is returned, but scrollY 2 over a child at top 0 gives |2 - 0| =
			// 2 <= 3, so index 0. The first match in layout order wins.
			if ((getScrollY() != 0 || getTop() != 0 || child.getScrollY() != 0 || child.getTop() != 0)
					&& Math.abs(getScrollY() - child.getTop()) <= SCROLL_OFFSET) {
				msg = "getScrollingChildIndex index " + i;
				return i;
			}
		}
		return -1;
	}

	/**
	 * 返回顶部落在arriveScrollY与currentScrollY之间的可滚动子view下标, 没有则返回-1
	 */
	private int getArriveScrollingChildIndex(int arriveScrollY, int currentScrollY) {
		String msg = "getArriveScrollingChildIndex arriveScrollY " + arriveScrollY + " currentScrollY " + currentScrollY;
		int count = mLinearLayout.getChildCount();
		ScrollChildHelper child;
		View view;
		if (count == 0) {
			return -1;
		}
		// The search order follows the scroll direction: moving toward the bottom it starts from
		// the first child, otherwise from the last, so the first hit is the top crossed first.
		if (arriveScrollY >= currentScrollY) {
			for (int i = 0; i < count; i++) {
				view = mLinearLayout.getChildAt(i);
				child = mScrollChildList.get(i);
				if (!child.canScroll()) {
					continue;
				}
				if (view.getVisibility() == View.GONE) {
					continue;
				}
				// Catches a top in (current, arrive] or (arrive, current]; e.g. current 300,
				// arrive 500, top 450 matches, while a top exactly at current does not.
				if ((view.getTop() > arriveScrollY && view.getTop() <= currentScrollY)
						|| (view.getTop() <= arriveScrollY && view.getTop() > currentScrollY)) {
					msg = "getArriveScrollingChildIndex index " + i + " child top " + view.getTop();
					return i;
				}
			}
		} else {
			for (int i = count - 1; i >= 0; i--) {
				view = mLinearLayout.getChildAt(i);
				child = mScrollChildList.get(i);
				if (!child.canScroll()) {
					continue;
				}
				if (view.getVisibility() == View.GONE) {
					continue;
				}
				if ((view.getTop() > arriveScrollY && view.getTop() <= currentScrollY)
						|| (view.getTop() <= arriveScrollY && view.getTop() > currentScrollY)) {
					msg = "getArriveScrollingChildIndex index " + i + " child top " + view.getTop();
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Keeps the last child whose band contains scrollY; bands of neighbours overlap by
	 * mAdditionalHeight, so the later child wins there.
	 */
	private void notifyCurrentIndex() {
		int count = mLinearLayout.getChildCount();
		if (count == 0) {
			return;
		}
		View child = null;
		String msg;
		for (int i = 0; i < count; i++) {
			child = mLinearLayout.getChildAt(i);
			if (i == 0) {
				if (getScrollY() >= child.getTop() && getScrollY() < child.getBottom() - mAdditionalHeight) {
					msg = "current index change from " + mCurrentIndex + " to " + i;
					mCurrentIndex = i;
				}
			} else {
				if (getScrollY() >= child.getTop() - mAdditionalHeight && getScrollY() < child.getBottom() - mAdditionalHeight) {
					msg = "current index change from " + mCurrentIndex + " to " + i;
					mCurrentIndex = i;
				}
			}
		}
	}

	/**
	 * Returns the first child whose band, shifted up by mAdditionalHeight except for child 0,
	 * contains scrollY, or -1.
	 */
	private int calFirstVisibleIndex() {
		int count = mLinearLayout.getChildCount();
		if (count == 0) {
			return -1;
		}
		for (int i = 0; i < count; i++) {
			View child = mLinearLayout.getChildAt(i);
			if (i == 0) {
				if (getScrollY() >= child.getTop() && getScrollY() < child.getBottom() - mAdditionalHeight) {
					return i;
				}
			} else {
				if (getScrollY() >= child.getTop() - mAdditionalHeight && getScrollY() < child.getBottom() - mAdditionalHeight) {
					return i;
				}
			}
		}
		return -1;
	}

	private int calLastVisibleIndex() {
		int count = mLinearLayout.getChildCount();
		if (count == 0) {
			return -1;
		}
		for (int i = count - 1; i >= 0; i--) {
			View child = mLinearLayout.getChildAt(i);
			// Finds the child holding the bottom edge, top exclusive, bottom inclusive; e.g.
			// scrollY 1000 and height 800 give 1800, matched by a child spanning 1500 to 2000.
			if (getScrollY() + getHeight() > child.getTop() && getScrollY() + getHeight() <= child.getBottom()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Resumes indexes in the new range but not the old, then pauses those in the old but not the
	 * new; e.g. old 0 to 1 and new 1 to 2 resume 2 and pause 0. From an old range of -1 to -1,
	 * every valid new index is resumed.
	 */
	private void notifyLifecycle(int nowFirstVisibleIndex, int nowLastVisibleIndex,
							  int lastFirstVisibleIndex, int lastLastVisibleIndex) {
		String msg;
		for (int index = nowFirstVisibleIndex; index <= nowLastVisibleIndex; index++) {
			// An out-of-range index is skipped in the appear pass, while in the disappear pass
			// it stops that loop.
			if (index > lastLastVisibleIndex || index < lastFirstVisibleIndex) {
				msg = "appear index " + index;
				if (index < 0 || index >= mScrollChildList.size()) {
					continue;
				}
				ScrollChildHelper child = mScrollChildList.get(index);
				child.onResume();
			}
		}
		for (int index = lastFirstVisibleIndex; index <= lastLastVisibleIndex; index++) {
			if (index < nowFirstVisibleIndex || index > nowLastVisibleIndex) {
				msg = "disappear index " + index;
				if (index < 0 || index >= mScrollChildList.size()) {
					break;
				}
				ScrollChildHelper child = mScrollChildList.get(index);
				child.onPause();
			}
		}
	}

	/**
	 * Decides for each event who scrolls: horizontal gestures go to the parent, and vertical ones
	 * go to a docked child unless it sits at the edge in the drag direction. In the self-scroll
	 * branch, super always receives the event.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean ret = false;
		String msg;
		// Reset every event; set during ACTION_MOVE and read by onTouchEvent, which runs inside
		// super.dispatchTouchEvent.
		reachEdge = false;
		// 用户横向滑动了
		boolean xScroll = gestureDetector.onTouchEvent(event);
		if (xScroll) {
			getParent().requestDisallowInterceptTouchEvent(false);
			ret = super.dispatchTouchEvent(event);
		} else {
			getParent().requestDisallowInterceptTouchEvent(true);
			// With self scrolling off, children handle everything because this view will not
			// intercept.
			if (!isSelfScrollEnabled) {
				requestDisallowInterceptTouchEvent(true);
				ret = super.dispatchTouchEvent(event);
			} else {
				obtainVelocityTracker(event);
				final VelocityTracker vt = mVelocityTracker;
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// A new touch stops a running fling so the finger catches the content.
						if (!mScroller.isFinished()) {
							mScroller.abortAnimation();
						}
						mDispatchYDistance = 0;
						mDispatchXDistance = 0;
						mLastDispatchX = (int) event.getX();
						mLastDispatchY = (int) event.getY();
						mLastMoveScrollY = 0;
						mHorizontalMove = false;
						break;
					case MotionEvent.ACTION_MOVE:
						int scrollIndex = getScrollingChildIndex();
						int dispatchY = (int) event.getY();
						int dispatchX = (int) event.getX();
						// Totals of absolute steps over the whole gesture, so direction is judged
						// on total travel; e.g. x 30 and y 15 give 30 > 22.5, a horizontal move.
						mDispatchXDistance += Math.abs(dispatchX - mLastDispatchX);
						mDispatchYDistance += Math.abs(dispatchY - mLastDispatchY);
						msg = "dispatchTouchEvent x distance " + mDispatchXDistance + " y distance " + mDispatchYDistance;
						vt.computeCurrentVelocity(1000, mMaximumVelocity);
						msg = "dispatchTouchEvent x velocity " + vt.getXVelocity() + " y velocity " + vt.getYVelocity();
						mLastDispatchX = dispatchX;
						if (mDispatchXDistance > mDispatchYDistance * mDirectionRatio) {
							mLastDispatchY = dispatchY;
							requestDisallowInterceptTouchEvent(true);
							mHorizontalMove = true;
							return super.dispatchTouchEvent(event);
						} else {
							requestDisallowInterceptTouchEvent(false);
							mHorizontalMove = false;
						}
						msg = "dispatchTouchEvent action_move scrollIndex " + scrollIndex + " scrollY " + getScrollY() +
								" lastMoveScrollY " + mLastMoveScrollY  + " lastDispatchY " + mLastDispatchY +
								" dispatchY " + dispatchY;
						// No child is docked, so the container scrolls; but when a scrollable
						// child's top lies between the last and current scrollY, the container
						// jumps to that top to dock it and skips super for this move. Index 0 is
						// never snapped to, since arriveIndex must be above 0.
						if (scrollIndex < 0) {
							if (mLastMoveScrollY != 0 && getScrollY() != 0) {
								int arriveIndex = getArriveScrollingChildIndex(getScrollY(), mLastMoveScrollY);
								if (arriveIndex > 0) {
									View child = mLinearLayout.getChildAt(arriveIndex);
									ScrollChildHelper scrollChildHelper = mScrollChildList.get(arriveIndex);
									if (scrollChildHelper.canScroll() && child.getTop() != mLastMoveScrollY &&
											child.getTop() != getScrollY()) {
										msg = "dispatchTouchEvent scroll over " + arriveIndex + " child top " + child.getTop();
										scrollTo(0, child.getTop());
										mLastDispatchY = dispatchY;
										mLastMoveScrollY = child.getTop();
										return ret;
									}
								}
							}
							requestDisallowInterceptTouchEvent(false);
							mLastDispatchY = dispatchY;
							mLastMoveScrollY = getScrollY();
							return super.dispatchTouchEvent(event);
						} else {
							ScrollChildHelper scrollChildHelper = mScrollChildList.get(scrollIndex);
							// Finger moving down pulls content toward the top: the container takes
							// over only when the child is at its top and is not the first child.
							if (mLastDispatchY < dispatchY) {
								if (scrollChildHelper.reachTop() && scrollIndex != 0) {
									msg = "dispatchTouchEvent reachTop index " + scrollIndex;
									reachEdge = true;
									requestDisallowInterceptTouchEvent(false);
								} else {
									msg = "dispatchTouchEvent not reachTop index " + scrollIndex;
									requestDisallowInterceptTouchEvent(true);
								}
							} else if (mLastDispatchY > dispatchY) {
								if (scrollChildHelper.reachBottom()) {
									msg = "dispatchTouchEvent reachBottom index " + scrollIndex;
									reachEdge = true;
									requestDisallowInterceptTouchEvent(false);
								} else {
									msg = "dispatchTouchEvent not reachBottom index " + scrollIndex;
									requestDisallowInterceptTouchEvent(true);
								}
							} else {
								if (scrollChildHelper.reachBottom() && scrollChildHelper.reachTop()) {
									msg = "dispatchTouchEvent reachBottom index not move " + scrollIndex;
									reachEdge = true;
									requestDisallowInterceptTouchEvent(false);
								} else {
									msg = "dispatchTouchEvent not reachBottom index not move " + scrollIndex;
									requestDisallowInterceptTouchEvent(true);
								}
							}
							mLastDispatchY = dispatchY;
							mLastMoveScrollY = getScrollY();
						}
						break;
					case MotionEvent.ACTION_UP:
						scrollIndex = getScrollingChildIndex();
						// Applies the same top snap as ACTION_MOVE before any fling starts.
						if (scrollIndex < 0 && mLastMoveScrollY != 0 && getScrollY() != 0) {
							int arriveIndex = getArriveScrollingChildIndex(getScrollY(), mLastMoveScrollY);
							if (arriveIndex > 0) {
								View child = mLinearLayout.getChildAt(arriveIndex);
								ScrollChildHelper scrollChildHelper = mScrollChildList.get(arriveIndex);
								if (scrollChildHelper.canScroll() && child.getTop() != mLastMoveScrollY &&
										child.getTop() != getScrollY()) {
									msg = "dispatchTouchEvent up scroll over " + arriveIndex + " child top " + child.getTop();
									scrollTo(0, child.getTop());
								}
							}
						}
						mLastMoveScrollY = 0;
						vt.computeCurrentVelocity(1000, mMaximumVelocity);
						// Reads the velocity of pointer index 0 only.
						mInitialVelocity = (int) vt.getYVelocity(0);
						msg = "dispatchTouchEvent velocity = " + mInitialVelocity + " minimumVelocity = " + mMinimumVelocity;
						if (Math.abs(mInitialVelocity) > mMinimumVelocity && !mHorizontalMove) {
							// Finger velocity is negated because a downward finger (positive) must
							// lower scrollY.
							fling(-1 * mInitialVelocity);
						}
						mHorizontalMove = false;
						releaseVelocityTracker();
						break;
					default:
						break;
				}
				// The result of super is ignored and true returned, so this view keeps receiving
				// the rest of the gesture.
				super.dispatchTouchEvent(event);
				ret = true;
				msg = "dispatchTouchEvent: " + ret + " action " + event.getAction();
			}
		}
		return ret;
	}

	/**
	 * Records the down Y and intercepts a move when no child is docked and travel from the down
	 * point reaches the touch slop; e.g. slop 16, down at 200, move to 220 intercepts. Horizontal
	 * steps go to super.dispatchTouchEvent, whose result is returned.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean ret = false;
		// 用户横向滑动了
		boolean xScroll = gestureDetector.onTouchEvent(event);
		if (xScroll) {
			getParent().requestDisallowInterceptTouchEvent(false);
			ret = super.dispatchTouchEvent(event);
		} else {
			getParent().requestDisallowInterceptTouchEvent(true);
			if (isSelfScrollEnabled) {
				ret = super.onInterceptTouchEvent(event);
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mLastInterceptY = event.getY();
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					int childIndex = getScrollingChildIndex();
					// 不在子view滚动中且移动距离超过touchSlop时, 由container拦截该事件
					if (childIndex < 0 && Math.abs(event.getY() - mLastInterceptY) >= mTouchSlop) {
						return true;
					}
				}
				String msg = "onInterceptTouchEvent: " + ret + " action " + event.getAction();
			}
		}
		return ret;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When a docked child can still scroll one way and the move was not marked an edge, the
		// event goes straight to the child view and false is returned; otherwise ScrollView
		// handles it.
		int index = getScrollingChildIndex();
		if (!reachEdge && index >= 0) {
			View child = mLinearLayout.getChildAt(index);
			ScrollChildHelper scrollChildHelper = mScrollChildList.get(index);
			if (!scrollChildHelper.reachTop() || !scrollChildHelper.reachBottom()) {
				child.onTouchEvent(event);
				return false;
			}
		}
		boolean ret = super.onTouchEvent(event);
		String msg = "onTouchEvent container exexute onTouchEvent: " + ret;
		return ret;
	}

	/**
	 * Sums getScrollRange of every non-GONE child's helper on each call, then starts the scroller
	 * at that sum with bounds 0 to twice the sum, so it can run a full range either way; e.g.
	 * range 1000 starts at 1000 within 0 to 2000. A running fling is not restarted.
	 */
	@Override
	public void fling(int velocityY) {
		mScrollRange = 0;
		if (mScrollRange == 0) {
			// 1. 计算滚动范围
			View child;
			for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
				child = mLinearLayout.getChildAt(i);
				if (child.getVisibility() == View.GONE) {
					continue;
				}
				ScrollChildHelper scrollChild = mScrollChildList.get(i);
				mScrollRange += scrollChild.getScrollRange();
			}
		}
		String msg = "fling scroll range " + mScrollRange;
		if (mScroller != null && !(mScroller.computeScrollOffset())) {
			mLastScrollerY = 0;
			mScroller.fling(getScrollX(), (int) mScrollRange, 0, velocityY, 0, 0, 0, (int) mScrollRange * 2);
		}
		// invalidate leads to computeScroll, which applies the fling frame by frame.
		invalidate();
	}

	private void obtainVelocityTracker(MotionEvent event) {
		// Created lazily on the first tracked event and recycled at ACTION_UP.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	private void releaseVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	class XScroll extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Ties count as horizontal, including a step with both distances 0.
			return Math.abs(distanceX) >= Math.abs(distanceY);
		}
	}

	/**
	 * Each frame applies only the scroller's change since the previous frame. With no docked
	 * child, the container moves by it; when a scrollable child's top is crossed, the container
	 * stops at that top and the remainder scrolls the child, e.g. scrollY 900, delta 150, top 1000
	 * puts the container at 1000 and scrolls the child by 50. A docked child scrolls itself until
	 * it reaches the edge in the fling direction.
	 */
	@Override
	public void computeScroll() {
		if (mScroller != null) {
			if (mScroller.computeScrollOffset()) {
				int scrollX = mScroller.getCurrX();
				int scrollY = mScroller.getCurrY();
				int scrollIndex = getScrollingChildIndex();
				int diffY = 0;
				if (mLastScrollerY != 0) {
					diffY = scrollY - mLastScrollerY;
				}
				String msg = "computeScroll diff scrollY " + diffY + " scrollY " + getScrollY() + " scrollIndex " + scrollIndex;
				if (scrollIndex < 0) {
					if (mInitialVelocity < 0) {
						if (reachContainerBottom()) {
							// At the bottom, a deferred child is attached and this frame ends;
							// without one the fling stops.
							if (mScrollDelayChildList.size() > 0) {
								ScrollChildHelper child = mScrollDelayChildList.get(0);
								addChildView(child);
								mScrollDelayChildList.clear();
								return;
							}
							mScroller.abortAnimation();
							return;
						}
						int arriveIndex = getArriveScrollingChildIndex(getScrollY() + diffY, getScrollY());
						if (arriveIndex < 0) {
							msg = "computeScroll container scrollTo true " + (getScrollY() + diffY);
							scrollTo(scrollX, getScrollY() + diffY);
						} else {
							View child = mLinearLayout.getChildAt(arriveIndex);
							ScrollChildHelper scrollChildHelper = mScrollChildList.get(arriveIndex);
							if (scrollChildHelper.canScroll()) {
								msg = "computeScroll container scrollTo index " + arriveIndex + " " + child.getTop()
										+ " child scrollBy " + (getScrollY() + diffY - child.getTop());
								int remainY = getScrollY() + diffY - child.getTop();
								scrollTo(scrollX, child.getTop());
								scrollChildHelper.childScrollBy(0, remainY);
							} else {
								msg = "computeScroll container scroll over index " + arriveIndex + " "
										+ (getScrollY() + diffY);
								scrollTo(scrollX, getScrollY() + diffY);
							}
						}
					} else {
						if (reachContainerTop()) {
							mScroller.abortAnimation();
							return;
						}
						int arriveIndex = getArriveScrollingChildIndex(getScrollY() + diffY, getScrollY());
						if (arriveIndex < 0) {
							msg = "computeScroll container scrollTo true " + (getScrollY() + diffY);
							scrollTo(scrollX, getScrollY() + diffY);
						} else {
							View child = mLinearLayout.getChildAt(arriveIndex);
							ScrollChildHelper scrollChildHelper = mScrollChildList.get(arriveIndex);
							if (scrollChildHelper.canScroll()) {
								msg = "computeScroll container scrollTo index " + arriveIndex + " " + child.getTop()
										+ " child scrollBy " + (getScrollY() + diffY - child.getTop());
								int remainY = getScrollY() + diffY - child.getTop();
								scrollTo(scrollX, child.getTop());
								scrollChildHelper.childScrollBy(0, remainY);
							} else {
								msg = "computeScroll container scroll over index " + arriveIndex + " "
										+ diffY + getScrollY();
								scrollTo(scrollX, getScrollY() + diffY);
							}
						}
					}
				} else {
					View child = mLinearLayout.getChildAt(scrollIndex);
					ScrollChildHelper scrollChildHelper = mScrollChildList.get(scrollIndex);
					if (mInitialVelocity < 0 && scrollChildHelper.reachBottom()) {
						// The docked last child at its bottom pulls in the next deferred child
						// when there is one; else the fling stops if it is the last child or its
						// bottom meets the layout's bottom, otherwise the container keeps moving.
						if (scrollIndex == (mLinearLayout.getChildCount() - 1)
								&& scrollIndex < (mScrollChildList.size() - 1)
								&& mScrollDelayChildList.contains(mScrollChildList.get(scrollIndex + 1))) {
							ScrollChildHelper child1 = mScrollChildList.get(scrollIndex + 1);
							addChildView(child1);
							mScrollDelayChildList.clear();
						} else if (scrollIndex == (mLinearLayout.getChildCount() - 1) ||
								mLinearLayout.getChildAt(scrollIndex).getBottom() == mLinearLayout.getMeasuredHeight()) {
							mScroller.abortAnimation();
							return;
						} else {
							msg = "computeScroll child reach bottom container scrollTo: " + (getScrollY() + diffY);
							scrollTo(scrollX, getScrollY() + diffY);
						}
					} else if (mInitialVelocity > 0 && scrollChildHelper.reachTop()) {
						// Moving toward the top, the fling stops at the first child or at one
						// whose top is within SCROLL_OFFSET of the layout's top.
						if (scrollIndex == 0 || mLinearLayout.getChildAt(scrollIndex).getTop() < SCROLL_OFFSET) {
							mScroller.abortAnimation();
							return;
						}
						msg = "computeScroll child reach top container scrollTo: " + (getScrollY() + diffY);
						scrollTo(scrollX, getScrollY() + diffY);
					} else {
						if (diffY != 0) {
							msg = "computeScroll child scroll by " + diffY + " child scrollY " + child.getScrollY();
							scrollChildHelper.childScrollBy(0, diffY);
						}
					}
				}
				// Stored for the next frame's delta; postInvalidate schedules that frame.
				mLastScrollerY = scrollY;
				postInvalidate();
			} else {
				String msg = "compute scroll finish arrive scrollY " + mScroller.getCurrY() + " scrollY " + getScrollY();
				// Cleared so the next fling's first frame applies no delta.
				mLastScrollerY = 0;
			}
		}
	}

	private boolean reachContainerTop() {
		if (getScrollY() == 0) {
			return true;
		}
		return false;
	}

	private boolean reachContainerBottom() {
		// True once the visible bottom meets or passes the inner layout's measured height.
		if ((getScrollY() + getMeasuredHeight()) >= mLinearLayout.getMeasuredHeight()) {
			return true;
		}
		return false;
	}

	public void enableSelfScroll(boolean enable) {
		isSelfScrollEnabled = enable;
	}

	@Override
	public void scrollTo(int x, int y) {
		String scroll = "scrollTo(" + x + ", " + y + ")";
		super.scrollTo(x, y);
	}

	private LinearLayout.LayoutParams getRecyclerViewParams(RecyclerView recyclerView) {
		if (recyclerView == null) {
			return null;
		}
		// Fills the container height, or gives null for a null view.
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				getHeight());
	}

	/**
	 * With one adapter item, the height comes from a dimension resource. Otherwise it sums each
	 * item's height, caps the sum at the container height and uses the container height when the
	 * sum is 0 or less; e.g. 3 items of 120 in an 800 container give 360, and 10 items give 1200,
	 * capped to 800. Existing params are changed in place.
	 */
	private ViewGroup.LayoutParams getListViewParams(ListView listView) {
		int desireHeight;
		if (listView == null) {
			return null;
		}
		ViewGroup.LayoutParams layoutParams;
		ListAdapter listAdapter = listView.getAdapter();
		int count;
		if (listAdapter == null) {
			count = 0;
		} else {
			count = listAdapter.getCount();
		}
		View temp;
		layoutParams = listView.getLayoutParams();
		if (count == 1) {
			desireHeight = mContext.getResources()
					.getDimensionPixelSize(R.dimen.order_no_data_height);
			if (layoutParams == null) {
				layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						desireHeight);
			} else {
				layoutParams.height = desireHeight;
			}
		} else {
			desireHeight = 0;
			for (int j = 0; j < count; j++) {
				temp = listAdapter.getView(j, null, listView);
				// MeasureSpec 0 is UNSPECIFIED, so each item reports its natural size.
				temp.measure(0, 0);
				int height;
				if (temp.getLayoutParams() != null) {
					// Params height wins only when larger; WRAP_CONTENT and MATCH_PARENT are
					// negative, so they lose to the measured height. A larger current height then
					// overrides both.
					if (temp.getLayoutParams().height > temp.getMeasuredHeight()) {
						height = temp.getLayoutParams().height;
					} else {
						height = temp.getMeasuredHeight();
					}
					if (height <= temp.getHeight()) {
						height = temp.getHeight();
					}
				} else {
					if (temp.getHeight() > temp.getMeasuredHeight()) {
						height = temp.getHeight();
					} else {
						height = temp.getMeasuredHeight();
					}
				}
				desireHeight += height;
			}
			if (desireHeight >= getHeight() || desireHeight <= 0) {
				desireHeight = getHeight();
			}
			if (layoutParams == null) {
				layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						desireHeight);
			} else {
				layoutParams.height = desireHeight;
			}
		}
		return layoutParams;
	}
}
