/*
 * Turns activity lifecycle callbacks and touch gestures into events for the ProtoDBGlobal handler
 * thread. A count of started activities marks the app moving to the foreground or background. Each
 * resume and pause sends a page open or close message, then posts a ProtoDB.pageEvent call;
 * startTS links a resume to the next pause to give a stay duration. Each created activity's window
 * callback is wrapped in a dynamic proxy, so touches reach one shared GestureDetector. When
 * DataCollector.GESTURE_FETCH_OPEN is set, taps and flings are forwarded to ProtoDB as coordinates
 * on the handler thread.
 */
package com.ali.edgecomputing;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;

import java.lang.reflect.Proxy;
import java.util.HashMap;

class TubeActivityLifecycle extends GestureDetector.SimpleOnGestureListener implements
                                                                      Application.ActivityLifecycleCallbacks, WindowCallbackProxy.DispatchEventListener{

    /**
     * Public and volatile so a write from another thread is seen here; it is only read here, and
     * is attached as item_id to close events of pages whose name contains "Detail".
     */
    public static volatile String lastItemId = "";

    /**
     * True while at least one activity is started, false once the count drops back to zero.
     */
    public static volatile boolean isForeground = false;

    /**
     * Activities started but not yet stopped; it is not synchronized and relies on Android
     * delivering lifecycle callbacks on the main thread.
     */
    private int activityCount = 0;

    /**
     * Time of the latest resume, used to compute stayDuration when the next pause arrives.
     */
    private long       startTS    = 0;

    public TubeActivityLifecycle(Context context)
    {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        // One detector is shared by all activities and is built with the context of the first
        // activity created.
        if(gestureDetector == null)
        {
            gestureDetector = new GestureDetector(activity,this);
        }

        Window window = activity.getWindow();
        if (window != null) {
            // With no existing callback there is nothing to delegate to, so the window is left
            // unwrapped and its touches are not observed.
            Window.Callback callback = window.getCallback();
            if (callback != null) {
                try {
                    // The proxy implements only Window.Callback. Any failure is printed and
                    // swallowed, so the activity still starts with its original callback.
                    Window.Callback callbackProxy = (Window.Callback) Proxy
                            .newProxyInstance(this.getClass().getClassLoader(),
                                    new Class[]{Window.Callback.class},
                                    new WindowCallbackProxy(callback,this));
                    window.setCallback(callbackProxy);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

        activityCount++;

        //是否从后台切换到前台
       if(1 == activityCount)
       {
           isForeground = true;

           Message msg = Message.obtain();
           msg.what = TubeHandler.FOREGOURND_MSG;
           HashMap<String,String> maps = new HashMap<>();
           maps.put("ts",""+System.currentTimeMillis());
           maps.put("event","foreground");
           msg.obj = maps;
           ProtoDBGlobal.instance().handler().sendMessage(msg);
       }
    }

    @Override
    public void onActivityResumed(Activity activity) {
       Message msg = Message.obtain();
       msg.what = TubeHandler.OPEN_PAGE_MSG;
       HashMap<String,String> maps = new HashMap<>();
        // Held in a final local so the posted runnable below sees the same name as the message.
        final String pageName = BizUtls.getPurePageName(activity);
       // Set before building the message, so the "ts" sent here equals the start used for
       // stayDuration on the next pause.
       startTS = System.currentTimeMillis();
       maps.put("pageName",pageName);
       maps.put("event","openPage");
       maps.put("ts",""+ startTS);
       msg.obj = maps;
       ProtoDBGlobal.instance().handler().sendMessage(msg);

       // Posted after the message on the same handler, so pageEvent runs after the open-page
       // message in queue order.
       ProtoDBGlobal.instance().handler().post(new Runnable() {
           @Override
           public void run() {
               ProtoDB.instance().pageEvent("openPage",pageName);
           }
       });

    }

    @Override
    public void onActivityPaused(Activity activity) {

        Message msg = Message.obtain();
        msg.what = TubeHandler.CLOSE_PAGE_MSG;
        HashMap<String,String> maps = new HashMap<>();
        final String pageName = BizUtls.getPurePageName(activity);
        maps.put("pageName",pageName);
        maps.put("event","closePage");
        maps.put("ts",""+System.currentTimeMillis());
        // The clock is read again here, so for a resume at 1000 and a pause at 4500 this is
        // "3500", which can differ slightly from "ts" above.
        maps.put("stayDuration",""+(System.currentTimeMillis() - startTS));
        if(!TextUtils.isEmpty(pageName) && pageName.contains("Detail"))
        {
            maps.put("item_id",lastItemId);
        }
        msg.obj = maps;
        ProtoDBGlobal.instance().handler().sendMessage(msg);

        ProtoDBGlobal.instance().handler().post(new Runnable() {
            @Override
            public void run() {
                ProtoDB.instance().pageEvent("closePage",pageName);
            }
        });

    }

    @Override
    public void onActivityStopped(Activity activity) {

        activityCount--;

        // Only the 1 to 0 step counts as going to the background, mirroring the foreground check
        // in onActivityStarted.
        if(0 == activityCount)
        {
            isForeground = false;

            Message msg = Message.obtain();
            msg.what = TubeHandler.BACKGOURND_MSG;
            HashMap<String,String> maps = new HashMap<>();
            maps.put("ts",""+System.currentTimeMillis());
            maps.put("event","background");
            msg.obj = maps;
            ProtoDBGlobal.instance().handler().sendMessage(msg);

        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    ////////////手势///////////////

    //手势识别
    private GestureDetector gestureDetector = null;


    /**
     * Called by WindowCallbackProxy before the original callback handles the event. The detector's
     * result is discarded, so gesture detection never changes how the window dispatches the touch.
     */
    @Override
    public void dispatchTouchEvent(MotionEvent event) {
        if(gestureDetector != null && event != null) {
            gestureDetector.onTouchEvent(event);
        }
    }

    @Override
    public boolean onSingleTapUp(final MotionEvent e) {
        if(DataCollector.GESTURE_FETCH_OPEN && e != null)
        {
            // Coordinates are copied before posting because a MotionEvent may be recycled once
            // dispatch returns.
            final float tapX = e.getX();
            final float tapY = e.getY();
            ProtoDBGlobal.instance().handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ProtoDB.instance().tapEvent(tapX,tapY);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Returning false leaves the tap unconsumed by the detector; dispatch to the window is
        // unaffected either way.
        return false;
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, float velocityX, float velocityY) {

        if(DataCollector.GESTURE_FETCH_OPEN && e1 != null && e2 != null)
        {
            final float beginX = e1.getX();
            final float beginY = e1.getY();
            final float endX = e2.getX();
            final float endY = e2.getY();
            // Begin and end go out in one runnable, so swipeBegin always runs just before its
            // matching swipeEnd.
            ProtoDBGlobal.instance().handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ProtoDB.instance().swipeBegin(beginX,beginY);
                        ProtoDB.instance().swipeEnd(endX,endY);

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return false;
    }
}
