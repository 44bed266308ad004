/*
 * Builds a live-stream card view. init inflates the layout, caches the child views and creates a
 * hidden product bubble. setParams sizes the card, loads the cover and gets the stream's VideoInfo
 * from the LiveDataManager cache, or on a miss from a LiveInfoBusiness request whose listener
 * caches and applies the result. setCardParams switches between live and replay elements by
 * roomStatus and records the current middle icon, which onLiveCardEvent toggles together with the
 * cover. pause, resume and destroy pass lifecycle on to the cover and favor animation.
 */
package com.taobao.taolive.uikit.livecard;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.taolive.uikit.favor.FavorLayout;
import com.taobao.taolive.uikit.mtop.LiveInfoBusiness;
import com.taobao.taolive.uikit.mtop.LiveInfoResponse;
import com.taobao.taolive.uikit.mtop.VideoInfo;
import com.taobao.taolive.uikit.utils.LiveDataManager;
import com.taobao.taolive.uikit.utils.NumberUtils;
import com.taobao.taolive.uikit.utils.StringUtil;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class TaoliveCard extends RelativeLayout implements LiveEventCenter.EventListener {
    private View mBottomLayout;
    private TextView mWatchNum;
    private TextView mFavorNum;
    private ImageView mLiveMiddleIcon;
    private ImageView mReplayMiddleIcon;
    /**
     * Points to the live or replay middle icon, depending on the last roomStatus applied. It is
     * null before any status is applied, hence the null checks in onLiveCardEvent.
     */
    private ImageView mCurMiddleIcon;
    private LinearLayout mFavorBlock;

    private ImageView mReplayLogo;
    private ImageView mLiveLogo;
    private TextView mReplayWatchNum;
    private FavorLayout mFavorLayout;

    private TUrlImageView mCoverImg;

    private Context mContext;
    protected GoodRightsBubbleFrame mBubbleFrame;

    private String mLiveUrl;
    private String mFavorImgUrl;
    /**
     * Null until VideoInfo is resolved; onNav does nothing while it is null.
     */
    private VideoInfo mVideoInfo = null;
    /**
     * Id from the latest setParams call, used to ignore replies for an earlier id.
     */
    private String mCurLiveId;

    public TaoliveCard(Context context) {
        super(context);
        init(context);
    }

    public TaoliveCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TaoliveCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void onNav() {
        if (mVideoInfo != null ) {
            Bundle bundle = new Bundle();
            Nav.from(mContext).toUri(mVideoInfo.nativeFeedDetailUrl);
        }
    }

    /**
     * The tests run in order, so bit 0x1 wins over the show bits. For 0x3 the first test gives 0x1
     * and the cover is hidden. A type with none of the bits in 0x1f set changes nothing.
     */
    @Override
    public void onLiveCardEvent(LiveEvent liveEvent) {
        // bit 0x1 hides the cover, bits 0x1e show it again
        if ((liveEvent.curEventType & 0x1) != 0) {
            if (mCurMiddleIcon != null) {
                mCurMiddleIcon.setVisibility(GONE);
            }
            mCoverImg.setVisibility(View.GONE);
        } else if ((liveEvent.curEventType & 0x1e) != 0) {
            if (mCurMiddleIcon != null) {
                mCurMiddleIcon.setVisibility(VISIBLE);
            }
            mCoverImg.setVisibility(VISIBLE);
        }
    }


    /**
     * Paired with resume. It pauses the cover image and stops the fake favor animation started in
     * setLiveStatusParams.
     */
    public void pause() {
        if(mCoverImg != null) {
            mCoverImg.pause();
        }
        if(mFavorLayout != null) {
            mFavorLayout.stopFakeFavor();
        }
    }

    public void resume() {
        if(mCoverImg != null) {
            mCoverImg.resume();
        }
        if(mFavorLayout != null) {
            mFavorLayout.startFakeFavor();
        }
    }




    public void destroy() {
        if(mFavorLayout != null) {
            mFavorLayout.destroy();
        }
    }

    private void init(Context context) {
        mContext = context;

        //加载布局
        LayoutInflater.from(getContext()).inflate(R.layout.tbliveuikit_card_view, this);

        mLiveMiddleIcon = (ImageView) findViewById(R.id.taolive_video_item_btn);
        mReplayMiddleIcon = (ImageView) findViewById(R.id.taolive_video_item_playback_btn);

        mReplayLogo = (ImageView) findViewById(R.id.taolive_big_card_playback_logo);
        mReplayWatchNum = (TextView) findViewById(R.id.taolive_big_card_replay_watch_num);
        mLiveLogo = (ImageView) findViewById(R.id.taolive_big_card_live_logo);

        mCoverImg = (TUrlImageView) findViewById(R.id.taolive_video_item_img);
        mFavorLayout = (FavorLayout) findViewById(R.id.taolive_fake_favor);
        mFavorNum = (TextView) findViewById(R.id.taolive_video_item_favor_num);
        mWatchNum = (TextView) findViewById(R.id.taolive_video_item_watch_num);
        mFavorBlock = (LinearLayout) findViewById(R.id.taolive_video_favor_layout);
        mBottomLayout = findViewById(R.id.taolive_video_item_bottom_layout);


        // The stub must be inflated before hide runs, because hide uses the inflated view. Hiding
        // at once keeps the bubble invisible until showGood animates it in.
        ViewStub bubbleFameStub = (ViewStub) findViewById(R.id.taolive_bubble_frame_stub);
        mBubbleFrame = new GoodRightsBubbleFrame(mContext);
        mBubbleFrame.onCreateView(bubbleFameStub);
        mBubbleFrame.hide();
    }


    public void showGood(){
        if(mBubbleFrame != null){
            mBubbleFrame.startShowAnimation();
        }
    }

    public void hideGood(){
        if(mBubbleFrame != null){
            mBubbleFrame.startHideAnimation();
        }
    }


    /**
     * roomStatus "1" hides the replay items and fills the live ones, and "2" does the reverse. Any
     * other value only shows the bottom layout and leaves the rest as it was.
     */
    private void setCardParams(VideoInfo videoInfo) {
        if (videoInfo != null) {
            mBottomLayout.setVisibility(VISIBLE);
            if("1".equals(videoInfo.roomStatus)) {
                hideReplay();
                setLiveStatusParams(videoInfo);
            }else if ("2".equals(videoInfo.roomStatus)){
                hideLiveElement();
                setReplayParams(videoInfo);
            }
        }
    }

    /**
     * An existing LayoutParams object is updated in place, so its concrete type and other fields
     * stay. New plain params are made only when the card has none.
     */
    public void setParams(int width,int height,String liveId,String coverImgUrl) {
        mCurLiveId = liveId;
        mCoverImg.setImageUrl(coverImgUrl);
        ViewGroup.LayoutParams param = getLayoutParams();
        if(param == null) {
            param = new ViewGroup.LayoutParams(width, height);
        }else {
            param.height = height;
            param.width = width;
        }
        setLayoutParams(param);
        // A cache hit applies the data at once. A miss sends a request, and mVideoInfo keeps its
        // previous value until the reply.
        VideoInfo videoInfo = LiveDataManager.getInstance().getLiveData(liveId);
        if(videoInfo != null){
            setCardParams(videoInfo);
            mVideoInfo = videoInfo;
        }else{
            LiveInfoBusiness liveInfoBusiness = new LiveInfoBusiness(new LiveDetailInfoListener());
            liveInfoBusiness.getLiveInfo(liveId,"0");
        }
    }

    private void hideReplay() {
        mReplayWatchNum.setVisibility(View.GONE);
        mReplayLogo.setVisibility(GONE);
        mReplayMiddleIcon.setVisibility(GONE);
    }

    private void setReplayParams(VideoInfo videoItem) {
        mReplayLogo.setVisibility(VISIBLE);
        mReplayWatchNum.setVisibility(VISIBLE);
        mReplayMiddleIcon.setVisibility(View.VISIBLE);
        mReplayWatchNum.setText(NumberUtils.formatOverTenMillionNumber(StringUtil.parseLong(videoItem.viewCount))+" 观看");
        mCurMiddleIcon = mReplayMiddleIcon;
    }

    private void setLiveStatusParams(VideoInfo videoInfo) {
        mLiveLogo.setVisibility(VISIBLE);
        mWatchNum.setVisibility(VISIBLE);
        mFavorLayout.setVisibility(VISIBLE);
        mFavorBlock.setVisibility(VISIBLE);
        mLiveMiddleIcon.setVisibility(VISIBLE);
        mCurMiddleIcon = mLiveMiddleIcon;
        mFavorNum.setText(NumberUtils.formatOverTenMillionNumber(StringUtil.parseLong(videoInfo.praiseCount)));
        mWatchNum.setText(NumberUtils.formatOverTenMillionNumber(StringUtil.parseLong(videoInfo.viewCount))+" 观看");
        // Timing and scale are set before the animation starts; pause, resume and hideLiveElement
        // stop or restart it later.
        mFavorLayout.setFavorDuration(2000);
        mFavorLayout.setScaleFactor(0.5);
        mFavorLayout.startFakeFavor();
        // Only the first item of showItemList goes into the bubble, and with no items the bubble
        // is hidden. Filling the data does not show it; showGood does.
        if(mBubbleFrame != null){
            if(videoInfo.showItemList != null && videoInfo.showItemList.size() > 0){
                mBubbleFrame.setGoodInfo(videoInfo.showItemList.get(0));
            }else{
                mBubbleFrame.hide();
            }
        }
    }

    /**
     * Besides hiding the live views, this stops the favor animation and hides the bubble.
     */
    private void hideLiveElement() {
        mFavorBlock.setVisibility(View.GONE);
        mFavorLayout.setVisibility(GONE);
        mFavorLayout.stopFakeFavor();
        mLiveLogo.setVisibility(GONE);
        mWatchNum.setVisibility(GONE);
        mLiveMiddleIcon.setVisibility(GONE);
        if(mBubbleFrame != null){
            mBubbleFrame.hide();
        }
    }


    /**
     * Each non-null VideoInfo is cached under its own liveId but applied only when that id equals
     * mCurLiveId. If setParams ran for A and then for B before A's reply, A's data is cached while
     * the card keeps B.
     */
    class LiveDetailInfoListener implements IRemoteBaseListener {

        @Override
        public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
            LiveInfoResponse liveInfo = (LiveInfoResponse)baseOutDo;
            VideoInfo videoInfo = liveInfo.getData();
            if(videoInfo != null){
                if(mCurLiveId.equals(videoInfo.liveId)){
                    mVideoInfo = videoInfo;
                    setCardParams(mVideoInfo);
                }
                LiveDataManager.getInstance().addLiveData(videoInfo.liveId,videoInfo);
            }
        }

        /**
         * Failures are ignored, so the card keeps the cover and visibility it already had.
         */
        @Override
        public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {

        }

        @Override
        public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {

        }
    }

}
