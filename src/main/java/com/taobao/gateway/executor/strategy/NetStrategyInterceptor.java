/*
 * Admits or rejects a request per container, keyed by container id, by keeping a list of the
 * in-flight action contexts for each container. requestFilter registers a context against the
 * page's containers, choosing per container to join, supersede or be refused. responseFilter must
 * run later for the same context: it trims the response to the containers the context still holds
 * and then removes the context from every list. Both filters share the one map, so a request that
 * cancelled others leaves them out of the lists, and their later responses are trimmed away.
 */
package com.taobao.gateway.executor.strategy;

import com.taobao.gateway.env.context.ActionContext;
import com.taobao.gateway.executor.response.AwesomeGetData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 因为一个请求可能会涉及多个containerId,所以判断是否有网络冲突需要以containerId为纬度。
 */
public class NetStrategyInterceptor {
    
    /** 网络锁 **/
    private ConcurrentHashMap<String, List<ActionContext>> containerActionMaps = new ConcurrentHashMap<String, List<ActionContext>>();
    
    /**
     * Synchronized so that two requests cannot both see a container as free and each put a fresh
     * list for it. Returns true only if at least one container accepted the context. With no page
     * container ids it returns false and leaves requestContainerIds and the end point unset.
     */
    public synchronized boolean requestFilter(final ActionContext actionContext) {
        actionContext.addGatewayPoint("preStrategyStart");
        boolean result = false;
        List<String> pageContainerIds = actionContext.pageDataSource.getContainerIds();
        if (pageContainerIds != null && !pageContainerIds.isEmpty()) {
            List<String> containerIds = new ArrayList<String>(pageContainerIds.size());
            for (String containerId : pageContainerIds) {
                List<ActionContext> requestList = containerActionMaps.get(containerId);
                // An empty list counts as free: clearRequestStatus removes contexts but leaves
                // their emptied lists in the map.
                if (requestList == null || requestList.isEmpty()) {
                    containerActionMaps.put(containerId, Collections.synchronizedList(new ArrayList<ActionContext>() {
                        {
                            add(actionContext);
                        }
                    }));
                    containerIds.add(containerId);
                } else synchronized (requestList) {
                    // If any queued context has the same request type, the type's self-conflict
                    // strategy applies; otherwise the other-conflict strategy is used.
                    int targetStategy = -1;
                    for(ActionContext context : requestList) {
                        if(context != null && actionContext != null
                            && actionContext.requestType == context.requestType) {
                            targetStategy = actionContext.requestType.selfConflictStrategy;
                            break;
                        }
                    }
                    if(targetStategy < 0) {
                        targetStategy = actionContext.requestType.otherConflictStrategy;
                    }
                    // 2 cancels every queued task and replaces the list with this context alone; 0
                    // joins the queue. Any other value refuses this container, so it is left out
                    // of requestContainerIds. Example: containers [A, B] with A free and B holding
                    // a request of the same type whose self-conflict strategy is 0 gives [A, B]
                    // and true.
                    switch (targetStategy) {
                    case 2:
                        for (ActionContext context : requestList) {
                            if (context.requestTask != null) {
                                context.requestTask.cancelTask();
                            }
                        }
                        containerActionMaps.put(containerId, Collections.synchronizedList(new ArrayList<ActionContext>() {
                            {
                                add(actionContext);
                            }
                        }));
                        containerIds.add(containerId);
                        break;
                    case 0:
                        requestList.add(actionContext);
                        containerIds.add(containerId);
                        break;
                    default:
                        break;
                    }

                }
            }
            actionContext.requestContainerIds = containerIds;
            actionContext.addGatewayPoint("preStrategyEnd");
            if(!containerIds.isEmpty()) {
                result = true;
            }
        }
        return result;
    }

    public boolean responseFilter(ActionContext actionContext) {
        actionContext.addGatewayPoint("afterStragetyStart");
        // Response containers whose list no longer holds this context are dropped, for example
        // after a later request replaced the list under strategy 2.
        AwesomeGetData data = actionContext.responseData;
        if (data != null && data.containers != null && !data.containers.isEmpty()) {
            List<String> removeKeys = new ArrayList<String>();
            for (String containerId : data.containers.keySet()) {
                List<ActionContext> reqList = containerActionMaps.get(containerId);
                if (reqList != null && reqList.contains(actionContext)) {
                    continue;
                } else {
                    removeKeys.add(containerId);
                }
            }
            for (String key : removeKeys) {
                data.containers.remove(key);
            }
        }
        // Passes every key in the map, not only this request's containers, so the context is
        // removed wherever it is still listed.
        clearRequestStatus(containerActionMaps.keySet(), actionContext);
        actionContext.addGatewayPoint("afterStragetyEnd");
        // Returns true in every case.
        return true;
    }
    
    
    /**
     * Null or empty ids do nothing; ids with no list are skipped. Emptied lists stay in the map.
     */
    public void clearRequestStatus(Collection<String> containerIds, ActionContext actionContext) {
        if (containerIds != null && !containerIds.isEmpty()) {
            for (String containerId : containerIds) {
                List<ActionContext> reqList = containerActionMaps.get(containerId);
                if (reqList != null) {
                    reqList.remove(actionContext);
                }
            }
        }
    }
}
