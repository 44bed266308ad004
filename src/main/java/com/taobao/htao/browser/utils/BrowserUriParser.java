/*
 * Turns a WindVane URL-intercept result into a concrete mobile web address. It picks the target by
 * the numeric code and fills in values from the result's params. Unknown codes, and shop codes
 * that carry no id, fall back to the intercepted url. A null input gives null.
 */
package com.taobao.htao.browser.utils;

import android.taobao.windvane.urlintercept.WVURLInterceptData;
import android.text.TextUtils;

import java.util.Map;

public class BrowserUriParser {
    
    /**
     * For code 300 the user id takes precedence over the shop id: HY_USER_ID "5" with HY_SHOP_ID
     * "9" gives shop_index.htm?user_id=5. Codes 100, 200 and 300 read params, so params must be
     * non-null for them. Codes 100 and 200 append the param value as it stands.
     */
    public static String toUri(WVURLInterceptData.URLInfo urlInfo) {
        String ret = null;
        
        if (urlInfo != null) {
            int code = urlInfo.code;
            Map<String, String> params = urlInfo.params;
            
            if (code == 100) { 
                ret = "http://a.m.taobao.com/i" + params.get("HY_ITM_ID") + ".htm";
            } else if (code == 200) {
                ret = "http://s.m.taobao.com/search.htm?q=" + params.get("HY_S_Q");
            } else if (code == 300) {
                String shopId = params.get("HY_SHOP_ID");
                String userId = params.get("HY_USER_ID");
                if (!TextUtils.isEmpty(userId)) { 
                    ret = "http://shop.m.taobao.com/shop/shop_index.htm?user_id=" + userId;
                } else if (!TextUtils.isEmpty(shopId)) {
                    ret = "http://shop.m.taobao.com/shop/shop_index.htm?shop_id=" + shopId;
                } else {
                    ret = urlInfo.url;
                }
            } else if (code == 400) { 
                ret = "http://h5.m.taobao.com/awp/base/cart.htm";
            } else if (code == 600) {
                ret = "http://my.m.taobao.com/myTaobao.htm";
            } else if (code == 700) {
                ret = "http://fav.m.taobao.com/my_collect_list.htm";
            } else if (code == 500) {
                ret = "http://trade.taobao.com/trade/itemlist/list_bought_items.htm";
            } else if (code == 800) { // 收货地址
                ret = "http://my.m.taobao.com/deliver/wap_deliver_address_list.htm";
            } else {
                ret = urlInfo.url;
            }
        }
        
        return ret;
    }
}
