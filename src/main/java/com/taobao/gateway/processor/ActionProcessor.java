/*
 * Runs the work for an action context once its filter has passed.
 */
package com.taobao.gateway.processor;

import com.taobao.gateway.env.context.ActionContext;

public interface ActionProcessor {
  public boolean process(ActionContext context);
}
