/*
 * Intercepts payment-page URLs and hands the payment to AliPayService instead of loading the page.
 * filter parses the URL query into a map. resolveOrderId then finds an order id, either directly
 * or inside the encoded return_url. The id is written back into the same map under pay_order_id,
 * and that map is what pay receives.
 */
package com.taobao.htao.android.common.handler;

import android.util.Log;

import com.alibaba.taffy.core.StandardCharsets;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.core.util.net.URLEncodedUtil;
import com.alibaba.taffy.mvc.web.TWebPageManager;
import com.alibaba.taffy.mvc.web.WebPageFilter;
import com.taobao.htao.android.common.pay.AliPayService;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.regex.Pattern;

public class AliPayWebPageFilter implements WebPageFilter{

    private static final String TAG = "AliPayWebPageFilter";
    
    @Override
    public int filter(TWebPageManager manager, String url) {
        // https://maliprod.alipay.com/w/trade_pay.do?
        if (Pattern.compile("^https?://(maliprod|premcgw)\\.alipay\\.(com|net)/(w/trade_pay|batch_payment)\\.do").matcher(url).lookingAt()) {
            try {
                Map<String, String> args = URLEncodedUtil.parse(new URI(url), StandardCharsets.UTF_8.name());
                if (args != null && args.size() != 0) {
                    String orderId = resolveOrderId(args);
                    // Without an order id, pay is never called and 0 is returned.
                    if (!StringUtil.isBlank(orderId)) {
                        args.put("pay_order_id", orderId);
                    } else {
                        return 0;
                    }
                    
                    AliPayService.pay(manager.getPageContainer().getActivity(), 0, args);
                    return 8;
                }
            } catch (URISyntaxException e) {
                Log.e(TAG, e.getMessage(), e);
            }
            
        }
        return 0;
    }
    
    private String resolveOrderId(Map<String, String> args) {
        String orderId = args.get("pay_order_id");
        if (!StringUtil.isNotBlank(orderId)) {
            String returnUrl = args.get("return_url");
            try {
                Map<String, String> params = URLEncodedUtil.parse(new URI(URLEncodedUtil.decode(returnUrl, StandardCharsets.UTF_8.name())), StandardCharsets.UTF_8.name());
                if (params != null) {
                    orderId = params.get("bizOrderId");
                    // Returns bizOrderId even when it is null or blank; the caller's isBlank check
                    // then stops the payment.
                    return orderId;
                }
            } catch (Exception e) {
                TLog.e(TAG, "resolveOrderId failed", e);
            }
            orderId = null;
        }
        return orderId;
    }
}
