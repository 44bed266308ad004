/*
 * Builds and sends each action of a page, step by step. dispatch only registers the shared
 * subscribers and posts the action, so its caller never waits. The posted event then calls process
 * on a background thread. For a network type, request builds one set of parameters per container
 * and sends them and waits for the answer. It then switches requestType to RESPONSE_SUCCESS or
 * RESPONSE_FAILED and calls process again on that same thread, so the request and the handling of
 * its answer run inside one posted event. All dispatches share one NetStrategyInterceptor: it is
 * asked before a request is sent and told again when the answer comes or the request ends.
 */
package com.taobao.gateway.dispatch;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.trade.event.EventCenter;
import com.taobao.gateway.env.context.ActionContext;
import com.taobao.gateway.env.datasource.PageDataSource;
import com.taobao.gateway.event.ActionProcessEvent;
import com.taobao.gateway.event.ActionProcessSubscriber;
import com.taobao.gateway.event.UiRefreshEvent;
import com.taobao.gateway.event.UiRefreshSubscriber;
import com.taobao.gateway.executor.GatewayRequestTask;
import com.taobao.gateway.executor.request.AwesomeGetContainerParams;
import com.taobao.gateway.executor.request.AwesomeGetRequestParams;
import com.taobao.gateway.executor.response.AwesomeGetContainerData;
import com.taobao.gateway.executor.response.AwesomeGetData;
import com.taobao.gateway.executor.strategy.NetStrategyInterceptor;
import com.taobao.gateway.processor.GatewayAction;
import com.taobao.gateway.processor.cache.CacheFilter;
import com.taobao.gateway.processor.cache.CacheProcessor;
import com.taobao.gateway.processor.crud.CRUDFilter;
import com.taobao.gateway.processor.crud.CRUDProcessor;
import com.taobao.gateway.processor.data.DataFilter;
import com.taobao.gateway.processor.data.DataProcessor;
import com.taobao.gateway.track.LogTrack;
import com.taobao.homepage.event.HomePageEventCenter;
import com.taobao.homepage.event.HomePageEventIDs;

import java.util.ArrayList;

/**
 * Runs gateway actions. dispatch posts the action's next step to the home page's event center,
 * which runs it off the main thread: a network type asks the gateway for the page's containers
 * (those that the net strategy lets it have) and hands the answer to the data processor; a cache
 * load, a card update and an internal error go to their processors; the end reaches the caller
 * through a UiRefreshEvent.
 */
public class GatewayDispatcher {

    /**
     * One instance serves every page and action, so whatever request status it keeps is seen by
     * all dispatches.
     */
    private static final NetStrategyInterceptor NET_STRATEGY = new NetStrategyInterceptor();
    /**
     * Single instances, so the register calls made on each dispatch always pass the same
     * subscriber objects.
     */
    private static final ActionProcessSubscriber ACTION_PROCESS_SUBSCRIBER = new ActionProcessSubscriber();
    private static final UiRefreshSubscriber UI_REFRESH_SUBSCRIBER = new UiRefreshSubscriber();

    public static void dispatch(ActionContext actionContext) {
        // Fetched on each dispatch rather than held in a field.
        EventCenter eventCenter = HomePageEventCenter.getInstance();
        // the center keeps one subscription per instance, and a destroyed center is made anew
        eventCenter.register(HomePageEventIDs.EVENT_ACTION_PROCESSOR, ACTION_PROCESS_SUBSCRIBER);
        eventCenter.register(HomePageEventIDs.EVENT_UI_REFRESH, UI_REFRESH_SUBSCRIBER);
        // Returns at once; the step runs later in ActionProcessSubscriber, on the center's
        // background thread.
        eventCenter.postEvent(new ActionProcessEvent(actionContext));
    }

