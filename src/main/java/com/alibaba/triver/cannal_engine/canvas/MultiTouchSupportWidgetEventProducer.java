/*
 * Turns Android touch input on a canvas view into touch, tap and long-tap payloads and hands them
 * to a WebEventHandler. Binding attaches one of two listeners. A direct listener is used for
 * mixed-render views or when scrolling is disabled. Otherwise a listener is registered through
 * FCanvasViewTouchManager; it only accepts touches inside the canvas container and subtracts the
 * container's scroll-adjusted position. Both listeners feed dispatchEvent, which maps the masked
 * action to a touch event and then passes the event to a GestureDetector whose single-tap and
 * long-press callbacks produce tap events. Coordinates are shifted by an offset and converted from
 * pixels to dip, and the last move's points are kept to work out which touches changed.
 */
package com.alibaba.triver.cannal_engine.canvas;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.triver.flutter.canvas.util.FTinyCanvasUtil;
import com.alibaba.triver.flutter.canvas.view.FCanvasViewTouchManager;

import java.util.ArrayList;
import java.util.List;

import tb.ModuleInitializer;

@Keep
public class MultiTouchSupportWidgetEventProducer implements IWidgetEventProducer {

    /**
     * Payload objects reused on every dispatch: each call overwrites their keys and returns the
     * same instance, so a receiver holding one sees it change on the next event.
     */
    private JSONObject tapData;
    private JSONObject touchData;
    private TapDetail tapDetail;

    /**
     * Points from the previous ACTION_MOVE; a move reports as changed only points not equal to one
     * here (same id and both coordinates). Cleared on up and cancel, never touched by pointer down
     * or up.
     */
    private List<TouchPoint> lastTouchList;

    private Context mContext;
    private View targetView;

    /**
     * Scratch objects reused across events so no per-touch allocation is needed.
     */
    private MotionEvent.PointerCoords tempPointerCoords = new MotionEvent.PointerCoords();
    private Rect tempViewHitRect = new Rect();
    /**
     * Offset last stored by a listener; taps from the gesture detector use it because its
     * callbacks carry no offset.
     */
    private float curOffsetX,curOffsetY;

    /**
     * Chooses which listener binding attaches, how unbinding detaches, and whether the direct
     * listener consumes events.
     */
    private boolean disableScroll;

    private GestureDetector gestureDetector;
    private WebEventHandler handler;

    /**
     * Event names accepted in cube mode; dispatchWebEvent looks up type.toLowerCase(), so entries
     * must be lower case, e.g. touchmove rather than touchMove.
     */
    private List<String> bindEvents;
    private final String TYPE_TOUCHMOVE = "touchMove";
    private final String TYPE_TOUCHSTART = "touchStart";
    private final String TYPE_TOUCHEND = "touchEnd";
    private final String TYPE_TOUCHCANCEL = "touchCancel";
    private final String TYPE_TAP = "tap";
    private final String TYPE_LONG_TAP = "longTap";

    private String client;
    /**
     * Once set by bindTouchEventForCube, it is not reset to false anywhere in this class.
     */
    private boolean isForCube = false;

    static {
        ModuleInitializer.register(128973065);
        ModuleInitializer.register(1992666121);
    }

