/*
 * Pairs a filter with a processor and runs the processor when the filter is null or passes. The
 * result of process is false in every case.
 */
package com.taobao.gateway.processor;

import com.taobao.gateway.env.context.ActionContext;

public class GatewayAction {
    ActionFilter filter;
    ActionProcessor processor;
    
    public GatewayAction(ActionFilter filter, ActionProcessor processor) {
        this.filter = filter;
        this.processor = processor;
    }
    
    public boolean process(ActionContext actionContext) {
        // When the filter is null the processor is called without checking it for null.
        if(filter == null ||(filter.filter(actionContext) && processor != null)) {
            processor.process(actionContext);
        }
        return false;
    }
}
