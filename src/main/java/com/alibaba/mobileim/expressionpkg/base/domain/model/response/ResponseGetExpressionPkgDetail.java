/*
 * Collects the outcome of a detail lookup in public fields: a success flag, an error tip, the
 * package and a raw list of its expressions, plus the user id read back by getLid.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.model.response;

import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import java.util.List;

/**
 * 表情包详情：是否成功、失败提示、表情包及其表情
 */
public class ResponseGetExpressionPkgDetail {

    public String userId;

    /**
     * Defaults to false, so a response counts as failed unless suc is set.
     */
    public boolean suc;

    public String errorTip;

    public ExpressionPkg expressionPkg;

    /** 表情包的表情（都是 Expression）：解析时按接口填入，界面按实现类读取 */
    @SuppressWarnings("rawtypes")
    public List list;

    public String getLid() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
