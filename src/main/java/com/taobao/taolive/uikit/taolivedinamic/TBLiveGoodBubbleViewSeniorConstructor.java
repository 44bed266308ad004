/*
 * Dinamic constructor for a product bubble. It creates a TBLiveGoodBubbleComponent and forwards
 * the picture URL, title and price attributes to it. It also handles visibility by state, view-id
 * tags and hiding when bound data is null. Each string setter returns early when its view or value
 * is null or empty, so an absent attribute leaves the bubble showing whatever it already had.
 */
package com.taobao.taolive.uikit.taolivedinamic;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.android.dinamic.dinamic.DinamicAttr;
import com.taobao.taolive.uikit.cardsuite.view.TBLiveGoodBubbleComponent;
import com.taobao.taolive.uikit.utils.StringUtil;

/**
 * 商品气泡视图构造器
 */
public class TBLiveGoodBubbleViewSeniorConstructor extends TBLiveSeniorConstructor {

    private static final String TBLIVE_VISIBLE_STATE = "tbVisibleState";

    private static final String TBLIVE_CURRENT_LIVE_STATE = "tbCurrentLiveState";

    private static final String TBLIVE_ID = "tbId";

    @Override
    public View initializeView(String viewClass, Context context, AttributeSet attrs) {
        TBLiveGoodBubbleComponent container = new TBLiveGoodBubbleComponent(context, attrs);
        return container;
    }

    private static final String TBLIVE_GOOD_URL = "tbLiveGoodUrl";

    @DinamicAttr(attrSet = TBLIVE_GOOD_URL)
    public void setGoodUrl(TBLiveGoodBubbleComponent container, String url) {
        if (container == null || TextUtils.isEmpty(url)) {
            return;
        }
        container.setGoodPicUrl(url);
    }

    /**
     * The two state strings must match exactly, unlike the favor constructor's substring test:
     * "0,1" against "1" hides the view here.
     */
    @DinamicAttr(attrSet = {TBLIVE_VISIBLE_STATE, TBLIVE_CURRENT_LIVE_STATE})
    public void setViewVisibleState(View view, String state, String livesate) {
        if (TextUtils.isEmpty(state) || TextUtils.isEmpty(livesate) || view == null) {
            return;
        }

        if (state.equals(livesate)) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @DinamicAttr(attrSet = TBLIVE_ID)
    public void setViewId(View view, String id) {
        if (TextUtils.isEmpty(id) || view == null) {
            return;
        }
        // The id goes into the view's tag and replaces any tag set before.
        view.setTag(id);
    }

    private static final String TBLIVE_GOOD_TITLE = "tbLiveGoodTitle";

    @DinamicAttr(attrSet = TBLIVE_GOOD_TITLE)
    public void setGoodTitle(TBLiveGoodBubbleComponent container, String text) {
        if (TextUtils.isEmpty(text) || container == null) {
            return;
        }
        // An empty title is skipped rather than cleared, so a reused bubble keeps its previous
        // title.
        container.setGoodTitle(text);
    }

    private static final String TBLIVE_GOOD_PRICE = "tbLiveGoodPrice";

    @DinamicAttr(attrSet = TBLIVE_GOOD_PRICE)
    public void setGoodPrice(TBLiveGoodBubbleComponent container, String text) {
        if (container == null || TextUtils.isEmpty(text)) {
            return;
        }
        // The component gets a float parsed from the text by StringUtil, not the text itself.
        container.setGoodPrice(StringUtil.parseFloat(text));
    }

    private static final String TBLIVE_GONE_IF_NULL = "tbGoneIfNull";

    /**
     * A null bound value sets the view GONE and any non-null value sets it VISIBLE, so the view
     * follows whether the data exists, whatever its content.
     */
    @DinamicAttr(attrSet = TBLIVE_GONE_IF_NULL)
    public void setGoneIfNUll(View view, Object eventData) {
        if (view == null) {
            return;
        }
        if (eventData == null) {
            view.setVisibility(View.GONE);
        }
        if (view != null && eventData != null) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
