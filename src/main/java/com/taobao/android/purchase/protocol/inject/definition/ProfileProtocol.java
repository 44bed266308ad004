/*
 * Contract for the profiler that ProfileWrapper forwards to. It has start and end timing hooks for
 * the build-order and create-order phases, and commit calls for user actions and failures. It also
 * covers exposure and performance reporting and a dump call. Implementations are injected, and the
 * wrapper guards every call against a missing one.
 */
package com.taobao.android.purchase.protocol.inject.definition;

import android.content.Context;

import com.taobao.tao.purchase.inject.Definition;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public interface ProfileProtocol extends Definition {

    /**
     * Each Start hook pairs with the End hook of the same phase; ProfileWrapper exposes the Query
     * pairs under Request names.
     */
    public void watchBuildOrderLoadStart();

    public void watchBuildOrderLoadEnd();

    public void watchBuildOrderInitStart();

    public void watchBuildOrderInitEnd();

    public void watchBuildOrderQueryStart();

    public void watchBuildOrderQueryEnd();

    public void watchBuildOrderRefreshStart();

    public void watchBuildOrderRefreshEnd();

    public void watchCreateOrderLoadStart();

    public void watchCreateOrderLoadEnd();

    public void watchCreateOrderGenerateStart();

    public void watchCreateOrderGenerateEnd();

    public void watchCreateOrderQueryStart();

    public void watchCreateOrderQueryEnd();

    /**
     * ProfileWrapper calls these two failure methods only when both arg and code are non-null.
     */
    public void commitBuildOrderFailedEvent(String arg, String code);

    public void commitCreateOrderFailedEvent(String arg, String code);

    public void commitChangeShipAddressEvent();

    public void commitClickBackButtonEvent();

    public void commitClickConfirmButtonEvent(BuyEngine buyEngine);

    public void commitClickHelpShoppingConfirmButtonEvent();

    public void commitClickMyselConfirmButtonEvent();

    public void addressFloatTipHasBeenClick();

    public void addressFloatTipHasBeenShow();

    public void showHelpPayersExposure();

    public void commitTradeFail(String monitorPoint, String arg, String code, String codeArg);

    public void commitEnterPageEvent(Context context, int type);

    public void watchCellExposure(String tag);

    /**
     * The parameter names line up with the dimension and measure names in AppMonitorConstant: tag,
     * templateName, templateVersion, pageName and time.
     */
    public void watchCreatePerformance(String tag, String templateName, String templateVersion, String pageName, double time);

    public void watchUpdatePerformance(String tag, String templateName, String templateVersion, String pageName, double time);

    public void dump();

}
