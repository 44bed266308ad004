/*
 * Loads the banner list for the promotion page. queryBannerList picks one of two page addresses
 * from the configured language, sends a plain HTTP request that parses its reply as the banner
 * response, and starts it asynchronously. The result or the error comes back through the given
 * listeners.
 */
package com.taobao.htao.android.bundle.promotion.business;

import com.alibaba.taffy.mvc.TApplication;
import com.alibaba.taffy.mvc.mvc.TBusiness;
import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.TNetTask;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.request.HttpRequest;
import com.alibaba.taffy.net.response.Response;
import com.taobao.htao.android.bundle.home.model.banner.PromotionBannerResponse;

import java.util.Locale;

public class PromotionBannerBusiness extends TBusiness {

    /**
     * The address used for every language other than "zh_TW".
     */
    private static String requestUrl = "https://tw.taobao.com/market/tw/dailyten.php";
    private static String requestUrl_tw = "https://tw.taobao.com/market/tw/dailyten_tw.php";
    public TNetTask<Response<PromotionBannerResponse>> queryBannerList(SuccessListener<PromotionBannerResponse> successListener,
                                                                ErrorListener errorListener) {
        HttpRequest<PromotionBannerResponse> r = new HttpRequest<PromotionBannerResponse>(PromotionBannerResponse.class);
        // Traditional Chinese locale gets its own banner page
        String locale = TApplication.instance().getAppConfig().get("language", Locale.getDefault().toString());
        // Only an exact "zh_TW" picks the second page. A locale string such as "zh_TW_#Hant",
        // which Java gives for a locale with a script, or "zh_CN" falls to the default address.
        switch (locale){
            case "zh_TW":
                r.setUrl(requestUrl_tw);
                break;
            default:
                r.setUrl(requestUrl);
        }
        return TNetBuilder.instance().async(r, successListener, errorListener);
    }

}
