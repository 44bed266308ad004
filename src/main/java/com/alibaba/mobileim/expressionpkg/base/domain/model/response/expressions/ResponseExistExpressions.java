/*
 * Carries the result of checking whether expressions exist: the user ID, an error description and
 * the exist flag.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressions;

public class ResponseExistExpressions {

    public String userId;

    private String mErrorDes;

    /**
     * Defaults to false until setExist is called.
     */
    public boolean exist;


    public ResponseExistExpressions() {

    }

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

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }
}
