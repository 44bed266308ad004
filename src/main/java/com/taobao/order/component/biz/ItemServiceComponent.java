/*
 * Converts the "fields" JSON once into an ItemServiceField and exposes its refund status, picture,
 * title, SKU text, price, quantity and two display flags. When no fields object exists, the string
 * and PriceInfo getters return null and the boolean getters return false.
 */
package com.taobao.order.component.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.order.component.Component;

public class ItemServiceComponent extends Component {

    private ItemServiceField itemServiceField;

    public ItemServiceComponent(JSONObject data) {
        super(data);
    }

    /**
     * The field is cached only after a non-null conversion, so a component without "fields" redoes
     * the lookup on each call.
     */
    public ItemServiceField getItemServiceField() {
        if (itemServiceField == null) {
            itemServiceField = mData.getObject("fields", ItemServiceField.class);
        }
        return itemServiceField;
    }

    public String getRefundStatus() {
        return getItemServiceField() == null ? null : itemServiceField.refundStatus;
    }

    public String getPic() {
        return getItemServiceField() == null ? null : itemServiceField.pic;
    }

    public String getTitle() {
        return getItemServiceField() == null ? null : itemServiceField.title;
    }

    public String getSkuText() {
        return getItemServiceField() == null ? null : itemServiceField.skuText;
    }

    /**
     * Returns the whole PriceInfo, which is null either when the fields object is missing or when
     * priceInfo is missing.
     */
    public PriceInfo getPriceInfo() {
        return getItemServiceField() == null ? null : itemServiceField.priceInfo;
    }

    public boolean isHighlight() {
        return getItemServiceField() == null ? false : itemServiceField.highlight;
    }

    public String getQuantity() {
        return getItemServiceField() == null ? null : itemServiceField.quantity;
    }

    public boolean isShowArrow() {
        return getItemServiceField() == null ? false : itemServiceField.showArrow;
    }

    public static class ItemServiceField {
        public String refundStatus;
        public String pic;
        public String title;
        public String skuText;
        public PriceInfo priceInfo;
        public boolean highlight;
        public String quantity;
        public boolean showArrow;
    }

    /**
     * Holds the original and promotion prices as strings; unlike ItemComponent.Price, it has no
     * suffix value.
     */
    public static class PriceInfo {
        public String original;
        public  String promotion;
        
    }
}
