package com.taobao.android;

/**
 * Event of an image load; AliImageSuccEvent marks the successful one.
 */
public interface AliImageEvent {
}
