/*
 * Marker interface for event centers; it declares no methods.
 */
package com.taobao.taolivehome.event;

public interface IEventCenter {
}
