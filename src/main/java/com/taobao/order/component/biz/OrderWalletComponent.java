/*
 * Binds a wallet component's fields to OrderWalletFiled on first access and caches it. The bound
 * object carries a title, a subscribe text and a list of WalletItem entries, each with its own
 * UTParam. All three nested types are Serializable, so a bound result can be placed in a Bundle or
 * Intent.
 */
package com.taobao.order.component.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.order.component.Component;

import java.io.Serializable;
import java.util.List;

/**
 * 钱包反馈组件的model和动作处理类
 *
 */
public class OrderWalletComponent extends Component {
    private OrderWalletFiled mField;

    /**
     * constructor
     */
    public OrderWalletComponent(JSONObject data) {
        super(data);
    }

    /**
     * 获取data node
     */
    public OrderWalletFiled getField() {
        if (mField == null) {
            mField = mData.getObject("fields", OrderWalletFiled.class);
        }

        return mField;
    }

    /**
     * 各个子项的数据
     */
    public static class WalletItem implements Serializable {
        /**
         * Starts as an empty string, so an item without a name key yields "" rather than null;
         * title and subscribe behave the same way.
         */
        public String name = "";
        public String icon;
        public String url;

        /**
         * Holds the exposure and click strings for the item.
         */
        public UTParam ut;
    }

    public static class UTParam implements Serializable {
        public String exposure;
        public String click;
    }

    /**
     * field部分的字段
     */
    public static class OrderWalletFiled implements Serializable {
        //属性
        public String title = "";
        public String subscribe = "";
        public List<WalletItem> walletlist;
    }
}
