/*
 * Shows three stacked image cards with the front item's title, tag and view count, and rotates the
 * cards on a timer. A timer, created on attach or when the window becomes visible, advances
 * mCurrentItem through 0..2 and starts a 0-to-1 ValueAnimator. Each frame stores the fraction,
 * fades the outgoing front card and the shadow, and requests a layout in which onLayout slides the
 * other two cards one slot forward. When the animation ends or is cancelled, resetViews restacks
 * the faded card, snaps all cards to their slots and refreshes the text. setItems loads data,
 * covers and exposure tracking, handleClick fires click tracking and a channel-jump event, and
 * destroy stops everything and drops view references.
 */
package com.taobao.taolivehome.dinamic.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.dinamic.property.ScreenTool;
import com.taobao.htao.android.R;
import com.taobao.taolive.uikit.common.IComponentView;
import com.taobao.taolivehome.dinamic.model.DinamicDataObject;
import com.taobao.taolivehome.utils.PointBuryUtils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.AbsFeature;
import com.taobao.uikit.feature.features.ImageShapeFeature;
import com.taobao.android.dinamic.view.HandlerTimer;

import java.util.ArrayList;
import java.util.HashMap;

import tb.ColorUtils;
import tb.EventCenter;
import tb.Logger;

/**
 * Listens to its own ValueAnimator for both frame updates and lifecycle callbacks, and implements
 * the component pause, resume and destroy calls.
 */
public class TBLiveCycleImageTextView extends FrameLayout implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener, IComponentView {

    private static final String TAG = "TBLiveCycleImageText";

    /**
     * Index of the card and item now at the front. The timer keeps it in 0..2 whatever the item
     * count, and getCurrentIndex derives the other cards' positions from it.
     */
    private int mCurrentItem = 0;
    private FrameLayout mContent;

    private TUrlImageView mImage1;
    private TUrlImageView mImage2;
    private TUrlImageView mImage3;
    private ImageView mImage4;  // shadow overlay
    private ViewGroup mCardContainer;

    private TextView mTitleText;
    private TextView mTagText;
    private TextView mViewCountText;

    /**
     * Both values are in milliseconds. The setters fall back to 500 and 2000 for non-positive
     * input.
     */
    private long mDuration = 500;
    private long mInterval = 2 * 1000;
    /**
     * Current animated fraction, 0 at the start of a transition and 1 at its end. onLayout
     * interpolates card bounds with it.
     */
    private float mAnimFactor = 0;
    /**
     * False only from animation start until resetViews, so onLayout knows whether to interpolate
     * or snap cards to their slots.
     */
    private boolean mReset = true;
    /**
     * Card views in card-index order, so mImages.get(i) shows item i.
     */
    private ArrayList<TUrlImageView> mImages = new ArrayList<TUrlImageView>();
    private ArrayList<Object> mItems = new ArrayList<>();
    private HashMap<String,Object> mExtData = new HashMap<>();

    private ValueAnimator mValueAnimator;
    private HandlerTimer mTimer;

    /**
     * Slot bounds, front to back, captured once from the cards' laid-out positions on the first
     * animation. Until then they are null, and onLayout uses that to skip custom placement.
     */
    private CardBounds mValue1;
    private CardBounds mValue2;
    private CardBounds mValue3;
    private static final int CARD_COUNT = 3;
    /**
     * The same three bounds indexed by slot, with slot 0 at the front.
     */
    private ArrayList<CardBounds> mValues = new ArrayList<CardBounds>();

    public TBLiveCycleImageTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TBLiveCycleImageTextView(@NonNull Context context) {
        this(context, null);
    }

