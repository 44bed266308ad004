/*
 * Null-safe static front for an injected ProfileProtocol. Each method forwards to the matching
 * profiler call only when the profiler field is set. Callers may therefore invoke them before
 * injection, or with no profiler bound, and nothing happens. Most names match the protocol one to
 * one, but the Request start and end methods map to the Query methods of the protocol. The two
 * failure-event methods drop the call unless both arguments are non-null. No state is kept besides
 * the static field.
 */
package com.taobao.android.purchase.protocol.inject.wrapper;

import android.content.Context;

import com.taobao.android.purchase.protocol.inject.definition.ProfileProtocol;
import com.taobao.tao.purchase.inject.ExternalInject;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class ProfileWrapper {

  /**
   * Each method reads this static field at call time, so an assignment made later takes effect for
   * the calls that follow it.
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
   * The name differs from its target: this forwards to watchBuildOrderQueryStart. It pairs with
   * watchBuildOrderRequestEnd, which forwards to the Query end call.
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
   * This likewise maps to watchCreateOrderQueryStart, and watchCreateOrderRequestEnd maps to the
   * Query end call.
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

  /**
   * Example: arg "x" with code null is dropped, not reported. The wrapper name says Failure, while
   * the protocol method says Failed.
   */
  public static void commitBuildOrderFailureEvent(String arg, String code) {
    if (profiler != null) {
      if (arg != null && code != null) {
        profiler.commitBuildOrderFailedEvent(arg, code);
      }
    }
  }

  /**
   * The same rule applies here: both arg and code must be non-null, otherwise nothing is
   * committed.
   */
  public static void commitCreateOrderFailureEvent(String arg, String code) {
    if (profiler != null) {
      if (arg != null && code != null) {
        profiler.commitCreateOrderFailedEvent(arg, code);
      }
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

  /**
   * buyEngine is passed as given, null included; the check covers only the profiler.
   */
  public static void commitClickConfirmButtonEvent(BuyEngine buyEngine) {
    if (profiler != null) {
      profiler.commitClickConfirmButtonEvent(buyEngine);
    }
  }

  public static void commitClickHelpShoppingConfirmButtonEvent() {
    if (profiler != null) {
      profiler.commitClickHelpShoppingConfirmButtonEvent();
    }
  }

  public static void commitClickMyselConfirmButtonEvent() {
    if (profiler != null) {
      profiler.commitClickMyselConfirmButtonEvent();
    }
  }

  public static void commitEnterPageEvent(Context context, int type) {
    if (profiler != null) {
      profiler.commitEnterPageEvent(context, type);
    }
  }

  /**
   * Unlike the two failure-event methods, none of these four strings is null-checked; each is
   * forwarded as it is.
   */
  public static void commitTradeFail(String monitorPoint, String arg, String code, String codeArg) {
    if (profiler != null) {
      profiler.commitTradeFail(monitorPoint, arg, code, codeArg);
    }
  }

  public static void addressFloatTipHasBeenClick() {
    if (profiler != null) {
      profiler.addressFloatTipHasBeenClick();
    }
  }

  public static void addressFloatTipHasBeenShow() {
    if (profiler != null) {
      profiler.addressFloatTipHasBeenShow();
    }
  }

  public static void showHelpPayersExposure() {
    if (profiler != null) {
      profiler.showHelpPayersExposure();
    }
  }

  /**
   * Forwards with no arguments; what gets dumped is left to the bound profiler.
   */
  public static void dump() {
    if (profiler != null) {
      profiler.dump();
    }
  }

  public static void watchCellExposure(String tag) {
    if (profiler != null) {
      profiler.watchCellExposure(tag);
    }
  }

  /**
   * time is a double passed through unchanged. The create and update performance calls share the
   * same five-argument shape.
   */
  public static void watchCreatePerformance(String tag, String templateName, String templateVersion, String pageName, double time) {
    if (profiler != null) {
      profiler.watchCreatePerformance(tag, templateName, templateVersion, pageName, time);
    }
  }

  public static void watchUpdatePerformance(String tag, String templateName, String templateVersion, String pageName, double time) {
    if (profiler != null) {
      profiler.watchUpdatePerformance(tag, templateName, templateVersion, pageName, time);
    }
  }

}
