/*
 * Stand-in for the maker's DinamicX template engine (com.taobao.android.dinamicx), a renderer,
 * which this app does not hold: the base of the handlers that a template's events go to.
 */
package com.taobao.android.dinamicx;

import com.taobao.android.dinamicx.expression.event.DXEvent;

public abstract class DXAbsEventHandler {

    /** Called when a view of a template binds this handler's event, with the event's arguments. */
    public void prepareBindEventWithArgs(Object[] args, DXRuntimeContext runtimeContext) {
    }

    public abstract void handleEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext);
}
