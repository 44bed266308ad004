/*
 * Turns Android touches on a bound view into named web-style events (touch start, move, end,
 * cancel, tap and long tap), each with a JSON payload, for a WebEventHandler. A bind method picks
 * one of two touch listeners. Each listener calls dispatchEvent, which maps the masked action to a
 * touch event and also feeds a GestureDetector that reports taps and long taps. dispatchWebEvent
 * picks the event name for cube or standard mode. buildEventData subtracts the current container
 * offset from pointer coordinates, converts them to dip and builds touches and changedTouches
 * lists, using lastTouchList to find pointers that moved.
 */
package com.alibaba.mobile.tinycanvas.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

import tb.CanvasViewUtils;

public class WebEventProducer {

    private final String TYPE_TOUCHMOVE = "touchMove";
    private final String TYPE_TOUCHSTART = "touchStart";
    private final String TYPE_TOUCHEND = "touchEnd";
    private final String TYPE_TOUCHCANCEL = "touchCancel";
    private final String TYPE_TAP = "tap";
    private final String TYPE_LONG_TAP = "longTap";
    /**
     * Compared with a fixed identifier in dispatchWebEvent to decide whether standard-mode event
     * names get a prefix.
     */
    private String client;

    /**
     * Reused for every event: each dispatch overwrites and returns the same JSONObject, so a
     * handler that keeps it after the call sees later events' values.
     */
    private JSONObject tapData;
    private JSONObject touchData;
    private TapDetail tapDetail;
    private GestureDetector gestureDetector;
    private WebEventHandler handler;
    /**
     * Pointers as they were at the previous ACTION_MOVE, used to tell which ones moved; cleared on
     * ACTION_UP and ACTION_CANCEL.
     */
    private List<Touch> lastTouchList;
    /**
     * Offset of the latest touch. The tap and long-tap callbacks read these fields because the
     * gesture detector passes no offset.
     */
    private float curOffsetX;
    private float curOffsetY;
    private boolean disableScroll;
    /**
     * Lower-case event types that may be dispatched in cube mode; any other type is dropped there.
     */
    private List<String> bindEvents;
    private View targetView;
    private Context mContext;

    public void setClient(String client) {
        this.client = client;
    }

    public void setBindEvents(List<String> events) {
        this.bindEvents = events;
    }

