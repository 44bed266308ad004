/*
 * Reads a bundle's id and validity. isValid treats a missing "isValid" key as valid and otherwise
 * uses the stored boolean.
 */
package com.taobao.wireless.trade.mcart.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mcart.sdk.co.Component;

/**
 * 一组一起结算的商品（如一个店铺的一次搭配），其下是店铺与商品
 */
public class BundleComponent extends Component {

    public BundleComponent(JSONObject data) {
        super(data);
    }

    /** 组的 id，商品按它归组 */
    public String getComponentId() {
        return getId();
    }

    /** 组内是否还有有效商品 */
    public boolean isValid() {
        return !fields.containsKey("isValid") || fields.getBooleanValue("isValid");
    }
}
