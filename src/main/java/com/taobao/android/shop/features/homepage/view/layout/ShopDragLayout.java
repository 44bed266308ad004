/*
 * Hosts one draggable child inside a frame and moves it vertically between the top (offset 0) and
 * the layout's full height, using DragHelper for touch tracking and the settle animation. The
 * attribute-taking constructors keep the styled TypedArray open until onFinishInflate, which
 * resolves the drag and shadow children by id, recycles the array and only then creates
 * DragHelperCallback and DragHelper, so the touch and scroll methods rely on inflation having
 * finished. Touches are intercepted only while the layout is enabled and setSlideEnabled(true) has
 * been called, and events are then forwarded to the helper. moveToTop and closeToBottom start a
 * settle that computeScroll drives frame by frame, and they notify the optional
 * DragHelperListener.
 */
package com.taobao.android.shop.features.homepage.view.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;

import com.taobao.android.shop.features.homepage.behavior.DragHelperCallback;
import com.taobao.android.shop.features.homepage.behavior.DragHelperListener;
import com.taobao.htao.android.R;

import tb.ComponentRegistry;
import tb.DragHelper;

public class ShopDragLayout extends FrameLayout {
    /**
     * Fraction of the drag view's height used by isDragViewAboveTheLimit when the drag_limit
     * attribute is absent.
     */
    private static final float DEFAULT_DRAG_LIMIT = 0.7f;
    private static final float SENSITIVITY = 1f;

    private View dragView;
    private View shadowView;

    private DragHelper dragHelper;
    private DragHelperCallback dragHelperCallback;
    private DragHelperListener dragHelperListener;
    /**
     * Distance in pixels the drag view travels to close; reset to the layout height on every size
     * change and used as the target top by closeToBottom.
     */
    private float verticalDragRange;
    private float dragLimit;
    /**
     * Starts false, so no touch is intercepted until setSlideEnabled(true) is called.
     */
    private boolean canSlide = false;

    /**
     * Pointer id taken from the last ACTION_DOWN; -1 means none, and both touch methods bail out
     * on it.
     */
    private int activePointerId = -1;
    /**
     * Styled attributes held open from the constructor until onFinishInflate reads the child ids
     * and recycles them.
     */
    private TypedArray attributes;

    static {
        ComponentRegistry.register(348074180);
    }

    public ShopDragLayout(Context context) {
        super(context);
    }

