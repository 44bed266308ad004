/*
 * Bundles a submit-order component, a help-shopping submit-order component and a real-pay
 * component into one component of type SYNTHETIC. The three public fields start null until they
 * are assigned.
 */
package com.taobao.tao.purchase.model;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.HelpShoppingSubmitOrderComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.RealPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.SubmitOrderComponent;

public class BottomSyntheticComponent extends Component {
    public SubmitOrderComponent submitOrderComponent;
    public HelpShoppingSubmitOrderComponent helpShoppingSubmitOrderComponent;
    public RealPayComponent realPayComponent;

    public BottomSyntheticComponent() {
        // The type is fixed here, so every instance reports SYNTHETIC no matter which of the three
        // fields are set.
        this.type = ComponentType.SYNTHETIC;
    }
}
