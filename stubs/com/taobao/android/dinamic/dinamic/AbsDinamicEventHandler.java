/*
 * Stand-in for the maker's Dinamic template SDK (com.taobao.android.dinamic): the registry of
 * view constructors, data parsers and event handlers that templates name, and the base types of
 * those extensions. The template renderer itself is not part of this stand-in.
 */
package com.taobao.android.dinamic.dinamic;

import android.view.View;

/**
 * Handles an event that a template binds to a view, e.g. a click.
 */
public abstract class AbsDinamicEventHandler {

    /** Called while the event is bound, before it fires. */
    public void prepareBindEvent(View view, Object data, Object cellModule) {
    }

    public void handleEvent(View view, Object data) {
    }

    /** The full form the renderer calls; by default it passes the data on to handleEvent(view, data). */
    public void handleEvent(View view, String module, Object data, Object cellModule, Object map) {
        handleEvent(view, data);
    }
}
