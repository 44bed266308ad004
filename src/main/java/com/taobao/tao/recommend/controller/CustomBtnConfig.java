/*
 * Describes a custom button on a recommendation cell: the drawable for its normal and second
 * state, its content description, and the click callback that receives the item's
 * ItemInfoViewModel. A config is made with the two-argument constructor or with
 * CustomBtnConfigBuilder, and inited reports whether it has the image and listener a button needs.
 */
package com.taobao.tao.recommend.controller;

import com.taobao.tao.recommend.R;
import com.taobao.tao.recommend.core.viewmodel.ItemInfoViewModel;

/**
 * 自定义按钮配置信息
 */
public class CustomBtnConfig {

    /**
     * Bundled drawables that callers can pass as the image resource, for cart, favorite and the
     * favorite second state.
     */
    public static final int RECOMEND_CUSTOMBTN_RES_CART = R.drawable.recommend_cart_normal_bg;
    public static final int RECOMEND_CUSTOMBTN_RES_FAV = R.drawable.recommend_favor_bg;
    public static final int RECOMEND_CUSTOMBTN_RES_FAV_STATE2 = R.drawable.recommend_favor_state2_bg;

    /**
     * 顶层drawable的资源Id
     */
    private int mImgResId;
    /**
     * 顶层drawable的focus状态下的资源Id
     */
    private int mImgState2Res;
    /**
     * 按钮的contentDescription
     */
    private String mContentDescription;
    /**
     * Receives the item's info when the button is clicked.
     */
    private OnClickListener mListener;

    /**
     * All fields stay at their defaults, so inited is false until an image and a listener are set.
     */
    public CustomBtnConfig() {
    }

    /**
     * 构造
     *
     * @param imgResId      顶层drawable的资源Id
     * @param onClickListener 自定义按钮的点击事件
     */
    public CustomBtnConfig(int imgResId, OnClickListener onClickListener) {
        this.mImgResId = imgResId;
        this.mListener = onClickListener;
    }

    public int getImgResId() {
        return mImgResId;
    }

    public int getImgState2Res() {
        return mImgState2Res;
    }

    public String getContentDescription() {
        return mContentDescription;
    }

    /**
     * A positive image resource id and a listener are required; the state-2 image and description
     * are optional.
     */
    public boolean inited() {
        return mImgResId > 0 && mListener != null;
    }

    public OnClickListener getListener() {
        return mListener;
    }

    /**
     * Every setter writes straight into one shared instance and build returns that same instance,
     * so setter calls after build still change the config already returned.
     */
    public static class CustomBtnConfigBuilder {

        private CustomBtnConfig mCustomBtnConfig = new CustomBtnConfig();

        /**
         * 设置初始状态的顶层资源Id
         *
         * @param imgRes 自定义按钮的初始状态资源Id
         * @return CustomBtnConfigBuilder 自定义按钮配置
         */
        public CustomBtnConfigBuilder setImgRes(int imgRes) {
            mCustomBtnConfig.mImgResId = imgRes;
            return this;
        }

        /**
         * 设置状态2（focus状态）的自定义顶层资源Id
         *
         * @param imgRes 设置最顶层img的状态二资源Id
         * @return CustomBtnConfigBuilder 自定义按钮配置
         */
        public CustomBtnConfigBuilder setImgState2Res(int imgRes) {
            mCustomBtnConfig.mImgState2Res = imgRes;
            return this;
        }


        /**
         * 设置按钮的descriptionContent
         *
         * @param content 最顶层img的context
         * @return CustomBtnConfigBuilder 自定义按钮配置
         */
        public CustomBtnConfigBuilder setContentDescription(String content) {
            mCustomBtnConfig.mContentDescription = content;
            return this;
        }

        /**
         * 设置自定义按钮的点击事件
         *
         * @param onClickListener
         */
        public CustomBtnConfigBuilder setOnClickListener(OnClickListener onClickListener) {
            mCustomBtnConfig.mListener = onClickListener;
            return this;
        }

        /**
         * 构造 CustomBtnConfig
         *
         * @return
         */
        public CustomBtnConfig build() {
            return mCustomBtnConfig;
        }
    }

    /**
     * 购物车，收藏等点击事件的回调接口，暴露给开发者的点击事件
     */
    public static interface OnClickListener {

        /**
         * 自定义配置的点击事件
         *
         * @param addToCartInfo 自定义view的键对值
         */
        public void onClick(ItemInfoViewModel addToCartInfo);
    }
}
