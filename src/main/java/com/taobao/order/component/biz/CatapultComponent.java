/*
 * Turns the "fields" JSON into a CatapultField on first access and exposes its page data, URL,
 * height, scm and md5 values. The seller, order and user ids are read from the free-form extraData
 * object rather than from typed fields.
 */
package com.taobao.order.component.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.order.component.Component;

public class CatapultComponent extends Component {

    private CatapultField mCatapultField;

    public CatapultComponent() {
    }

    public CatapultComponent(JSONObject data) {
        super(data);
    }

    public CatapultField getCatapultField() {
        if (mCatapultField == null) {
            mCatapultField = mData.getObject("fields", CatapultField.class);
        }
        return mCatapultField;
    }

    public JSONObject getCatapultData() {
        return getCatapultField() == null ? null : getCatapultField().data;
    }

    public String getBusinessGroup() {
        return getCatapultField() == null ? null : mCatapultField.businessGroup;
    }

    /**
     * Returns null when the fields object, extraData or the "sellerId" key is missing. getOrderId
     * and getUserId follow the same steps for their own keys.
     */
    public String getSellerId() {
        String sellerId = null;
        if(getCatapultField() != null){
            JSONObject extraData = mCatapultField.extraData;
            if(extraData != null && extraData.containsKey("sellerId")) {
                sellerId = extraData.getString("sellerId");
            }
        }

        return sellerId;
    }

    /**
     * Replaces the base implementation without calling it, so this component's order id comes only
     * from extraData.
     */
    @Override
    public String getOrderId() {
        String orderId = null;
        if(getCatapultField() != null){
            JSONObject extraData = mCatapultField.extraData;
            if(extraData != null && extraData.containsKey("orderId")) {
                orderId =  extraData.getString("orderId");
            }

        }

        return orderId;
    }

    public String getUserId() {
        String userId = null;
        if(getCatapultField() != null){
            JSONObject extraData = mCatapultField.extraData;
            if(extraData != null && extraData.containsKey("userId")) {
                userId =  extraData.getString("userId");
            }
        }

        return userId;
    }

    /**
     * Returns 0 when no fields object exists. A fields object without pageHeight also gives 0,
     * because the int defaults to zero.
     */
    public int getPageHeight() {
        return getCatapultField() == null ? 0 : mCatapultField.pageHeight;
    }

    public String getUrl() {
        return getCatapultField() == null ? null : mCatapultField.url;
    }

    public String getScm() {
        return getCatapultField() == null ? null : mCatapultField.scm;
    }

    public String getMd5() {
        return getCatapultField() == null ? null : mCatapultField.md5;
    }


    public static class CatapultField {
        public int pageHeight;
        public String url;
        public String scm;
        public String md5;
        public JSONObject data;
        public String businessGroup;
        public JSONObject extraData;
    }
}
