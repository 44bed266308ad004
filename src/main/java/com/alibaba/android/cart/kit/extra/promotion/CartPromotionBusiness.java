/*
 * Builds and sends the two mtop calls behind the promotion overlay: one lists a shop's promotions
 * and one claims a single promotion. Both methods are static, set a retry count of zero and report
 * to the caller's IRemoteBaseListener. The request type passed to startRequest is
 * REQ_QUERY_PROMOTION or REQ_TAKE_PROMOTION, so one listener can tell the replies apart.
 */
package com.alibaba.android.cart.kit.extra.promotion;

import com.alibaba.android.cart.kit.extra.promotion.request.GetShopBonusRequest;
import com.alibaba.android.cart.kit.extra.promotion.request.GetShopCouponResquest;
import com.alibaba.android.cart.kit.extra.promotion.request.QueryPromotionRequest;
import com.alibaba.android.cart.kit.extra.promotion.response.GetShopBonusResponse;
import com.alibaba.android.cart.kit.extra.promotion.response.GetShopCouponResponse;
import com.alibaba.android.cart.kit.extra.promotion.response.QueryPromotionResponse;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

/**
 * Promotion
 */
public class CartPromotionBusiness {
    /**
     * request id - promotion
     */
    public static final int REQ_QUERY_PROMOTION = 0;
    /**
     * request id - take promotion
     */
    public static final int REQ_TAKE_PROMOTION = REQ_QUERY_PROMOTION + 1;

    /**
     * the promotion type - 1
     */
    public static final String TYPE_BONES = "1";
    /**
     * the promotion type - 2
     */
    public static final String TYPE_RED_PACKET = "2";

    /**
     * query the promotions from mtop api
     */
    public static void queryPromotion(String sid, String sellerId, IRemoteBaseListener listener) {
        // get the promotion request
        QueryPromotionRequest request = new QueryPromotionRequest();
        request.setSid(sid);
        request.setSellerId(sellerId);

        // The seller id is set as request context so the listener gets it back in onSuccess; the
        // float layer casts it to String and stamps it on each returned promotion.
        RemoteBusiness remoteBusiness = RemoteBusiness.build(request)
                .registeListener(listener)
                .retryTime(0)
                .reqContext(sellerId);
        remoteBusiness.startRequest(REQ_QUERY_PROMOTION, QueryPromotionResponse.class);
    }

    /**
     * take the promotion by mtop api
     */
    public static void takePromotion(String sid, String promotionId, String sellerId, String type, IRemoteBaseListener listener) {
        // Only type "1" goes to the bonus API; "2", any other value and null all take the coupon
        // branch, since equals is called on the constant.
        if (TYPE_BONES.equals(type)) {
            GetShopBonusRequest shopBonusRequest = new GetShopBonusRequest();
            shopBonusRequest.setActivityId(promotionId);
            shopBonusRequest.setSellerId(sellerId);
            shopBonusRequest.setSid(sid);
            RemoteBusiness remoteBusiness = RemoteBusiness.build(shopBonusRequest)
                    .registeListener(listener)
                    .retryTime(0);
            remoteBusiness.startRequest(REQ_TAKE_PROMOTION, GetShopBonusResponse.class);
        } else {
            GetShopCouponResquest getShopCouponResquest = new GetShopCouponResquest();
            getShopCouponResquest.setActivityId(promotionId);
            getShopCouponResquest.setSellerId(sellerId);
            getShopCouponResquest.setSid(sid);
            // Only the coupon request carries an apply channel; the bonus request sets none.
            getShopCouponResquest.setApplyChannel(103);
            RemoteBusiness remoteBusiness = RemoteBusiness.build(getShopCouponResquest)
                    .registeListener(listener)
                    .retryTime(0);
            // Both branches report REQ_TAKE_PROMOTION, so the listener cannot tell a bonus reply
            // from a coupon reply by request type alone.
            remoteBusiness.startRequest(REQ_TAKE_PROMOTION, GetShopCouponResponse.class);
        }
    }
}
