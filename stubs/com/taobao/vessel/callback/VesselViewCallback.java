/*
 * Stand-in for the Vessel container SDK (com.taobao.vessel.callback.VesselViewCallback): calls
 * that a VesselView's page makes to its host.
 */
package com.taobao.vessel.callback;

public interface VesselViewCallback {
}
