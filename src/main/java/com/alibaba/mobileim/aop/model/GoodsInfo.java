/*
 * Holds one product's name, current price, original price, freight and image, all fixed at
 * construction since there are no setters. getGoodsInfo turns the four text fields into JSON,
 * while the Bitmap is kept out of the JSON and is reached only through getImage.
 */
package com.alibaba.mobileim.aop.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsInfo {
    /**
     * These are the JSON keys that getGoodsInfo writes. The current price goes under
     * pricingAsString and the original price under priceAsString, so the two are easy to swap by
     * mistake.
     */
    private static final String NAME = "name";
    private static final String CURRENT_PRICE = "pricingAsString";
    private static final String ORIGINAL_PRICE = "priceAsString";
    private static final String FREIGHT = "postFeeAsString";

    private String mName;
    private String mCurrentPrice;
    private String mOriginalPrice;
    private String mFreight;
    private Bitmap mImage;

    public GoodsInfo(String name, String currentPrice, String originalPrice,
                     String freight, Bitmap image) {
        mName = name;
        mCurrentPrice = currentPrice;
        mOriginalPrice = originalPrice;
        mFreight = freight;
        mImage = image;
    }

    /**
     * Builds a new JSONObject on each call and adds a key only when its field is neither null nor
     * empty. For example, a GoodsInfo with only a name and freight set yields just name and
     * postFeeAsString.
     */
    public JSONObject getGoodsInfo(){
        JSONObject jsonObject = new JSONObject();

        try {
            if (!TextUtils.isEmpty(mName)) {
                jsonObject.put(NAME, mName);
            }
            if (!TextUtils.isEmpty(mCurrentPrice)) {
                jsonObject.put(CURRENT_PRICE, mCurrentPrice);
            }
            if (!TextUtils.isEmpty(mOriginalPrice)) {
                jsonObject.put(ORIGINAL_PRICE, mOriginalPrice);
            }
            if (!TextUtils.isEmpty(mFreight)) {
                jsonObject.put(FREIGHT, mFreight);
            }
        } catch (JSONException e) {
            WxLog.e("GoodsInfo", e.toString());
        }
        return jsonObject;
    }

    public Bitmap getImage() {
        return mImage;
    }
}
