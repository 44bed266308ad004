package com.taobao.live.home.dinamic.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.live.home.dinamic.model.DinamicDataObject;
import com.taobao.taolivehome.dinamic.model.DinamicTemplateDataObject;
import com.taobao.taolivehome.dinamic.sdk.DinamicSDKManager;
import com.taobao.taolivehome.dinamic.sdk.ITemplateInflateListener;

import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.AppLogger;
import tb.CardViewContainer;
import tb.ItemHolder;

/**
 * A live home card: its layout's {@link CardViewContainer} holds the view that the Dinamic engine
 * makes from the card's template ({@code templateName}) and data (its JSON under "data"); a card
 * whose template cannot be made stays empty. A bound card is shown: its listener tracks it and
 * reports its ad. Unpausing a card whose view can play plays it.
 */
public class DinamicCardViewHolder extends ItemHolder {

    private final CardViewContainer mContainer;
    private ShowUtListener mShowUtListener;
    private DinamicDataObject mData;

    public DinamicCardViewHolder(Context context, ViewGroup parent, int layoutId) {
        super(LayoutInflater.from(context).inflate(layoutId, parent, false));
        mContainer = (CardViewContainer) itemView;
    }

    public void setShowUtListener(ShowUtListener listener) {
        mShowUtListener = listener;
    }

    public void bindData(IMTOPDataObject item, int position) {
        if (!(item instanceof DinamicDataObject)) {
            return;
        }
        final DinamicDataObject data = (DinamicDataObject) item;
        if (data != mData) {
            mData = data;
            mContainer.removeAllViews();
            if (data.templateName != null) {
                DinamicTemplateDataObject template = new DinamicTemplateDataObject();
                template.name = data.templateName;
                Object cardData = data.data == null ? null : data.data.get("data");
                DinamicSDKManager.getInstance().inflateView(template, cardData, itemView.getContext(), mContainer,
                        new ITemplateInflateListener() {
                            @Override
                            public void onInflateSuccess(View view) {
                                if (mData == data) {
                                    mContainer.removeAllViews();
                                    mContainer.addView(view);
                                }
                            }

                            @Override
                            public void onInflateFail() {
                                AppLogger.info("DinamicCardViewHolder", "no template " + data.templateName);
                            }
                        });
            }
        }
        mContainer.setShowUtPending(true);
        if (mShowUtListener != null) {
            mShowUtListener.onShowUtParams(mContainer, data);
            mShowUtListener.handleAdExposureIfNecessary(data);
        }
    }

    public void setPaused(boolean paused) {
        if (!paused && mContainer.getChildCount() > 0 && mContainer.getChildAt(0) instanceof AutoPlayable) {
            ((AutoPlayable) mContainer.getChildAt(0)).play(false);
        }
    }
}
