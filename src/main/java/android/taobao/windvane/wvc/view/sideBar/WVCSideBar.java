/*
 * Wraps this view, after its first global layout, in an invisible full-size SideBarContainer that
 * takes its place in the parent, and slides it in or out when the node's "expanded" attribute
 * changes. Expanding and collapsing animate the container's scroll offset by the node's layout X
 * or Y through a Scroller, switch the render container's list-scroll flag, and fire onexpand or
 * oncollapse to the page. While expanded, the container takes over move gestures: it drags the
 * content with the finger and, on release, scrolls back to offset zero and marks the bar
 * collapsed. animDuration sets the animation length and falls back to 300 ms.
 */
package android.taobao.windvane.wvc.view.sideBar;

import android.content.Context;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.event.WVMotionEvent;
import android.taobao.windvane.wvc.parse.node.WVCRootNode;
import android.taobao.windvane.wvc.view.WVCFrameLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.util.HashMap;

/**
 * 侧边展开栏，子节点创建的视图承载在 FrameLayout
 * 可以通过改变属性toDirection来控制view的移动方向
 * 0 上 1右 2 下 3 左
 * 可以通过改变属性animDuration来控制动画时长
 */
public class WVCSideBar extends WVCFrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "MySideBar";
    /**
     * Kept so onGlobalLayout can build the container with the same context after construction.
     */
    private Context mContext;
    private WVCRenderEngine mWVCRenderEngine;
    /**
     * 存放SideBar的容器
     */
    private SideBarContainer mSideBarContainer;
    /**
     * 往哪个方向移动
     */
    private String mToDirection;
    /**
     * 动画时长
     */
    private int mAnimDuration;
    /**
     * SideBar当前状态
     */
    private String mExpanded;

    /**
     * 设定SideBar弹出的方向常量值
     */
    private static final String TOP = "0";
    /**
     * Directions are compared as strings. TOP and BOTTOM both scroll along Y, and RIGHT and LEFT
     * both along X, so the sign of the node's layout offset decides which way the content moves.
     * Any other value, or none, gives no scroll animation.
     */
    private static final String RIGHT = "1";
    private static final String BOTTOM = "2";
    private static final String LEFT = "3";

    /**
     * Attributes are parsed right away, but wrapping into the container is deferred to the first
     * global layout, when the view has a parent.
     */
    public WVCSideBar(Context context, WVCCSSNode node, WVCRenderEngine engine) {
        super(context, node, engine);
        setContentDescription("WVCSidebar");
        mContext = context;
        mWVCCSSNode = node;
        mWVCCSSNode.bindWVCView(this);
        mWVCRenderEngine = engine;
        parseSpecialAttr(mWVCCSSNode.attrs.attrs);
        // Removed again inside onGlobalLayout, so the wrapping runs only once.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // The container is created even when there is no parent, so later expand or collapse calls
        // always have an object to work on.
        mSideBarContainer = new SideBarContainer(mContext);
        mSideBarContainer.setContentDescription("SideBarContainer");
        mSideBarContainer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ViewGroup curView = (ViewGroup) this.getParent();
        if (curView != null) {
            // A view may have only one parent, so it is removed before being added to the
            // container. It keeps its own LayoutParams inside the container.
            curView.removeView(this);
            mSideBarContainer.addView(this, getLayoutParams());
            // addView without an index appends the container as the parent's last child, so it
            // draws above earlier siblings.
            curView.addView(mSideBarContainer);
            // It stays hidden until expandSideBar makes it visible; collapsing does not hide it
            // again.
            mSideBarContainer.setVisibility(View.INVISIBLE);
        }
        // Without this, every layout pass would build a new container and wrap the view again.
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public boolean notifyViewDomDataHasChange(WVCRootNode domNode) {
        // Compares the new "expanded" value with the last one seen. For example, with mExpanded
        // "false" and the attribute "true", the bar expands, list scrolling is enabled and true is
        // returned. An equal value, or a changed value other than "true"/"false", returns false
        // and leaves mExpanded unchanged.
        boolean hasUpdate = false;
        WVCCSSNode node = this.getNode();
        if (TextUtils.equals(mExpanded, node.attrs.attrs.get("expanded"))) { //前后一致
            mExpanded = node.attrs.attrs.get("expanded");
        } else if (TextUtils.equals(node.attrs.attrs.get("expanded"), "true")) { //展开
            mSideBarContainer.expandSideBar();
            mExpanded = node.attrs.attrs.get("expanded");
            //设置父scrollview的可滚动性
            mWVCRenderEngine.getContainer().setIsListViewScroll(true);
            hasUpdate = true;
        } else if (TextUtils.equals(node.attrs.attrs.get("expanded"), "false")) { //缩回去
            mSideBarContainer.collapseSideBar(0, 0);
            mExpanded = node.attrs.attrs.get("expanded");
            //可滚动性
            mWVCRenderEngine.getContainer().setIsListViewScroll(false);
            hasUpdate = true;
        }
        return hasUpdate;
    }

    /**
     * 解析toDirection,animDuration,expanded属性
     * 方向（0 上 1 右 2 下 3 左），动画时间（毫秒ms），展开状态
     *
     * @param attrs WVCViewGroupManager传入的attrs
     */
    private void parseSpecialAttr(HashMap<String, String> attrs) {
        // May be null; then expand and collapse only toggle interception and visibility, with no
        // scroll.
        mToDirection = attrs.get("toDirection");
        //SideBar展开状态
        mExpanded = attrs.get("expanded");
        try {
            // Integer.parseInt throws NumberFormatException for null too, so a missing attribute
            // also falls back to 300.
            mAnimDuration = Integer.parseInt(attrs.get("animDuration"));
        } catch (NumberFormatException exception) {
            mAnimDuration = 300; //解析失败时使用默认动画时长300
        }
    }

    /**
     * 发送侧边栏动画的回调事件，如onexpand，oncollapse
     */
    private void notifyH5Event(String eventType) {
        WVMotionEvent moEvent = new WVMotionEvent(eventType);
        // The node id lets the page tell which sidebar sent the event.
        moEvent.id = this.mWVCCSSNode.getNodeId();
        moEvent.fireEvent();
    }

    @Override
    public void destroy(int animType) {
        super.destroy(animType);
        //可滚动性
        mWVCRenderEngine.getContainer().setIsListViewScroll(false);
    }

    @Override
    public void onLayoutEvent(int x, int y, int w, int h, int contentW, int contentH) {
        // Reports this view's layout geometry to the page under the node id.
        WVMotionEvent moEvent = new WVMotionEvent("onlayout");
        moEvent.id = getNode().getNodeId();
        moEvent.fireOnLayoutEvent(x, y, w, h, contentW, contentH);
    }

    /**
     * 侧边栏容器类，实现了移动的过程
     */
    private class SideBarContainer extends FrameLayout {
        /**
         * 是否是模态的
         */
        private boolean mIntercept = false;
        /**
         * 弹跳、动画的辅助工具——Scroller
         */
        private Scroller mScroller;
        /**
         * Last touch point of the current drag. (0,0) means no starting point is known yet, so the
         * next move only records it.
         */
        int mOldx = 0, mOldy = 0;

        /**
         * The framework calls this while drawing after invalidate(). Each call moves the Scroller
         * forward, applies the new offset with scrollTo and schedules another frame until the
         * animation ends.
         */
        @Override
        public void computeScroll() {
            /*
             * 返回true表示动画还没结束，滚动到当前位置并继续刷新
             */
            if (mScroller.computeScrollOffset()) {
                int currentx = mScroller.getCurrX();
                int currenty = mScroller.getCurrY();
                scrollTo(currentx, currenty);
                postInvalidate();
            }
        }

        public SideBarContainer(Context context) {
            super(context);
            mScroller = new Scroller(context);
        }

        /**
         * 展开侧边栏
         */
        public void expandSideBar() {
            // Lets onInterceptTouchEvent take move gestures away from the children.
            mIntercept = true;
            setVisibility(View.VISIBLE);
            if (TextUtils.equals(TOP, mToDirection) || TextUtils.equals(BOTTOM, mToDirection)) { //上下
                // Starts from offset 0. For example, layoutY 200 with a duration of 300 scrolls Y
                // from 0 to 200 over 300 ms.
                mScroller.startScroll(0, 0, 0, (int) mWVCCSSNode.getLayoutY(), mAnimDuration);
            } else if (TextUtils.equals(RIGHT, mToDirection) || TextUtils.equals(LEFT, mToDirection)) { //左右
                mScroller.startScroll(0, 0, (int) mWVCCSSNode.getLayoutX(), 0, mAnimDuration);
            }
            // Triggers a redraw, which drives computeScroll.
            invalidate();
            //侧边栏展开，发送onexpand事件
            notifyH5Event("onexpand");
        }

        /**
         * 收回侧边栏
         */
        private void collapseSideBar(float velocityX, float velocityY) {
            // Starts from the Scroller's current position and moves back by the layout offset, so
            // a finished expand to 200 returns to 0.
            mIntercept = false;
            if (TextUtils.equals(TOP, mToDirection) || TextUtils.equals(BOTTOM, mToDirection)) { //上下
                mScroller.startScroll(0, mScroller.getCurrY(), 0, -(int) mWVCCSSNode.getLayoutY(), mAnimDuration);
            } else if (TextUtils.equals(RIGHT, mToDirection) || TextUtils.equals(LEFT, mToDirection)) { //左右
                mScroller.startScroll(mScroller.getCurrX(), 0, -(int) mWVCCSSNode.getLayoutX(), 0, mAnimDuration);
            }
            invalidate();
            notifyH5Event("oncollapse");
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Only moves are taken, and only while expanded, so DOWN and taps still reach the
            // children.
            boolean result = false;
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                result = true;
            }
            return result && mIntercept;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean result = true;
            int action = event.getAction();
            // When not expanded, the container behaves like a plain FrameLayout.
            if (!mIntercept) {
                result = super.onTouchEvent(event);
            } else {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mOldx = (int) event.getX();
                        mOldy = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // When interception starts on a move, ACTION_DOWN went to a child, so the
                        // container's first event can be a move with no recorded start; that move
                        // only seeds the point.
                        if (mOldx == 0 && mOldy == 0) {
                            mOldx = (int) event.getX();
                            mOldy = (int) event.getY();
                            break;
                        }
                        // Previous minus current position: dragging the finger 30 px to the left
                        // gives +30, so the content follows the finger.
                        int distanceX = (int) (mOldx - event.getX());
                        int distanceY = (int) (mOldy - event.getY());
                        if (!mScroller.isFinished()) {
                            // abortAnimation puts the current position at the target of the
                            // running step, so the next step starts from where the last one was
                            // meant to end.
                            mScroller.abortAnimation();
                        }
                        // Horizontal drags apply only when the node has no Y offset, and vertical
                        // drags only when it has no X offset.
                        if (Math.abs(distanceX) > Math.abs(distanceY) && mWVCCSSNode.getLayoutY() == 0) {
                            // Limits the offset. For example, with width 300, currX 320 and
                            // layoutX 300, setFinalX plus abort puts currX at 300 before the step
                            // starts.
                            if (Math.abs(mScroller.getCurrX()) > mWVCCSSNode.getLayoutWidth()) {
                                mScroller.setFinalX((int) mWVCCSSNode.getLayoutX());
                                mScroller.abortAnimation();
                            }
                            // Uses the Scroller's default duration, not mAnimDuration.
                            mScroller.startScroll(mScroller.getCurrX(), 0, distanceX, 0);
                        } else if (Math.abs(distanceX) < Math.abs(distanceY) && mWVCCSSNode.getLayoutX() == 0) {
                            if (Math.abs(mScroller.getCurrY()) > mWVCCSSNode.getLayoutHeight()) {
                                mScroller.setFinalY((int) mWVCCSSNode.getLayoutY());
                                mScroller.abortAnimation();
                            }
                            mScroller.startScroll(0, mScroller.getCurrY(), 0, distanceY);
                        }
                        invalidate();
                        // Stores the point so the next move gives only the new change.
                        mOldx = (int) event.getX();
                        mOldy = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!mScroller.isFinished()) {
                            mScroller.abortAnimation();
                        }
                        // Animates from the current offset back to (0,0) whatever the direction.
                        mScroller.startScroll(mScroller.getCurrX(), mScroller.getCurrY(), -(mScroller.getCurrX()), -(mScroller.getCurrY()));
                        invalidate();
                        notifyH5Event("oncollapse");
                        // Recorded so that a later "false" from the attributes counts as no
                        // change.
                        mExpanded = "false";
                        mIntercept = false;
                        // Clears the drag start so the next gesture seeds it again.
                        mOldx = 0;
                        mOldy = 0;
                        break;
                    default:
                        // Other actions, such as cancel, get the default FrameLayout handling.
                        result = super.onTouchEvent(event);
                }
            }

            return result;
        }
    }
}
