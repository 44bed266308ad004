/*
 * Package record in which pid, roam id, name and logo can be both read and set. User id, modify
 * time, expression count and roam status can only be set here. getExpressionList gives the
 * package's expressions as IXExpression.
 */
package com.alibaba.mobileim.xplugin.expressionpkg.interfacex;

import java.util.List;

/**
 * 表情包插件对外的表情包
 */
public interface IXExpressionPkg {
    long getPid();

    void setPid(long pid);

    long getShopId();

    String getRoamId();

    void setRoamId(String roamId);

    String getName();

    void setName(String name);

    String getLogoUrl();

    void setLogoUrl(String logoUrl);

    void setUserId(String userId);

    void setModifyTime(long modifyTime);

    void setExpressionCount(int expressionCount);

    void setRoamStatus(int status);

    List<IXExpression> getExpressionList();
}
