/*
 * Stand-in for the maker's DinamicX template engine (com.taobao.android.dinamicx), a renderer,
 * which this app does not hold: the base of a template's node types.
 */
package com.taobao.android.dinamicx.widget;

public class DXWidgetNode {
}
