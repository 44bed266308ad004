/*
 * Mutable holder for one recommended item's display fields, filled either by converting a
 * RecommendItemModel or by copying another instance through the two setData overloads. On null
 * input both overloads only clear mVisible and leave every other field at its previous value, so
 * callers must check mVisible before reading the rest.
 */
package com.taobao.htao.android.bundle.cart.modle;

import android.text.TextUtils;

import com.taobao.tao.recommend.model.RecommendItemModel;

import java.util.Map;

public class RecommendGoodsInfo {

    public String mTitle;

    public String mPrice;

    public String mPromotionPrice;

    public String mPicUrl;

    public String mGoodsUrl;

    public String mSkuId;

    public String mItemId;
    public long mNum;
    public boolean mSkuEditAble;// 是否需要选择SKU

    public String mExplain;
    public String mAddedNum;
    public String mType;

    /**
     * Set true by setData(RecommendItemModel) on non-null input and false by either overload on
     * null input; the copy overload takes it from the source.
     */
    public boolean mVisible;
    public boolean mIsClicked;
    public boolean mIsAddedCart;
    public String mTriggerItemPicUrl;
    public String mScm;
    public String mTriggerItemId;


    public RecommendGoodsInfo() {
        mIsClicked = false;
        mIsAddedCart = false;
    }

    /**
     * Turns a model into display strings. mSkuId and mNum are reset to empty and zero, while
     * mTriggerItemPicUrl, mScm, mIsClicked and mIsAddedCart are left untouched.
     */
    public void setData(RecommendItemModel itemModel) {
        if (itemModel == null) {
            mVisible = false;
        } else {
            mTitle = itemModel.getTitle();
            if (!TextUtils.isEmpty(itemModel.getNormalPrice())) {
                mPrice = "\uffe5" + itemModel.getNormalPrice();
            } else {
                mPrice = null;
            }
            if (!TextUtils.isEmpty(itemModel.getMarketPrice())) {
                mPromotionPrice = "\uffe5" + itemModel.getMarketPrice();
            } else {
                mPromotionPrice = null;
            }
            mPicUrl = itemModel.getPicUrl();
            mGoodsUrl = itemModel.getTargetUrl();

            mSkuId = "";
            mItemId = itemModel.getItemId();
            mTriggerItemId = itemModel.getTriggerItem();
            mNum = 0;
            // Each extension value read below must be a String or absent, because the cast throws
            // ClassCastException otherwise; absent keys fall back to fixed defaults.
            Map<String, Object> data = itemModel.getExtMap();
            if (data != null) {
                String skuEditAble = (String) (data.get("sku") == null ? "0" : data.get("sku"));
                // Only the string "1" enables SKU selection; a missing key is read as "0" and
                // disables it.
                if (skuEditAble.equals("1")) {

                   mSkuEditAble = true;
                } else {
                    mSkuEditAble = false;

                }
                mExplain = (String) (data.get("recommendExplain") == null ? "热门的购物车"
                        : data.get("recommendExplain"));
                mAddedNum = (String) (data.get("cartNum") == null ? "1688" : data.get("cartNum"));
                mType = (String) (data.get("gender") == null ? "2" : data.get("gender"));

            } else {

                // Without an extension map SKU selection is enabled, which is the opposite of a
                // map that lacks the "sku" key.
                mSkuEditAble = true;
                mExplain = "热门的购物车";
                mAddedNum = "1688";
                mType = "2";

            }
            mVisible = true;
        }
    }

    /**
     * Copies every field of another instance except mIsClicked and mIsAddedCart; String references
     * are shared, not duplicated.
     */
    public void setData(RecommendGoodsInfo item) {
        if (item == null) {
            mVisible = false;
        } else {
            mTitle = item.mTitle;
            mPrice = item.mPrice;
            mPromotionPrice = item.mPromotionPrice;
            mPicUrl = item.mPicUrl;
            mGoodsUrl = item.mGoodsUrl;

            mSkuId = item.mSkuId;
            mItemId = item.mItemId;
            mNum = item.mNum;

            mSkuEditAble = item.mSkuEditAble;

            mExplain = item.mExplain;
            mAddedNum = item.mAddedNum;
            mType = item.mType;
            mVisible = item.mVisible;
            mTriggerItemPicUrl = item.mTriggerItemPicUrl;
            mScm = item.mScm;
            mTriggerItemId = item.mTriggerItemId;
        }
    }

}
