/*
 * Represents one item: its "fields" JSON is converted on first use into an ItemField holding
 * quantity, SKU text, picture, title, refund status, extra descriptions, a price block and a
 * service flag. The price getters go through getPrice, so either a missing fields object or a
 * missing priceInfo yields null.
 */
package com.taobao.order.component.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.order.component.Component;

import java.util.List;

public class ItemComponent extends Component {

    private ItemField mItemField;

    public ItemComponent() {
    }

    public ItemComponent(JSONObject data) {
        super(data);
    }

    /**
     * The conversion is cached only once it yields non-null, so without "fields" each getter
     * repeats the lookup.
     */
    public ItemField getItemField() {
        if (mItemField == null) {
            mItemField = mData.getObject("fields", ItemField.class);
        }
        return mItemField;
    }

    public String getQuantity() {
        return getItemField() == null ? null : mItemField.quantity;
    }

    public String getSkuText() {
        return getItemField() == null ? null : mItemField.skuText;
    }

    public String getPic() {
        return getItemField() == null ? null : mItemField.pic;
    }

    public String getTitle() {
        return getItemField() == null ? null : mItemField.title;
    }

    public String getRefundStatus() {
        return getItemField() == null ? null : mItemField.refundStatus;
    }

    /**
     * Returns null when the fields object or priceInfo is missing; otherwise it returns the
     * original price as text, exactly as sent.
     */
    public String getOriginalPrice() {
        final Price price = getPrice();
        return price == null ? null : price.original;
    }

    public String getPromotionPrice() {
        final Price price = getPrice();
        return price == null ? null : price.promotion;
    }

    public Price getPrice() {
        return getItemField() == null ? null : mItemField.priceInfo;
    }

    public List<LabelDesc> getExtraDesc() {
        return getItemField() == null ? null : mItemField.extraDesc;
    }

    public boolean isService() {
        return getItemField() == null ? false : mItemField.service;
    }

    @Override
    public String toString() {
        // Price declares no toString, so the price entry shows Object's default class-and-hash
        // text.
        return "ItemComponent{" +
                "amount=" + getQuantity() +
                ", skuText='" + getSkuText() + '\'' +
                ", pic='" + getPic() + '\'' +
                ", title='" + getTitle() + '\'' +
                ", originalPrice='" + getOriginalPrice() + '\'' +
                ", promotionPrice='" + getPromotionPrice() + '\'' +
                ", price=" + getPrice() +
                '}';
    }

    public static class ItemField {
        public String quantity;
        //desc 商品规格相关信息，如颜色、重量
        public String skuText;
        public String pic;
        public String title;
        public String refundStatus;
        public List<LabelDesc> extraDesc;
        public Price priceInfo;
        public boolean service;
    }

    /**
     * Holds prices as strings exactly as the JSON gives them; the suffix value has no getter on
     * the component.
     */
    public static class Price {
        public String original;
        public String promotion;
        public String suffix;
    }
}
