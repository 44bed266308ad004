package com.taobao.htao.android.common.handler;

import com.alibaba.taffy.mvc.web.TWebPageManager;
import com.alibaba.taffy.mvc.web.WebPageFilter;

import java.util.regex.Pattern;

public class CartWebPageFilter implements WebPageFilter{

    @Override
    public int filter(TWebPageManager manager, String url) {
        if (Pattern.compile("^http://(m\\.intl|intl\\.waptest|intl\\.wapa)\\.taobao\\.com/cart\\.htm").matcher(url).lookingAt()) {
            // With a valid session the cart URL falls through to 0; only a missing session yields
            // 2.
            if (!manager.getLoginManager().isSessionValid()) {
                return 2;
            }
            
        } else if (Pattern.compile("^http://h5\\.(m|waptest|wapa)\\.taobao\\.com/awp/base/(cart|bag).htm").matcher(url).lookingAt()) {
            manager.getPageContainer().getTFragmentManager().forward("htao://cart");
            return 8;
        }
        
        return 0;
    }

}
