/*
 * Sets the container ids a cache load should cover, then reports whether loading may go ahead.
 * Home-type pages, whose page name starts with "home_" or "recommend_home", use the custom
 * parameter keys, or else every container of the page. Other pages use only containers whose
 * request asks for page number 0. Where nothing qualifies, the context is re-dispatched as
 * INTERNAL_ERROR and false is returned.
 */
package com.taobao.gateway.processor.cache;

import com.taobao.gateway.dispatch.GatewayDispatcher;
import com.taobao.gateway.dispatch.GatewayRequestType;
import com.taobao.gateway.env.context.ActionContext;
import com.taobao.gateway.executor.request.AwesomeGetContainerParams;
import com.taobao.gateway.processor.ActionFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 首页类页面按指定或全部containerId加载缓存，其他页面只加载第一页(pageNum == 0)的container。
 */
public class CacheFilter implements ActionFilter{
    @Override
    public boolean filter(ActionContext actionContext) {
        boolean result = false;
        if (actionContext.page.startsWith("home_")||actionContext.page.startsWith("recommend_home")) {
            // Container ids that are already set on a home-type page send the context back through
            // the dispatcher as INTERNAL_ERROR with the ids cleared, and return false.
            if(actionContext.requestContainerIds != null && actionContext.requestContainerIds.size() > 0) {
                actionContext.requestType = GatewayRequestType.INTERNAL_ERROR;
                actionContext.requestContainerIds = null;
                GatewayDispatcher.dispatch(actionContext);
            } else if(actionContext.customParams != null) {
                actionContext.requestContainerIds = new ArrayList<String> (actionContext.customParams.keySet());
                result = true;
            } else {
                actionContext.requestContainerIds = actionContext.pageDataSource.getContainerIds();
                result = true;
            }

        } else {
            boolean isReqParamsEmpty;
            if (actionContext.awesomeGetRequestParams == null
                    || actionContext.awesomeGetRequestParams.containerParams == null ||
                    actionContext.awesomeGetRequestParams.containerParams.isEmpty()) {
                isReqParamsEmpty = true;
            } else {
                isReqParamsEmpty = false;
            }
            // reqList is null when the request parameters or their container map are missing or
            // empty, and that case joins the error branch below.
            Collection<String> reqList = isReqParamsEmpty ? null : actionContext.awesomeGetRequestParams.containerParams.keySet();
            if (reqList == null || reqList.isEmpty()) {
                actionContext.requestType = GatewayRequestType.INTERNAL_ERROR;
                GatewayDispatcher.dispatch(actionContext);
            } else {
                List<String> containerIds = new ArrayList<String>();
                Map<String, AwesomeGetContainerParams> map = actionContext.awesomeGetRequestParams.containerParams;
                for (String containerId : reqList) {
                    AwesomeGetContainerParams params = map.get(containerId);
                    // Only first-page requests qualify. Example: {A: pageNum 0, B: pageNum 2}
                    // yields [A]; a container without page parameters is skipped.
                    if (params.pageParams != null && params.pageParams.pageNum == 0) {
                        containerIds.add(containerId);
                    }
                }
                // Filtering can leave nothing, for example when every container asks for a later
                // page; that case is re-dispatched as an error as well.
                if (containerIds.isEmpty()) {
                    actionContext.requestContainerIds = null;
                    actionContext.requestType = GatewayRequestType.INTERNAL_ERROR;
                    GatewayDispatcher.dispatch(actionContext);
                } else {
                    actionContext.requestContainerIds = containerIds;
                    result = true;
                }

            }
        }
        return result;
    }
}
