package com.taobao.gateway.env.context;

/**
 * Sees each action of a page's gateway before it is sent (it may add to the action's parameters);
 * registered with Gateway.registerGatewayPlugin.
 */
public interface IGatewayContextPlugin {
    void processContext(ActionContext actionContext);
}
