/*
 * Price data for the detail page. It holds up to three DetailPrice slots, price tags, an exchange
 * rate, purchase limit fields and a raw JSON map for per-SKU tag prices.
 */
package com.taobao.htao.android.bundle.detail.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.htao.android.common.model.ExchangeRateModel;

import java.util.List;

public class DetailPriceInfo {

    public ExchangeRateModel exchangeRate;
    public DetailPrice price;
    public DetailPrice promotionPrice;
    public DetailPrice extraPrice;
    public List<DetailPriceTag> priceTag;
    public String priceTip;
    /**
     * A long here, while limit below is an int; each field is set on its own.
     */
    public long quantity;

    public String limitText;
    public int limit;
    /**
     * Boxed, so it can be null when no tag price is present, unlike the primitive fields, which
     * default to zero.
     */
    public Long tagPrice;

    /**
     * Kept as an untyped fastjson object, so readers must look up keys and cast values themselves.
     */
    public JSONObject skuTagPriceMap;

    /**
     * One shape shared by price, promotionPrice and extraPrice; any of the three may be null.
     */
    public static class DetailPrice {
        public String priceTitle;
        public long priceMoney;
        public String priceChar;
        public String priceUnit;
        public String priceText;
        public String priceColor;
        public String priceDesc;
        /**
         * Defaults to false, so a price is drawn without a strike-through unless this is set.
         */
        public boolean lineThrough;
    }

    public static class DetailPriceTag {
        public String icon;
        public String text;
        public String textColor;
        public String backgroundColor;
        public String backgroundImage;
    }
}