    public ShopDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public ShopDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            // Children exist only after inflation, so the ids are resolved here and not in the
            // constructor; mapDragChild throws if there are no children or no drag_view_id.
            mapDragChild(attributes);
            attributes.recycle();
            // The helper is created only after the drag child is known; in edit mode neither step
            // runs, which is why computeScroll also checks isInEditMode.
            configDragViewHelper();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int contentWidth = getMeasuredWidth() - getPaddingLeft()
                - getPaddingRight();
        final int contentHeight = getMeasuredHeight() - getPaddingTop()
                - getPaddingBottom();
        // The drag child always gets exactly the padded content box, whatever its own layout
        // params say; a 1080px-wide layout with 16px padding on each side gives it 1048px. Other
        // children keep the sizes super.onMeasure gave them.
        final int childWidthSpec = MeasureSpec.makeMeasureSpec(contentWidth,
                MeasureSpec.EXACTLY);
        final int childHeightSpec = MeasureSpec.makeMeasureSpec(contentHeight,
                MeasureSpec.EXACTLY);
        if (null != dragView) {
            dragView.measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The full height, padding included, becomes the drag range, so closing slides the drag
        // view's top down to the bottom edge.
        setVerticalDragRange(h);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled or while sliding is off, every touch is left to the children.
        if (!isEnabled() || !canSlide()) {
            return false;
        }
        final int actionMasked = MotionEventCompat.getActionMasked(ev);
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN: {
                final int pointerIndex = MotionEventCompat.getActionIndex(ev);
                this.activePointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                if (this.activePointerId == -1) {
                    return false;
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // The gesture has ended: reset the helper's tracking and let the event pass to the
                // children.
                this.dragHelper.cancel();
                return false;
            }
        }
        // DOWN and MOVE reach this point, and the helper decides whether the gesture is a drag
        // this layout should take over.
        return this.dragHelper.shouldIntercept(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int actionMasked = MotionEventCompat.getActionMasked(ev);
        // On ACTION_DOWN actionMasked equals 0, so the pointer id below is read at index 0, the
        // only pointer of a fresh gesture.
        if ((actionMasked & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            this.activePointerId = MotionEventCompat.getPointerId(ev, actionMasked);
        }

        // Without a tracked pointer the event is not consumed.
        if (this.activePointerId == -1) {
            return false;
        }

        this.dragHelper.process(ev);
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void computeScroll() {
        if (isInEditMode()) {
            return;
        }
        // While the helper is still settling after smoothSlideTo, another frame is requested; this
        // loop continues until the slide finishes.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void initAttributes(AttributeSet attrs) {
        final TypedArray attrArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.dragger_layout);
        // Falls back to 0.7 when the attribute is missing; unlike setDragLimit, no range check is
        // applied here.
        this.dragLimit = attrArray.getFloat(R.styleable.dragger_layout_drag_limit,
                DEFAULT_DRAG_LIMIT);
        this.attributes = attrArray;
    }

    private void configDragViewHelper() {
        dragHelperCallback = new DragHelperCallback(this);
        this.dragHelper = DragHelper.create(this, SENSITIVITY, dragHelperCallback);
    }

    private void mapDragChild(TypedArray attr) {
        if (this.getChildCount() <= 0) {
            throw new IllegalStateException("DragLayout must contains drag child, at least");
        }
        // -1 is the default for a missing attribute, so a layout without drag_view_id fails fast.
        final int dragViewId = attr.getResourceId(R.styleable.dragger_layout_drag_view_id, -1);
        if (dragViewId < 0) {
            throw new IllegalStateException("DragLayout must contains drag child, at least");
        }
        final int shadowViewId = attr.getResourceId(R.styleable.dragger_layout_shadow_view_id, -1);
        this.dragView = this.findViewById(dragViewId);
        // The shadow view is optional and looked up only for a positive id.
        if (shadowViewId > 0) {
            this.shadowView = this.findViewById(shadowViewId);
        }
    }

    public boolean isDragViewAboveTheLimit() {
        final int dragViewHeight = dragView.getHeight();
        final float dragViewY = ViewCompat.getY(dragView);

        final float limitHeight = dragViewHeight * dragLimit;

        // True when y exceeds height times (1 - dragLimit): with height 1000 and limit 0.7,
        // limitHeight is 700, so the result turns true once y passes 300, meaning the view sits
        // more than 30% of its height below the top.
        return dragViewHeight < dragViewY + limitHeight;
    }

    public void moveToTop(boolean showShadow) {
        if (null != dragHelperListener) {
            // The listener hears about the move before the slide starts, whereas closeToBottom
            // notifies after starting it.
            dragHelperListener.moveToTop(showShadow);
        }
        smoothSlideTo(this.dragView, 0, 0);
    }

    public void closeToBottom() {
        // The cast truncates the float range to whole pixels.
        smoothSlideTo(this.dragView, 0, (int) getVerticalDragRange());

        if (null != dragHelperListener) {
            dragHelperListener.closeToBottom();
        }
    }

    private boolean smoothSlideTo(View slideView, int finalLeft, int finalTop) {
        // True means the helper started a settle; the invalidate makes computeScroll run and keep
        // the animation going.
        if (dragHelper.smoothSlideTo(slideView, finalLeft, finalTop)) {
            ViewCompat.postInvalidateOnAnimation(this);
            return true;
        }
        return false;
    }

    /**
     * get drag view
     *
     * @return the dragView
     */
    public View getDragView() {
        return dragView;
    }

    public View getShadowView() {
        return shadowView;
    }

    /**
     * get vertical touch range for the dragging view
     *
     * @return the verticalDragRange
     */
    public float getVerticalDragRange() {
        return verticalDragRange;
    }

    /**
     * set vertical drag range
     *
     * @param verticalDragRange the verticalDragRange to set
     */
    private void setVerticalDragRange(float verticalDragRange) {
        this.verticalDragRange = verticalDragRange;
    }

    public boolean canSlide() {
        return canSlide;
    }

    public void setSlideEnabled(boolean canSlide) {
        this.canSlide = canSlide;
    }

    public void setDragLimit(float limit) {
        // Only values strictly between 0 and 1 are accepted; anything else, including 0 and 1, is
        // silently ignored.
        if (0 < limit && limit < 1) {
            this.dragLimit = limit;
        }
    }

    public void setDragListener(DragHelperListener dragListener) {
        this.dragHelperListener = dragListener;
        // The callback exists only after onFinishInflate, so before that the listener is kept only
        // in the field.
        if (null != this.dragHelperCallback) {
            this.dragHelperCallback.setListener(dragListener);
        }
    }
}
