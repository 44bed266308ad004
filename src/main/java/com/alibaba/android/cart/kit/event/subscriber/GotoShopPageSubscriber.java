/*
 * Opens a shop's page from the cart. It first checks the network and, when offline, shows a short
 * error toast and returns FAILURE. For a ShopComponent parameter it builds a shop URL tagged with
 * an spm value from SPMResolver and passes it to the navigator.
 */
package com.alibaba.android.cart.kit.event.subscriber;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.cart.kit.core.AbsCartSubscriber;
import com.alibaba.android.cart.kit.core.CartEvent;
import com.alibaba.android.cart.kit.protocol.navi.ACKNavigator;
import com.alibaba.android.cart.kit.protocol.widget.ACKWidgetFactory;
import com.alibaba.android.cart.kit.utils.Network;
import com.alibaba.android.cart.kit.utils.SPMResolver;
import com.taobao.android.trade.event.EventResult;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ShopComponent;

import java.util.Locale;

/**
 * 跳转到某个店铺
 */
public class GotoShopPageSubscriber extends AbsCartSubscriber {
    @Override
    protected EventResult onHandleEvent(CartEvent event) {
        if (!Network.available(event.getContext())) {
            ACKWidgetFactory.showToast(event.getContext(), R.string.ack_msg_network_error, Toast.LENGTH_SHORT);
            return EventResult.FAILURE;
        }

        EventResult result;

        Object o = event.getParam();
        if (o != null && o instanceof ShopComponent) {
            ShopComponent shop = (ShopComponent) o;

            String shopUrl = null;

            // A positive seller id wins and fills the mobile shop index URL; Locale.US keeps the
            // %d output in ASCII digits on any device locale. Otherwise a non-empty shop URL is
            // used with the spm parameter appended. If neither holds, shopUrl stays null and that
            // value is what reaches openUrl.
            if (shop.getSellerId() > 0) {
                shopUrl = String.format(Locale.US, "http://shop.m.taobao.com/shop/shop_index.htm?sellerId=%d&spm=%s", shop.getSellerId(), SPMResolver.Convenience.goToShop());
            } else if (!TextUtils.isEmpty(shop.getUrl())) {
                shopUrl = shop.getUrl() + "&spm=" + SPMResolver.Convenience.goToShop();
            }

            ACKNavigator.openUrl(event.getContext(), shopUrl, null);

            result = EventResult.SUCCESS;
        } else {
            // 数据错误
            result = EventResult.FAILURE;
        }

        return result;
    }
}
