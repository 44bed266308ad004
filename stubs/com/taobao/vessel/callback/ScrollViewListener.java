/*
 * Stand-in for the Vessel container SDK (com.taobao.vessel.callback.ScrollViewListener): scroll
 * events of a VesselView's page.
 */
package com.taobao.vessel.callback;

public interface ScrollViewListener {
}
