/*
 * Typed answer of mtop.shop.rule.getVersionedRules. getData narrows the data of BaseOutDo to the
 * rules, their author and their version, and it is null until set.
 */
package com.taobao.tao.shop.rule.data;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopShopRuleVersionedRulesResponse extends BaseOutDo {

    private MtopShopRuleVersionedRulesResponseData data;

    @Override
    public MtopShopRuleVersionedRulesResponseData getData() {
        return data;
    }

    public void setData(MtopShopRuleVersionedRulesResponseData data) {
        this.data = data;
    }
}
