/*
 * Keeps registered services by name and drives their lifecycle through a pluggable dispatcher.
 * start orders the services with TopologyUtil using their declared dependencies and caches that
 * list. Every later lifecycle and dispatch call reuses the cached list, so a service registered
 * after start is not reached until the next start. stop and destroy clear the cache. setDispatcher
 * must be called before any lifecycle method, because each one dereferences the dispatcher.
 */
package com.alibaba.taffy.mvc.service;

import android.content.res.Configuration;

import com.alibaba.taffy.core.util.lang.ListUtil;
import com.alibaba.taffy.core.util.lang.TopologyUtil;
import com.alibaba.taffy.mvc.service.context.TService;
import com.alibaba.taffy.mvc.service.dispatcher.TServiceDispatcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Android默认TServiceManager实现类，负责TService生命周期管理、优先级管理、分发和线程调度
 *
 */
public class DefaultServiceManager implements TServiceManager {
    /**
     * Insertion-ordered and keyed by getName(); registering a second service with the same name
     * replaces the first but keeps its original position.
     */
    private Map<String, TService> serviceMap = new LinkedHashMap<>();
    private TServiceDispatcher dispatcher;
    /**
     * Null before start and after stop or destroy, and that null is what the dispatcher then
     * receives.
     */
    private List<TService> taskCachedList;

    @Override
    public void start() {
        taskCachedList = buildTask();
        dispatcher.start(taskCachedList);
    }

    @Override
    public void resume() {
        dispatcher.resume(taskCachedList);
    }

    @Override
    public void pause() {
        dispatcher.pause(taskCachedList);
    }

    @Override
    public void stop() {
        dispatcher.stop(taskCachedList);
        taskCachedList = null;
    }

    @Override
    public void destroy() {
        dispatcher.destroy(taskCachedList);
        serviceMap.clear();
        taskCachedList = null;
    }

    @Override
    public void dispatchClearCache() {
        dispatcher.dispatchClearCache(taskCachedList);
    }

    @Override
    public void dispatchLowMemory() {
        dispatcher.dispatchLowMemory(taskCachedList);
    }

    @Override
    public void dispatchConfigurationChanged(Configuration newConfig) {
        dispatcher.dispatchConfigurationChanged(taskCachedList, newConfig);
    }

    @Override
    public void register(TService service) {
        if (null != service) {
            serviceMap.put(service.getName(), service);
        }
    }

    @Override
    public void remove(TService service) {
        if (null != service) {
            TService s = serviceMap.remove(service.getName());
            if (null != s) {
                // Only the removed service is destroyed, through the dispatcher's stop.
                dispatcher.stop(Collections.singletonList(s));
            }
        }
    }

    @Override
    public Collection<TService> getServiceList() {
        // A live view of the map, so later register or remove calls show through it.
        return serviceMap.values();
    }

    @Override
    public TServiceDispatcher getDispatcher() {
        return dispatcher;
    }

    @Override
    public void setDispatcher(TServiceDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    private List<TService> buildTask() {
        return TopologyUtil.sort(serviceMap.values(), new TopologyUtil.DependencyAdapter<TService>() {
            private Map<TService, List<TService>> cache = new HashMap<TService, List<TService>>();

            @Override
            public List<TService> getDependencies(TService vertex) {
                List<TService> result = cache.get(vertex);
                if (null == result) {
                    // Dependency names resolve against serviceMap, and a name with no registered
                    // service is dropped. For example, ["B","X"] with only B registered yields
                    // [B]; no dependencies yields null.
                    List<String> d = vertex.getDependencies();
                    if (ListUtil.isNotEmpty(d)) {
                        result = new ArrayList<TService>();
                        for (String item : d) {
                            TService s = serviceMap.get(item);
                            if (null != s) {
                                result.add(s);
                            }
                        }
                    }
                    cache.put(vertex, result);
                }
                return result;
            }
        });
    }
}