    public MultiTouchSupportWidgetEventProducer(Context context, WebEventHandler webEventHandler) {
        this.mContext = context;
        this.handler = webEventHandler;
        this.lastTouchList = new ArrayList<>();
        this.tapData = new JSONObject();
        this.touchData = new JSONObject();
        this.tapDetail = new TapDetail(0f, 0f);

        this.bindEvents = new ArrayList<>();
        // The detector only raises tap and long-tap events; onDown returns true so it keeps
        // tracking the gesture after ACTION_DOWN.
        this.gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                dispatchWebEvent("onTap", TYPE_TAP, e);
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                dispatchWebEvent("onLongTap", TYPE_LONG_TAP, e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }

    public void setClient(String client){
        this.client = client;
    }

    public void setBindEvents(List<String> events) {
        this.bindEvents = events;
    }

    /**
     * Switches dispatch to cube mode: only types listed in bindEvents are sent, named in lower
     * case such as touchstart or longtap.
     */
    public boolean bindTouchEventForCube(View view, boolean disableScroll) {
        isForCube = true;
        return bindTouchEvent(view, disableScroll,true);
    }

    public boolean bindTouchEvent(View view, boolean disableScroll) {
        return bindTouchEvent(view, disableScroll,false);
    }

    /**
     * A mixed-render view always gets the direct listener, even when scrolling is allowed;
     * otherwise disableScroll picks between the direct listener and registration with
     * FCanvasViewTouchManager, whose boolean result is returned.
     */
    private boolean bindTouchEvent(View view, boolean disableScroll,boolean isForCube) {
        this.targetView = view;
        this.disableScroll = disableScroll;
        if(FTinyCanvasUtil.isEmbedMixRender(targetView)){
            //混合渲染
            targetView.setOnTouchListener(touchListener);
            return true;
        }
        if(disableScroll){
            targetView.setOnTouchListener(touchListener);
            return true;
        }
        return FCanvasViewTouchManager.getInstance().bindTouchEvent(targetView,enableScrollTouchListener);
    }


    private View findCanvasViewContainer(){
        if(targetView!=null) {
            return FTinyCanvasUtil.findCanvasViewContainer(targetView);
        }
        return null;
    }
    //只分发落在canvas容器范围内的触摸，偏移按滚动位置修正
     private View.OnTouchListener enableScrollTouchListener = new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
             View webViewContainer = findCanvasViewContainer();
             if (webViewContainer != null) {
                 webViewContainer.getHitRect(tempViewHitRect);
                 int scrollX = v.getScrollX();
                 int scrollY = v.getScrollY();
                 curOffsetX = tempViewHitRect.left - scrollX;
                 curOffsetY = tempViewHitRect.top - scrollY;
                 int realX = (int) event.getX() + scrollX;
                 int realY = (int) event.getY() + scrollY;
                 if (tempViewHitRect.contains(realX, realY)) {
                     dispatchEvent(event,curOffsetX,curOffsetY);
                     return true;
                 }
             }
             return false;
         }
     };

     //偏移固定为0；禁止滚动时消费事件
     private View.OnTouchListener touchListener = new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
             // With scrolling disabled the gesture detector's answer is returned (true for
             // ACTION_DOWN), so the view keeps receiving the gesture; otherwise false leaves the
             // event to the view's own handling such as scrolling.
             if(disableScroll) {
                 curOffsetX = 0;
                 curOffsetY = 0;
                 return dispatchEvent(event,0,0);
             }else{
                 dispatchEvent(event,0,0);
                 return false;
             }
         }
     };

    /**
     * Detaches by the same disableScroll flag used when binding; it acts on the view passed in,
     * not the stored targetView.
     */
    public void unbindTouchEvent(View targetView){
        if(disableScroll) {
            targetView.setOnTouchListener(null);
        }else
        {
            FCanvasViewTouchManager.getInstance().unbindTouchEvent(targetView);
        }
    }

    /**
     * Touch start and end fire for the first and for further pointers alike; every event, whatever
     * its action, then goes to the gesture detector, whose result becomes the listener's answer.
     */
    private boolean dispatchEvent(MotionEvent e, float offsetX, float offsetY){
        int action = e.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                dispatchWebEvent("onTouchStart", TYPE_TOUCHSTART, e,offsetX,offsetY);
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                dispatchWebEvent("onTouchStart", TYPE_TOUCHSTART, e,offsetX,offsetY);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                dispatchWebEvent("onTouchMove", TYPE_TOUCHMOVE, e,offsetX,offsetY);
                break;
            }
            case MotionEvent.ACTION_UP: {
                dispatchWebEvent("onTouchEnd", TYPE_TOUCHEND, e,offsetX,offsetY);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                dispatchWebEvent("onTouchEnd", TYPE_TOUCHEND, e,offsetX,offsetY);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                dispatchWebEvent("onTouchCancel", TYPE_TOUCHCANCEL, e,offsetX,offsetY);
                break;
            }
        }
        return gestureDetector.onTouchEvent(e);
    }


    private void dispatchWebEvent(String eventName, String type, MotionEvent e){
        dispatchWebEvent(eventName,type, e, curOffsetX, curOffsetY);
    }


    /**
     * Events are dropped when no handler is set. Cube mode filters by bindEvents and names the
     * event by its lower-cased type; otherwise the on-prefixed name is used with no filtering.
     */
    private void dispatchWebEvent(String eventName, String type, MotionEvent e, float offsetX, float offsetY) {
        if(handler == null) {
            return;
        }
        if (isForCube){
            if(bindEvents.contains(type.toLowerCase())) {
                JSONObject eventData = buildEventData(type, e,offsetX,offsetY);
                handler.dispatchWebEvent(type.toLowerCase(), e, eventData);
            }
        } else{
            JSONObject eventData = buildEventData(type, e,offsetX,offsetY);
            handler.dispatchWebEvent(eventName, e, eventData);
        }
    }

    private JSONObject buildEventData(String type, MotionEvent e, float offsetX, float offsetY) {

        // Tap payloads carry only the primary pointer's position, offset-adjusted and converted to
        // dip.
        if(TextUtils.equals(type, TYPE_LONG_TAP) || TextUtils.equals(type, TYPE_TAP)) {
            return setTapData(type, FTinyCanvasUtil.px2dip(mContext, realPos(e.getX(),offsetX)),FTinyCanvasUtil.px2dip(mContext, realPos(e.getY(),offsetY)));
        }

        // nowPoints becomes the touches list and changedPoints the changedTouches list of the
        // payload.
        List<TouchPoint> nowPoints = new ArrayList<>(2);
        List<TouchPoint> changedPoints = new ArrayList<>(2);
        int pointCount = e.getPointerCount();

        for (int index = 0; index < pointCount; index++) {
            TouchPoint p = new TouchPoint();
            p.pointerId = e.getPointerId(index);
            e.getPointerCoords(index, tempPointerCoords);
            p.posX = FTinyCanvasUtil.px2dip(mContext, realPos(tempPointerCoords.x,offsetX));
            p.posY = FTinyCanvasUtil.px2dip(mContext, realPos(tempPointerCoords.y,offsetY));
            nowPoints.add(p);
        }
        switch (e.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                cloneTouchList(changedPoints, nowPoints);
                break;
            // getActionIndex gives the pointer going down; only it is marked changed, while
            // touches keeps all pointers.
            case MotionEvent.ACTION_POINTER_DOWN: {
                TouchPoint p = nowPoints.get(e.getActionIndex());
                if (p != null) {
                    changedPoints.add(cloneTouch(p));
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // The lifting pointer leaves touches and is reported as changed, so with two
                // fingers down and one lifting, touches holds the remaining finger and
                // changedTouches the lifted one.
                TouchPoint p = nowPoints.remove(e.getActionIndex());
                if (p != null) {
                    changedPoints.add(p);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:

                // contains uses TouchPoint.equals, so a point counts as changed if its id is new
                // or either coordinate moved; a finger that stayed still is left out.
                for (TouchPoint point : nowPoints) {
                    if (!lastTouchList.contains(point)) {
                        changedPoints.add(cloneTouch(point));
                    }
                }
                lastTouchList.clear();
                lastTouchList.addAll(nowPoints);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // On up or cancel every remaining point is reported as changed and touches is
                // emptied, since no finger stays down; the move history is reset for the next
                // gesture.
                cloneTouchList(changedPoints, nowPoints);
                nowPoints.clear();
                lastTouchList.clear();
                break;
        }

        return setTouchData(type, nowPoints, changedPoints);
    }

    private JSONObject setTouchData(String eventType, List<TouchPoint> nowPoints, List<TouchPoint> changedPoints) {
        touchData.put("eventType", eventType);
        touchData.put("touches", nowPoints);
        touchData.put("changedTouches", changedPoints);
        return touchData;
    }

    private JSONObject setTapData(String eventType, float x, float y) {
        tapDetail.setPosition(x,y);
        tapData.put("eventType", eventType);
        tapData.put("detail", tapDetail);
        return tapData;
    }

    private TouchPoint cloneTouch(TouchPoint point) {
        return point.copy();
    }

    private void cloneTouchList(List<TouchPoint> target, List<TouchPoint> src) {
        if (src != null && !src.isEmpty()) {
            for (TouchPoint p : src) {
                target.add(cloneTouch(p));
            }
        }
    }

    /**
     * Subtracts the container offset so coordinates are relative to the canvas.
     */
    private float realPos(float v ,float offset) {
        return v - offset;
    }
    /**
     * Serialised by fastjson as identifier, x and y; equality compares the id and the exact float
     * coordinates.
     */
    private final class TouchPoint {
        @JSONField(name = "identifier")
        public int pointerId;
        @JSONField(name = "x")
        public float posX;
        @JSONField(name = "y")
        public float posY;

        static {
            ModuleInitializer.register(1449898948);
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return this.copy();
        }

        TouchPoint() {
        }

        TouchPoint(int pid, float x, float y) {
            this.pointerId = pid;
            this.posX = x;
            this.posY = y;
        }

        public TouchPoint copy() {
            return new TouchPoint(this.pointerId, this.posX, this.posY);
        }

        @Override
        public boolean equals(Object o) {
            TouchPoint m = (TouchPoint) o;
            return this.pointerId == m.pointerId && this.posX == m.posX && this.posY == m.posY;
        }

        @Override
        public String toString() {
            JSONObject json = new JSONObject();
            json.put("identifier", this.pointerId);
            json.put("x", this.posX);
            json.put("y", this.posY);
            return json.toJSONString();
        }
    }

    /**
     * One instance serves every tap; setPosition overwrites it before each dispatch, and it is
     * serialised as x and y.
     */
    private final class TapDetail {
        @JSONField(name = "x")
        public float tapX;
        @JSONField(name = "y")
        public float tapY;

        static {
            ModuleInitializer.register(578439129);
        }

        public TapDetail(float x, float y) {
            this.tapX = x;
            this.tapY = y;
        }

        public void setPosition(float x, float y){
            this.tapX = x;
            this.tapY = y;
        }
    }
}
