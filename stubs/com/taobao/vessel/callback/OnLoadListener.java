/*
 * Stand-in for the Vessel container SDK (com.taobao.vessel.callback.OnLoadListener): page events
 * of a VesselView, and the start, finish, error and downgrade of its load. A listener takes the
 * events it needs; the others do nothing.
 */
package com.taobao.vessel.callback;

import android.view.View;

import com.taobao.vessel.model.VesselError;

import java.util.Map;

public interface OnLoadListener {
    default void onDidAppear(String pageName, Object view) {
    }

    default void onDidDisappear(String pageName) {
    }

    default void onReceivedResult(String pageName, Map<String, Object> params) {
    }

    default void onReceivedceError(Object object, String errorString) {
    }

    default void onLoadStart() {
    }

    default void onLoadFinish(View view) {
    }

    default void onLoadError(VesselError error) {
    }

    default void onDowngrade(VesselError error, Map<String, Object> param) {
    }

    default void onLoadSuccess() {
    }

    default void onLoadFailure() {
    }

    default void onLoadComplete() {
    }
}
