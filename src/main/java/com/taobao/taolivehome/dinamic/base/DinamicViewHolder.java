/*
 * Hosts one dynamic-template card inside a list item's container, reusing the current card where
 * it can and otherwise building and inflating a new one. bindData follows one of three paths: the
 * same data object only refreshes tracking params and ad exposure, the same template rebinds the
 * new data into the existing card, and anything else destroys the old card and creates a single
 * card or a card group from the template's card type. Inflation is asynchronous; the listener
 * swaps the inflated view into the container and posts finish events that pair with the begin
 * event. Resume, pause and destroy are forwarded to whichever card is current.
 */
package com.taobao.taolivehome.dinamic.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.htao.android.R;
import com.taobao.taolivehome.business.common.TypedObject;
import com.taobao.taolivehome.dinamic.card.AbsCard;
import com.taobao.taolivehome.dinamic.card.DinamicCard;
import com.taobao.taolivehome.dinamic.card.DinamicCardGroup;
import com.taobao.taolivehome.dinamic.card.ICardViewInflateListener;
import com.taobao.taolivehome.dinamic.model.DinamicDataObject;
import com.taobao.taolivehome.dinamic.utils.DinamicCache;
import com.taobao.taolivehome.event.TBLiveEventCenter;
import com.taobao.taolivehome.ui.component.BaseViewHolder;

public class DinamicViewHolder extends BaseViewHolder {

    private DinamicCard mCard;
    private ViewGroup mContainer;
    private DinamicCache mViewCache;

    public DinamicViewHolder(View itemView, int cardHeight, Activity hostActivity, DinamicCache viewCache) {
        super(itemView, hostActivity);
        this.mHostActivity = hostActivity;
        this.mContainer = (ViewGroup) itemView.findViewById(R.id.taolive_dinamic_card_container);
        mViewCache = viewCache;
        // A positive cardHeight fixes the container's height until the first successful inflate
        // resets it; zero or negative lets it wrap content.
        if (cardHeight > 0) {
            mContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, cardHeight));
        } else {
            mContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void bindData(TypedObject data, int position) {
        if (data instanceof DinamicDataObject) {
            DinamicDataObject dinamicData = (DinamicDataObject) data;
            // The position is stored before any branch, so a reused card also sees the row's
            // current position.
            dinamicData.setPosition(position);
            if (mCard != null) {
                // Reference comparison: the very same object means the row is shown again
                // unchanged, so nothing is rebound.
                if (data == mCard.getDinamicDataObject()) {
                    mCard.showUTParams();
                    mCard.handleAdExposureIfNecessary(true);
                    return;
                } else if ((mCard.getDinamicTemplate() != null) && mCard.getDinamicTemplate().equals(dinamicData.template)) {
                    mCard.setDinamicDataObject(dinamicData);
                    mCard.bindData();
                    mCard.showUTParams();
                    mCard.handleAdExposureIfNecessary(true);
                    return;
                }
            }

            // The old card is destroyed before it is replaced, so only one card works in
            // mContainer at a time.
            if (mCard != null) {
                mCard.destroy();
            }
            // Any cardType other than "CARD", null included, produces a card group that shares the
            // view cache.
            if ("CARD".equals(dinamicData.template.cardType)) {
                mCard = new DinamicCard(dinamicData, mHostActivity, mContainer);
            } else {
                mCard = new DinamicCardGroup(dinamicData, mHostActivity, mContainer, mViewCache);
            }
            mCard.setOnViewInflateListener(new ICardViewInflateListener() {
                @Override
                public void onInflateSuccess(AbsCard card, View viewRoot) {
                    // Drops the fixed height given in the constructor and replaces any view
                    // already in the container.
                    mContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    mContainer.removeAllViews();
                    mContainer.addView(viewRoot);
                    mCard.showUTParams();
                    mCard.handleAdExposureIfNecessary(true);
                    TBLiveEventCenter.getInstance().postEvent("kTemplateInflateFinish");
                }

                @Override
                public void onInflateFail(AbsCard card) {
                    // The finish event is posted on failure too, so every "kTemplateBegin" is
                    // matched.
                    TBLiveEventCenter.getInstance().postEvent("kTemplateInflateFinish");
                }
            });
            TBLiveEventCenter.getInstance().postEvent("kTemplateBegin");
            mCard.inflateView();
        }
    }

    @Override
    public void resumeBmpLoading() {
        if (mCard != null) {
            // todo bad case 这里要重新唤起
            if (mCard.getView() == null) {
                mCard.inflateView();
            }
            mCard.resume();
        }
    }

    @Override
    public void pauseBmpLoading() {
        if (mCard != null) {
            mCard.pause();
        }
    }

    @Override
    public void onScroll(int state) {
        super.onScroll(state);
    }

    @Override
    public void onScrollStateChanged(int newState) {
        super.onScrollStateChanged(newState);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mCard != null) {
            mCard.destroy();
        }
    }

}
