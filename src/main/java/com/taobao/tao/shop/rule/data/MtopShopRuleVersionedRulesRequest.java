/*
 * Request for a bundle's versioned rules from the gateway. The caller sets version and bizType,
 * while the API name, the "1.0" version and the false NEED_ECODE and NEED_SESSION flags are fixed.
 */
package com.taobao.tao.shop.rule.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request for mtop.shop.rule.getVersionedRules 1.0.
 */
public class MtopShopRuleVersionedRulesRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.shop.rule.getVersionedRules";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    private String version;
    private String bizType;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }
}
