/*
 * Stand-in for the maker's DinamicX template engine (com.taobao.android.dinamicx), a renderer,
 * which this app does not hold: the listener that hears of the engine's template downloads (no download happens here).
 */
package com.taobao.android.dinamicx.notification;

public interface IDXNotificationListener {
}
