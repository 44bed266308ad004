/*
 * Forwards timing marks and event reports for the order pages to an injected ProfileProtocol, and
 * does nothing while none is set. The Start and End pairs bracket the load, init, request, refresh
 * and generate phases of building and creating an order, and the commit methods report single
 * events. The only shared state is the static profiler field, so this class keeps no record of
 * call order and leaves pairing Start with End to callers and the implementation.
 */
package com.taobao.tao.purchase.utils;

import com.taobao.tao.purchase.definition.ProfileProtocol;
import com.taobao.tao.purchase.inject.ExternalInject;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class PurchaseProfiler {
    /**
     * Set from outside through the ExternalInject annotation and null until then. Every method
     * reads it on each call, so an injection made later takes effect from the next call.
     */
    @ExternalInject
    public static ProfileProtocol profiler;

    public static void watchBuildOrderLoadStart() {
        if (profiler != null) {
            profiler.watchBuildOrderLoadStart();
        }
    }

    public static void watchBuildOrderLoadEnd() {
        if (profiler != null) {
            profiler.watchBuildOrderLoadEnd();
        }
    }

    public static void watchBuildOrderInitStart() {
        if (profiler != null) {
            profiler.watchBuildOrderInitStart();
        }
    }

    public static void watchBuildOrderInitEnd() {
        if (profiler != null) {
            profiler.watchBuildOrderInitEnd();
        }
    }

    /**
     * The Request pair forwards to the protocol's Query methods, so only the names differ between
     * the two layers.
     */
    public static void watchBuildOrderRequestStart() {
        if (profiler != null) {
            profiler.watchBuildOrderQueryStart();
        }
    }

    public static void watchBuildOrderRequestEnd() {
        if (profiler != null) {
            profiler.watchBuildOrderQueryEnd();
        }
    }

    public static void watchBuildOrderRefreshStart() {
        if (profiler != null) {
            profiler.watchBuildOrderRefreshStart();
        }
    }

    public static void watchBuildOrderRefreshEnd() {
        if (profiler != null) {
            profiler.watchBuildOrderRefreshEnd();
        }
    }

    public static void watchCreateOrderLoadStart() {
        if (profiler != null) {
            profiler.watchCreateOrderLoadStart();
        }
    }

    public static void watchCreateOrderLoadEnd() {
        if (profiler != null) {
            profiler.watchCreateOrderLoadEnd();
        }
    }

    public static void watchCreateOrderGenerateStart() {
        if (profiler != null) {
            profiler.watchCreateOrderGenerateStart();
        }
    }

    public static void watchCreateOrderGenerateEnd() {
        if (profiler != null) {
            profiler.watchCreateOrderGenerateEnd();
        }
    }

    /**
     * As with building, the Request names here map to the protocol's Query methods.
     */
    public static void watchCreateOrderRequestStart() {
        if (profiler != null) {
            profiler.watchCreateOrderQueryStart();
        }
    }

    public static void watchCreateOrderRequestEnd() {
        if (profiler != null) {
            profiler.watchCreateOrderQueryEnd();
        }
    }

    public static void commitBuildOrderSuccessEvent() {
        if (profiler != null) {
            profiler.commitBuildOrderSuccessEvent();
        }
    }

    public static void commitCreateOrderSuccessEvent() {
        if (profiler != null) {
            profiler.commitCreateOrderSuccessEvent();
        }
    }

    /**
     * The report is dropped when either the code or the message is null, even while a profiler is
     * set; a call with code "E1" and a null message sends nothing.
     */
    public static void commitBuildOrderFailureEvent(String errorCode, String errorMsg) {
        if (profiler != null && errorCode != null && errorMsg != null) {
            profiler.commitBuildOrderFailedEvent(errorCode, errorMsg);
        }
    }

    /**
     * Uses the same null rule as the build failure: both strings must be non-null for anything to
     * be sent.
     */
    public static void commitCreateOrderFailureEvent(String errorCode, String errorMsg) {
        if (profiler != null && errorCode != null && errorMsg != null) {
            profiler.commitCreateOrderFailedEvent(errorCode, errorMsg);
        }
    }

    public static void commitChangeShipAddressEvent() {
        if (profiler != null) {
            profiler.commitChangeShipAddressEvent();
        }
    }

    public static void commitClickBackButtonEvent() {
        if (profiler != null) {
            profiler.commitClickBackButtonEvent();
        }
    }

    public static void commitDatePickerClickedEvent() {
        if (profiler != null) {
            profiler.commitDatePickerClickedEvent();
        }
    }

    /**
     * The engine is passed through unchecked, so whether null is accepted depends on the profiler.
     */
    public static void commitClickConfirmButtonEvent(BuyEngine buyEngine) {
        if (profiler != null) {
            profiler.commitClickConfirmButtonEvent(buyEngine);
        }
    }

    /**
     * The page type is forwarded as given, with no range check here.
     */
    public static void commitEnterPageEvent(int pageType) {
        if (profiler != null) {
            profiler.commitEnterPageEvent(pageType);
        }
    }

    public static void commitLeavePageEvent(int pageType) {
        if (profiler != null) {
            profiler.commitLeavePageEvent(pageType);
        }
    }

    /**
     * Forwarded only when a profiler is set, so before injection the call has no effect.
     */
    public static void dump() {
        if (profiler != null) {
            profiler.dump();
        }
    }
}
