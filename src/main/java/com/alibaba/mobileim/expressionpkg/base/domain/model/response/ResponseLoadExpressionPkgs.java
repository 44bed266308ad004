/*
 * Holds one page of store packages in public fields, tied to a user id that getLid returns.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.model.response;

import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import java.util.List;

/**
 * 表情商城的一页表情包；gmtTime为下一页的起点，hasMore为是否还有下一页
 */
public class ResponseLoadExpressionPkgs {

    public String userId;

    public List<ExpressionPkg> list;

    public String gmtTime;

    /**
     * Starts true, so a page reports more to come unless the sender clears it.
     */
    public boolean hasMore = true;

    public String getLid() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
