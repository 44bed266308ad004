/*
 * Decides whether an action context may go on to its processor.
 */
package com.taobao.gateway.processor;

import com.taobao.gateway.env.context.ActionContext;

public interface ActionFilter {
    public boolean filter(ActionContext actionContext);
}
