/*
 * Marker subinterface of AliImageEvent that adds no members.
 */
package com.taobao.android;

public interface AliImageSuccEvent extends AliImageEvent{
}
