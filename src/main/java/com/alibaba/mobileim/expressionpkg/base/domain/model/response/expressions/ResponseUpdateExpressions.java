/*
 * Reports the result of updating expressions as an error description and the user id read back
 * through getLid.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressions;

/**
 * 更新表情的结果
 */
public class ResponseUpdateExpressions {

    public String userId;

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
