/*
 * Request body for the crowd-match query. It carries the business type and the user id, together
 * with constant API name and version strings.
 */
package com.taobao.htao.android.homepage.mtop.queryrate;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 查询转化率request
 * <p>
 */
public class QueryRateRequest implements IMTOPDataObject {

    public static final String API_NAME = "mtop.tmall.overseas.member.query.matchCrowd";
    public static final String VERSION = "1.0";

    /**
     * Both fields are set only through setters and have no getters in this class.
     */
    private String bizType;
    private String userId;

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
