/*
 * Sends the logistics operation web page to the native logistics order detail screen, passing the
 * orderId query parameter as a long trade id.
 */
package com.taobao.htao.android.common.handler;

import android.os.Bundle;

import com.alibaba.taffy.core.StandardCharsets;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.core.util.net.URLEncodedUtil;
import com.alibaba.taffy.mvc.web.TWebPageManager;
import com.alibaba.taffy.mvc.web.WebPageFilter;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.regex.Pattern;

public class LogisticsOrderWebPageFilter implements WebPageFilter{

    private static final String TAG = "LogisticsOrderWebPageFilter";
    @Override
    public int filter(TWebPageManager manager, String url) {
        if (Pattern.compile("^http://h5.m.taobao.com/awp/mtb/oper.htm").matcher(url).lookingAt()) {
            Map<String, String> map = null;
            try {
                map = URLEncodedUtil.parse(new URI(url), StandardCharsets.UTF_8.name());
                // e.g. oper.htm?orderId=1001 forwards with key_logistic_detail_trade_id set to
                // 1001L.
                String orderId = map.get("orderId");
                TLog.i(TAG,"orderId "+orderId);
                // A missing or empty orderId skips the forward and returns 0.
                if(StringUtil.isNotEmpty(orderId)){
                    Bundle bundle = new Bundle();
                    // A non-numeric orderId makes Long.valueOf throw NumberFormatException, which
                    // is caught below so the page loads.
                    bundle.putLong("key_logistic_detail_trade_id", Long.valueOf(orderId));
                    manager.getPageContainer().getTFragmentManager().forward("htao://logistics/order/detail",bundle);
                    return 8;
                }
            } catch (NumberFormatException e) {
                TLog.w(TAG, "filter error", e);
            } catch (URISyntaxException e) {
                TLog.w(TAG, "filter error", e);
                return 1;
            }
        }
        return 0;
    }

}
