/*
 * Describes one of a user's expression packages as getter and setter pairs: name, logo, modify
 * time, expression count, owner, package id and roam data. The roam fields sit on top of whatever
 * StatusAble adds.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.model.interfaces;

import com.alibaba.mobileim.roam.bean.StatusAble;

/**
 * 用户的一个表情包：名字、图标、表情数、所属用户和漫游信息
 */
public interface IExpressionPkgMain extends StatusAble {
    String getName();

    void setName(String name);

    String getLogoUrl();

    void setLogoUrl(String logoUrl);

    long getModifyTime();

    void setModifyTime(long modifyTime);

    int getExpressionCount();

    void setExpressionCount(int expressionCount);

    String getUserId();

    void setUserId(String userId);

    long getPid();

    void setPid(long pid);

    String getRoamId();

    void setRoamId(String roamId);

    /**
     * The roam status is a plain int code; its values are not defined in this interface.
     */
    int getRoamStatus();

    void setRoamStatus(int status);
}
