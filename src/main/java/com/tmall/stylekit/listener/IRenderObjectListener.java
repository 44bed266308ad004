/*
 * Empty callback type passed through RenderManager to each ObjectRender call.
 */
package com.tmall.stylekit.listener;

public interface IRenderObjectListener {
}
