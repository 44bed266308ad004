/*
 * A RelativeLayout base for live-room cards: init inflates the layout in mLayoutResId into the
 * card and looks up optional child views by id. setParams parses a JSON string into TBLiveData,
 * builds player info from its stream list and calls setViewParams. That method shows one of three
 * state groups (pre-live, live, replay) by roomStatus, fills cover, avatar, nick and title, then
 * reapplies the stored hide flags. The constructors only keep the context, so mLayoutResId must be
 * set and init called before data is bound. Every child-view field may be null, and each use
 * checks it. The card also navigates on click and sends click and exposure tracking events.
 */
package com.taobao.taolive.uikit.cardsuite.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;
import com.taobao.mediaplay.model.MediaLiveInfo;
import com.taobao.mediaplay.model.QualityLiveItem;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taolive.uikit.cardsuite.data.TBLiveData;
import com.taobao.taolive.uikit.favor.FavorLayout;
import com.taobao.taolive.uikit.mtop.LiveItem;
import com.taobao.taolive.uikit.mtop.QualitySelectItem;
import com.taobao.taolive.uikit.utils.NumberUtils;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tb.BubbleLoader;
import tb.StringBooleanParser;

public class TBLiveBaseCard extends RelativeLayout {
    public  static final  String TBLIVE_CARD_SUITE_BIG_CARD = "bigcard";
    public  static final  String TBLIVE_CARD_SUITE_MIDDLE_CARD = "middlecard";
    public  static final  String TBLIVE_CARD_SUITE_SMALL_CARD = "smallcard";
    /**
     * Last successfully parsed data. setViewParams, hideFavor, hideLiveStatusInfo and clickEvent
     * return early or do nothing while it is null.
     */
    protected TBLiveData mLiveData;
    protected TUrlImageView mCoverView;
    protected TUrlImageView mAvatorView;
    protected ViewGroup mBottomLayout;
    protected TUrlImageView mCustomLogo;
    protected TextView mNick;
    protected TextView mTitle;
    protected TextView mWatchNum;
    protected TextView mReplayWatchNum;
    protected TextView mPreliveStartTime;
    protected FavorLayout mFavorView;
    protected TextView mFavorNum;
    protected LinearLayout mFavorBlock;
    protected TIconFontTextView mLocNameView;
    protected Context mContext;
    protected TBLiveGoodBubbleComponent mGoodBubbleComponent;
    protected ImageView mPreliveLogo;
    protected ImageView mReplayLogo;
    protected ImageView mLiveLogo;
    /**
     * Optional extra widgets. When non-null, they receive the show and hide calls for the live and
     * replay states and the bound data, and getWidgetView looks views up in them.
     */
    protected TBLiveCardWidgets mCardWidgets;
    protected String mCardType;
    protected String mSubType;
    protected String mSceneType;
    /**
     * Layout resource that init inflates. It must be a valid id before init runs.
     */
    protected int mLayoutResId;
    /**
     * The four hide flags are kept so that setViewParams can reapply them after each bind. Binding
     * sets state views back to VISIBLE, which would otherwise undo an earlier hide.
     */
    protected boolean mHideFavor;
    protected boolean mHideAccountInfo;
    protected boolean mHideLiveStateInfo;
    protected boolean mHideTitle;
    protected ViewGroup mContentView;

    protected View mLiveStateInfoView;

    /**
     * Set by setWidth and returned unchanged by getInputWidth. It is 0 until set.
     */
    private   int mInputWidth;
    private  int mInputHeight;
    /**
     * Rebuilt by convert on every successful setParams. It is null when the data has no live URLs.
     * For a room status other than 1 it is an object with no fields filled.
     */
    protected MediaLiveInfo mMediaLiveInfo;


  protected void setSubType(String subType) {
    
    }

    /**
     * Each constructor only records the context. No layout is inflated until init.
     */
    public TBLiveBaseCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public TBLiveBaseCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public TBLiveBaseCard(Context context) {
        super(context);
        this.mContext = context;
    }