    /** Runs the action's step on the calling thread. */
    public static void process(ActionContext actionContext) {
        // This is the current step, not originRequestType: request() overwrites it before it calls
        // back into this method. A null type would throw at the switch.
        GatewayRequestType type = actionContext.requestType;
        LogTrack.logi("gateway.Dispatcher", "page=" + actionContext.page + " step=" + type);
        switch (type) {
            case LOAD_CACHE:
            case FAST_LOAD_CACHE:
                new GatewayAction(new CacheFilter(), new CacheProcessor()).process(actionContext);
                break;
            case DATA_UPDATE:
                new GatewayAction(new CRUDFilter(), new CRUDProcessor()).process(actionContext);
                break;
            case RESPONSE_SUCCESS:
                // The strategy sees the answer before the data filter and processor handle it.
                NET_STRATEGY.responseFilter(actionContext);
                new GatewayAction(new DataFilter(), new DataProcessor()).process(actionContext);
                break;
            case RESPONSE_FAILED:
                // Clears the strategy's status for every container of the page, not only the
                // requested ones. The same data filter and processor then handle the failure.
                NET_STRATEGY.clearRequestStatus(actionContext.pageDataSource.getContainerIds(), actionContext);
                new GatewayAction(new DataFilter(), new DataProcessor()).process(actionContext);
                break;
            case INTERNAL_ERROR:
                // Result 2 is failure, sent with no redraws. It goes straight to the caller's
                // callback and skips every processor.
                HomePageEventCenter.getInstance().postEvent(new UiRefreshEvent(2, actionContext, new ArrayList<>()));
                break;
            // All six of the gateway's own step types are matched above, so only the eleven caller
            // types (COLD_START to SCROLL_NEXT_PAGE) reach the network.
            default:
                request(actionContext);
                break;
        }
    }

    private static void request(ActionContext actionContext) {
        if (!NET_STRATEGY.requestFilter(actionContext)) {
            // a running request holds the containers and answers for this one
            LogTrack.logi("gateway.Dispatcher", "taken by a running request: " + actionContext.requestType);
            return;
        }
        PageDataSource dataSource = actionContext.pageDataSource;
        AwesomeGetRequestParams requestParams = new AwesomeGetRequestParams();
        requestParams.page = actionContext.page;
        // Works on a copy so that removing container entries below leaves customParams whole. The
        // callback still receives customParams unchanged.
        JSONObject bizParams = new JSONObject();
        if (actionContext.customParams != null) {
            bizParams.putAll(actionContext.customParams);
        }
        // requestContainerIds must be non-null by this point.
        for (String containerId : actionContext.requestContainerIds) {
            AwesomeGetContainerData data = dataSource.getContainerData(containerId);
            AwesomeGetContainerParams params = new AwesomeGetContainerParams();
            params.requestType = actionContext.requestType.request;
            params.pageParams = new AwesomeGetContainerParams.PageParams();
            // Only a next-page scroll over a loaded base advances the page number, e.g. from 2 to
            // 3. Every other type keeps the default 0, which asks for the first page.
            if (actionContext.requestType == GatewayRequestType.SCROLL_NEXT_PAGE && data != null && data.getBaseData() != null) {
                params.pageParams.pageNum = data.getPageNum() + 1;
            }
            // Moves a container's own entry out of the shared parameters. Example:
            // {"homepage_main":{...},"city":"x"} gives homepage_main {...} and leaves {"city":"x"}
            // for the request. A value under the id that is not a JSONObject is removed and
            // dropped.
            Object own = bizParams.remove(containerId);
            params.bizParams = own instanceof JSONObject ? (JSONObject) own : null;
            params.passParams = data == null || data.base == null ? null : data.base.passParams;
            requestParams.containerParams.put(containerId, params);
            // Records the delta held at send time; a container with no delta maps to null.
            actionContext.requestDeltaMap.put(containerId, dataSource.getDeltaData(containerId));
        }
        requestParams.bizParams = bizParams;
        actionContext.awesomeGetRequestParams = requestParams;

        GatewayRequestTask task = new GatewayRequestTask(actionContext);
        actionContext.requestTask = task;
        // Blocks this background thread until the answer arrives or the request fails.
        AwesomeGetData data = task.execute();
        // A cancelled request's answer is dropped and the page's status is released; this path
        // posts nothing to the caller.
        if (task.isCancelled()) {
            NET_STRATEGY.clearRequestStatus(dataSource.getContainerIds(), actionContext);
            return;
        }
        actionContext.responseData = data;
        // execute returns null for a network failure, an API error or an unreadable answer.
        actionContext.requestType = data == null ? GatewayRequestType.RESPONSE_FAILED : GatewayRequestType.RESPONSE_SUCCESS;
        process(actionContext);
    }
}
