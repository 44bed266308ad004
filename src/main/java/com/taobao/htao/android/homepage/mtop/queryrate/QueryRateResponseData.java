package com.taobao.htao.android.homepage.mtop.queryrate;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 查询转化率response data
 * <p>
 */

public class QueryRateResponseData implements Serializable,IMTOPDataObject {
    /**
     * match 即代表用户转化率高。
     */
    public boolean match;
}
