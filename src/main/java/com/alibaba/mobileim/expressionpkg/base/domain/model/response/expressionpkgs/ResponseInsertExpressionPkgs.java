/*
 * Reports the result of inserting packages: the inserted list, an error description and the user
 * id, which getLid returns.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressionpkgs;

import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import java.util.List;

/**
 * 新增表情包的结果
 */
public class ResponseInsertExpressionPkgs {

    public String userId;

    private List<ExpressionPkg> expressionPkgs;

    public List<ExpressionPkg> getExpressionPkgs() {
        return expressionPkgs;
    }

    public void setExpressionPkgs(List<ExpressionPkg> expressionPkgs) {
        this.expressionPkgs = expressionPkgs;
    }

    /**
     * Null unless the sender sets it; this class does not tie it to the state of the list.
     */
    private String errorDes;

    public String getErrorDes() {
        return errorDes;
    }

    public void setErrorDes(String errorDes) {
        this.errorDes = errorDes;
    }

    public String getLid() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
