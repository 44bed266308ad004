/*
 * Stand-in for the maker's DinamicX template engine (com.taobao.android.dinamicx), a renderer,
 * which this app does not hold: the builder that the engine asks for a node of a registered type.
 */
package com.taobao.android.dinamicx.widget;

public interface IDXBuilderWidgetNode {

    DXWidgetNode build(Object object);
}
