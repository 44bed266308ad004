/*
 * Stand-in for the Vessel container SDK (com.taobao.vessel.callback.VesselViewCallback): calls
 * that a VesselView's page makes to its host (its start, finish, error and appearance); a host
 * takes those it needs.
 */
package com.taobao.vessel.callback;

public interface VesselViewCallback {
    default void onPageStart() {
    }

    default void onPageFinish() {
    }

    default void onReceivedError(int errorCode, String description, String failingUrl) {
    }

    default void onContainerAppear() {
    }
}