    public TBLiveCycleImageTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // initTimer replaces any timer already running, so a later visibility change does not add
        // a second one.
        initTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mTimer != null){
            mTimer.stop();
            mTimer = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Before the first animation the slots are unknown, so the layout from the inflated XML is
        // kept.
        if (mValue1 == null)
            return;

        if (mReset){
            // Slot i gets card getCurrentIndex(i). With mCurrentItem 1, card 1 goes to the front,
            // card 2 to the middle and card 0 to the back.
            for(int i = 0; i < CARD_COUNT; i++){
                int currentIndex = getCurrentIndex(i);
                TUrlImageView image = mImages.get(currentIndex);
                CardBounds cardBounds = mValues.get(i);
                image.layout(cardBounds.left, cardBounds.top, cardBounds.right, cardBounds.bottom);
            }
            return;
        }

        int width1 = mValue1.right - mValue1.left;
        int width2 = mValue2.right - mValue2.left;
        int width3 = mValue3.right - mValue3.left;
        int height1 = mValue1.bottom - mValue1.top;
        int height2 = mValue2.bottom - mValue2.top;
        int height3 = mValue3.bottom - mValue3.top;

        // The card that was in front before the last advance stays in the front slot while
        // onAnimationUpdate fades it out.
        int currentIndex = getCurrentIndex(-1);

        TUrlImageView element = mImages.get(currentIndex);
        element.layout(mValue1.left, mValue1.top, mValue1.right, mValue1.bottom);

        // the second card moves and grows into the first card's bounds
        int left2 = mValue2.left + (int) ((mValue1.left - mValue2.left) * mAnimFactor);
        int top2 = mValue2.top + (int) ((mValue1.top - mValue2.top) * mAnimFactor);
        int currentIndex1 = getCurrentIndex(0);

        element = mImages.get(currentIndex1);
        // With mValue2.left 40, mValue1.left 0, width2 200, width1 240 and mAnimFactor 0.5, left
        // is 40 + (int)(-40 * 0.5) = 20 and width is 200 + (int)(40 * 0.5) = 220. At factor 1 the
        // card fills the front slot exactly.
        element.layout(left2, top2, left2 + width2 + (int) ((width1 - width2) * mAnimFactor), top2 + height2 + (int) ((height1 - height2) * mAnimFactor));

        // the third card moves and grows into the second card's bounds
        int left3 = mValue3.left + (int) ((mValue2.left - mValue3.left) * mAnimFactor);
        int top3 = mValue3.top + (int) ((mValue2.top - mValue3.top) * mAnimFactor);
        // The back slot stays empty during the move. The reset layout after resetViews places the
        // faded card there.
        int currentIndex2 = getCurrentIndex(1);

        element = mImages.get(currentIndex2);
        element.layout(left3, top3, left3 + width3 + (int) ((width2 - width3) * mAnimFactor), top3 + height3 + (int) ((height2 - height3) * mAnimFactor));
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation == null)
            return;

        // The animator is built with ofFloat, so the value is a Float between 0 and 1.
        mAnimFactor = (Float) animation.getAnimatedValue();
        // Fades the outgoing card and the shadow together, then relayouts so onLayout moves the
        // other two cards by the new fraction.
        int currentIndex = getCurrentIndex(-1);
        TUrlImageView element = mImages.get(currentIndex);
        if (element != null)
            element.setAlpha(1 - mAnimFactor);
        if (mImage4 != null)
            mImage4.setAlpha(1 - mAnimFactor);
        requestLayout();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        mReset = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // End and cancel both restore the resting state, so a transition cut short still leaves
        // the cards in their slots.
        resetViews();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        resetViews();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    /**
     * Acts on the front item. The jump event is posted only when jumpUrl has a non-empty
     * jumpChannelId query parameter. Otherwise only tracking happens.
     */
    public void handleClick(View view){
        HashMap<String, Object> liveItem = getLiveItem(mCurrentItem);
        if (liveItem == null)
            return;

        String trackInfo = null;
        if (liveItem.get("trackInfo") != null) {
            trackInfo = (String) liveItem.get("trackInfo");
        }

        if (liveItem.get("liveClickMaidian") != null) {
            HashMap liveMap =  (HashMap) liveItem.get("liveClickMaidian");
            // Click tracking needs both name and params. When trackInfo is non-empty,
            // ",trackInfo=<value>" is appended to params.
            if (liveMap.get("name") != null && liveMap.get("params") != null) {
                if (!TextUtils.isEmpty(trackInfo)) {
                    PointBuryUtils.clickPointBury((String) liveMap.get("name"), liveMap.get("params") + ",trackInfo=" + trackInfo);
                } else {
                    PointBuryUtils.clickPointBury((String) liveMap.get("name"), (String) liveMap.get("params"));

                }
            }
        }
        String jumpChannelId = null;
        String jumpUrl = null;
        if (liveItem.get("jumpUrl") != null) {
            jumpUrl = (String) liveItem.get("jumpUrl");
            if (!TextUtils.isEmpty(jumpUrl)){
                // jumpChannelId is read before trackInfo is appended, so the appended text never
                // affects it.
                Uri uri = Uri.parse(jumpUrl);
                jumpChannelId = uri.getQueryParameter("jumpChannelId");
            }
            if (!TextUtils.isEmpty(trackInfo)) {
                // Skipped when the URL already contains the text trackInfo. Otherwise the value is
                // joined with "&".
                if (!TextUtils.isEmpty(jumpUrl) && !jumpUrl.contains("trackInfo")) {
                    jumpUrl = jumpUrl + "&trackInfo=" + trackInfo;
                }
            }
        }
        String topFeedList = getFeedList();

        if(!TextUtils.isEmpty(jumpChannelId)) {
            Bundle bundle = new Bundle();
            bundle.putString("channelId", jumpChannelId);
            bundle.putString("jumpUrl",jumpUrl);
            // topFeedList is added only when at least one item has a feedId.
            if(!TextUtils.isEmpty(topFeedList))
                bundle.putString("topFeedList", topFeedList);
            Logger.log(TAG,"channelId: "+jumpChannelId+" topFeedList: "+topFeedList+" jumpUrl: "+jumpUrl);
            EventCenter.getInstance().post("com.taobao.taolive.homepage.jump_channel", bundle);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Forwards visibility to each card image, then keeps the rotation timer alive only while
        // the window is visible.
        for(TUrlImageView image : mImages) {
            if(image != null) {
                image.dispatchWindowVisibilityChanged(visibility);
            }
        }

        if (visibility == VISIBLE) {
            //resume
            initTimer();
        } else {
            //pause
            if (mTimer != null) {
                mTimer.stop();
                mTimer = null;
            }
        }
    }

    @Override
    public void pause() {
        Logger.log(TAG, "pause");
        // Only the images are paused. The rotation timer keeps running.
        for (TUrlImageView image : mImages){
            if (image != null)
                image.pause();
        }
    }

    @Override
    public void resume() {
        Logger.log(TAG, "resume");
        for (TUrlImageView image : mImages){
            if (image != null)
                image.resume();
        }
    }

    @Override
    public void destroy() {
        Logger.log(TAG, "destroy");
        // Ending a running animator calls onAnimationEnd and thus resetViews, which needs the card
        // container and images. So this must happen before those references are cleared.
        if (mValueAnimator != null) {
            mValueAnimator.end();
            mValueAnimator = null;
        }

        if (mTimer != null){
            mTimer.stop();
            mTimer = null;
        }

        mItems.clear();
        mExtData.clear();
        mValues.clear();
        // With mImages empty, later loops over the images do nothing.
        mImages.clear();
        mImage1 = null;
        mImage2 = null;
        mImage3 = null;
        mImage4 = null;
        mTitleText = null;
        mTagText = null;
        mViewCountText = null;
        mCardContainer = null;
        mContent = null;
    }

    /**
     * Takes seconds: 3 gives 3000 ms, and 0 or less gives 2000 ms. The long is read when initTimer
     * builds the next timer, so a running timer keeps its old period.
     */
    public void setInterval(int forSeconds) {
        if (forSeconds <= 0) {
            forSeconds = 2;
        }

        mInterval = forSeconds * 1000;
    }

    public void setDuration(int forMilliSeconds) {
        // startAnimation applies this value before each transition.
        mDuration = forMilliSeconds <= 0 ? 500 : forMilliSeconds;
    }

    public void setTextColor(int forColor){
        if(mTitleText != null){
            mTitleText.setTextColor(forColor);
            Drawable drawable = mTitleText.getBackground();
            // mutate() gives this view its own drawable state, so the fill colour, passed through
            // ColorUtils.withAlpha with 51, does not reach other views sharing the resource.
            if (drawable instanceof GradientDrawable){
                ((GradientDrawable)drawable.mutate()).setColor(ColorUtils.withAlpha(forColor, 51));
            }
        }
    }

    /**
     * Null input keeps the current items. Item i goes to card i, which is at the front while item i
     * is the current one.
     * Exposure events fire for the first three items on every call.
     */
    public void setItems(ArrayList forItems) {
        if (mItems == null || forItems == null) {
            return;
        }
        mItems.clear();
        // The list is copied, so later changes to forItems do not reach the cards.
        mItems.addAll(forItems);

        // The text shows the item at mCurrentItem, which is not reset here.
        updateTextInfo();
        if(mImage1 != null) {
            // Card i gets item i's cover. A missing item gives an empty URL.
            mImage1.asyncSetImageUrl(getItemImageUrl(0));
            try {
                // View.setForeground is available from API 23. Any failure is only logged, and the
                // cover is still loaded.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    setForegroundImage(mImage1);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        if(mImage2 != null) {
            mImage2.asyncSetImageUrl(getItemImageUrl(1));
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    setForegroundImage(mImage2);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        if(mImage3 != null) {
            mImage3.asyncSetImageUrl(getItemImageUrl(2));
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    setForegroundImage(mImage3);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        updateUTParams();
    }
    
    public void setExtraMap(HashMap forObject) {
        if(mExtData == null) {
            return;
        }
        // Null input keeps the stored map. Otherwise its entries replace the previous ones.
        if (forObject == null) {
            return;
        }

        mExtData.clear();
        mExtData.putAll(forObject);
    }

    private void init(Context context) {
        try{
            // Inflated without attaching and added once all references are found. If inflation
            // throws, the method returns with every view field null and mImages empty.
            mContent = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.taolivehome_three_card, this, false);
        }catch (Exception e){
            e.printStackTrace();
        }

        if (mContent == null)
            return;
        
        mCardContainer = (ViewGroup) mContent.findViewById(R.id.tblive_three_card_card);

        mImage1 = (TUrlImageView) mContent.findViewById(R.id.tblive_three_card_img_1);
        mImage2 = (TUrlImageView) mContent.findViewById(R.id.tblive_three_card_img_2);
        mImage3 = (TUrlImageView) mContent.findViewById(R.id.tblive_three_card_img_3);
        mImage4 = (ImageView) mContent.findViewById(R.id.tblive_three_card_shadow);

        setCornerRadius(mImage1);
        setCornerRadius(mImage2);
        setCornerRadius(mImage3);

        mTitleText = (TextView)mContent.findViewById(R.id.tblive_three_card_title);
        mTagText = (TextView)mContent.findViewById(R.id.tblive_three_card_tag);
        mViewCountText = (TextView)mContent.findViewById(R.id.tblive_three_card_view_count);


        // Order must match items and slots: card i shows item i, and mImage1 starts in front.
        mImages.add(mImage1);
        mImages.add(mImage2);
        mImages.add(mImage3);

        addView(mContent);
    }

    /**
     * Reuses an ImageShapeFeature already on the image or adds a new one with shape 1. Then it
     * sets the ScreenTool radius on all four corners.
     */
    private void setCornerRadius(TUrlImageView urlImageView) {
        ImageShapeFeature shapeFeature = null;
        AbsFeature feature = urlImageView.findFeature(ImageShapeFeature.class);
        if (feature != null) {
            shapeFeature = (ImageShapeFeature) feature;
        } else {
            shapeFeature = new ImageShapeFeature();
            shapeFeature.setHost(urlImageView);
            shapeFeature.setShape(1);
            urlImageView.addFeature(shapeFeature);
        }
        float wholeCornerRadius = ScreenTool.getPx(urlImageView.getContext(), "6ap", 0);
        shapeFeature.setCornerRadius(wholeCornerRadius, wholeCornerRadius, wholeCornerRadius, wholeCornerRadius);
    }
    
    @TargetApi(23)
    private void setForegroundImage(TUrlImageView image){
        if (image != null) {
            Drawable drawable = getResources().getDrawable(R.drawable.taolivehome_card_mask);
            if (drawable instanceof GradientDrawable){
                ((GradientDrawable)drawable).setCornerRadius(ScreenTool.getPx(image.getContext(), "6ap", 0));
            }

            image.setForeground(drawable);
        }
    }

    private void setCurrentImage(int forIndex) {
        // The front index changes before the animation starts, so every frame reads the new index.
        mCurrentItem = forIndex;
        startAnimation();

    }

    private void initTimer() {
        if (mTimer != null) {
            mTimer.stop();
            mTimer = null;
        }
        mTimer = new HandlerTimer(mInterval, new Runnable() {
            @Override
            public void run() {
                // Cycles 0, 1, 2, 0 regardless of item count: from 2, the next index is (2 + 1) %
                // 3 = 0.
                int nextItem = (mCurrentItem + 1) % 3;
                setCurrentImage(nextItem);

            }
        });
        mTimer.start();
    }

    private void startAnimation() {

        // The animator and slot bounds are created once, on the first transition, while the cards
        // sit at their XML positions. Later transitions reuse them.
        if (mValueAnimator == null) {
            mValueAnimator = ValueAnimator.ofFloat(0, 1);
            mValueAnimator.setDuration(mDuration);
            mValueAnimator.addUpdateListener(this);
            mValueAnimator.addListener(this);

            mValue1 = new CardBounds(mImage1.getLeft(), mImage1.getTop(), mImage1.getRight(), mImage1.getBottom());
            mValue2 = new CardBounds(mImage2.getLeft(), mImage2.getTop(), mImage2.getRight(), mImage2.getBottom());
            mValue3 = new CardBounds(mImage3.getLeft(), mImage3.getTop(), mImage3.getRight(), mImage3.getBottom());

            mValues.add(mValue1);
            mValues.add(mValue2);
            mValues.add(mValue3);
        }
        
        // Picks up a duration changed through setDuration since the last run.
        if(mValueAnimator.getDuration() != mDuration) {
            mValueAnimator.setDuration(mDuration);
        }
        mValueAnimator.start();
    }

    private void resetViews(){
        mReset = true;
        // The faded card is the one before mCurrentItem. It is made opaque and reinserted at child
        // position 1, under the children after it, and the relayout with mReset true sends it to
        // the back slot.
        int currentIndex = getCurrentIndex(-1);
        TUrlImageView view = mImages.get(currentIndex);
        // A view still attached to a parent cannot be added again, so it is removed first.
        mCardContainer.removeView(view);
        view.setAlpha(1.0f);
        mCardContainer.addView(view, 1);

        mImage4.setAlpha(1.0f);

        // The text changes only once the new front card has finished moving.
        updateTextInfo();

        requestLayout();
    }

    /**
     * Sets tagTitle into the title view, title into the tag view, and viewCountFormat plus a
     * localized suffix into the count view. A missing front item changes nothing.
     */
    private void updateTextInfo(){
        HashMap<String, Object> live = getLiveItem(mCurrentItem);
        if (live == null)
            return;

        if (mTitleText != null){
                mTitleText.setText((String) live.get("tagTitle"));
            }

        if (mTagText != null)
                mTagText.setText((String) live.get("title"));

        String viewCountStr = getResources().getString(R.string.taolivehome_video_view);
        String viewCount = live.get("viewCountFormat") + viewCountStr;
        if (mViewCountText != null)
                mViewCountText.setText(viewCount);
        }

    /*
     * Wraps the current item plus the offset into the range of card indices.
     */
    private int getCurrentIndex(int forOffset){
        // With mCurrentItem 0, offset -1 gives -1 + 3 = 2. With mCurrentItem 2, offset 1 gives 3 -
        // 3 = 0.
        int currentIndex = mCurrentItem + forOffset;

        while (currentIndex < 0) {
            currentIndex += CARD_COUNT;
        }

        while (currentIndex > CARD_COUNT - 1){
            currentIndex -= CARD_COUNT;
        }

        return currentIndex;
    }

    private String getItemImageUrl(int forIndex){
        HashMap<String, Object> live = getLiveItem(forIndex);
        String imageUrl = "";
        if (live != null)
            imageUrl = (String) live.get("coverImg");

        return imageUrl;
    }

    /**
     * Returns null when the index is outside mItems, the entry or its data is null, or liveList is
     * missing or empty. Otherwise it returns the first live entry, after casting each mItems
     * element to DinamicDataObject.
     */
    private HashMap<String, Object> getLiveItem(int forIndex){
        if (mItems == null || forIndex < 0 || forIndex >= mItems.size())
            return null;
        DinamicDataObject data = (DinamicDataObject) mItems.get(forIndex);
        if (data == null || data.data == null)
            return null;

        ArrayList<Object> liveList = (ArrayList<Object>) data.data.get("liveList");
        HashMap<String, Object> liveItem = null;
        if (liveList != null && liveList.size() > 0)
            liveItem = (HashMap<String, Object>) liveList.get(0);

        return liveItem;
    }

    /**
     * Uses the same bounds and null checks as getLiveItem, returning the exposure tracking map.
     */
    private HashMap<String, String> getShowMaidian(int forIndex){
        if (mItems == null || forIndex < 0 || forIndex >= mItems.size())
            return null;
        DinamicDataObject data = (DinamicDataObject) mItems.get(forIndex);
        if (data == null || data.data == null)
            return null;

        HashMap<String, String> showMaidian = (HashMap<String, String>) data.data.get("liveShowMaidian");

        return showMaidian;
    }

    /**
     * Lists feedIds from the front item onward: with mCurrentItem 1 the order is items 1, 2, 0.
     * With no feedId the result is empty. Otherwise all three slots are comma-joined, and a slot
     * without a feedId is appended as the text null.
     */
    private String getFeedList() {
        String[] feeds = new String[CARD_COUNT];
        boolean hasFeedId = false;
        for (int i = 0; i < CARD_COUNT; i++) {
            int index = (mCurrentItem+i) % CARD_COUNT;
            HashMap<String, Object> live = getLiveItem(index);
            if (live != null && live.get("queryParams") != null) {
                HashMap<String, String> q = (HashMap) live.get("queryParams");
                if (q != null && q.get("feedId") != null) {
                    feeds[i] = q.get("feedId");
                    hasFeedId = true;
                }
            }
        }
        StringBuilder stringBuilder = new StringBuilder();
        if(hasFeedId) {
            for(int i = 0;i<feeds.length;i++) {
                stringBuilder.append(feeds[i]);
                if(i!=feeds.length-1) {
                    stringBuilder.append(",");
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Fires one exposure event for each of items 0..2 that has both a live entry and a
     * liveShowMaidian map, adding trackInfo to params the same way clicks do.
     */
    private void updateUTParams() {
        for (int i = 0; i < CARD_COUNT; i++) {
            HashMap<String, Object> liveItem = getLiveItem(i);
            HashMap<String, String> showMaidian = getShowMaidian(i);
            if (liveItem == null || showMaidian == null)
                continue;

            String trackInfo = null;
            if (liveItem.get("trackInfo") != null) {
                trackInfo = (String) liveItem.get("trackInfo");
            }

            if(!TextUtils.isEmpty(trackInfo)) {
                PointBuryUtils.showPointBury(showMaidian.get("name"), showMaidian.get("params") + ",trackInfo=" + trackInfo);
            } else {
                PointBuryUtils.showPointBury(showMaidian.get("name"), showMaidian.get("params"));
            }
        }
    }

    /**
     * Holds a slot's edges in the card container's coordinates, as read from the cards' getLeft,
     * getTop, getRight and getBottom.
     */
    private class CardBounds{
        int left;
        int top;
        int right;
        int bottom;

        CardBounds(int left, int top, int right, int bottom){
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

}
