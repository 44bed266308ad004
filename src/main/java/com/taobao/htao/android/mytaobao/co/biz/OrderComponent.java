/*
 * Built for the "order" type, with one string per order state. The constructor only runs base
 * parsing, so every state field stays null.
 */
package com.taobao.htao.android.mytaobao.co.biz;

import com.taobao.htao.android.mytaobao.co.Component;

import org.json.JSONObject;

public class OrderComponent extends Component {

    // 待付款
    public String mToBePaid;
    // 待发货
    public String mToBeDelivered;
    // 待收货
    public String mToBeReceived;
    // 待评价
    public String mToBeRated;
    // 售后
    public String mAfterSales;

    public OrderComponent(JSONObject object) {
        super(object);
    }

}
