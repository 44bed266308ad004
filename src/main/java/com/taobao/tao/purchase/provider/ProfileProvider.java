/*
 * Reports purchase-flow telemetry through several monitoring libraries. Failure alarms go to
 * AppMonitor and are also written as error logs through AdapterForTLog. Button clicks go to TBS
 * under fixed page names, while page names and exposures go through the UTAnalytics default
 * tracker. Load-phase timings go to TimeProfiler. The class keeps no fields, so each method only
 * forwards to static library calls, and every watch...Start method opens a phase name that only
 * its matching watch...End method closes.
 */
package com.taobao.tao.purchase.provider;

import android.content.Context;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.android.performance.profile.TimeProfiler;
import com.taobao.android.purchase.protocol.inject.definition.ProfileProtocol;
import com.taobao.android.purchase.protocol.inject.wrapper.ProfileWrapper;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.purchase.inject.Implementation;
import com.taobao.tao.purchase.inject.InjectType;
import com.taobao.tao.purchase.monitor.AppMonitorHelper;
import com.taobao.tlog.adapter.AdapterForTLog;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentStatus;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

/**
 * The annotation ties this class to ProfileWrapper with InjectType.STATIC. Because it holds no
 * state, one instance can serve any number of calls.
 */
@Implementation(target = ProfileWrapper.class, injectType = InjectType.STATIC)
public class ProfileProvider implements ProfileProtocol {
    @Override
    public void commitTradeFail(String monitorPoint, String arg, String errorCode, String errorMsg) {
        // The alarm is filed under MONITOR_PAGE_NAME with the caller's own monitor point and arg.
        // The same code and message are then logged at error level under the "Service" tag.
        AppMonitor.Alarm.commitFail(ProviderConstants.MONITOR_PAGE_NAME, monitorPoint, arg, errorCode, errorMsg);
        StringBuilder lSB = new StringBuilder();
        // For monitorPoint "X", errorCode "E1" and errorMsg "m", the log line reads
        // "monitorPoint=X,errorCode=E1,errorMsg=m". StringBuilder writes a null part as the text
        // "null".
        lSB.append("monitorPoint=").append(monitorPoint).append(",").append("errorCode=").append(errorCode).append(",").append("errorMsg=").append(errorMsg);
        AdapterForTLog.loge("Service", lSB.toString());
    }

    @Override
    public void commitBuildOrderFailedEvent(String error, String message) {
        // The monitor point is fixed to "ShowOrder", so unlike commitTradeFail the caller picks
        // only the error code and message.
        AppMonitor.Alarm.commitFail(ProviderConstants.PAGE_BUILD_ORDER, "ShowOrder", error, message);
        StringBuilder lSB = new StringBuilder();
        lSB.append("method=").append("commitBuildOrderFailedEvent").append(",").append("errorCode=").append(error).append(",")
                .append("errorMsg=").append(message);
        AdapterForTLog.loge("Service", lSB.toString());
    }

    @Override
    public void commitCreateOrderFailedEvent(String error, String message) {
        // This uses the same alarm page as build failures, PAGE_BUILD_ORDER rather than
        // PAGE_CREATE_ORDER. Only the monitor point "CreateOrder" tells the two apart in
        // AppMonitor.
        AppMonitor.Alarm.commitFail(ProviderConstants.PAGE_BUILD_ORDER, "CreateOrder", error, message);
        StringBuilder lSB = new StringBuilder();
        lSB.append("method=").append("commitCreateOrderFailedEvent").append(",").append("errorCode=").append(error)
                .append(",").append("errorMsg=").append(message);
        AdapterForTLog.loge("Service", lSB.toString());
    }


    @Override
    public void commitChangeShipAddressEvent() {
        CT lCT = CT.Button;
        // Clicks on the confirm page are told apart only by control name, here "Address". Back and
        // OK below use the same page and the same control type.
        TBS.Adv.ctrlClickedOnPage(ProviderConstants.PAGE_CONFIRM_ORDER, lCT, "Address");
    }

