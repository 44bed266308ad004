/*
 * Groups the real-pay and submit-order components into one SYNTHETIC component so the bottom area
 * can be handled as a single unit. The constructor only sets the type, and both fields stay null
 * until assigned.
 */
package com.taobao.android.purchase.kit.model;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.RealPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.SubmitOrderComponent;

/**
 * Description: 底部实付款与提交订单的组合Component
 */
public class BottomSyntheticComponent extends Component {

    public RealPayComponent realPayComponent;
    public SubmitOrderComponent submitOrderComponent;

    public BottomSyntheticComponent() {
        super.type = ComponentType.SYNTHETIC;
    }
}
