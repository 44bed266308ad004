/*
 * Builds recommendation requests and sends them asynchronously through TNetBuilder, passing the
 * caller's success and error listeners straight to the network layer. Each method returns the
 * running task, so the caller can cancel it. Each method creates a fresh GuessRecommendRequest and
 * fills in a fixed app id; query also sets count, randomness and a locale flag. RequestUtil then
 * converts the request into a typed request. Nothing is stored on the instance, so calls are
 * independent of each other.
 */
package com.taobao.htao.android.bundle.home.business;

import com.alibaba.taffy.core.config.Environment;
import com.alibaba.taffy.core.config.EnvironmentMode;
import com.alibaba.taffy.mvc.TAF;
import com.alibaba.taffy.mvc.mvc.TBusiness;
import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.TNetTask;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.request.Mtop2Request;
import com.alibaba.taffy.net.response.Response;
import com.alibaba.taffy.net.util.RequestUtil;
import com.taobao.htao.android.common.UserConfig;
import com.taobao.htao.android.common.model.guess.GuessRecommendRequest;
import com.taobao.htao.android.common.model.guess.GuessRecommendResponse;
import com.taobao.htao.android.common.model.guess.RecommendShopResponse;

public class GuessRecommendBusiness extends TBusiness {

    public TNetTask<Response<GuessRecommendResponse>> query(SuccessListener<GuessRecommendResponse> success, ErrorListener error) {
        GuessRecommendRequest guessRequest = new GuessRecommendRequest();
        EnvironmentMode environmentMode = Environment.getInstance().getEnvironmentMode();
        // The app id depends on the global environment mode: DAILY gets one fixed id, and every
        // other mode gets another.
        if (environmentMode == EnvironmentMode.DAILY) {
            guessRequest.setAppId(20297L);
        }else{
            guessRequest.setAppId(2514L);
        }
        guessRequest.setIsRandom(true);
        guessRequest.setCount(100);//这里设置请求条数
        UserConfig userConfig = new UserConfig(TAF.application());
        String locale = userConfig.getLanguage();
        // Only the zh_TW language turns isSimple off. Any other language string, including an
        // empty one, takes the default branch. A null language would make the string switch throw
        // NullPointerException.
        switch (locale) {
            case "zh_TW":
                guessRequest.setIsSimple(false);
                break;
            default:
                guessRequest.setIsSimple(true);
                break;
        }
        Mtop2Request<GuessRecommendResponse> request = RequestUtil.toMtopReuqest(guessRequest, GuessRecommendResponse.class);
        return TNetBuilder.instance().async(request, success, error);
    }

    /**
     * Sends only an app id, with no count, randomness or locale fields, and decodes the reply as
     * RecommendShopResponse.
     */
    public TNetTask<Response<RecommendShopResponse>> queryRecommendShopInfo(SuccessListener<RecommendShopResponse> success, ErrorListener error) {
        GuessRecommendRequest guessRequest = new GuessRecommendRequest();
        guessRequest.setAppId(3602L);
        Mtop2Request<RecommendShopResponse> request = RequestUtil.toMtopReuqest(guessRequest, RecommendShopResponse.class);
        return TNetBuilder.instance().async(request, success, error);
    }

    /**
     * 热卖市场店铺
     */
    public TNetTask<Response<RecommendShopResponse>> queryRecommendHotMarketShopInfo(SuccessListener<RecommendShopResponse> success, ErrorListener error) {
        // Same request shape as queryRecommendShopInfo, differing only in the fixed app id.
        GuessRecommendRequest guessRequest = new GuessRecommendRequest();
        guessRequest.setAppId(3718L);
        Mtop2Request<RecommendShopResponse> request = RequestUtil.toMtopReuqest(guessRequest, RecommendShopResponse.class);
        return TNetBuilder.instance().async(request, success, error);
    }
}
