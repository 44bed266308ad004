/*
 * Draws a speech-bubble background, with an optional arrow on one edge, behind the children of a
 * relative layout. Shape, colour and stroke settings are read from XML attributes in the
 * constructor and can be changed later through chained setters that return the view. Each layout
 * pass rebuilds a WXBubble sized to the whole view, and each draw paints that bubble before the
 * children so they appear on top of it. For the centered arrow directions the arrow position is
 * recomputed during layout, overriding any value set earlier.
 */
package com.alibaba.mobileim.fundamental.widget.wxbubblelayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.taobao.htao.android.R;

/**
 * ClassName	:	WXBubbleLayout 
 * Description	:  	气泡View
 * --------------------------------------------
 */
public class WXBubbleLayout extends RelativeLayout {
	
	/**
	 * Rebuilt on every layout pass and null until the first one, so nothing is painted before the
	 * view has been laid out.
	 */
	private WXBubble mWXBubble;
	private WXBubbleArrowDirection mWXBubbleArrowDirection;
	private float mArrowWidth;
	private float mCornersRadius;
	private float mArrowHeight;
	private float mArrowPosition;
	private int mBubbleColor;
	private float mStrokeWidth;
	private int mStrokeColor;
	/**
	 * Starts true; turning it off zeroes the arrow size and position, but turning it back on
	 * restores none of them.
	 */
	private boolean hasArrow;
	
	public static float DEFAULT_STROKE_WIDTH = -1;
	
	/**
	 * When the four per-corner radii sum to more than zero they replace mCornersRadius entirely;
	 * see initDrawable.
	 */
	private float mTopLeftRadius = 0;
	private float mTopRightRadius = 0;
	private float mBottomLeftRadius = 0;
	private float mBottomRightRadius = 0;

	public WXBubbleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Before Jelly Bean the view is rendered in a software layer rather than with hardware
		// acceleration.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.WXBubbleLayout);
        // convertDpToPixel(0, ...) is always 0, so arrow width, height and position default to
        // zero pixels when their attributes are absent.
        mArrowWidth = a.getDimension(R.styleable.WXBubbleLayout_wxbl_arrowWidth, convertDpToPixel(0, context));
        mArrowHeight = a.getDimension(R.styleable.WXBubbleLayout_wxbl_arrowHeight, convertDpToPixel(0, context));
        mCornersRadius = a.getDimension(R.styleable.WXBubbleLayout_wxbl_cornersRadius, 0);
        mTopLeftRadius = a.getDimension(R.styleable.WXBubbleLayout_wxbl_topLeftRadius, 0);
        mTopRightRadius = a.getDimension(R.styleable.WXBubbleLayout_wxbl_topRightRadius, 0);
        mBottomLeftRadius = a.getDimension(R.styleable.WXBubbleLayout_wxbl_bottomLeftRadius, 0);
        mBottomRightRadius = a.getDimension(R.styleable.WXBubbleLayout_wxbl_bottomRightRadius, 0);
        mArrowPosition = a.getDimension(R.styleable.WXBubbleLayout_wxbl_arrowPosition, convertDpToPixel(0, context));
        mBubbleColor = a.getColor(R.styleable.WXBubbleLayout_wxbl_bubbleColor, Color.TRANSPARENT);
        mStrokeWidth = a.getDimension(R.styleable.WXBubbleLayout_wxbl_strokeWidth, 0);
        mStrokeColor = a.getColor(R.styleable.WXBubbleLayout_wxbl_strokeColor, Color.TRANSPARENT);
        // The arrow points LEFT unless the XML attribute picks another direction through
        // WXBubbleArrowDirection.fromInt.
        mWXBubbleArrowDirection = WXBubbleArrowDirection.fromInt(a.getInt(R.styleable.WXBubbleLayout_wxbl_arrowDirection, WXBubbleArrowDirection.LEFT.getValue()));
        hasArrow = true;
        
        // Recycled only after every attribute has been read; the TypedArray must not be used after
        // this call.
        a.recycle();
        
