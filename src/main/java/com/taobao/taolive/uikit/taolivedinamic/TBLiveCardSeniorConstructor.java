/*
 * Dinamic constructor that builds a TaoliveCardv2 for each card node and maps the tbFavorNum
 * attribute to a favor count on the component.
 */
package com.taobao.taolive.uikit.taolivedinamic;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.android.dinamic.dinamic.DinamicAttr;
import com.taobao.taolive.uikit.favor.TaoliveFavorComponent;
import com.taobao.taolive.uikit.livecard.TaoliveCardv2;

/**
 * 卡片构造器
 */
public class TBLiveCardSeniorConstructor extends TBLiveSeniorConstructor {
    @Override
    public View initializeView(String viewClass, Context context, AttributeSet attrs) {
        // viewClass is not consulted, so every node handled here becomes a TaoliveCardv2.
        return new TaoliveCardv2(context, attrs);
    }

    private static final String TBLIVE_FAVOR_NUM = "tbFavorNum";

    @DinamicAttr(attrSet = TBLIVE_FAVOR_NUM)
    public void setFavorNum(TaoliveFavorComponent view, String favorStr) {
        if (view != null && !TextUtils.isEmpty(favorStr)) {
            // Integer.parseInt accepts only a decimal int string, and any other text throws
            // NumberFormatException out of this setter.
            int favorNum = Integer.parseInt(favorStr);
            view.setFavorNum(favorNum);
        }
    }
}
