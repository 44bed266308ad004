package com.taobao.gateway;

import com.alibaba.fastjson.JSONObject;
import com.taobao.gateway.dispatch.GatewayDispatcher;
import com.taobao.gateway.dispatch.GatewayRequestType;
import com.taobao.gateway.env.context.ActionContext;
import com.taobao.gateway.env.context.IGatewayContextPlugin;
import com.taobao.gateway.env.datasource.PageDataSource;
import com.taobao.gateway.executor.response.AwesomeGetContainerData;
import com.taobao.gateway.ui.GatewayUICallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A page's entry to the gateway: its requests, whose end the callback hears on the main thread,
 * and the data of its containers that they leave.
 */
public class Gateway {
    private final String page;
    private final PageDataSource pageDataSource;
    private final List<IGatewayContextPlugin> plugins = new CopyOnWriteArrayList<>();

    public Gateway(String page, List<String> containerIds) {
        this.page = page;
        this.pageDataSource = new PageDataSource(page, containerIds);
    }

    /**
     * Starts an action of the page: params holds a container's own parameters under its id and
     * the request's other parameters; callback may be null.
     */
    public void request(GatewayRequestType requestType, JSONObject params, GatewayUICallback callback) {
        ActionContext actionContext = new ActionContext();
        actionContext.page = page;
        actionContext.pageDataSource = pageDataSource;
        actionContext.requestType = requestType;
        actionContext.originRequestType = requestType;
        actionContext.customParams = params;
        actionContext.listener = callback;
        actionContext.addGatewayPoint("start");
        for (IGatewayContextPlugin plugin : plugins) {
            plugin.processContext(actionContext);
        }
        GatewayDispatcher.dispatch(actionContext);
    }

    /** The container's list (base and delta merged), or null before any data. */
    public List<JSONObject> getData(String containerId) {
        return pageDataSource.getTotalData(containerId);
    }

    /** Whether the container's last page is there (an unknown container has no more). */
    public boolean isLastPage(String containerId) {
        AwesomeGetContainerData data = pageDataSource.getContainerData(containerId);
        if (data == null) {
            return true;
        }
        return data.base != null && data.base.pageParams != null && data.base.pageParams.lastPage;
    }

    /** Drops the container's data, so that the next answer stands alone. */
    public void expiredContainerData(String containerId) {
        pageDataSource.expire(containerId);
    }

    /** The container's ext from its base, or null. */
    public JSONObject getExt(String containerId) {
        AwesomeGetContainerData data = pageDataSource.getContainerData(containerId);
        return data == null || data.base == null ? null : data.base.ext;
    }

    /** What the container's last answer asked to be passed back, or null. */
    public JSONObject getPassParams(String containerId) {
        AwesomeGetContainerData data = pageDataSource.getContainerData(containerId);
        return data == null || data.base == null ? null : data.base.passParams;
    }

    public JSONObject getCurrentPageParams() {
        return pageDataSource.getCurrentPageParams();
    }

    public JSONObject getCurrentUTParams() {
        return pageDataSource.getCurrentUTParams();
    }

    /** The page's hot search words (for the search bar), or null. */
    public JSONObject getHotSearchSection() {
        return pageDataSource.getHotSearchSection();
    }

    /** A plugin that sees each action of this page before it is sent. */
    public void registerGatewayPlugin(IGatewayContextPlugin plugin) {
        if (plugin != null && !plugins.contains(plugin)) {
            plugins.add(plugin);
        }
    }
}