    @Override
    public void commitClickBackButtonEvent() {
        CT lCT = CT.Button;
        TBS.Adv.ctrlClickedOnPage(ProviderConstants.PAGE_CONFIRM_ORDER, lCT, "Back");
    }

    @Override
    public void commitClickConfirmButtonEvent(BuyEngine buyEngine) {
        CT lCT = CT.Button;
        TBS.Adv.ctrlClickedOnPage(ProviderConstants.PAGE_CONFIRM_ORDER, lCT, "OK");
        // buyEngine must be non-null. A missing town-remind component comes back as null and skips
        // both extra events.
        Component townRemindComponent = buyEngine.getComponentByTag(ComponentTag.TOWN_REMIND, null);
        if (townRemindComponent != null && townRemindComponent.getStatus() != ComponentStatus.HIDDEN) {
            TBS.Adv.ctrlClickedOnPage(ProviderConstants.PAGE_CONFIRM_ORDER, lCT, "buy_createOrder_button_submit_townRemind");
            // validate() runs on every confirm click, so an invalid town-remind entry is counted
            // as a block each time OK is pressed.
            if (!townRemindComponent.validate().isValid()) {
                TBS.Adv.ctrlClickedOnPage(ProviderConstants.PAGE_CONFIRM_ORDER, lCT, "buy_createOrder_block_townRemind");
            }
        }
    }

    @Override
    public void commitClickMyselConfirmButtonEvent() {
        CT lCT = CT.Button;
        // Self-pay and help-shopping confirmations each report on their own page name, with the
        // control names "OK" and "family".
        TBS.Adv.ctrlClickedOnPage(ProviderConstants.PAGE_SELF_PAY, lCT, "OK");
    }

    @Override
    public void commitClickHelpShoppingConfirmButtonEvent() {
        CT lCT = CT.Button;
        TBS.Adv.ctrlClickedOnPage(ProviderConstants.PAGE_HELP_SHOPPING, lCT, "family");
    }

    @Override
    public void commitEnterPageEvent(Context context, int flags) {
        // The tracker's page name is always set to the literal "Page_ConfirmOrder", which is the
        // same text as PAGE_CONFIRM_ORDER.
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(context, "Page_ConfirmOrder");
    }

    @Override
    public void watchBuildOrderLoadStart() {
        // The build-order phases "load", "initialize", "doRequest" and "refreshPage" are all timed
        // on PAGE_BUILD_ORDER under one shared event id.
        TimeProfiler.onPage(ProviderConstants.PAGE_BUILD_ORDER).withEventId(65173).start("load");
    }

    @Override
    public void watchBuildOrderLoadEnd() {
        TimeProfiler.onPage(ProviderConstants.PAGE_BUILD_ORDER).withEventId(65173).end("load");
    }

    @Override
    public void watchBuildOrderInitStart() {
        TimeProfiler.onPage(ProviderConstants.PAGE_BUILD_ORDER).withEventId(65173).start("initialize");
    }

    @Override
    public void watchBuildOrderInitEnd() {
        TimeProfiler.onPage(ProviderConstants.PAGE_BUILD_ORDER).withEventId(65173).end("initialize");
    }

    @Override
    public void watchBuildOrderQueryStart() {
        TimeProfiler.onPage(ProviderConstants.PAGE_BUILD_ORDER).withEventId(65173).start("doRequest");
    }

    @Override
    public void watchBuildOrderQueryEnd() {
        TimeProfiler.onPage(ProviderConstants.PAGE_BUILD_ORDER).withEventId(65173).end("doRequest");
    }

    @Override
    public void watchBuildOrderRefreshStart() {
        TimeProfiler.onPage(ProviderConstants.PAGE_BUILD_ORDER).withEventId(65173).start("refreshPage");
    }

    @Override
    public void watchBuildOrderRefreshEnd() {
        TimeProfiler.onPage(ProviderConstants.PAGE_BUILD_ORDER).withEventId(65173).end("refreshPage");
    }

