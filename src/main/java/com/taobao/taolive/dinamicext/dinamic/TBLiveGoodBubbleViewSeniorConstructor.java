/*
 * Creates a TBLiveGoodBubbleComponent for Dinamic templates and binds template attributes to it
 * through @DinamicAttr handlers. The picture URL, title and price go to the component, while the
 * state, id and null-check handlers work on any View. Handlers that take string values return
 * early on a null view or empty value, which leaves the previous setting in place.
 */
package com.taobao.taolive.dinamicext.dinamic;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.android.dinamic.dinamic.DinamicAttr;
import com.taobao.taolive.uikit.cardsuite.view.TBLiveGoodBubbleComponent;

import tb.StringBooleanParser;

public class TBLiveGoodBubbleViewSeniorConstructor extends TBLiveSeniorConstructor {
    private static final String TBLIVE_GOOD_PRICE = "tbLiveGoodPrice";
    private static final String TBLIVE_GOOD_URL = "tbLiveGoodUrl";
    private static final String TBLIVE_GOOD_TITLE = "tbLiveGoodTitle";
    private static final String TBLIVE_VISIBLE_STATE = "tbVisibleState";
    private static final String TBLIVE_CURRENT_LIVE_STATE = "tbCurrentLiveState";
    /**
     * tbGoneIfNull differs from the other attributes because its handler receives the raw bound
     * value, not a string.
     */
    private static final String TBLIVE_ID = "tbId";    private static final String TBLIVE_GONE_IF_NULL = "tbGoneIfNull";

    @Override
    public View initializeView(String name, Context context, AttributeSet attributeSet) {
        TBLiveGoodBubbleComponent tbLiveGoodBubbleComponent = new TBLiveGoodBubbleComponent(context, attributeSet);
        return tbLiveGoodBubbleComponent;
    }

    @DinamicAttr(attrSet = {TBLIVE_GOOD_URL})
    public void setGoodUrl(TBLiveGoodBubbleComponent tbLiveGoodBubbleComponent, String goodPicUrl) {
        if (tbLiveGoodBubbleComponent == null || TextUtils.isEmpty(goodPicUrl)) {
            return;
        }

        tbLiveGoodBubbleComponent.setGoodPicUrl(goodPicUrl);
    }

    /**
     * 添加此属性扩展，为了让view根据开始状态和当前状态隐藏/显示
     */
    @DinamicAttr(attrSet = {TBLIVE_VISIBLE_STATE, TBLIVE_CURRENT_LIVE_STATE})
    public void setViewVisibleState(View view, String visibleState, String currentState) {
        // The view is shown only when the two states are equal strings, such as "1" and "1". If
        // either state is empty, the visibility is left unchanged.
        if (TextUtils.isEmpty(visibleState) || TextUtils.isEmpty(currentState) || view == null) {
            return;
        }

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

        view.setTag(id);
    }

    @DinamicAttr(attrSet = {TBLIVE_GOOD_TITLE})
    public void setGoodTitle(TBLiveGoodBubbleComponent tbLiveGoodBubbleComponent, String goodTitle) {
        if (TextUtils.isEmpty(goodTitle) || tbLiveGoodBubbleComponent == null) {
            return;
        }

        tbLiveGoodBubbleComponent.setGoodTitle(goodTitle);
    }


    @DinamicAttr(attrSet = {TBLIVE_GOOD_PRICE})
    public void setGoodPrice(TBLiveGoodBubbleComponent tbLiveGoodBubbleComponent, String price) {
        if (tbLiveGoodBubbleComponent == null || TextUtils.isEmpty(price)) {
            return;
        }

        // StringBooleanParser.parseNumber converts the price string before it reaches the
        // component.
        tbLiveGoodBubbleComponent.setGoodPrice(StringBooleanParser.parseNumber(price));

    }

    @DinamicAttr(attrSet = {TBLIVE_GONE_IF_NULL})
    public void setGoneIfNUll(View view, Object obj) {
        // Visibility toggles both ways. A null value hides the view, and any non-null value, even
        // an empty string, shows it again, so a view hidden by an earlier binding becomes visible
        // once a value arrives.
        if (view != null && obj == null) {
            view.setVisibility(View.GONE);
        }

        if (view != null && obj != null) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