    protected void init(Context context) {
        this.mContext = context;
        // The card is passed as root, so inflate attaches the layout to the card and returns the
        // card itself; mContentView therefore refers to this view.
        mContentView = (ViewGroup) LayoutInflater.from(this.getContext()).inflate(mLayoutResId, this);
        // An id that is missing from the chosen layout leaves its field null. This lets layouts of
        // different sizes share this code.
        mCoverView = findViewById(R.id.taolive_card_cover);
        mTitle = findViewById(R.id.taolive_card_title);
        mNick = findViewById(R.id.taolive_card_account_nick);
        mFavorView = (FavorLayout) findViewById(R.id.taolive_card_favor);

		if (mFavorView != null) {
			// 停留时长和放大倍数
			mFavorView.setFavorDuration(2000);
			mFavorView.setScaleFactor(0.5d);
		}

        mFavorNum = (TextView) findViewById(R.id.taolive_card_favor_num);
        mWatchNum = (TextView) findViewById(R.id.taolive_card_watch_num);
        mAvatorView = (TUrlImageView) findViewById(R.id.taolive_card_avatar);
        mFavorBlock = (LinearLayout) findViewById(R.id.taolive_card_favor_block);
        mLocNameView = (TIconFontTextView) findViewById(R.id.taolive_card_loc_view);
        mCustomLogo = (TUrlImageView) findViewById(R.id.taolive_card_custom_logo);
        mBottomLayout = (ViewGroup) findViewById(R.id.taolive_video_item_bottom_layout);
        mGoodBubbleComponent = (TBLiveGoodBubbleComponent) findViewById(R.id.taolive_card_good_bubble);
        // Starts hidden; no other code in this class shows it.
        if (mGoodBubbleComponent != null) {
            mGoodBubbleComponent.hide();
        }
        mPreliveLogo = (ImageView) findViewById(R.id.taolive_card_prelive_logo);
        mReplayLogo = (ImageView) findViewById(R.id.taolive_card_playback_logo);
        mPreliveStartTime = (TextView) findViewById(R.id.taolive_card_appointment_starttime);
        mReplayWatchNum = (TextView) findViewById(R.id.taolive_card_replay_watch_num);
        mLiveLogo = (ImageView) findViewById(R.id.taolive_card_live_logo);
        mLiveStateInfoView = findViewById(R.id.taolive_card_live_state_info);
    }

    /**
     * The hide helpers use GONE, so a state group that is not shown takes no layout space.
     */
    private void hidePrelive() {
        if (mPreliveLogo != null) {
            mPreliveLogo.setVisibility(GONE);
        }
        if (mPreliveStartTime != null) {
            mPreliveStartTime.setVisibility(GONE);
        }
    }

    private void hideLive() {
        if (mFavorBlock != null) {
            mFavorBlock.setVisibility(GONE);
        }
        if (mFavorView != null) {
            mFavorView.setVisibility(GONE);
            // Stops the fake favor animation so it does not keep running while the favor view is
            // gone.
            mFavorView.stopFakeFavor();
        }
        if (mWatchNum != null) {
            mWatchNum.setVisibility(GONE);
        }
        if (mLiveLogo != null) {
            mLiveLogo.setVisibility(GONE);
        }
        if (mCardWidgets != null) {
            mCardWidgets.hideLive();
        }
    }

    private void hideReplay() {
        if (mReplayWatchNum != null) {
            mReplayWatchNum.setVisibility(GONE);
        }
        if (mReplayLogo != null) {
            mReplayLogo.setVisibility(GONE);
        }
        if (mCardWidgets != null) {
            mCardWidgets.hideReplay();
        }
    }

    private void setPreLiveParams(TBLiveData data) {
        if (data == null) {
            return;
        }
        if (mPreliveLogo != null) {
            mPreliveLogo.setVisibility(VISIBLE);
        }
        if (mPreliveStartTime != null) {
            // Start time is formatted by StringBooleanParser.formatStartTime; the prelive state
            // shows no watch or favor counts.
            mPreliveStartTime.setText(StringBooleanParser.formatStartTime(data.startTime));
            mPreliveStartTime.setVisibility(VISIBLE);
        }
    }

    private void setReplayParams(TBLiveData data) {
        if (data == null) {
            return;
        }
        if (mReplayLogo != null) {
            mReplayLogo.setVisibility(VISIBLE);
        }
        if (mReplayWatchNum != null) {
            mReplayWatchNum.setVisibility(VISIBLE);
            // The view count is formatted by NumberUtils, then the suffix " 观看" is appended. The
            // replay state shows no favor block.
            mReplayWatchNum.setText(NumberUtils.formatOverTenMillionNumber(data.viewCount) + " 观看");
        }
        if (mCardWidgets != null) {
            mCardWidgets.showReplay();
        }
    }

