/*
 * Serializable request for the Tao-channel result query, holding a havana id, a dynamic id and an
 * extra-info map behind plain accessors.
 */
package com.alipay.android.phone.inside.barcode.rpc;

import java.io.Serializable;
import java.util.Map;

/**
 * 淘宝渠道付款码支付结果查询请求
 */
public class TaoQueryBuyerReq implements Serializable {
    private String havanaId;
    private String dynamicId;
    private Map<String, String> extInfo;

    public String getHavanaId() {
        return havanaId;
    }

    public void setHavanaId(String havanaId) {
        this.havanaId = havanaId;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    /**
     * Returns the stored map itself, so changes the caller makes show up in this request.
     */
    public Map<String, String> getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(Map<String, String> extInfo) {
        this.extInfo = extInfo;
    }
}
