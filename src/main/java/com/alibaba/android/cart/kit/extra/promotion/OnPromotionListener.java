/*
 * Callback interface with a single method that receives the PromotionInfo the user chose to take.
 */
package com.alibaba.android.cart.kit.extra.promotion;

import com.alibaba.android.cart.kit.extra.promotion.model.PromotionInfo;

/**
 * 优惠列表里点了"领取"
 */
public interface OnPromotionListener {

    void onPromotionTake(PromotionInfo promotionInfo);
}
