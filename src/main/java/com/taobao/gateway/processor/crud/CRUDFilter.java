/*
 * Lets every action through: filter returns true for any context.
 */
package com.taobao.gateway.processor.crud;

import com.taobao.gateway.env.context.ActionContext;
import com.taobao.gateway.processor.ActionFilter;

public class CRUDFilter implements ActionFilter{

    @Override
    public boolean filter(ActionContext actionContext) {
        return true;
    }
}
