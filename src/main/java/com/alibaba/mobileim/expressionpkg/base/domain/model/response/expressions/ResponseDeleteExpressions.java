/*
 * Carries the result of deleting expressions: the user ID and an error description.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressions;

public class ResponseDeleteExpressions {

    public String userId;

    private String mErrorDes;


    public ResponseDeleteExpressions() {

    }

    /**
     * Returns userId, the field setUserId writes.
     */
    public String getLid() {
        return userId;
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }


    public void setErrorDes(String errorDes) {
        this.mErrorDes = errorDes;
    }

    public String getmErrorDes() {
        return mErrorDes;
    }
}