    private void setLiveParams(TBLiveData data) {
        if (data == null) {
            return;
        }
        if (mLiveLogo != null) {
            mLiveLogo.setVisibility(VISIBLE);
        }
        if (mWatchNum != null) {
            mWatchNum.setVisibility(VISIBLE);
            mWatchNum.setText(NumberUtils.formatOverTenMillionNumber(data.viewCount) + " 观看");
        }
        if (mFavorBlock != null) {
            mFavorBlock.setVisibility(VISIBLE);
        }
        if (mFavorView != null) {
            mFavorView.setVisibility(VISIBLE);
            // Starts the animation that stopFakeFavor in hideLive or stopFavor ends. Together they
            // keep it running only in the live state.
            mFavorView.startFakeFavor();
        }
        if (mFavorNum != null) {
            mFavorNum.setText(NumberUtils.formatOverTenMillionNumber(data.praiseCount));
        }
        if (mCardWidgets != null) {
            mCardWidgets.showLive();
        }
    }

    /**
     * Runs after each parse. First it hides the two other state groups, then shows the current
     * one, then fills shared fields, and applies the hide flags last. If the flags came first, the
     * VISIBLE calls in the show helpers would undo them. A roomStatus other than 0, 1 or 2 leaves
     * every state group as it was.
     */
    protected void setViewParams() {
        if (mLiveData == null) {
            return;
        }
        // Example: roomStatus 1 hides the prelive and replay views with GONE, then shows the live
        // logo, the watch count, the favor block and the running favor animation.
        if (mLiveData.roomStatus == 0) {
            hideLive();
            hideReplay();
            setPreLiveParams(mLiveData);//预热态
        } else if (mLiveData.roomStatus == 1) {
            hidePrelive();
            hideReplay();
            setLiveParams(mLiveData); //直播态
        } else if (mLiveData.roomStatus == 2) {
            hidePrelive();
            hideLive();
            setReplayParams(mLiveData); //回放态
        }

        if (mCoverView != null) {
            mCoverView.setImageUrl(mLiveData.coverImg);
        }
        // With no broadCaster, the avatar and nick keep whatever a previous bind set.
        if (mAvatorView != null && mLiveData.broadCaster != null) {
            mAvatorView.setImageUrl(mLiveData.broadCaster.headImg);
        }
        if (mNick != null && mLiveData.broadCaster != null) {
            mNick.setText(mLiveData.broadCaster.accountName);
        }
        if (mTitle != null) {
            mTitle.setText(mLiveData.title);
        }
        if (mCardWidgets != null) {
            mCardWidgets.setViewParams(mLiveData);

        }


        // The flags use INVISIBLE, so hidden parts keep their space, unlike the GONE used when
        // switching states.
        if(mHideFavor){
            hideFavor(true);

        }

        if(mHideAccountInfo){
            hideAccountInfo(true);

        }
        if(mHideTitle){
            hideTitle(true);
        }
        if(mHideLiveStateInfo){
            hideLiveStatusInfo(true);

        }

    }

