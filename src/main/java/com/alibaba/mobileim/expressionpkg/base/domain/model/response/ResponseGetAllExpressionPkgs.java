package com.alibaba.mobileim.expressionpkg.base.domain.model.response;

import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpressionPkg;
import java.util.List;

/**
 * 用户本地的全部表情包
 */
public class ResponseGetAllExpressionPkgs {

    public String userId;

    private List<IXExpressionPkg> expressionPkgs;

    public List<IXExpressionPkg> getExpressionPkgs() {
        return expressionPkgs;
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
