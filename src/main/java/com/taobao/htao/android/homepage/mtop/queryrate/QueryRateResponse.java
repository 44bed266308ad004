/*
 * Typed mtop response that holds a QueryRateResponseData payload. getData is covariant, so callers
 * read it without a cast.
 */
package com.taobao.htao.android.homepage.mtop.queryrate;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 查询转化率response
 * <p>
 */

public class QueryRateResponse extends BaseOutDo {

    private QueryRateResponseData data;

    @Override
    public QueryRateResponseData getData() {
        return data;
    }

    public void setData(QueryRateResponseData data) {
        this.data = data;
    }
}