    public WebEventProducer(Context context, WebEventHandler handler) {
        mContext = context;
        this.handler = handler;
        lastTouchList = new ArrayList<Touch>();
        tapData = new JSONObject();
        touchData = new JSONObject();
        tapDetail = new TapDetail(0, 0);
        bindEvents = new ArrayList<>();
        gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {

            @Override
            public boolean onDown(MotionEvent motionEvent) {
                // This result is what dispatchEvent returns for ACTION_DOWN, so in disableScroll
                // mode the view consumes the down and keeps receiving the rest of the gesture.
                return true;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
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
    }

    /**
     * Set by bindTouchEventForCube and not reset by the other bind methods; it selects cube-style
     * dispatch in dispatchWebEvent.
     */
    private boolean isForCube = false;

    public boolean bindTouchEventForCube(View targetView, boolean disableScroll) {
        isForCube = true;
        return this.bindTouchEvent(targetView, disableScroll, true);
    }

    public boolean bindTouchEvent(View targetView, boolean disableScroll) {
        return this.bindTouchEvent(targetView, disableScroll, false);
    }

    private boolean bindTouchEvent(View targetView, boolean disableScroll, boolean isForCube) {
        this.targetView = targetView;
        this.disableScroll = disableScroll;
        // A canvas view outside cube mode always gets the direct listener, whatever disableScroll
        // says.
        if (!isForCube && CanvasViewUtils.isCanvasView(this.targetView)) {
            targetView.setOnTouchListener(touchListener);
            return true;
        } else {
            if (disableScroll) {
                targetView.setOnTouchListener(touchListener);
                return true;
            } else {
                // Otherwise registration goes to CanvasViewTouchManager with the listener that
                // maps touches through the container's hit rect, and its result is returned as is.
                return CanvasViewTouchManager.getInstance().bindTouchEvent(this.targetView, enableScrollTouchListener,
                        isForCube);
            }
        }
    }

    /**
     * Returns null when no view has been bound yet, which makes enableScrollTouchListener ignore
     * the touch.
     */
    private View findCanvasViewContainer() {
        if (targetView != null) {
            return CanvasViewUtils.getCanvasViewContainer(targetView);
        } else {
            return null;
        }
    }

    public void unbindTouchEvent(View view) {
        // The undo path is chosen from the disableScroll flag of the latest bind call.
        if (disableScroll) {
            view.setOnTouchListener(null);
        } else {
            CanvasViewTouchManager.getInstance().unbindTouchEvent(view);
        }
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // With scrolling disabled, the gesture detector's result is returned so the view
            // consumes the stream. Otherwise events are still reported, but returning false lets
            // the view handle them too.
            if (disableScroll) {
                // Zero offsets make the tap callbacks use raw view coordinates.
                curOffsetX = 0;
                curOffsetY = 0;
                return dispatchEvent(motionEvent, 0, 0);
            }
            dispatchEvent(motionEvent, 0, 0);
            return false;
        }
    };

    /**
     * Scratch objects overwritten on every event.
     */
    private MotionEvent.PointerCoords tempPointerCoords = new MotionEvent.PointerCoords();
    private Rect tempViewHitRect = new Rect();

    private View.OnTouchListener enableScrollTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            View container = findCanvasViewContainer();
            if (container == null) {
                return false;
            }
            // The hit rect is in the parent's coordinates, so the touch point below adds the
            // scroll to match it.
            container.getHitRect(tempViewHitRect);
            int xOffset = view.getScrollX();
            int yOffset = view.getScrollY();
            // Example: container left 100 and scrollX 30 give offset 70. A touch at x 120 tests as
            // 150 against the rect and is reported as 120 - 70 = 50 px before the dip conversion.
            curOffsetX = tempViewHitRect.left - xOffset;
            curOffsetY = tempViewHitRect.top - yOffset;
            int curTouchX = (int) motionEvent.getX() + xOffset;
            int curTouchY = (int) motionEvent.getY() + yOffset;
            // Touches outside the container are not dispatched and return false, so the view
            // handles them normally.
            if (tempViewHitRect.contains(curTouchX, curTouchY)) {
                dispatchEvent(motionEvent, curOffsetX, curOffsetY);
                return true;
            }
            return false;
        }
    };

    /**
     * Every event reaches the gesture detector, whose result is returned. Actions not listed here
     * reach only the detector and produce no touch event.
     */
    private boolean dispatchEvent(MotionEvent ev, float offsetX, float offsetY) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                dispatchWebEvent("onTouchEnd", TYPE_TOUCHEND, ev, offsetX, offsetY);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                dispatchWebEvent("onTouchStart", TYPE_TOUCHSTART, ev, offsetX, offsetY);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                dispatchWebEvent("onTouchEnd", TYPE_TOUCHEND, ev, offsetX, offsetY);
                break;
            case MotionEvent.ACTION_CANCEL:
                dispatchWebEvent("onTouchCancel", TYPE_TOUCHCANCEL, ev, offsetX, offsetY);
                break;
            case MotionEvent.ACTION_DOWN:
                dispatchWebEvent("onTouchStart", TYPE_TOUCHSTART, ev, offsetX, offsetY);
                break;
            case MotionEvent.ACTION_MOVE:
                dispatchWebEvent("onTouchMove", TYPE_TOUCHMOVE, ev, offsetX, offsetY);
                break;

        }
        return gestureDetector.onTouchEvent(ev);
    }

    /**
     * Used by the gesture callbacks and takes the offsets from the fields set by the last listener
     * call.
     */
    private void dispatchWebEvent(String eventName, String type, MotionEvent ev) {
        dispatchWebEvent(eventName, type, ev, curOffsetX, curOffsetY);
    }

    private void dispatchWebEvent(String eventName, String type, MotionEvent ev, float curOffsetX, float curOffsetY) {
        // With no handler, nothing is built or sent.
        if (handler == null) {
            return;
        }
        if (isForCube) {
            // The event name is the lower-cased type, e.g. touchStart becomes touchstart, and the
            // event is sent only when bindEvents contains it.
            if (bindEvents.contains(type.toLowerCase())) {
                JSONObject data = buildEventData(type, ev, curOffsetX, curOffsetY);
                handler.dispatchWebEvent(type.toLowerCase(), ev, data);
            }
        } else {
            if (TextUtils.equals(client, "Mobile.Alipay")) {
                eventName = "nbcomponent.canvas." + eventName;
            }
            JSONObject data = buildEventData(type, ev, curOffsetX, curOffsetY);
            handler.dispatchWebEvent(eventName, ev, data);
        }
    }

    /**
     * For taps, one point is built from ev.getX and ev.getY of the first pointer. For touch types,
     * every pointer is converted and the masked action decides which pointers count as changed.
     */
    private JSONObject buildEventData(String type, MotionEvent ev, float curOffsetX, float curOffsetY) {
        if (TextUtils.equals(type, TYPE_LONG_TAP) || TextUtils.equals(type, TYPE_TAP)) {
            float realX = CanvasViewUtils.pxToDip(mContext, realPos(ev.getX(), curOffsetX));
            float realY = CanvasViewUtils.pxToDip(mContext, realPos(ev.getY(), curOffsetY));
            return setTapData(type, realX, realY);
        } else {
            List<Touch> touches = new ArrayList<Touch>(2);
            List<Touch> changedTouches = new ArrayList<Touch>(2);
            int count = ev.getPointerCount();
            for (int i = 0; i < count; ++i) {
                Touch touch = new Touch();
                touch.identifier = ev.getPointerId(i);
                ev.getPointerCoords(i, tempPointerCoords);
                touch.x = CanvasViewUtils.pxToDip(mContext, realPos(tempPointerCoords.x, curOffsetX));
                touch.y = CanvasViewUtils.pxToDip(mContext, realPos(tempPointerCoords.y, curOffsetY));
                touches.add(touch);
            }
            Touch t;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    cloneTouchList(changedTouches, touches);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Only the pointer that just went down is reported as changed.
                    t = touches.get(ev.getActionIndex());
                    if (t != null) {
                        changedTouches.add(cloneTouch(t));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The last lift reports all remaining pointers as changed and leaves touches
                    // empty, as does cancel.
                    cloneTouchList(changedTouches, touches);
                    touches.clear();
                    lastTouchList.clear();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // The lifted pointer is taken out of touches, so it appears only in
                    // changedTouches.
                    t = touches.remove(ev.getActionIndex());
                    if (t != null) {
                        changedTouches.add(t);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    cloneTouchList(changedTouches, touches);
                    touches.clear();
                    lastTouchList.clear();
                    break;
                case MotionEvent.ACTION_MOVE:
                    for (Touch touch : touches) {
                        // contains uses Touch.equals on id and both coordinates. So only new
                        // pointers or pointers whose position changed since the last move are
                        // listed; e.g. two fingers where only id 1 moved give changedTouches with
                        // just id 1.
                        if (!lastTouchList.contains(touch)) {
                            changedTouches.add(cloneTouch(touch));
                        }
                    }
                    lastTouchList.clear();
                    // Copied so the next move can be compared against these positions.
                    lastTouchList.addAll(touches);
                    break;
            }
            return setTouchData(type, touches, changedTouches);
        }
    }

    private JSONObject setTouchData(String eventType, List<Touch> touches, List<Touch> changedTouches) {
        touchData.put("eventType", eventType);
        touchData.put("touches", touches);
        touchData.put("changedTouches", changedTouches);
        return touchData;
    }

    private JSONObject setTapData(String eventType, float x, float y) {
        tapDetail.setPos(x, y);
        tapData.put("eventType", eventType);
        tapData.put("detail", tapDetail);
        return tapData;
    }

    private Touch cloneTouch(Touch t) {
        return t.clone();
    }

    private void cloneTouchList(List<Touch> to, List<Touch> from) {
        if (from != null && !from.isEmpty()) {
            for (Touch t : from) {
                to.add(cloneTouch(t));
            }
        }
    }

    /**
     * Moves a coordinate from the listener's space into the container's by subtracting the offset;
     * e.g. 120 - 70 = 50.
     */
    private float realPos(float pos, float offset) {
        return pos - offset;
    }

    /**
     * JSON shape of one pointer; fastjson writes identifier, x and y under these names.
     */
    private final class Touch {
        public Touch(int identifier, float x, float y) {
            this.identifier = identifier;
            this.x = x;
            this.y = y;
        }

        Touch() {
        }

        @JSONField(name = "identifier")
        public int identifier;
        @JSONField(name = "x")
        public float x;
        @JSONField(name = "y")
        public float y;

        public Touch clone() {
            return new Touch(identifier, x, y);
        }

        @Override
        public boolean equals(Object other) {
            Touch otherTouch = (Touch)other;
            return identifier == otherTouch.identifier && x == otherTouch.x && y == otherTouch.y;
        }
    }

    /**
     * A single instance is reused by setTapData and updated in place for each tap.
     */
    private final class TapDetail {
        public TapDetail(float x, float y) {
            this.x = x;
            this.y = y;
        }

        @JSONField(name = "x")
        public float x;
        @JSONField(name = "y")
        public float y;

        public void setPos(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Receives the event name, the raw MotionEvent and the data object, which is reused between
     * calls.
     */
    public interface WebEventHandler {
        void dispatchWebEvent(String eventName, MotionEvent ev, JSONObject detailJson);
    }
}
