/*
 * Carries the result of updating expression packages: the user ID, an error description and the
 * resulting package list.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressionpkgs;

import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;

import java.util.List;

public class ResponseUpdateExpressionPkgs {

    public String userId;

    /**
     * Stays null until setErrorDes is called.
     */
    private String mErrorDes;

    /**
     * Public, and also read and written through getmExpressionPkg and setmExpressionPkg; null
     * until set.
     */
    public List<ExpressionPkg> mExpressionPkg;


    public ResponseUpdateExpressionPkgs() {

    }

    /**
     * Returns userId, the field setUserId writes.
     */
    public String getLid() {
        return userId;
    }

    public List<ExpressionPkg> getmExpressionPkg() {
        return mExpressionPkg;
    }

    public void setmExpressionPkg(List<ExpressionPkg> mExpressionPkg) {
        this.mExpressionPkg = mExpressionPkg;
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
