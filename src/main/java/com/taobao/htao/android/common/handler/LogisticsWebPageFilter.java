package com.taobao.htao.android.common.handler;

import android.os.Bundle;
import android.util.Log;

import com.alibaba.taffy.core.StandardCharsets;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.core.util.net.URLEncodedUtil;
import com.alibaba.taffy.mvc.web.TWebPageManager;
import com.alibaba.taffy.mvc.web.WebPageFilter;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.regex.Pattern;

public class LogisticsWebPageFilter implements WebPageFilter{

    private static final String TAG = "LogisticsWebPageFilter";
    
    @Override
    public int filter(TWebPageManager manager, String url) {
        if (Pattern.compile("^http://(m\\.intl|intl\\.waptest|intl\\.wapa)\\.taobao\\.com/logistics/select-shipping\\.html").matcher(url).lookingAt()) {
            // Login is checked before the URL is parsed, so a logged-out user gets 2 even for a
            // malformed URL.
            if (!manager.getLoginManager().isSessionValid()) {
                return 2;
            }
            Map<String, String> arg = null;
            try {
                arg = URLEncodedUtil.parse(new URI(url), StandardCharsets.UTF_8.name());
            } catch (URISyntaxException e) {
                Log.e(TAG, e.getMessage(), e);
                return 0;
            } 
            String buyNow = arg.get("buyNow");
            
            Bundle bundle = new Bundle();
            // Only the exact string "true" selects the buy-now branch; a missing or different
            // buyNow value is treated as a cart purchase, and buyNow is stored as "false".
            if (StringUtil.equals(buyNow, "true")) {
                // Absent query parameters are put into the Bundle as null values rather than
                // skipped.
                bundle.putString("itemId", arg.get("itemId"));
                bundle.putString("quantity", arg.get("quantity"));
                bundle.putString("skuId", arg.get("skuId"));
                bundle.putString("buyNow", "true");
                
            } else {
                bundle.putString("cartIds", arg.get("cartIds"));
                bundle.putString("buyNow", "false");
            }
            
            bundle.putString("reselect", arg.get("reselect"));
            manager.getPageContainer().getTFragmentManager().forward("htao://delivery", bundle);
            return 8;
        } else if (Pattern.compile("^(http|https)://(m\\.intl|intl\\.waptest|intl\\.wapa)\\.taobao\\.com/logistic/logisticList\\.html").matcher(url).lookingAt()) {
            try {
                Map<String, String> param = URLEncodedUtil.parse(new URI(url), StandardCharsets.UTF_8.name());
                Bundle bundle = new Bundle();
                // spm is added only when present, so the list screen may receive an empty Bundle.
                if(param.containsKey("spm")){
                    bundle.putString("spm", param.get("spm"));
                }
                manager.getPageContainer().getTFragmentManager().forward("htao://logistics/order/list",bundle);
                return 8;
            } catch (Exception e) {
                // unparsable url: leave the page to the web view
            }
        } else {
            return 0;
        }

        return 0;
    }

}
