/*
 * Exposes seller data from a component's fields through SellerField, which is bound lazily and
 * cached. Getters return shop name, shop image, nick and extra URL, each null when fields is
 * absent.
 */
package com.taobao.order.component.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.order.component.Component;

/**
 * 卖家信息组件的model和动作处理类
 *
 */
public class SellerComponent extends Component {
    private SellerField mSellerField;

    /**
     * No-arg constructor; getters read mData, so a node is needed before they are used.
     */
    public SellerComponent() {
        super();
    }

    /**
     * constructor
     */
    public SellerComponent(JSONObject data) {
        super(data);
    }

    /**
     * 获取store部分的信息
     */
    public SellerField getSellerField() {
        if (mSellerField == null) {
            mSellerField = mData.getObject("fields", SellerField.class);
        }
        return mSellerField;
    }

    /**
     * 获取店铺名
     */
    public String getShopName() {
        return getSellerField() == null ? null : getSellerField().shopName;
    }

    /**
     * 获取店铺icon
     */
    public String getShopIcon() {
        // The icon comes from the shopImg key.
        return getSellerField() == null ? null : getSellerField().shopImg;
    }

    /**
     * 获取店铺昵称,在没有店铺名称的时候使用
     */
    public String getShopNick() {
        return getSellerField() == null ? null : getSellerField().nick;
    }


    /**
     * 获取订单相关的联系卖家消息url
     */
    public String getExtraUrl() {
        return getSellerField() == null ? null : getSellerField().extraUrl;
    }

    @Override
    public String toString() {
        // Only shopName is added to the base description.
        return super.toString() + " - SellerComponent [, shopName=" + getShopName() + "]";
    }

    /**
     * 卖家数据model
     */
    public static class SellerField {
        public String shopName;
        public String shopImg;
        public String nick;
        public String extraUrl;
    }
}
