/*
 * Fetches the promotion banner list over plain HTTP, choosing the URL from the user's stored
 * language, and decodes the body into PromotionBannerResponse. The caller's listeners are passed
 * through, and the running task is returned.
 */
package com.taobao.htao.android.bundle.home.business;

import com.alibaba.taffy.mvc.TAF;
import com.alibaba.taffy.mvc.mvc.TBusiness;
import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.TNetTask;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.request.HttpRequest;
import com.alibaba.taffy.net.response.Response;
import com.taobao.htao.android.bundle.home.model.banner.PromotionBannerResponse;
import com.taobao.htao.android.common.UserConfig;

public class PromotionBannerBusiness extends TBusiness {
    /**
     * Two fixed endpoints. queryBannerList selects the second one only for zh_TW.
     */
    private static String requestUrl = "http://portal.example/market/tw/dailyten.php";
    private static String requestUrl_tw = "http://portal.example/market/tw/dailyten_tw.php";

    public TNetTask<Response<PromotionBannerResponse>> queryBannerList(SuccessListener<PromotionBannerResponse> successListener, ErrorListener errorListener) {
        HttpRequest<PromotionBannerResponse> obj = new HttpRequest<PromotionBannerResponse>(PromotionBannerResponse.class);
        String url;
        UserConfig userConfig = new UserConfig(TAF.application());
        String locale = userConfig.getLanguage();
        // Any language other than zh_TW, including an empty string, falls to the default URL. A
        // null language makes the string switch throw NullPointerException.
        switch (locale) {
            case "zh_TW":
                url = requestUrl_tw;
                break;
            default:
                url = requestUrl;
                break;
        }
        obj.setUrl(url);
        return TNetBuilder.instance().async(obj, successListener, errorListener);
    }


}
