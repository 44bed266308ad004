/*
 * Holds a run of expressions from one package as IXExpression items, with the user id returned by
 * getLid.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressions;

import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpression;
import java.util.List;

/**
 * 一个表情包中的一段表情
 */
public class ResponseGetExpressions {

    public String userId;

    /**
     * The list passed to setList is stored and returned as the same reference; no copy is made.
     */
    private List<IXExpression> list;

    public List<IXExpression> getList() {
        return list;
    }

    public void setList(List<IXExpression> list) {
        this.list = list;
    }

    public String getLid() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
