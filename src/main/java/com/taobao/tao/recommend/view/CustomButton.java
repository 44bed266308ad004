/*
 * Image view whose picture comes from a CustomBtnConfig. setConfig shows the normal image and
 * content description, and changeState switches between the normal and state-two images. Until a
 * config is set, changeState does nothing.
 */
package com.taobao.tao.recommend.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.tao.recommend.controller.CustomBtnConfig;

/**
 * 推荐宝贝上由接入方配置的按钮（如加入购物车、收藏）：显示配置的图片，第二状态时换成第二状态的图片
 */
public class CustomButton extends ImageView {

    private CustomBtnConfig mConfig;

    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConfig(CustomBtnConfig config) {
        mConfig = config;
        // A null config clears mConfig but leaves the current image and description in place.
        if (config != null) {
            setImageResource(config.getImgResId());
            setContentDescription(config.getContentDescription());
        }
    }

    /** 切换到第二状态（有第二状态图片时），或回到普通状态 */
    public void changeState(boolean toState2) {
        if (mConfig == null) {
            return;
        }
        // A state-two id of 0 or less means there is none, so changeState(true) with 0 keeps the
        // normal image.
        if (toState2 && mConfig.getImgState2Res() > 0) {
            setImageResource(mConfig.getImgState2Res());
        } else {
            setImageResource(mConfig.getImgResId());
        }
    }
}
