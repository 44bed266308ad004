/*
 * Creates a TaoliveFavorComponent for Dinamic templates and applies template attributes to it
 * through @DinamicAttr handlers. The engine calls initializeView to build the view, then calls the
 * handler whose attrSet names each attribute. Most handlers return without changes when the view
 * or the value is null or empty, so an absent attribute keeps the view's previous setting. The
 * visibility handler reads two attributes together and compares them.
 */
package com.taobao.taolive.dinamicext.dinamic;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.android.dinamic.dinamic.DinamicAttr;
import com.taobao.taolive.uikit.favor.TaoliveFavorComponent;

/**
 * Description : tb直播间点赞控件高级扩展
 */
public class TBLiveFavorComponentSeniorConstructor extends TBLiveSeniorConstructor {

    private static final String TBLIVE_FAVOR_NUM = "tbFavorNum";
    private static final String TBLIVE_VISIBLE_STATE = "tbVisibleState";
    private static final String TBLIVE_CURRENT_LIVE_STATE = "tbCurrentLiveState";
    private static final String TBLIVE_ID = "tbId";
    private static final String TBLIVE_FAVOR_IMG = "tbFavorImg";


    @Override
    public View initializeView(String name, Context context, AttributeSet attributeSet) {
        TaoliveFavorComponent taoliveFavorComponent = new TaoliveFavorComponent(context, attributeSet);
        return taoliveFavorComponent;
    }

    /**
     * setMaxDeviceLevel receives this level when tbDisableLevel is empty or is not one of the
     * three known words.
     */
    private static final int INVALID_LEVEL = 100;
    @DinamicAttr(attrSet = {"tbDisableLevel"})
    public void setDisableLevel(TaoliveFavorComponent taoliveFavorComponent, String str) {
        if (taoliveFavorComponent == null) {
            return;
        }

        if (!TextUtils.isEmpty(str)) {
            // "low" maps to 3, "middle" to 2 and "high" to 1. The comparison is case-sensitive, so
            // "Low" matches none of them and gets INVALID_LEVEL.
            if ("low".equals(str)) {
                taoliveFavorComponent.setMaxDeviceLevel(3);
            }

            else if ("middle".equals(str)) {
                taoliveFavorComponent.setMaxDeviceLevel(2);
            }

            else if ("high".equals(str)) {
                taoliveFavorComponent.setMaxDeviceLevel(1);
            }
            else {
                taoliveFavorComponent.setMaxDeviceLevel(INVALID_LEVEL);
            }
        }
        else {
            taoliveFavorComponent.setMaxDeviceLevel(INVALID_LEVEL);
        }
    }

    @DinamicAttr(attrSet = {TBLIVE_FAVOR_NUM})
    public void setFavorNum(TaoliveFavorComponent taoliveFavorComponent, String str) {
        if (taoliveFavorComponent == null || TextUtils.isEmpty(str)) {
            return;
        }

        // Only a plain decimal integer is applied; anything else, e.g. "1.2k", is ignored.
        try {
            taoliveFavorComponent.setFavorNum(Integer.parseInt(str));
        } catch (NumberFormatException e) {
            return;
        }
    }


    /**
     * 添加此属性扩展，为了让view根据开始状态和当前状态隐藏/显示
     */
    @DinamicAttr(attrSet = {TBLIVE_VISIBLE_STATE, TBLIVE_CURRENT_LIVE_STATE})
    public void setViewVisibleState(View view, String visibleState, String currentState) {
        if (TextUtils.isEmpty(visibleState) || TextUtils.isEmpty(currentState) || view == null) {
            return;
        }

        // The view is visible only when both strings match exactly: "1" and "1" give VISIBLE,
        // while "1" against "2" gives GONE.
        if (visibleState.equals(currentState)) {
            view.setVisibility(View.VISIBLE);
        }
        else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 给注册的view设置tag，区分id
     */
    @DinamicAttr(attrSet = {TBLIVE_ID})
    public void setViewId(View view, String id) {
        if (TextUtils.isEmpty(id) || view == null) {
            return;
        }

        // The id string becomes the view's tag so that registered views can be told apart. An
        // empty id leaves any earlier tag in place.
        view.setTag(id);
    }

    @DinamicAttr(attrSet = {TBLIVE_FAVOR_IMG})
    public void setViewFavorImg(TaoliveFavorComponent taoliveFavorComponent, String imgUrl) {
        if (TextUtils.isEmpty(imgUrl) || taoliveFavorComponent == null) {
            return;
        }

        taoliveFavorComponent.setFavorImg(imgUrl);
    }
}