    /**
     * Public entry point for binding. An empty string is ignored and the old data is kept. If
     * parsing throws, the exception is printed and mLiveData keeps its old value. If the parse
     * yields null, mLiveData becomes null and the views keep their old contents.
     */
    public void setParams(String params) {
        if (TextUtils.isEmpty(params)) {
            return;
        }
        try {
            mLiveData = JSON.parseObject(params, TBLiveData.class);
            if (null == mLiveData) {
                return;
            }
            mMediaLiveInfo = convert(mLiveData);
            setViewParams();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each QualitySelectItem field by field into a new QualityLiveItem, in list order. For
     * example, a live room (status 1) with two URL entries gives two QualityLiveItem objects plus
     * the h265, mediaConfig and rateAdapte settings.
     */
    private MediaLiveInfo convert(TBLiveData liveData) {
        MediaLiveInfo mediaLiveInfo = null;
        if (liveData != null && liveData.liveUrlList != null && liveData.liveUrlList.size() > 0) {
            mediaLiveInfo = new MediaLiveInfo();
            if (liveData.roomStatus == 1) {
                int qualityCount = liveData.liveUrlList.size();
                mediaLiveInfo.h265 = liveData.h265;
                mediaLiveInfo.mediaConfig = liveData.mediaConfig;
                mediaLiveInfo.rateAdapte = liveData.rateAdapte;
                mediaLiveInfo.liveUrlList = new ArrayList<>();
                for (int i = 0; i < qualityCount; i++) {
                    QualitySelectItem selectItem = liveData.liveUrlList.get(i);
                    QualityLiveItem qualityLiveItem = new QualityLiveItem();
                    qualityLiveItem.artpUrl = selectItem.artpUrl;
                    qualityLiveItem.definition = selectItem.definition;
                    qualityLiveItem.flvUrl = selectItem.flvUrl;
                    qualityLiveItem.h265Url = selectItem.h265Url;
                    qualityLiveItem.hlsUrl = selectItem.hlsUrl;
                    qualityLiveItem.name = selectItem.name;
                    qualityLiveItem.wholeH265FlvUrl = selectItem.wholeH265FlvUrl;
                    mediaLiveInfo.liveUrlList.add(qualityLiveItem);
                }

            }
        }
        return mediaLiveInfo;
    }

    /**
     * startFavor and stopFavor let the host control the favor animation without rebinding. Neither
     * checks the room status.
     */
    public void stopFavor() {
        if (mFavorView != null) {
            mFavorView.stopFakeFavor();
        }
    }

    public void startFavor() {
        if (mFavorView != null) {
            mFavorView.startFakeFavor();
        }
    }

    /**
     * The pause and resume pairs forward to TUrlImageView, so image loading can be held and
     * continued without rebinding.
     */
    public void pauseAvatorLoading() {
        if (mAvatorView != null) {
            mAvatorView.pause();
        }
    }

    public void resumeAvatorLoading() {
        if (mAvatorView != null) {
            mAvatorView.resume();
        }
    }

    public void pauseCoverLoading() {
        if (mCoverView != null) {
            mCoverView.pause();
        }
    }

    public void resumeCoverLoading() {
        if (mCoverView != null) {
            mCoverView.resume();
        }
    }

    /**
     * *点赞
     *
     * @param hide
     */
    protected void hideFavor(boolean hide) {
        // Only acts in the live state, because the favor views are GONE in the other states. This
        // check keeps them from being made visible there.
        if (mLiveData != null && mLiveData.roomStatus == 1) {
            if (hide == false) {
                if (mFavorBlock != null) {
                    mFavorBlock.setVisibility(VISIBLE);
                }
                if (mFavorView != null) {
                    mFavorView.setVisibility(VISIBLE);
                }
            } else {
                if (mFavorView != null) {
                    mFavorView.setVisibility(INVISIBLE);
                }
                if (mFavorBlock != null) {
                    mFavorBlock.setVisibility(INVISIBLE);
                }
            }
        }
    }

    /**
     * Unlike the other hide methods, it does not depend on mLiveData, so it works before any data
     * is bound.
     */
    protected void hideAccountInfo(boolean hide) {
        if (hide == false) {
            if (mAvatorView != null) {
                mAvatorView.setVisibility(VISIBLE);
            }
            if (mNick != null) {
                mNick.setVisibility(VISIBLE);
            }
        } else {
            if (mAvatorView != null) {
                mAvatorView.setVisibility(INVISIBLE);
            }
            if (mNick != null) {
                mNick.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Toggles only the logo and count of the current state. Passing false restores VISIBLE without
     * changing their text. An unknown status changes nothing.
     */
    protected void hideLiveStatusInfo(boolean hide) {
        if (mLiveData == null) {
            return;
        }
        if (hide == false) {
            if (mLiveData.roomStatus == 1) {
                if (mLiveLogo != null) {
                    mLiveLogo.setVisibility(VISIBLE);
                }
                if (mWatchNum != null) {
                    mWatchNum.setVisibility(VISIBLE);
                }

            } else if (mLiveData.roomStatus == 0) {
                if (mPreliveLogo != null) {
                    mPreliveLogo.setVisibility(VISIBLE);
                }
                if (mPreliveStartTime != null) {
                    mPreliveStartTime.setVisibility(VISIBLE);
                }

            } else if (mLiveData.roomStatus == 2) {
                if (mReplayLogo != null) {
                    mReplayLogo.setVisibility(VISIBLE);
                }
                if (mReplayWatchNum != null) {
                    mReplayWatchNum.setVisibility(VISIBLE);
                }

            }


        } else {
            if (mLiveData.roomStatus == 1) {

                if (mLiveLogo != null) {
                    mLiveLogo.setVisibility(INVISIBLE);
                }
                if (mWatchNum != null) {
                    mWatchNum.setVisibility(INVISIBLE);
                }

            } else if (mLiveData.roomStatus == 0) {
                if (mPreliveLogo != null) {
                    mPreliveLogo.setVisibility(INVISIBLE);
                }
                if (mPreliveStartTime != null) {
                    mPreliveStartTime.setVisibility(INVISIBLE);
                }


            } else if (mLiveData.roomStatus == 2) {
                if (mReplayLogo != null) {
                    mReplayLogo.setVisibility(INVISIBLE);
                }
                if (mReplayWatchNum != null) {
                    mReplayWatchNum.setVisibility(INVISIBLE);
                }

            }

        }
    }

    protected void hideTitle(boolean hide) {
        if (hide == false) {
            if (mTitle != null) {
                mTitle.setVisibility(VISIBLE);
            }
        } else {
            if (mTitle != null) {
                mTitle.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Each setter stores its flag for later binds and also applies it at once. Before data is
     * bound, hideFavor and hideLiveStatusInfo do nothing, but setViewParams applies the stored
     * flag on the next bind.
     */
    public void setHideFavor(boolean hideFavor) {
        this.mHideFavor = hideFavor;
        hideFavor(hideFavor);
    }

    public void setHideAccountInfo(boolean hideAccountInfo) {
        this.mHideAccountInfo = hideAccountInfo;
        hideAccountInfo(hideAccountInfo);
    }

    public void setHideLiveStateInfo(boolean hideLiveStateInfo) {
        this.mHideLiveStateInfo = hideLiveStateInfo;
        hideLiveStatusInfo(hideLiveStateInfo);
    }
    public void setHideTitle(boolean hideTitle) {
        this.mHideTitle = hideTitle;
        hideTitle(hideTitle);
    }






    /**
     * Opens nativeFeedDetailUrl in both branches. When the item list is not empty, the first item
     * is also passed as a serializable map under the extra "goodInfoWeitao". The click is then
     * recorded with card type, subtype and scene type, which may be null.
     */
    public void clickEvent() {
        if (mLiveData == null) {
            return;
        }

        if (mLiveData.itemList != null && mLiveData.itemList.size() > 0) {
            LiveItem liveItem = mLiveData.itemList.get(0);
            Bundle bundle = new Bundle();
            Map<String, String> url = new HashMap<>();
            url.put("itemUrl", liveItem.itemUrl);
            // Float.toString renders the price, so 9.9f becomes "9.9".
            url.put("itemPrice", Float.toString(liveItem.itemPrice));
            url.put("itemTitle", liveItem.itemName);
            url.put("itemImg", liveItem.itemPic);
            url.put("itemId", liveItem.itemId + "");

            bundle.putSerializable("goodInfoWeitao", (HashMap) url);
            Nav.from(mContext).withExtras(bundle).toUri(mLiveData.nativeFeedDetailUrl);
        } else {
            Nav.from(mContext).toUri(mLiveData.nativeFeedDetailUrl);
        }

        TBS.Adv.ctrlClicked("Page_TBLiveUIKit",
                CT.Button,
                "AliLiveCardClick",
                "card_type=" + mCardType,
                "card_subtype=" + mSubType,
                "card_scenetype=" + mSceneType
        );
    }

    /**
     * Does not need mLiveData. It sends a custom hit to the default UT tracker with the three card
     * type fields as arguments.
     */
    public void exposureEvent() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("cardType", mCardType);
        map.put("subType", mSubType);
        map.put("sceneType", mSceneType);
        UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder("Page_TBLiveUIKit", 2201, "Show-AliLiveCardExposure", "", "0", map);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }


    public void setSceneType(String sceneType) {
        this.mSceneType = sceneType;
    }

    /**
     * Returns null when there are no card widgets, or whatever the widgets return for that name.
     */
    public View getWidgetView(String widgetName) {
        if (mCardWidgets != null) {
            return mCardWidgets.getWidgetView(widgetName);
        }
        return null;
    }

    /**
     * Does nothing without a favor view or with an empty resource. The callback replaces the favor
     * drawables only when the list it receives is non-empty, so a failed load keeps the current
     * ones.
     */
    public void setBubbleZip(final String res) {
        if (mFavorView != null && !TextUtils.isEmpty(res)) {
            BubbleLoader.getInstance().load(res, new BubbleLoader.Callback() {
                @Override
                public void onBubblesLoaded(ArrayList<Drawable> drawables) {
                    if (drawables != null && drawables.size() > 0) {
                        mFavorView.setDrawables(drawables);

                    }
                }
            });
        }
    }

    public String getSubType() {
        return this.mSubType;
    }

    public String getSceneType() {
        return this.mSceneType;
    }

    public String getCardType() {
        return this.mCardType;
    }

    public void setWidth(int width) {
        this.mInputWidth = width;
    }

    public void setHeight(int height) {

        this.mInputHeight =  height;
    }
    /**
     * Because mContentView is the card itself, this returns the layout params height of the card's
     * parent, not mInputHeight. It returns 0 before init or while the card is detached, and it can
     * return MATCH_PARENT (-1) or WRAP_CONTENT (-2).
     */
    public int getInputHeight(){
        int layoutHeight = 0;
        if(mContentView!=null&&mContentView.getParent()!=null){
            layoutHeight = ((View)mContentView.getParent()).getLayoutParams().height;
        }
        return layoutHeight;
    }
    public int getInputWidth(){
        return mInputWidth;
    }




}
