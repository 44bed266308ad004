/*
 * Reports the result of deleting packages as an error description and the user id.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressionpkgs;

/**
 * 删除表情包的结果
 */
public class ResponseDeleteExpressionPkgs {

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

    /**
     * Writes the same errorDes field as setErrorDes, so either setter has the same effect.
     */
    public void setmErrorDes(String errorDes) {
        this.errorDes = errorDes;
    }
}
