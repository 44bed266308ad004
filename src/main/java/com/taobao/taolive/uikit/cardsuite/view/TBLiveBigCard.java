/*
 * A big live-room card that picks its layout from a subtype string, fills a product bubble from
 * the first live item, and can play the live stream over its cover image. startPlayVideo moves the
 * shared video frame's view into the cover's parent and registers this card with LiveCardManager,
 * whose events then drive onLiveCardEvent. Those events hide or show the cover, record on
 * mLiveData that the video has been shown, and unregister the card. setSubType must run before the
 * other methods, since it sets the layout and calls init.
 */
package com.taobao.taolive.uikit.cardsuite.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.htao.android.R;
import com.taobao.taolive.uikit.livecard.LiveCardEvent;
import com.taobao.taolive.uikit.livecard.LiveCardManager;
import com.taobao.taolive.uikit.livecard.LiveCardManager.LiveCardEventListener;
import com.taobao.taolive.uikit.mtop.LiveItem;

import tb.GoodBubbleAnimator;

/**
 * Each subtype string below is compared in setSubType and setViewParams to choose a layout or
 * cover image.
 */
public class TBLiveBigCard extends TBLiveBaseCard implements LiveCardEventListener {
    public static String TBLIVE_BIG_CARD_TYPE1 = "bigcard11";
    public static String TBLIVE_BIG_CARD_TYPE12 = "bigcard916";
    public static String TBLIVE_BIG_CARD_TYPE3 = "bigcard169";
    public static String TBLIVE_BIG_CARD_TYPE4 = "bigcard2good";
    public static String TBLIVE_BIG_CARD_TYPE5 = "bigcard169good";

    public TBLiveBigCard(Context context) {
        super(context);
    }

