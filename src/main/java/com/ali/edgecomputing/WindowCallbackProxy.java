/*
 * The InvocationHandler behind a dynamic proxy that stands in for a window's Window.Callback. Each
 * call is passed to the original callback through reflection, and that callback's result is
 * returned. For dispatchTouchEvent, the listener first gets the MotionEvent.
 */
package com.ali.edgecomputing;

import android.view.MotionEvent;
import android.view.Window;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class WindowCallbackProxy implements InvocationHandler {

    private final Window.Callback  origin;

    final DispatchEventListener listener;

    public WindowCallbackProxy(Window.Callback origin, final DispatchEventListener listener) {
        this.origin = origin;
        this.listener = listener;
    }

    public interface DispatchEventListener
    {
        public void dispatchTouchEvent(MotionEvent event);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        final String name = method.getName();
        // Matching is by name only, and the listener is notified only when the first argument is a
        // MotionEvent.
        if ("dispatchTouchEvent".equals(name)) {
            if (listener != null) {
                if (args != null && args.length > 0 && args[0] instanceof MotionEvent) {
                   listener.dispatchTouchEvent((MotionEvent) args[0]);
                }
            }
        }
        else  if ("dispatchKeyEvent".equals(name)) {

        }
        // The original callback's return value decides whether the event is consumed. An exception
        // it throws arrives wrapped in InvocationTargetException.
        return method.invoke(origin, args);
    }
}
