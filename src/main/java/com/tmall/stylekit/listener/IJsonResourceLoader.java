/*
 * Empty interface; RenderManager implements it, and it declares no methods.
 */
package com.tmall.stylekit.listener;

public interface IJsonResourceLoader {
}
