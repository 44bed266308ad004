/*
 * Declares the lifecycle shared by cards: inflateView produces a view and reports it through the
 * protected success or fail hooks to an optional listener, after which bindData, showUTParams,
 * pause, resume and destroy act on it, while getCacheKey lets a view be reused by another card.
 */
package com.taobao.taolivehome.dinamic.card;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.taolive.uikit.common.IComponentView;

import java.util.ArrayList;

public abstract class AbsCard {
    public static final String TAG = "CardContainer";
    /**
     * Card type strings; a template whose cardType equals GROUP is built as a nested group of
     * cards.
     */
    public static final String CARD_TYPE_CARD = "CARD";
    public static final String CARD_TYPE_CARD_GROUP = "GROUP";

    protected ArrayList<IComponentView> mComponentViews;
    protected ICardViewInflateListener mViewInflateListener;

    public void setOnViewInflateListener(ICardViewInflateListener listener) {
        mViewInflateListener = listener;
    }

    public abstract void inflateView();

    protected abstract void onViewInflateSuccess(View view);

    protected abstract void onViewInflateFail();

    public abstract String getCacheKey();

    public abstract void bindData();

    protected abstract void showUTParams();

    public abstract ViewGroup getParent();

    public abstract View getView();

    public abstract void pause();

    public abstract void resume();

    public abstract void destroy();
}
