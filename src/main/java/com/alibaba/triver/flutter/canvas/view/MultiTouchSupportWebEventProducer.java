/*
 * Turns Android touch events on a canvas view into web-style touch and tap events for a
 * WebEventHandler. bindTouchEvent either sets touchListener on the view itself or registers
 * enableScrollTouchListener with FCanvasViewTouchManager, which hit-tests the canvas container
 * against the scrolled root. Both paths run dispatchEvent, which sends touchStart, touchMove,
 * touchEnd or touchCancel with touches and changedTouches converted to dip relative to the
 * container. dispatchEvent then feeds the GestureDetector, whose callbacks send tap and longTap
 * using the most recently stored offsets. The payload objects are reused and overwritten on every
 * event, and lastTouchList carries pointer positions from one move to the next.
 */
package com.alibaba.triver.flutter.canvas.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

import tb.CanvasUtils;
import tb.ComponentRegistry;

/**
 * 支持多手指触摸的webview事件分发器实现。
 */
@Keep
public class MultiTouchSupportWebEventProducer implements IWebEventProducer {

    private static final String TYPE_TAP = "tap";

    private static final String TYPE_LONG_TAP = "longTap";

    private static final String TYPE_TOUCHSTART = "touchStart";

    private static final String TYPE_TOUCHMOVE = "touchMove";

    private static final String TYPE_TOUCHCANCEL = "touchCancel";

    private static final String TYPE_TOUCHEND = "touchEnd";

    private Context mContext;

    private IWebEventProducer.WebEventHandler handler;

    private View targetView;
    /**
     * Chosen at bind time; it also decides which path unbindTouchEvent undoes.
     */
    private boolean disableScroll;
    /**
     * Pointer positions from the previous move, used to report only the pointers that moved;
     * emptied on up and cancel.
     */
    private List<TouchPoint> lastTouchList;

    private GestureDetector gestureDetector;

    /**
     * tapData, touchData and tapDetail are single instances rewritten for each event, so the
     * handler always sees the contents of the latest event.
     */
    private JSONObject tapData;
    private JSONObject touchData;
    private TapDetail tapDetail;
    private List<String> bindEvents;
    /**
     * Pixel offset of the container's top-left corner from the origin of the view receiving
     * events, subtracted from event coordinates. It is kept in fields so the gesture callbacks,
     * which get no offsets of their own, reuse the values from the last listener call.
     */
    private float curOffsetX;
    private float curOffsetY;
    /**
     * True while a gesture that started inside the container is in progress, so its moves outside
     * the container are still delivered.
     */
    private boolean scrollTouchTracking;

    /**
     * Scratch objects reused on every event so that no objects are allocated per touch for these.
     */
    private Rect tempViewHitRect = new Rect();
    private MotionEvent.PointerCoords tempPointerCoords = new MotionEvent.PointerCoords();

    /**
     * canvas组件的onTouch监听器(非scrollView上预览)
     */
    private View.OnTouchListener touchListener;

    /**
     * canvas组件在被scrollview上预览时的touch监听器（rootView上根据点击坐标分发）
     */
    private View.OnTouchListener enableScrollTouchListener;

    static {
        ComponentRegistry.register(-200769883);
        ComponentRegistry.register(-2122184795);
    }

