/*
 * Built for the "forwarding" type. The constructor only runs base parsing, so the three string
 * fields stay null.
 */
package com.taobao.htao.android.mytaobao.co.biz;

import com.taobao.htao.android.mytaobao.co.Component;

import org.json.JSONObject;

public class ForwardingComponent extends Component {

    public String mAwaitingShipment;
    public String mShippingOrder;
    // 使用教程
    public String mTutorialParcel;

    public ForwardingComponent(JSONObject object) {
        super(object);
    }

}
