/*
 * Wraps a single package fetched by id, plus the requesting user id read back through getLid.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressionpkgs;

import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;

/**
 * 按id取到的一个表情包（不含表情列表）
 */
public class ResponeseGetExpressionPkg {

    public String userId;

    /**
     * Null until setExpressionPkg is called.
     */
    private ExpressionPkg expressionPkg;

    public ExpressionPkg getExpressionPkg() {
        return expressionPkg;
    }

    public void setExpressionPkg(ExpressionPkg expressionPkg) {
        this.expressionPkg = expressionPkg;
    }

    public String getLid() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
