/*
 * Dinamic constructor that creates TaoliveFavorComponent views and binds three kinds of attribute
 * to them: the favor count, a visibility rule comparing two state strings, and a string tag used
 * as the view id. Each setter leaves the view unchanged when the view or a value it needs is null
 * or empty.
 */
package com.taobao.taolive.uikit.taolivedinamic;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.android.dinamic.dinamic.DinamicAttr;
import com.taobao.taolive.uikit.favor.TaoliveFavorComponent;

/**
 * 点赞构造器
 */
public class TBLiveFavorComponentSeniorConstructor extends TBLiveSeniorConstructor {
    @Override
    public View initializeView(String viewClass, Context context, AttributeSet attrs) {
        return new TaoliveFavorComponent(context, attrs);
    }

    private static final String TBLIVE_FAVOR_NUM = "tbFavorNum";

    @DinamicAttr(attrSet = TBLIVE_FAVOR_NUM)
    public void setFavorNum(TaoliveFavorComponent view, String favorStr) {
        if (view != null && !TextUtils.isEmpty(favorStr)) {
            // Only a decimal int string is applied; anything else, e.g. "1.2k", is ignored.
            try {
                int favorNum = Integer.parseInt(favorStr);
                view.setFavorNum(favorNum);
            } catch (NumberFormatException e) {
            }
        }
    }

    private static final String TBLIVE_VISIBLE_STATE = "tbVisibleState";

    private static final String TBLIVE_CURRENT_LIVE_STATE = "tbCurrentLiveState";

    /**
     * The view is shown when the current live state occurs anywhere inside state. For example,
     * state "0,1" with live state "1" shows it, while live state "2" sets it GONE, so it takes no
     * layout space.
     */
    @DinamicAttr(attrSet = {TBLIVE_VISIBLE_STATE, TBLIVE_CURRENT_LIVE_STATE})
    public void setViewVisibleState(View view, String state, String livesate) {
        if (TextUtils.isEmpty(state) || TextUtils.isEmpty(livesate) || view == null) {
            return;
        }

        if (state.contains(livesate)) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private static final String TBLIVE_ID = "tbId";

    /**
     * The id is stored as the view's tag and replaces any earlier tag; it is not an Android view
     * id.
     */
    @DinamicAttr(attrSet = TBLIVE_ID)
    public void setViewId(View view, String id) {
        if (TextUtils.isEmpty(id) || view == null) {
            return;
        }
        view.setTag(id);
    }
}
