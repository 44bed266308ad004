/*
 * Stacks visible children vertically in the order of their position value and lets the whole stack
 * slide upward by a negative offset, hiding lower-level children first by moving the children
 * placed above them down over them. onMeasure sums child heights and onLayout places the children;
 * ensureScrollRanges then builds cumulative per-level heights, which the level-offset getters turn
 * into offsets that constrainOffset uses as its lower bound. setOffset spreads the offset across
 * children through ViewTuple objects shared by two sorted lists, then shifts the container itself.
 * fling, flyTo and freeFlyTo drive setOffset frame by frame through a ScrollerCompat and
 * FlingRunnable, reporting through the onScroll and onFlyFinished hooks unless the move is a free
 * fly.
 */
package com.taobao.search.mmd.uikit.appbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SlideFrameLayout extends FrameLayout
{
	/**
	 * True only while an animation started by freeFlyTo runs; it suppresses onScroll and
	 * onFlyFinished and keeps abortScrollOnTouchDown from stopping the animation.
	 */
	private boolean mIsFreeFly = false;
	
	/**
	 * Container top as assigned by the parent in the last onLayout; setOffset measures the shift
	 * it has already applied against this value.
	 */
	private int mLayoutTop;
	/**
	 * Current offset, always in the range [min, 0] produced by constrainOffset; negative values
	 * move the container up.
	 */
	private int mOffsetTop;
	private int mLastHeight = 0;
	
	private WindowInsetsCompat mLastInsets;
	
	private ScrollerCompat mScroller;
	private Runnable mFlingRunnable;
	
	/**
	 * Integer.MAX_VALUE means no stay-on-screen level was set, in which case constrainOffset pins
	 * every offset to 0.
	 */
	private int mMinOffsetLevel = Integer.MAX_VALUE;
	private final SparseIntArray mLevelScrollRange = new SparseIntArray(); //一下scroll仅限纵向滑动的范围
	
	/**
	 * Highest level among visible children, recomputed by ensureScrollRanges; it stays -1 until
	 * the first computation.
	 */
	protected int mMaxLevel = -1;
	/**
	 * Both lists hold the same ViewTuple objects, one sorted by position for placement and one by
	 * level for collapse order, so newOffset values written through one list are seen through the
	 * other.
	 */
	private final ArrayList<ViewTuple> mSortedViews = new ArrayList<ViewTuple>();
	private final ArrayList<ViewTuple> mLevelSortedViews = new ArrayList<ViewTuple>();
	
	private static Comparator<ViewTuple> sViewComparator = new Comparator<ViewTuple>()
	{
		@Override
		public int compare(ViewTuple o1, ViewTuple o2)
		{
			return ((LayoutParams)o1.view.getLayoutParams()).position - ((LayoutParams)o2.view.getLayoutParams()).position;
		}
	};
	
	/**
	 * Orders by level first, then by position: level 0 at position 5 against level 1 at position 2
	 * gives -100 + 3 = -97, so the level 0 view comes first.
	 */
	private static Comparator<ViewTuple> sLevelComparator = new Comparator<ViewTuple>()
	{
		@Override
		public int compare(ViewTuple o1, ViewTuple o2)
		{
			return (((LayoutParams)o1.view.getLayoutParams()).level - ((LayoutParams)o2.view.getLayoutParams()).level) * 100 + ((LayoutParams)o1.view.getLayoutParams()).position - ((LayoutParams)o2.view.getLayoutParams()).position ;
		}
	};
	
	public SlideFrameLayout(Context context)
	{
		this(context, null);
	}
	
	public SlideFrameLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Insets go to onWindowInsetChanged, which may clear the cached scroll ranges.
		ViewCompat.setOnApplyWindowInsetsListener(this, new android.support.v4.view.OnApplyWindowInsetsListener(){
			@Override
			public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets)
			{
				return onWindowInsetChanged(insets);
			}
		});
	}
	
	/**
	 * Keeps the insets only when fitsSystemWindows is set; the comparison is by reference, so any
	 * new insets object clears the ranges, and the insets are returned unconsumed.
	 */
	private WindowInsetsCompat onWindowInsetChanged(WindowInsetsCompat insets) {
        WindowInsetsCompat newInsets = null;

        if (ViewCompat.getFitsSystemWindows(this)) {
            newInsets = insets;
        }

        if (newInsets != mLastInsets) {
            mLastInsets = newInsets;
            invalidateScrollRanges();
        }
        return insets;
    }
	
    /**
     * After the abort, the FlingRunnable still posted finds computeScrollOffset false on its next
     * frame and calls onFlyFinished; free flies are left running.
     */
    public void abortScrollOnTouchDown()
    {
		if(!mIsFreeFly && mScroller != null)
		{
			mScroller.abortAnimation();
		}
    }
    
    public boolean isFling()
    {
    	return mScroller != null && !mScroller.isFinished();
    }
    
    /**
     * Only minY is clamped by constrainOffset; maxY goes to the scroller unchanged, and setOffset
     * clamps each frame anyway.
     */
    public boolean fling(int minY, final int maxY, final float velocityY) {
        boolean res = false;
        
        minY = constrainOffset(minY);
        mIsFreeFly = false;
        
        // Cancels any frame callback and running animation first, so only one FlingRunnable ever
        // drives the offset.
        if (mFlingRunnable != null)
        {
            removeCallbacks(mFlingRunnable);
            mFlingRunnable = null;
        }
        if (mScroller == null) 
        {
            mScroller = ScrollerCompat.create(getContext());
        }
        if(!mScroller.isFinished())
	    {
	    	mScroller.abortAnimation();
	    }

        mScroller.fling(
                0, getCurrentOffset(), // curr
                0, Math.round(velocityY), // velocity.
                0, 0, // x
                minY, maxY); // y

        // If the scroller finishes on its first step, onFlyFinished fires at once instead of
        // waiting for a frame.
        if (mScroller.computeScrollOffset())
        {
            mFlingRunnable = new FlingRunnable();
            ViewCompat.postOnAnimation(this, mFlingRunnable);
            
            res = true;
        }
        else
        {
        	onFlyFinished();
        }
        
        return res;
    }
    
    protected void onFlyFinished()
    {
    	
    }
    
    /**
     * Animates to the clamped offset over 300 ms, reporting each step through onScroll and the end
     * through onFlyFinished.
     */
    public boolean flyTo(int offset)
    {
    	boolean res = false;
        
        offset = constrainOffset(offset);
        mIsFreeFly = false;
        
        if (mFlingRunnable != null)
        {
            removeCallbacks(mFlingRunnable);
            mFlingRunnable = null;
        }
        if (mScroller == null) 
        {
            mScroller = ScrollerCompat.create(getContext());
        }
        
        if(!mScroller.isFinished())
        {
        	mScroller.abortAnimation();
        }

        mScroller.startScroll(0, getCurrentOffset(), 0, offset - getCurrentOffset(), 300);
        
        if(mScroller.computeScrollOffset())
        {
            mFlingRunnable = new FlingRunnable();
            ViewCompat.postOnAnimation(this, mFlingRunnable);
            
            res = true;
        }
        else
        {
        	onFlyFinished();
        }
        
        return res;
    }
    
    /**
     * Same 300 ms animation as flyTo, but with mIsFreeFly set neither onScroll nor onFlyFinished
     * is called, even when the animation ends at once.
     */
    public boolean freeFlyTo(int offset)
    {
    	boolean res = false;
        
        offset = constrainOffset(offset);
        mIsFreeFly = true;
        
        if (mFlingRunnable != null)
        {
            removeCallbacks(mFlingRunnable);
            mFlingRunnable = null;
        }
        if (mScroller == null) 
        {
            mScroller = ScrollerCompat.create(getContext());
        }
        
        if(!mScroller.isFinished())
        {
        	mScroller.abortAnimation();
        }

        mScroller.startScroll(0, getCurrentOffset(), 0, offset - getCurrentOffset(), 300);
        
        if(mScroller.computeScrollOffset())
        {
            mFlingRunnable = new FlingRunnable();
            ViewCompat.postOnAnimation(this, mFlingRunnable);
            
            res = true;
        }
        else
        {
        	mIsFreeFly = false;
        }
        
        return res;
    }
    
    /**
     * Lower bound checked by FlingRunnable each frame; the default Integer.MIN_VALUE never stops
     * an animation early.
     */
    protected int getMinFlyScrollOffset()
    {
    	return Integer.MIN_VALUE;
    }
    
    protected void onScroll(int dis)
    {
    	
    }
        
	/**
	 * Runs once per animation frame while the scroller is active, reposting itself until the
	 * scroller finishes or its value drops below getMinFlyScrollOffset.
	 */
	private class FlingRunnable implements Runnable
	{
		public void run()
		{
			if(mScroller != null)
			{
				if (mScroller.computeScrollOffset())
				{
					boolean nextFly = true;
					int curOffset = getCurrentOffset();
					final int newOffset = mScroller.getCurrY();
					final int minOffset = getMinFlyScrollOffset();
					int dis = 0;
					
					// A scroller value below the minimum snaps the offset to that minimum and ends
					// the animation, even though the scroller itself is not aborted.
					if(minOffset <= newOffset)
					{
						if(curOffset != newOffset)
						{					
							setOffset(newOffset);
							
							// dis is positive when the offset decreases, and it is taken from the
							// scroller value, not from the constrained offset setOffset stores.
							dis = curOffset- newOffset;
						}
						else
						{
							//not move
						}
					}
					else
					{
						nextFly = false;
						
						if(curOffset != minOffset)
						{							
							setOffset(minOffset);
							
							dis = curOffset - minOffset;
						}
						else
						{
							//not move
						}
					}
					
					if(!mIsFreeFly)
					{					
						onScroll(dis);
					}
					
					if (nextFly)
					{
						ViewCompat.postOnAnimation(SlideFrameLayout.this, this);
					}
					else
					{
						// The free-fly flag is read before being cleared, so onFlyFinished runs
						// only for non-free animations.
						boolean muststop = mIsFreeFly;
						mIsFreeFly = false;
						if (!muststop)
						{
							onFlyFinished();
						}
					}
				}
				else
				{
					boolean muststop = mIsFreeFly;
					mIsFreeFly = false;
					if (!muststop)
					{
						onFlyFinished();
					}
				}
			}
		}
	}
	
	/**
	 * Emptying the array is the signal for ensureScrollRanges to rebuild it.
	 */
	private void invalidateScrollRanges()
	{
		this.mLevelScrollRange.clear();
	}
	
	/**
	 * Rebuilds only when the array is empty; if every child is GONE it stays empty and the range
	 * getters return 0.
	 */
	private void ensureScrollRanges()
	{
		if(this.mLevelScrollRange.size() == 0)
		{
			this.mLevelScrollRange.clear();
			
			int scotRange = 0;
			mMaxLevel = 0;
			
			for(int i = 0, len = this.getChildCount(); i < len; i++)
			{
				View child = this.getChildAt(i);
				if(child.getVisibility() != View.GONE)
				{
					FrameLayout.LayoutParams fllp = (FrameLayout.LayoutParams)child.getLayoutParams();
					int height = child.getMeasuredHeight();
					int level = ((SlideFrameLayout.LayoutParams)fllp).level;
					// A level not yet stored reads as 0, so heights of the same level add up,
					// margins included.
					int scrollRange = this.mLevelScrollRange.get(level);
					mMaxLevel = mMaxLevel > level ? mMaxLevel : level;
					this.mLevelScrollRange.put(level, scrollRange + height + fllp.topMargin + fllp.bottomMargin);
				}
			}
			
			// Turns per-level sums into suffix sums: heights 50, 300 and 0 for levels 0 to 2
			// become 350, 300 and 0, so each entry holds the height of that level and every higher
			// one.
			for(int i = mMaxLevel; i >= 0; i--)
			{
				int range = this.mLevelScrollRange.get(i);
				scotRange += range;
				this.mLevelScrollRange.put(i, scotRange);
			}
		}
	}
	
	/**
	 * Sums child heights like a vertical stack instead of overlapping them, and clears the ranges
	 * so the next layout rebuilds them from the new sizes.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		invalidateScrollRanges();
		
		int width = 0;
		int height = 0;
		int childState = 0;
		
		for(int i = 0, count = this.getChildCount(); i < count; i++)
		{
			View child = this.getChildAt(i);
			if(child.getVisibility() != View.GONE)
			{
				this.measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
				
				final SlideFrameLayout.LayoutParams llp = (SlideFrameLayout.LayoutParams)child.getLayoutParams();
				
				width = Math.max(width, child.getMeasuredWidth() + llp.leftMargin + llp.rightMargin);
				height += child.getMeasuredHeight() + llp.topMargin + llp.bottomMargin;
				childState = combineMeasuredStates(childState, child.getMeasuredState());
			}
		}
		
		width += getPaddingLeft() + getPaddingRight();
		height += getPaddingTop() + getPaddingBottom();
		
        height = Math.max(height, getSuggestedMinimumHeight());
        
        width = Math.max(width, getSuggestedMinimumWidth());
        
		// The height spec 0 is MeasureSpec.UNSPECIFIED, so the measured height is the full content
		// height whatever the parent allows.
		setMeasuredDimension(resolveSizeAndState(width, widthMeasureSpec, childState),
                resolveSizeAndState(height, 0, childState << MEASURED_HEIGHT_STATE_SHIFT));
		
		// onHeightChanged fires when the summed content height differs from the last measure,
		// including the first measure with a nonzero height.
		if(height != mLastHeight)
		{
			onHeightChanged();
		}
		
		mLastHeight = height;
	}
	
	/**
	 * Per-child record reused across layouts; offset is the shift already applied to the view,
	 * newOffset the shift setOffset has just computed.
	 */
	private static class ViewTuple
	{
		public int start;
		public int height;
		public int level;
		public int offset = 0;
		public int newOffset = 0;
		public View view;
		
		public ViewTuple()
		{
			
		}
		
		public void clear()
		{
			this.offset = 0;
			this.start = 0;
			this.height = 0;
			this.level = 0;
			this.view = null;
		}
	}
	
	//    level0
	//    level1
	//    level1
	//    level2
	//容器内部相对offset:
	//    0
	//    level0中的高度
	//    level1中高度
	//    level1中高度
	//    level2中高度
	//当前容器对应的滚动区间为[-ScrollRange, 0];
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int nextTop, childTop;
        
		int count = getChildCount();
		
		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		int paddingRight = getPaddingRight();
		int width = r - l - paddingRight;
		
		// Tuples are reused while the child count stays the same; both lists receive the same new
		// objects when it changes.
		if(this.mSortedViews.size() != count)
		{
			this.mSortedViews.clear();
			this.mLevelSortedViews.clear();
			
			for(int i = 0; i < count; i++)
			{
				ViewTuple newTouple = new ViewTuple();
				this.mSortedViews.add(newTouple);
				this.mLevelSortedViews.add(newTouple);
			}
		}
		
		for(int i = 0; i < count; i++)
		{
			ViewTuple t1 = this.mSortedViews.get(i);
			// Resets the applied shift to 0 because child.layout below puts each view back at its
			// unshifted place; setOffset at the end applies the shift again.
			t1.clear();
			t1.view = this.getChildAt(i);
		}
		
		// Both lists are sorted again because the views were just reassigned by index.
		Collections.sort(this.mSortedViews, sViewComparator);
		Collections.sort(this.mLevelSortedViews, sLevelComparator);
		
		nextTop = paddingTop;
		for(int i = 0, len = this.mSortedViews.size(); i < len; i++)
		{
			ViewTuple tuple = this.mSortedViews.get(i);
			View child = tuple.view;
			LayoutParams lp = (LayoutParams)child.getLayoutParams();
			
			//移出不用显示的view.
			if(child.getVisibility() == View.GONE)
			{
				tuple.start = 0;
				tuple.height = 0;
				tuple.level = lp.level;
				tuple.offset = 0;
				continue;
			}
			
			// Children stack from the top padding in position order, each taking its height plus
			// vertical margins.
			childTop = nextTop + lp.topMargin;
			child.layout(paddingLeft + lp.leftMargin, childTop, width - lp.rightMargin, childTop + child.getMeasuredHeight());
			
			tuple.start = nextTop;
			tuple.height = child.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;
			tuple.level = lp.level;
			tuple.offset = 0;
			
			nextTop += child.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;
		}
		
		ensureScrollRanges();
		
        // Taken right after the parent laid this view out, so setOffset below shifts it by exactly
        // mOffsetTop.
        this.mLayoutTop = this.getTop();
        
		setOffset(mOffsetTop);
	}
	
	/**
	 * Reads the suffix height for the clamped level, stepping down a level while the value is 0,
	 * so a level with no height falls back to the nearest lower level.
	 */
	public int getMaxRangeWithShowingLevel(int level)
	{
		if(this.mLevelScrollRange.size() == 0)
		{
			return 0;
		}
		
		if(level > mMaxLevel)
			level = mMaxLevel;
		
		int max = this.mLevelScrollRange.get(level);
		
		while(max == 0 && level >= 0)
		{
			max = this.mLevelScrollRange.get(--level);
		}
		
		return max;
	}
	
	/**
	 * Like getMaxRangeWithShowingLevel, but steps up a level while the stored value is 0.
	 */
	public int getMinRangeWithShowingLevel(int level)
	{
		if(this.mLevelScrollRange.size() == 0)
		{
			return 0;
		}
		
		int min = this.mLevelScrollRange.get(level);
		
		while(min == 0 && level <= mMaxLevel)
		{
			min = this.mLevelScrollRange.get(++level);
		}
		
		return min;
	}
	
	/**
	 * Offset at which the children of this level and above exactly fill the container: with total
	 * height 350 and 300 for levels 1 and up, level 1 gives -50.
	 */
	public int getAlwaysShowLevelOffset(int level)
	{
		int max = this.getMaxRangeWithShowingLevel(level);
		int height = getHeight();
		
		return max - height;
	}
	
	public int getAboutToHideLevelOffset(int level)
	{
		int min = this.getMinRangeWithShowingLevel(level);
		int height = getHeight();
		
		return min - height;
	}
	
	public int getCurrentOffset()
	{
		return mOffsetTop;
	}
	
	/**
	 * onOffsetChanged runs before clamping, compared against the raw argument, and before
	 * mOffsetTop is updated.
	 */
	public void setOffset(int offset)
	{
		if(mOffsetTop != offset)
		{
			onOffsetChanged();
		}
		
		offset = constrainOffset(offset);
		
		// dis is the height left to hide; with offset -80, view B (level 0, height 50) and A
		// (level 1, height 100) above it, B takes 50, moving A down 50, then A takes the last 30
		// and moves nothing, so A ends 30 higher and B 80 higher.
		int dis = -offset;
		int height = 0;
		
		int size = mLevelSortedViews.size();
		for(int i = 0; i < size; i++)
		{
			mLevelSortedViews.get(i).newOffset = 0;
		}
		
		for(int i = 0; i < size; i++)
		{
			ViewTuple t = mLevelSortedViews.get(i);
			if(t.view.getVisibility() == View.GONE)
			{
				//hidden
				continue;
			}
			
			// Each visible view placed before this one gets this amount added to what earlier
			// tuples gave that view.
			height = Math.min(t.height, dis);
			calViewNewOffsetBefore(t, height);
			dis -= height;
			if(dis <= 0)
			{
				break;
			}
		}
        
		// Child shifts are applied first, then the container moves by the difference between the
		// new offset and the shift already applied since layout.
		this.mOffsetTop = offset;
		
		moveChildren();
		
		// With layout top 200, current top 170 and new offset -50, this moves by -50 - (-30) =
		// -20, putting the top at 150.
		ViewCompat.offsetTopAndBottom(this, mOffsetTop - (getTop() - mLayoutTop));
	}
	
	protected void onOffsetChanged()
	{
		
	}
	
	protected void onHeightChanged()
	{
		
	}
	
	/**
	 * level sets collapse order, lowest first, and position sets vertical order; both default to
	 * 0.
	 */
	public static class LayoutParams extends FrameLayout.LayoutParams
	{
		public int level = 0;
		public int position = 0; //自定顺序
		
		public LayoutParams(int width, int height)
	    {
			super(width, height);
		}
		
		public LayoutParams(int width, int height, int level, int position)
	    {
			super(width, height);
			this.level = level;
			this.position = position;
		}
		
		public LayoutParams(Context c, AttributeSet attrs)
	    {
			super(c, attrs);
			
			TypedArray a = c.getTheme().obtainStyledAttributes(attrs, R.styleable.SlideFrameLayout_LayoutParams, 0, 0);
			
			level = a.getInt(R.styleable.SlideFrameLayout_LayoutParams_layout_level, 0);
			position = a.getInt(R.styleable.SlideFrameLayout_LayoutParams_layout_position, 0);
			
			a.recycle();
		}
		
		public LayoutParams(ViewGroup.LayoutParams p)
	    {
			super(p);
		}
	}
	
	/**
	 * Children added with other params fail this check, and ViewGroup replaces them through
	 * generateLayoutParams, so the casts to this type elsewhere hold.
	 */
	@Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p)
    {
        return p instanceof SlideFrameLayout.LayoutParams;
    }

    @Override
    protected SlideFrameLayout.LayoutParams generateDefaultLayoutParams()
    {
        return new SlideFrameLayout.LayoutParams(SlideFrameLayout.LayoutParams.MATCH_PARENT,
        	SlideFrameLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected SlideFrameLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p)
    {
        return new SlideFrameLayout.LayoutParams(p);
    }

    @Override
    public SlideFrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs)
    {
        return new LayoutParams(getContext(), attrs);
    }
    
    /**
     * The lower bound is never below -getHeight(); without a stay-on-screen level it is 0, so
     * every offset becomes 0.
     */
    protected int constrainOffset(int offset) 
    {
    	int min = 0;
    	
    	if(this.mMinOffsetLevel != Integer.MAX_VALUE)
    	{    	
    		min = getAboutToHideLevelOffset(this.mMinOffsetLevel);
    	}
    	
		min = Math.max(-getHeight(), min);
    	
    	if(offset <= min)
    	{
    		offset = min;
    	}
    	else
    	{
    		if(offset >= 0)
    		{
    			offset = 0;
    		}
    	}
    	
        return offset;
    }
    
	/**
	 * Takes a level, not an offset: the offset is clamped so children of this level and higher
	 * stay on screen.
	 */
	public void setStayOnScreenLevel(int minOffset)
	{
		this.mMinOffsetLevel = minOffset;
	}
    
    // Shifts every visible view placed before the given tuple; returns whether any view was shifted
    private boolean calViewNewOffsetBefore(ViewTuple t, int diff)
    {
    	boolean moved = false;
    	for(int i = 0, size = this.mSortedViews.size(); i < size; i++)
    	{
    		ViewTuple vt = this.mSortedViews.get(i);
    		
    		if(vt.view.getVisibility() == View.GONE)
    		{
    			//hidden
    			continue;
    		}
    		
    		if(vt == t)
			{
				break;
			}
    		
    		vt.newOffset += diff;
    		moved = true;
    	}
    	
    	return moved;
    }
    
    /**
     * Moves each visible view only by the change since the last call, so the shifts never add up
     * twice.
     */
    private void moveChildren()
    {
    	for(int i = 0, size = this.mSortedViews.size(); i < size; i++)
    	{
    		ViewTuple t = this.mSortedViews.get(i);
    		
    		View view = t.view;
    		if(view.getVisibility() == View.GONE)
    		{
    			//hidden
    			continue;
    		}
    		
    		//need to move.
			if(t.newOffset != t.offset)
			{
				ViewCompat.offsetTopAndBottom(view, t.newOffset - t.offset);
				
				t.offset = t.newOffset;
			}
    	}
    }
}