    public MultiTouchSupportWebEventProducer(Context context, IWebEventProducer.WebEventHandler handler) {
        this.mContext = context;
        this.handler = handler;
        this.lastTouchList = new ArrayList<>();;
        tapData = new JSONObject();
        touchData = new JSONObject();
        tapDetail = new TapDetail(0, 0);
        bindEvents = new ArrayList<>();
        // onDown returns true so the detector reports the down as handled. In the scroll-disabled
        // path that return value goes back to Android, which keeps sending the rest of the gesture
        // to the view.
        gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent motionEvent) {
                return true;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                // Tap and long tap use the event's first pointer together with the stored offsets.
                dispatchWebEvent("onTap", TYPE_TAP, motionEvent);
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {
                dispatchWebEvent("onLongTap", TYPE_LONG_TAP, motionEvent);
            }

            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
                return false;
            }
        });

        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With scrolling disabled the offsets are zero and the detector's result is
                // returned, so the canvas consumes the gesture. Otherwise the event is still sent,
                // but returning false lets the view's own onTouchEvent run.
                if (disableScroll){
                    curOffsetX = 0;
                    curOffsetY = 0;
                    return dispatchEvent(event, curOffsetX, curOffsetY);
                }
                else {
                    dispatchEvent(event, 0, 0);
                    return false;
                }
            }
        };

        // rootView的dispatchEvent包装
        this.enableScrollTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hit-tests in the root's content coordinates: the container's hit rect uses
                // layout positions, so the touch point is shifted by the root's scroll. For
                // example, a container at left 100 in a root scrolled by 30 gives curOffsetX 70. A
                // touch at x 90 then maps to pressedX 120, which is inside the rect, and is
                // reported at 90 - 70 = 20 px from the container's edge.
                View containerView = findCanvasViewContainer();
                if (containerView == null) return false;
                containerView.getHitRect(tempViewHitRect);
                int viewScrollX = v.getScrollX();
                int ViewScrollY = v.getScrollY();
                curOffsetX = tempViewHitRect.left - viewScrollX;
                curOffsetY = tempViewHitRect.top - ViewScrollY;

                int pressedX = ((int)event.getX()) + viewScrollX;
                int pressedY = ((int)event.getY()) + ViewScrollY;
                // Touches outside the container return false unless they continue a gesture that
                // began inside, so the root dispatcher tries the next listener.
                boolean inside = tempViewHitRect.contains(pressedX, pressedY);
                int action = event.getActionMasked();
                // Tracking is decided only on the down, so a gesture that begins outside the
                // container is never picked up midway.
                if (action == MotionEvent.ACTION_DOWN) scrollTouchTracking = inside;
                if (inside || scrollTouchTracking){
                    dispatchEvent(event, curOffsetX, curOffsetY);
                    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        scrollTouchTracking = false;
                    }
                    return true;
                }
                return false;
            }
        };
    }

    /**
     * A view that needs direct touch, or one with scrolling disabled, gets touchListener directly,
     * and the bind returns true. Otherwise the result is whatever the touch manager returns.
     */
    @Override
    public boolean bindTouchEvent(View view, boolean disableScroll) {
        this.targetView = view;
        this.disableScroll = disableScroll;

        if (CanvasUtils.shouldDirectTouch(this.targetView)){
            view.setOnTouchListener(touchListener);
            return true;
        }
        else if (disableScroll){
            view.setOnTouchListener(touchListener);
            return true;
        }
        else {
            return FCanvasViewTouchManager.getInstance().bindTouchEvent(this.targetView, this.enableScrollTouchListener);
        }
    }

    private View findCanvasViewContainer(){
        return this.targetView != null ? CanvasUtils.findCanvasContainer(this.targetView) : null;
    }

    @Override
    public void unbindTouchEvent(View view) {
        // Undoes the binding according to the disableScroll value stored at bind time.
        if (disableScroll) view.setOnTouchListener(null);
        else FCanvasViewTouchManager.getInstance().unbindTouchEvent(view);
    }

    /**
     * First and additional finger downs both map to touchStart, and last and other finger ups both
     * map to touchEnd; other actions send no touch event. Every event then goes to the
     * GestureDetector, and its result is returned.
     */
    private boolean dispatchEvent(MotionEvent event, float offCurX, float offCurY){
        switch (event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                dispatchWebEvent("onTouchStart", TYPE_TOUCHSTART, event, offCurX, offCurY);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                dispatchWebEvent("onTouchStart", TYPE_TOUCHSTART, event, offCurX, offCurY);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                dispatchWebEvent("onTouchEnd", TYPE_TOUCHEND, event, offCurX, offCurY);
                break;

            case MotionEvent.ACTION_UP:
                dispatchWebEvent("onTouchEnd", TYPE_TOUCHEND, event, offCurX, offCurY);
                break;

            case MotionEvent.ACTION_MOVE:
                dispatchWebEvent("onTouchMove", TYPE_TOUCHMOVE, event, offCurX, offCurY);
                break;

            case MotionEvent.ACTION_CANCEL:
                dispatchWebEvent("onTouchCancel", TYPE_TOUCHCANCEL, event, offCurX, offCurY);
                break;

            default:
                break;
        }
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Used by the gesture callbacks, which take the offsets left by the last listener call.
     */
    private void dispatchWebEvent(String eventName, String type, MotionEvent event){
        dispatchWebEvent(eventName,type, event, this.curOffsetX, this.curOffsetY);
    }
    
    /**
     * Nothing is built or sent when no handler was given.
     */
    private void dispatchWebEvent(String eventName, String type, MotionEvent event, float curOffsetX, float curOffsetY) {
        if (handler == null) {
            return;
        }
        JSONObject params = buildEventData(type, event, curOffsetX, curOffsetY);
        handler.dispatchWebEvent(eventName, event, params);
    }

    /**
     * 多指事件分发：
     * 当多个手指同时触摸屏幕时， touches记录当前屏幕所有的手指的触摸点，
     * changedTouches描述有哪些手指的值发生了变化；
     * 当触摸点 抬起/新增 时， 变化的touch点会被记录到changedTouches中；
     * 手指移动时， 仅有移动的手指才会被记录（即只有其坐标相比（即坐标相比x,y相比上一回有变化的）)
     * @param type 事件的类型
     * @param event 事件参数
     * @return 构建事件参数
     */
    private JSONObject buildEventData(String type, MotionEvent event, float offCurX, float offCurY){
        // A tap payload carries one position, taken from the first pointer.
        if (TextUtils.equals(type, TYPE_LONG_TAP) || TextUtils.equals(type, TYPE_TAP)){
            return setTapData(type, CanvasUtils.toDip(mContext, realPos(event.getX(), offCurX)),
                    CanvasUtils.toDip(mContext, realPos(event.getY(), offCurY)));
        }
        else {
            final List<TouchPoint> touches = new ArrayList<>(2);
            final List<TouchPoint> changedTouches = new ArrayList<>(2);

            final int pointerCount = event.getPointerCount();
            // touches starts with every pointer in the event, including one being lifted; each
            // coordinate is shifted by the offset and converted from px to dip.
            for (int i=0; i<pointerCount; ++i){
                final TouchPoint touchData = new TouchPoint();
                touchData.pointerId = event.getPointerId(i);
                event.getPointerCoords(i, tempPointerCoords);
                touchData.posX = CanvasUtils.toDip(mContext, realPos(tempPointerCoords.x, offCurX));
                touchData.posY = CanvasUtils.toDip(mContext, realPos(tempPointerCoords.y, offCurY));
                touches.add(touchData);
            }

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    cloneTouchList(changedTouches, touches);
                    break;
                // The lifted finger becomes the changed touch and touches is left empty, ending
                // the gesture. Clearing lastTouchList makes the first move of the next gesture
                // report every pointer.
                case MotionEvent.ACTION_UP:
                    cloneTouchList(changedTouches, touches);
                    touches.clear();
                    lastTouchList.clear();
                    break;
                // touches is built in pointer-index order, so the action index points at the
                // lifting finger. With ids 0 and 1 and id 1 lifting, touches becomes [0] and
                // changedTouches becomes [1].
                case MotionEvent.ACTION_POINTER_UP:
                    int index = event.getActionIndex();
                    TouchPoint upTouch = touches.remove(index);
                    if (upTouch != null) {
                        changedTouches.add(upTouch);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    cloneTouchList(changedTouches, touches);
                    touches.clear();
                    lastTouchList.clear();
                    break;
                // The new finger stays in touches, and a copy of it is reported as changed.
                case MotionEvent.ACTION_POINTER_DOWN: {
                    int downIndex = event.getActionIndex();
                    TouchPoint downTouch = touches.get(downIndex);
                    if (downTouch != null) {
                        changedTouches.add(cloneTouch(downTouch));
                    }
                    break;
                }
                // A pointer counts as changed unless an equal point, with the same id and exactly
                // the same coordinates, was in the last move. For example, last [0 at (10,10), 1
                // at (50,50)] and now [0 at (10,12), 1 at (50,50)] gives changedTouches [0].
                case MotionEvent.ACTION_MOVE:
                    for (TouchPoint tp: touches) {
                        if (!lastTouchList.contains(tp)) {
                            changedTouches.add(cloneTouch(tp));
                        }
                    }
                    lastTouchList.clear();
                    lastTouchList.addAll(touches);
                    break;
                default:
                    break;
            }

            // Returns the shared touchData object, the same instance for every touch event.
            return setTouchData(type, touches, changedTouches);
        }
    }

    /**
     * Overwrites the keys of the shared touchData object; the lists themselves are new for each
     * call.
     */
    private JSONObject setTouchData(String type, List<TouchPoint> touches,
                                    List<TouchPoint> changedTouches){
        touchData.put("eventType", type);
        touchData.put("touches", touches);
        touchData.put("changedTouches", changedTouches);
        return touchData;
    }

    /**
     * Rewrites the shared tapDetail and tapData, so every tap returns the same object.
     */
    private JSONObject setTapData(String type, float x, float y){
        tapDetail.setPosition(x, y);
        tapData.put("eventType", type);
        tapData.put("detail", tapDetail);
        return tapData;
    }

    private TouchPoint cloneTouch(TouchPoint src){
        return src.copy();
    }

    /**
     * A null or empty source leaves dst unchanged. Each point is copied, so changes to the source
     * points after this call do not affect the points in dst.
     */
    private void cloneTouchList(List<TouchPoint> dst, List<TouchPoint> src){
        if (src == null || src.isEmpty())
            return;
        for(TouchPoint tp : src){
            dst.add(cloneTouch(tp));
        }
    }


    /**
     * Moves a coordinate from the receiving view's space into the container's by subtracting the
     * offset; the result is still in pixels.
     */
    private float realPos(float rawPos, float offCurPos){
        return rawPos - offCurPos;
    }

    /**
     * One pointer in a touch payload, serialized with the keys identifier, x and y.
     */
    private static final class TouchPoint{
        @JSONField(name = "identifier")
        public int pointerId;

        @JSONField(name = "x")
        public float posX;

        @JSONField(name = "y")
        public float posY;

        static {
            ComponentRegistry.register(2044236896);
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            // Returns a new point built by copy rather than by Object.clone.
            return copy();
        }

        TouchPoint(){
        }

        TouchPoint(int pointerId, float x, float y){
            this.pointerId = pointerId;
            this.posX = x;
            this.posY = y;
        }

        public TouchPoint copy(){
            return new TouchPoint(pointerId, posX, posY);
        }

        @Override
        public boolean equals(Object o) {
            // Two points are equal when they have the same pointer id and exactly equal
            // coordinates, which is what the move comparison against lastTouchList relies on.
            TouchPoint dst = (TouchPoint)o;
            return pointerId == dst.pointerId && posX == dst.posX && posY == dst.posY;
        }
    }

    /**
     * Position of a tap, serialized under detail with the keys x and y.
     */
    private static final class TapDetail{
        @JSONField(name = "x")
        public float posX;

        @JSONField(name = "y")
        public float posY;

        static {
            ComponentRegistry.register(218987125);
        }

        public TapDetail(float x, float y){
            posX = x;
            posY = y;
        }

        public void setPosition(float x, float y){
            posX = x;
            posY = y;
        }
    }
}
