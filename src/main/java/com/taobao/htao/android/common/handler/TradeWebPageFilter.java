/*
 * Reroutes trade URLs, with login checks on two of them. The buy page needs a session and is then
 * handed off as a PurchaseBuyEvent on the bus. The feedback URI forwards to its native screen, and
 * the H5 order list returns 2 when no session exists.
 */
package com.taobao.htao.android.common.handler;

import android.os.Bundle;

import com.alibaba.taffy.bus.TBusBuilder;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.web.TWebPageManager;
import com.alibaba.taffy.mvc.web.WebPageFilter;
import com.taobao.htao.android.common.constant.UriConstant;
import com.taobao.htao.android.common.event.PurchaseBuyEvent;

import java.util.regex.Pattern;

public class TradeWebPageFilter implements WebPageFilter{

    @Override
    public int filter(TWebPageManager manager, String url) {
        if (Pattern.compile("^http://(m\\.intl|intl\\.waptest|intl\\.wapa)\\.taobao\\.com/buy\\.htm").matcher(url).lookingAt()) {
            
            if (!manager.getLoginManager().isSessionValid()) {
                return 2;
            }else {
                Bundle bundle = new Bundle();
                bundle.putString("buyUrl", url);
                // The full buy URL travels in the Bundle under buyUrl, so the event receiver gets
                // every query parameter unparsed.
                TBusBuilder.instance().fire(new PurchaseBuyEvent(bundle, manager.getPageContainer().getActivity()));
                return 8;
            }
            
        } else if (StringUtil.equals(url, "htao://mytaotao/feedback")) {
            manager.getPageContainer().getTFragmentManager().forward("htao://mytaotao/feedback");
            return 8;
        } else if (StringUtil.equals(url, UriConstant.H5_ORDER_LIST) && !manager.getLoginManager().isSessionValid()) {
            return 2;
        }
        
        return 0;
    }

}
