/*
 * Empty listener interface; it declares no methods to implement.
 */
package com.tmall.stylekit.listener;

public interface ILoadImageListener {
}
