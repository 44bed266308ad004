package com.taobao.htao.android.common.constant;

/**
 * 促销相关常量
 */
public interface PromotionConstants {
    /**
     * TAG_DOUBLE11_FILTER repeats this id after an aTag_ prefix, so update both together.
     */
    String TMALL_DOUBLE11_TAG = "100016495"; //双11/双12在用
    String TMALL_DOUBLE11_COUPON_TAG = ""; //双11 tag 折扣，这里为空表示全场
    String TAOBAO_PROMOTION_TAG = "2882";  //淘宝促销tag
    /**
     * Same value as TAOBAO_PROMOTION_TAG, but a separate constant; changing one leaves the other
     * as it is.
     */
    String TAOBAO_1212_TAG = "2882";//淘宝1212活动tag

    String TAOBAO_1212_COUPON_TAG = "59073";//淘宝单品优惠券
    String TAOBAO_1212_SHOP_COUPON_TAG = "59137";//淘宝店铺优惠券
    //TagGroup: 双11(双12)
    String TAG_DOUBLE11_FILTER = "aTag_100016495";

    String TMALL_BUY2_FREE1_TAG = "148226";  //双11 买二赠一
    String TMALL_BUY3_FREE1_TAG = "148162";  //双11 买三赠一
    String TMALL_BUY4_FREE1_TAG = "148098";  //双11 买四赠一
}
