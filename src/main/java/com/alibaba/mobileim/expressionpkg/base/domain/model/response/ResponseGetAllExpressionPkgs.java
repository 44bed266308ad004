/*
 * Holds all of a user's local expression packages together with the user id that getLid returns.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.model.response;

import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpressionPkg;
import java.util.List;

/**
 * 用户本地的全部表情包
 */
public class ResponseGetAllExpressionPkgs {

    /**
     * Public, and also written by setUserId; getLid reads this same field.
     */
    public String userId;

    private List<IXExpressionPkg> expressionPkgs;

    /** 表情包都是 ExpressionPkg：调用方按接口或按实现类读取 */
    @SuppressWarnings("unchecked")
    public <T extends IXExpressionPkg> List<T> getExpressionPkgs() {
        // The cast is unchecked, so asking for the wrong element type fails with
        // ClassCastException only when an element is read, not here.
        return (List<T>) expressionPkgs;
    }

    public void setExpressionPkgs(List<IXExpressionPkg> expressionPkgs) {
        this.expressionPkgs = expressionPkgs;
    }

    public String getLid() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
