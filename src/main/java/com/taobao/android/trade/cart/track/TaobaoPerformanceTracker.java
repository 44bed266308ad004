/*
 * Times the stages of the cart page with TimeProfiler, keyed by the event page name and an event
 * id that the constructor picks from the cart origin. Start and end calls pair by stage name:
 * "load", "onCreat", "firstQuery", "onResume", "updateUI" and "doNotForceQuery". The updateUI and
 * doNotForceQuery spans, the parse timings and the mtop summary are recorded only for the first
 * query. dump() writes out what was collected.
 */
package com.taobao.android.trade.cart.track;

import com.alibaba.android.cart.kit.track.listener.AbsPerformanceTrackListener;
import com.taobao.android.performance.profile.TimeProfiler;
import com.taobao.android.trade.cart.util.CartUtils;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.trade.mcart.sdk.co.business.DataProcessResult;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopStatistics;

/**
 * 全链路性能追踪
 */
public class TaobaoPerformanceTracker extends AbsPerformanceTrackListener implements ITaobaoTrack {

    /**
     * Read only by the market click event in the constructor.
     */
    private String clickTrackPageName;
    private String eventTrackPageName;
    private int cartEventId;

    public TaobaoPerformanceTracker(final CartFrom cartFrom) {
        // Same choice as the network tracker: market first, then cross-store, then regular.
        if (CartUtils.comesFromTmallMarket(cartFrom)) {
            clickTrackPageName = CLICK_TRACK_MARKET_PAGE_NAME;
            eventTrackPageName = EVENT_TRACK_MARKET_PAGE_NAME;
            cartEventId = 65184;
            // Building this tracker for a market cart emits the click event.
            TBS.Adv.ctrlClicked(clickTrackPageName, CT.Button, eventTrackPageName);
        } else if (cartFrom.isCrossCartFrom()) {
            clickTrackPageName = CLICK_TRACK_CROSS_STORE_PAGE_NAME;
            eventTrackPageName = EVENT_TRACK_CROSS_STORE_PAGE_NAME;
            cartEventId = 65175;
        } else {
            clickTrackPageName = CLICK_TRACK_CART_PAGE_NAME;
            eventTrackPageName = EVENT_TRACK_CART_PAGE_NAME;
            cartEventId = 65175;
        }
    }

    @Override
    public void cartLoadStart(boolean isFirstLoad) {
        // isFirstLoad is ignored here, so every load opens the same "load" span.
        TimeProfiler.onPage(eventTrackPageName).withEventId(cartEventId).start("load");

    }

    /**
     * The end tag is "0" for a first load, "2" for a later load served from cache and "1" for a
     * later network load. For example, isFirstLoad false and isBackFromCache true give "2"; a
     * first load gives "0" even when it came from cache.
     */
    @Override
    public void cartLoadEnd(boolean isFirstLoad, boolean isBackFromCache) {
        if (isFirstLoad) {
            TimeProfiler.onPage(eventTrackPageName).withEventId(cartEventId).end("load", "0");
        } else {
            if (isBackFromCache) {
                TimeProfiler.onPage(eventTrackPageName).withEventId(cartEventId).end("load", "2");
            } else {
                TimeProfiler.onPage(eventTrackPageName).withEventId(cartEventId).end("load", "1");
            }
        }
    }

    @Override
    public void watchMtopNetWork(MtopResponse response, boolean isFirstQuery) {
        // The response must not be null. The stat summary is attached only for the first query,
        // and only when it exists.
        MtopStatistics mtopStat = response.getMtopStat();
        if (mtopStat != null) {
            String mtopStatSum = mtopStat.getStatSum();
            if (mtopStatSum != null && isFirstQuery) {
                TimeProfiler.onPage(eventTrackPageName).withEventId(cartEventId).addMtopInfo(mtopStatSum);
            }
        }
    }

    @Override
    public void cartOnCreateStart() {
        // "onCreat" must match the end call exactly or the span is not closed.
        TimeProfiler.onPage(eventTrackPageName).withEventId(cartEventId).start("onCreat");
    }

    @Override
    public void cartOnCreateEnd() {
        TimeProfiler.onPage(eventTrackPageName).withEventId(cartEventId).end("onCreat");
    }

    @Override
    public void cartFirstQueryStart() {
        TimeProfiler.onPage(eventTrackPageName).withEventId(cartEventId).start("firstQuery");
    }

    @Override
    public void cartFirstQueryEnd() {
        TimeProfiler.onPage(eventTrackPageName).withEventId(cartEventId).end("firstQuery");
    }

    @Override
    public void cartOnResumeStart() {
        TimeProfiler.onPage(eventTrackPageName).withEventId(cartEventId).start("onResume");
    }

    @Override
    public void cartOnResumeEnd() {
        TimeProfiler.onPage(eventTrackPageName).withEventId(cartEventId).end("onResume");
    }

    @Override
    public void cartUpdateUIStart(boolean isFirstQuery) {
        // Start and end must receive the same flag; otherwise only one side of the span is
        // recorded.
        if (isFirstQuery)
            TimeProfiler.onPage(eventTrackPageName).withEventId(cartEventId).start("updateUI");
    }

    @Override
    public void cartUpdateUIEnd(boolean isFirstQuery) {
        if (isFirstQuery)
            TimeProfiler.onPage(eventTrackPageName).withEventId(cartEventId).end("updateUI");
    }

    @Override
    public void cartdoNotForceQueryStart(boolean isFirstQuery) {
        if (isFirstQuery)
            TimeProfiler.onPage(eventTrackPageName).withEventId(cartEventId).start("doNotForceQuery");
    }


    @Override
    public void cartdoNotForceQueryEnd(boolean isFirstQuery) {
        if (isFirstQuery)
            TimeProfiler.onPage(eventTrackPageName).withEventId(cartEventId).end("doNotForceQuery");
    }

    @Override
    public void cartdataCB(DataProcessResult dataProcessResult, boolean isFirstQuery) {
        if (dataProcessResult != null) {
            long fastJsonParseTime = dataProcessResult.getFastJsonParseTime();
            long parseModuleParseStructTime = dataProcessResult.getParseModuleParseStructTime();
            long onSuccessTotalTime = dataProcessResult.getSuccessTotalTime();
            // dataCB equals onSuccessTotalTime, so the same value is stored under two keys. For
            // example, 120 ms of success time gives dataCB=120 and onSuccessTotalTime=120.
            long dataCB = onSuccessTotalTime;
            if (isFirstQuery) {
                TimeProfiler.onPage(eventTrackPageName).withEventId(cartEventId).add("dataCB", dataCB);
                TimeProfiler.onPage(eventTrackPageName).withEventId(cartEventId).add("fastJsonParseTime", fastJsonParseTime);
                TimeProfiler.onPage(eventTrackPageName).withEventId(cartEventId).add("parseModuleParseStructTime", parseModuleParseStructTime);
                TimeProfiler.onPage(eventTrackPageName).withEventId(cartEventId).add("onSuccessTotalTime", onSuccessTotalTime);
            }
        }
    }

    @Override
    public void dump() {
            // Writes out the entries collected for this event id and page.
            TimeProfiler.dump(cartEventId,eventTrackPageName);
    }
}