    public TBLiveBigCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TBLiveBigCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context) {
        // Set before super.init so the base initialisation already sees this card's type.
        mCardType = "bigcard";
        super.init(context);
    }

    public void stopVideo() {
    }

    /**
     * Animates only when setViewParams has marked the bubble as showable, meaning the live data
     * had at least one item.
     */
    public void popGoodBubble() {
        if (mGoodBubbleComponent != null && mGoodBubbleComponent.canShow()) {
            GoodBubbleAnimator.popUp(mGoodBubbleComponent);
        }
    }

    public void retractGoodBubble() {
        if (mGoodBubbleComponent != null && mGoodBubbleComponent.canShow()) {
            GoodBubbleAnimator.retract(mGoodBubbleComponent);
        }
    }

    /**
     * Places the shared video view over the cover image's area, inside the cover's own parent.
     */
    private void addVideoView(TBLiveSingleInstanceVideoFrame videoFrame) {
        if (videoFrame == null) {
            return;
        }

        View videoView = videoFrame.getVideoView();
        ViewGroup videoFrameParent = (ViewGroup) videoView.getParent();
        // A view can have only one parent, so the shared view is detached from whichever card held
        // it last before it is added here.
        if (videoFrameParent != null) {
            videoFrameParent.removeView(videoView);
        }

        // The cover's current bounds are copied; e.g. a cover at left 0, top 20, 300 by 200 gives
        // params of 300 by 200 with margins 0, 20, 0, 0. These are FrameLayout params, so the
        // margins position the video only in a FrameLayout parent.
        int left = mCoverView.getLeft();
        int top = mCoverView.getTop();
        int width = mCoverView.getWidth();
        int height = mCoverView.getHeight();
        int right = 0;
        int bottom = 0;

        FrameLayout.LayoutParams pp = new FrameLayout.LayoutParams(width, height);
        pp.setMargins(left, top, right, bottom);
        ViewGroup coverParent = (ViewGroup) mCoverView.getParent();
        if (coverParent != null) {
            try {
                // Inserting at the cover's index puts the video just before the cover in drawing
                // order, so the cover stays on top until onLiveCardEvent hides it. An exception
                // from addView is ignored and the video is left unattached.
                coverParent.addView(videoView, ((ViewGroup) mCoverView.getParent()).indexOfChild(mCoverView), pp);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The flag lives on mLiveData, so it follows the data item rather than this view; with no data
     * it is not stored.
     */
    public void setVideoShownFlg(boolean shownOnceFlg) {
        if (mLiveData != null) {
            mLiveData.shownOnceFlg = shownOnceFlg;
        }
    }

    public boolean isVideoShown() {
        if (mLiveData != null) {
            return mLiveData.shownOnceFlg;
        }
        return false;
    }

    /**
     * Returns early unless roomStatus is 1; mLiveData is read without a null check.
     */
    public void startPlayVideo() {
        // Plays the live stream in the shared video frame placed over the cover view
        if (mLiveData.roomStatus != 1) {
            return;
        }

        TBLiveSingleInstanceVideoFrame videoFrame = TBLiveSingleInstanceVideoFrame.getInstance(mContext);
        if (videoFrame == null) {
            return;
        }

        if (mCoverView == null) {
            return;
        }

        // Once the flag is set, later calls do not re-attach the video or register this card
        // again.
        if (mMediaLiveInfo != null && !isVideoShown()) {
            addVideoView(videoFrame);
            videoFrame.startVideo(mMediaLiveInfo);
            LiveCardManager cardManager = LiveCardManager.getInstance();
            if (cardManager != null) {
                cardManager.addListener(31, this);
            }
        }
    }

    @Override
    public void onLiveCardEvent(LiveCardEvent event) {
        // An event type with the lowest bit set hides the cover so the video beneath it shows, and
        // marks the video as shown.
        if ((event.type & 1) != 0) {
            if (mCoverView != null) {
                mCoverView.setVisibility(View.INVISIBLE);
            }
            setVideoShownFlg(true);
        } else if ((event.type & 0x1e) != 0) {
            if (mCoverView != null) {
                mCoverView.setVisibility(View.VISIBLE);
            }
            // Only for types 16 and 8 does the card stop listening; other types in the mask reshow
            // the cover and keep the listener.
            if (event.type == 16 ||
                    event.type == 8) {
                LiveCardManager cardManager = LiveCardManager.getInstance();
                if (cardManager != null) {
                    cardManager.removeListener(this);
                }
            }
        }
    }

    @Override
    public void setViewParams() {
        super.setViewParams();
        // The bubble is hidden first, and canShow is reset on every bind, so a card reused for
        // data with no items cannot pop a stale bubble.
        if (mGoodBubbleComponent != null) {
            mGoodBubbleComponent.hide();
            if (mLiveData.itemList != null && mLiveData.itemList.size() > 0) {
                LiveItem itemData = mLiveData.itemList.get(0);
                mGoodBubbleComponent.setGoodPicUrl(itemData.itemPic);
                mGoodBubbleComponent.setGoodPrice(itemData.itemPrice);
                mGoodBubbleComponent.setGoodTitle(itemData.itemName);
                mGoodBubbleComponent.setCanShowFlg(true);
            } else {
                mGoodBubbleComponent.setCanShowFlg(false);
            }
        }
        // Only the 169 subtype swaps in the wide cover image; other subtypes keep the cover set by
        // the base class.
        if (mCoverView != null && TBLIVE_BIG_CARD_TYPE3.equals(mSubType) && mLiveData != null) {
            mCoverView.setImageUrl(mLiveData.coverImg169);
        }
    }

    @Override
    public void setSubType(String subType) {
        mSubType = subType;
        boolean flg = false;
        // An empty or null subtype keeps the current layout resource, while any unknown non-empty
        // value falls back to the default big card layout.
        if (!TextUtils.isEmpty(subType)) {
            if (TBLIVE_BIG_CARD_TYPE3.equals(subType)) {
                mLayoutResId = R.layout.tbliveuikit_big_card169;
            } else if (TBLIVE_BIG_CARD_TYPE5.equals(subType)) {
                mLayoutResId = R.layout.tbliveuikit_big_card169_goods;
                flg = true;
            } else {
                mLayoutResId = R.layout.tbliveuikit_big_card;
            }

        }
        init(mContext);
        // Widgets are built only for the 169 goods subtype, after init, so they bind to the
        // content view as it stands at that point.
        if (flg) {
            mCardWidgets = new TBLiveCardWidgets(mContext);
            mCardWidgets.init(mContentView, this);
        }
    }

    @Override
    public void hideLiveStatusInfo(boolean hide) {
        // With no state view of its own the base class handles hiding; otherwise GONE also removes
        // the view's space.
        if (mLiveStateInfoView == null) {
            super.hideLiveStatusInfo(hide);
            return;
        }
        if (hide) {
            mLiveStateInfoView.setVisibility(View.GONE);
        } else {
            mLiveStateInfoView.setVisibility(View.VISIBLE);
        }
    }
}
