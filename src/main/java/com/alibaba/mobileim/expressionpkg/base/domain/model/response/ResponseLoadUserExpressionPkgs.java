/*
 * Returns a user's package list after a load or save, along with an error description and an
 * existence flag. userId is public and also reached through setUserId and getLid.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.model.response;

import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import java.util.List;

/**
 * 用户的表情包列表（读取或保存的结果）
 */
public class ResponseLoadUserExpressionPkgs {

    public String userId;

    /**
     * Public yet also wrapped by getList and setList; both routes touch the same reference.
     */
    public List<ExpressionPkg> list;

    public List<ExpressionPkg> getList() {
        return list;
    }

    public void setList(List<ExpressionPkg> list) {
        this.list = list;
    }

    private String errorDes;

    public String getErrorDes() {
        return errorDes;
    }

    public void setErrorDes(String errorDes) {
        this.errorDes = errorDes;
    }

    /**
     * Defaults to false until setExist is called; the getter is named getExist rather than
     * isExist.
     */
    private boolean exist;

    public boolean getExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public String getLid() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
