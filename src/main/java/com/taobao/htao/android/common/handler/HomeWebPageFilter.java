/*
 * Maps known home, mytaobao, category, order-detail and address-add URLs to native screens or to
 * replacement URLs. The first three branches forward to a native htao route and fall through to
 * the final return 8. The order-detail and address branches instead call manager.forward with a
 * new URL and return 4. Anything unmatched returns 0.
 */
package com.taobao.htao.android.common.handler;

import android.util.Log;

import com.alibaba.taffy.core.StandardCharsets;
import com.alibaba.taffy.core.util.net.URLEncodedUtil;
import com.alibaba.taffy.mvc.TAF;
import com.alibaba.taffy.mvc.web.TWebPageManager;
import com.alibaba.taffy.mvc.web.WebPageFilter;
import com.taobao.htao.android.common.R;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.regex.Pattern;

public class HomeWebPageFilter implements WebPageFilter{
    
    private static final String TAG = "HomeWebPageFilter";

    @Override
    public int filter(TWebPageManager manager, String url) {
        // Each pattern accepts a bare host, a trailing slash, a slash followed by a query, or an
        // index page; so a host followed by /?x=1 matches, but one followed by /list does not.
        if (Pattern.compile("^http://(m\\.intl|intl\\.waptest|intl\\.wapa)\\.taobao\\.com(/?$|/\\?|/index\\.html)").matcher(url).lookingAt()
            || Pattern.compile("^http://m\\.shop\\.example(/?$|/\\?|/index\\.html?)").matcher(url).lookingAt()
            || Pattern.compile("^http://(h5\\.)?((m|waptest|wapa))\\.taobao\\.com(/?$|/\\?|/index\\.html?)").matcher(url).lookingAt()
            || Pattern.compile("^http://www\\.tmall\\.com(/?$|/\\?|/index\\.html?)").matcher(url).lookingAt()
            || Pattern.compile("^http://www\\.taobao\\.com(/?$|/\\?|/index\\.php)").matcher(url).lookingAt()) {
            manager.getPageContainer().getTFragmentManager().forward("htao://home");
            
        } else if (Pattern.compile("^http://h5\\.(m|waptest|wapa)\\.taobao.com/(awp/mtb/mtb\\.htm#!/awp/mtb/mtb\\.htm|mlapp/mytaobao\\.html)").matcher(url).lookingAt()) {
            manager.getPageContainer().getTFragmentManager().forward("htao://mytaobao");
            
        } else if (Pattern.compile("^http://(m|waptest|wapa)\\.taobao\\.com/channel/act/sale/quanbuleimu.html").matcher(url).lookingAt()) {
            manager.getPageContainer().getTFragmentManager().forward("htao://category");
        } else if (Pattern.compile("^taobao://tm\\.(m|waptest|wapa)\\.taobao\\.com/order/order_detail\\.htm").matcher(url).lookingAt()) {
            try {
                Map<String, String> arg = URLEncodedUtil.parse(new URI(url), StandardCharsets.UTF_8.name());
                // The bizOrderId parameter of the custom-scheme URL is slotted into the
                // common_url_tb_detail string resource, and the resulting URL is forwarded
                // instead.
                String newUrl = String.format(TAF.application().getString(R.string.common_url_tb_detail), arg.get("bizOrderId"));
                manager.forward(newUrl);
                return 4;
            } catch (URISyntaxException e) {
                Log.e(TAG, e.getMessage(), e);
            }
            // Reached only after a URISyntaxException, so an unparsable order-detail URL yields 0.
            return 0;
        } else if (Pattern.compile("^http://my\\.(m|waptest|wapa)\\.taobao\\.com/deliver/wap_deliver_address_add\\.htm").matcher(url).lookingAt()) {
            manager.forward("http://m.intl.taobao.com/address/new-addr.html");
            return 4;
        } else {
            return 0;
        }
        
        return 8;
    }

}