    @Override
    public void watchCreateOrderLoadStart() {
        // The create-order phases "click", "generateCreateOrderParams" and "doRequest" are timed
        // on PAGE_CREATE_ORDER. The different page keeps this "doRequest" apart from the
        // build-order one. QueryProvider.commitMtopNetworkStat adds network figures to these same
        // pages under the same event id.
        TimeProfiler.onPage(ProviderConstants.PAGE_CREATE_ORDER).withEventId(65173).start("click");
    }

    @Override
    public void watchCreateOrderLoadEnd() {
        TimeProfiler.onPage(ProviderConstants.PAGE_CREATE_ORDER).withEventId(65173).end("click");
    }

    @Override
    public void watchCreateOrderGenerateStart() {
        TimeProfiler.onPage(ProviderConstants.PAGE_CREATE_ORDER).withEventId(65173).start("generateCreateOrderParams");
    }

    @Override
    public void watchCreateOrderGenerateEnd() {
        TimeProfiler.onPage(ProviderConstants.PAGE_CREATE_ORDER).withEventId(65173).end("generateCreateOrderParams");
    }

    @Override
    public void watchCreateOrderQueryStart() {
        TimeProfiler.onPage(ProviderConstants.PAGE_CREATE_ORDER).withEventId(65173).start("doRequest");
    }

    @Override
    public void watchCreateOrderQueryEnd() {
        TimeProfiler.onPage(ProviderConstants.PAGE_CREATE_ORDER).withEventId(65173).end("doRequest");
    }

    @Override
    public void dump() {
        // Both order pages are dumped under the event id used by every watch method and by
        // QueryProvider's network stats.
        TimeProfiler.dump(65173, ProviderConstants.PAGE_BUILD_ORDER);
        TimeProfiler.dump(65173, ProviderConstants.PAGE_CREATE_ORDER);
    }

    @Override
    public void watchCellExposure(String error) {
        // The error string goes to the success alarm helper as its extra argument, under module
        // "TMComponentMonitor" and point "exposure".
        AppMonitorHelper.alarmCommitSuccess("TMComponentMonitor", "exposure", error);
    }

    @Override
    public void watchCreatePerformance(String pageName, String releaseDate, String releaseNum,
                                       String component, double performance) {
        // Create and update performance share one helper and differ only in the first argument,
        // "create" or "update".
        AppMonitorHelper.statCommit("create", pageName, releaseDate, releaseNum, component, performance);
    }

    @Override
    public void watchUpdatePerformance(String pageName, String releaseDate, String releaseNum,
                                       String component, double performance) {
        AppMonitorHelper.statCommit("update", pageName, releaseDate, releaseNum, component, performance);
    }

    @Override
    public void addressFloatTipHasBeenClick(){
        // Unlike the exposure below, the click is a control hit built from the control name alone.
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(ProviderConstants.ADDRESS_FLOAT_TIP_CLICK);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    @Override
    public void addressFloatTipHasBeenShow() {
        // The exposure is a custom hit on PAGE_CONFIRM_ORDER under the name
        // "Page_ConfirmOrder_Button-BottomAddressExposure", with its three trailing fields left
        // null. It uses the same numeric event id as showHelpPayersExposure.
        UTOriginalCustomHitBuilder builder = new
                UTOriginalCustomHitBuilder(ProviderConstants.PAGE_CONFIRM_ORDER,
                2201,
                ProviderConstants.ADDRESS_FLOAT_TIP_EXPOSURE,
                null, null,null);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    @Override
    public void showHelpPayersExposure() {
        // This hit has the same shape as the address tip exposure; only the name differs,
        // SHOW_HELP_PAYER_EXPOSURE.
        UTOriginalCustomHitBuilder builder = new
                UTOriginalCustomHitBuilder(ProviderConstants.PAGE_CONFIRM_ORDER,
                2201,
                ProviderConstants.SHOW_HELP_PAYER_EXPOSURE,
                null, null,null);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