        initPadding();
	}
	
	public WXBubbleLayout(Context context) {
		this(context, null);
	}

	public WXBubbleLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Arguments go in the order left, right, top, bottom to match initDrawable, not the usual
		// l, t, r, b; the bubble always spans the whole view from its own origin.
		initDrawable(0, getWidth() , 0, getHeight());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Painting the bubble before super.dispatchDraw keeps the children drawn above it.
		if(mWXBubble != null){
			mWXBubble.draw(canvas);
		}
		super.dispatchDraw(canvas);
	}

	private void initDrawable(int l, int r, int t, int b) {
		
		if(r >= l && b >= t) {
			
			RectF rectF = new RectF(l, t, r, b);

			/**
			 * For centered arrow directions, place the arrow in the middle of the matching edge
			 */
			switch (mWXBubbleArrowDirection) {
				case LEFT_CENTER:
				case RIGHT_CENTER:
					// Integer halving of the height minus half the arrow height centers the arrow
					// on the side edge: height 100 and arrow height 20 give 50 - 10 = 40.
					mArrowPosition = ((b-t)/2) - mArrowHeight / 2;
					
				break;

				case BOTTOM_CENTER:
				case TOP_CENTER:
					// Same centering along the width: a width of 201 halves to 100 in integer
					// math, and arrow width 30 then gives 100 - 15 = 85.
					mArrowPosition = ((r-l)/2) - mArrowWidth / 2;
				break;
				
				default :
					break;
			}
					
			// A positive sum of the four per-corner radii selects the per-corner constructor; with
			// all of them at zero the single mCornersRadius is used for every corner.
			float tlSum = mTopLeftRadius + mTopRightRadius + mBottomRightRadius + mBottomLeftRadius;
			if(tlSum > 0) {
				mWXBubble = new WXBubble(rectF,mArrowWidth, mTopLeftRadius,mTopRightRadius,mBottomLeftRadius,mBottomRightRadius,mArrowHeight,mArrowPosition,mStrokeWidth,mStrokeColor,mBubbleColor,mWXBubbleArrowDirection);
			} else {
				mWXBubble = new WXBubble(rectF, mArrowWidth, mCornersRadius, mArrowHeight, mArrowPosition, mStrokeWidth, mStrokeColor, mBubbleColor, mWXBubbleArrowDirection);
			}
		}
	}

  
	static float convertDpToPixel(float dp, Context context) {
       // densityDpi / 160 is integer division, so the factor is a whole number: at 480 dpi it is
       // 3, and 2 dp becomes 6 px.
       return dp * (context.getResources().getDisplayMetrics().densityDpi / 160) ;
    }
	
	/**
	 * Set arrow direction to @params direction
	 * @param direction : arrow direction
	 */
	public WXBubbleLayout setArrowDirection(WXBubbleArrowDirection direction) {
		// The bubble picks up the new direction only when initDrawable runs at the next layout
		// pass.
		resetPadding();
		// set arrow direction
		this.mWXBubbleArrowDirection = direction;
		
		initPadding();
		
		return this;
	}
	
	/**
	 * Set arrow width to @params width
	 * @param width : arrow width
	 */
	public WXBubbleLayout setArrowWidth(float width) {
		resetPadding();
		// set arrow width
		this.mArrowWidth = width;
		
		initPadding();
		
		return this;
	}
	
	public WXBubbleLayout setCornersRadius(float cornersRadius) {
		// Has an effect only while the per-corner radii sum to zero or less; requestLayout leads
		// to onLayout, which rebuilds the bubble.
		this.mCornersRadius = cornersRadius;
		
		requestLayout();
		
		return this;
	}
	
	public WXBubbleLayout setCornersRadius(float topLeftRadius, float topRightRadius, float bottomLeftRadius, float bottomRightRadius) {
		this.mTopLeftRadius = topLeftRadius;
		this.mTopRightRadius = topRightRadius;
		this.mBottomLeftRadius = bottomLeftRadius;
		this.mBottomRightRadius = bottomRightRadius;
		
		requestLayout();
		
		return this;
	}
	
	/**
	 * Set arrow height to @params height
	 * @param height : arrow height
	 */
	public WXBubbleLayout setArrowHeight(float height) {
		resetPadding();
		// set arrow height
		this.mArrowHeight = height;
		
		initPadding();
		
		return this;
	}
	
	/**
	 * Set arrow position to @params position
	 * <p>Eg: position = 40 (arrow margin left) 
	 * 		  position = 0 (arrow at left edge) 
	 * 		  position = ViewWidth (arrow at right edge)
	 * @param position : arrow top/left padding/distance from top or left edge
	 */
	
	public WXBubbleLayout setArrowPosition(float position) {
		// For LEFT_CENTER, RIGHT_CENTER, TOP_CENTER and BOTTOM_CENTER this value is replaced by
		// the centered position at the next layout pass.
		resetPadding();
		// set arrow position
		this.mArrowPosition = position;
		
		initPadding();
		
		return this;
	}

	public WXBubbleLayout setBubbleColor(int packColor) {
		this.mBubbleColor = packColor;
		requestLayout();
		
		return this;
	}

	public WXBubbleLayout setStrokeWidth(float width) {
		resetPadding();
		this.mStrokeWidth = width;
		
		initPadding();
		
		return this;
	}

	public WXBubbleLayout setStrokeColor(int strokeColor) {
		this.mStrokeColor = strokeColor;
		requestLayout();
		
		return this;
	}

	public WXBubbleArrowDirection getArrowDirection() {
		return mWXBubbleArrowDirection;
	}
	
	public float getArrowWidth() {
		return mArrowWidth;
	}
	
	public float getCornersRadius() {
		return mCornersRadius;
	}
	
	public float getArrowHeight() {
		return mArrowHeight;
	}
	
	public float getArrowPosition() {
		return mArrowPosition;
	}
	
	public int getBubbleColor() {
		return mBubbleColor;
	}
	
	public float getStrokeWidth() {
		return mStrokeWidth;
	}
	
	public int getStrokeColor() {
		return mStrokeColor;
	}

	public boolean isHasArrow() {
		return hasArrow;
	}

	public void setHasArrow(boolean hasArrow) {
		this.hasArrow = hasArrow;
		if (!hasArrow) {
			// Zeroing position, height and width leaves a bubble with no visible arrow while the
			// direction itself stays unchanged.
			setArrowPosition(0);
			setArrowHeight(0);
			setArrowWidth(0);
		}
	}

	private void initPadding() {
	}
	
	private void resetPadding() {
	}
}
