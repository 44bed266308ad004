/*
 * Holds the seller id, shop id and loft page id for a loft fetch request. Because the constructor
 * is private, it can only be built through the nested Builder. Values not set on the builder stay
 * at 0 for the ids and null for the page id.
 */
package com.taobao.android.shop.features.shoploft;

import java.io.Serializable;

import tb.ClassLoadTracker;

public class ShopLoftFetchParams implements Serializable {

    public long sellerId;
    public long shopId;
    public String loftPageId;

    static {
        ClassLoadTracker.track(654999389);
        ClassLoadTracker.track(1028243835);
    }

    private ShopLoftFetchParams(Builder builder){
        this.sellerId = builder.sellerId;
        this.shopId = builder.shopId;
        this.loftPageId = builder.loftPageId;
    }

    public static final class Builder{
        private long sellerId;
        private long shopId;
        private String loftPageId;

        static {
            ClassLoadTracker.track(1503570228);
        }

        public Builder(){

        }
        public Builder setSellerId(long sellerId){
            this.sellerId = sellerId;
            return this;
        }
		public Builder setShopId(long shopId){
            this.shopId = shopId;
            return this;
        }
		public Builder setLoftPageId(String loftPageId){
            this.loftPageId = loftPageId;
            return this;
        }
        /**
         * Copies the builder's current values, so later setter calls do not change objects already
         * built.
         */
        public ShopLoftFetchParams build(){
            return new ShopLoftFetchParams(this);
        }
    }
}
