// Stand-in for the cart SDK's empty-cart row (com.taobao.cart.protocol.model.NoDataComponent):
// whether the cart is empty, and the page to go shopping on; called members only.
package com.taobao.cart.protocol.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mcart.sdk.co.Component;

public class NoDataComponent extends Component {

    private final boolean mNoData;
    private final String mUrl;

    public NoDataComponent(boolean noData, String url) {
        super(new JSONObject());
        mNoData = noData;
        mUrl = url;
    }

    public boolean isNoData() {
        return mNoData;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }
}
