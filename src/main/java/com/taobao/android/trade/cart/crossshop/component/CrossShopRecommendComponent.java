/*
 * Holds the Weex page URL for a cross-shop recommendation row; CrossShopRecommendViewHolder reads
 * it through getWeexUrl() when binding.
 */
package com.taobao.android.trade.cart.crossshop.component;

import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;

/**
 * 跨店推荐的组件
 */
public class CrossShopRecommendComponent extends Component {

    /**
     * Public, so it can be set directly as well as through setWeexUrl.
     */
    public String weexUrl;

    public CrossShopRecommendComponent(CartFrom from) {
        super(from);
    }

    public String getWeexUrl() {
        return weexUrl;
    }

    public void setWeexUrl(String weexUrl) {
        this.weexUrl = weexUrl;
    }
}
