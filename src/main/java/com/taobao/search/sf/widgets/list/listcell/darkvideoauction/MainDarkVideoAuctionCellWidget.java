/*
 * Shows one product as a video cell: cover image, title, price, tips and icons, with inline
 * playback of the product's video. onBind stores the bean and position and renders each part; the
 * cell bound at position 0 starts playing once it is about to draw for the first time. play posts
 * an ItemPlaying event carrying this cell's position, and a subscribed cell that receives one with
 * another position stops its own video. The video widget is created on first play and reused, and
 * it calls back onVideoPlay and onVideoStop, which time each playback for a tracking event. Taps
 * on the text and price parts open the product, while taps elsewhere scroll the cell up and start
 * playback.
 */
package com.taobao.search.sf.widgets.list.listcell.darkvideoauction;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.android.searchbaseframe.Constant;
import com.taobao.android.searchbaseframe.list.WidgetViewHolder;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.htao.android.R;
import com.taobao.search.common.util.SearchNetworkTypeUtil;
import com.taobao.search.common.util.SearchOrangeUtil;
import com.taobao.search.jarvis.SearchUserBehaviorRecorder;
import com.taobao.search.mmd.component.AuctionPriceDisplayHelper;
import com.taobao.search.mmd.component.AuctionSaleDisplayHelper;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.datasource.bean.ListStyle;
import com.taobao.search.mmd.uikit.PriceView;
import com.taobao.search.mmd.uikit.iconlist.IconListView;
import com.taobao.search.mmd.util.JumpModule;
import com.taobao.search.mmd.util.ParamParseUtil;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.mmd.viewholder.base.SearchBaseViewHolder;
import com.taobao.search.mmd.viewholder.helper.AuctionTitleRenderHelper;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.util.ScreenAdaptUtil;
import com.taobao.search.sf.widgets.list.listcell.darkvideoauction.event.DarkVideoEvents;
import com.taobao.search.sf.widgets.list.listcell.videoauction.Playable;
import com.taobao.statistic.TBS;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

/**
 * 支持视频播放的宝贝cell
 */

public class MainDarkVideoAuctionCellWidget extends WidgetViewHolder<MainDarkVideoAuctionCellBean, CommonModelAdapter> implements View.OnClickListener, IVideoPlayListener, Playable {

    private static final String TAG = "MainVideoAuctionCellWidget";
    private static final String VIDEO_ICON_URL = "https://gw.alicdn.com/bao/uploaded/TB1_YG2e29TBuNjy0FcXXbeiFXa-100-100.png";
    private TUrlImageView videoIcon;
    private TextView mDecisionInfo;
    private IconListView mIconListView;
    private TUrlImageView mainPic;
    /**
     * Height from the inflated layout, read once in initViews before any bind can change it, so a
     * recycled cell whose new video has no width can restore it.
     */
    private int mDefaultPicHeight;
    private TextView tvAuctionTitle;
    private PriceView priceView;
    private TextView goodItemLayout;
    private View mLayerViewPadding;
    /**
     * Null until the first onBind; canPlay and onClick check for this before using it.
     */
    private MainDarkVideoAuctionCellBean mBean;
    private int mPosition;
    /**
     * Source tag passed to the video widget and to the show tracking; the constructor chooses it
     * from the page parameters.
     */
    private String mFromValue = "SearchTimeLineVideoList";
    private ListStyle mStyle = ListStyle.LIST;

    private AuctionCellDarkVideoWidget mVideoComponent;
    /**
     * Long.MAX_VALUE means "not playing", so onVideoStop reports nothing for a stop with no
     * matching play or for a second stop in a row.
     */
    private long mVideoStartTime = Long.MAX_VALUE;
    /**
     * Keeps the pre-draw autoplay hook to one registration per holder, even if the holder is bound
     * to position 0 again.
     */
    private boolean mIsFirstNotified = false;

    public MainDarkVideoAuctionCellWidget(int resId,
                                          @NonNull Activity activity,
                                          @NonNull IWidgetHolder parentHolder,
                                          @NonNull ViewGroup parent,
                                          @NonNull com.taobao.android.searchbaseframe.util.ListStyle listStyle,
                                          int boundWidth,
                                          CommonModelAdapter adapter) {
        super(LayoutInflater.from(activity).inflate(resId, parent, false), activity, parentHolder, listStyle, boundWidth, adapter);
        initViews();
        // Registers this holder so onEventMainThread receives ItemPlaying events.
        subscribeEvent(this);

        // Read once per holder from the current datasource. For example, page_name
        // "show_sort_bar_video_timeline" with timelineType "i2i" gives
        // "SearchTimeLineI2IVideoList"; any other page_name keeps the field's initial value.
        String pageName = getModel().getCurrentDatasource().getParamValue("page_name");
        if ("show_sort_bar_video_timeline".equals(pageName)) {
            String type = getModel().getCurrentDatasource().getParamValue("timelineType");
            if ("i2i".equals(type)) {
                mFromValue = "SearchTimeLineI2IVideoList";
            } else {
                mFromValue = "SearchTimeLineVideoList";
            }
        } else if ("show_tab_video_timeline".equals(pageName)) {
            mFromValue = "SearchTabTimeline";
        }
    }

    private void initViews() {
        mainPic = (TUrlImageView) itemView.findViewById(R.id.goodsimage);
        mDefaultPicHeight = mainPic.getLayoutParams().height;
        videoIcon = (TUrlImageView) itemView.findViewById(R.id.imv_video_icon);
        tvAuctionTitle = (TextView) itemView.findViewById(R.id.tv_auction_title);
        // Every clickable part, including itemView, goes to onClick, where the view id decides
        // between opening the product and playing.
        tvAuctionTitle.setOnClickListener(this);
        priceView = (PriceView) itemView.findViewById(R.id.priceBlock);
        priceView.setOnClickListener(this);
        goodItemLayout = (TextView) itemView.findViewById(R.id.dw_feed_wt_baby_holder);
        goodItemLayout.setOnClickListener(this);
        mLayerViewPadding = itemView.findViewById(R.id.layer_view_padding);
        itemView.setOnClickListener(this);
        mDecisionInfo = (TextView) itemView.findViewById(R.id.decision_info);
        mDecisionInfo.setOnClickListener(this);
        mIconListView = (IconListView) itemView.findViewById(R.id.icon_list_row);
        mIconListView.setOnClickListener(this);
    }

    private void renderMainPic(MainDarkVideoAuctionCellBean bean) {
        String videoCover;
        // Prefers the video cover and falls back to the product picture; if both are empty,
        // setImageUrl is not called at all.
        if (!TextUtils.isEmpty(bean.auctionBaseBean.videoCover)) {
            videoCover = bean.auctionBaseBean.videoCover;
        } else {
            videoCover = bean.auctionBaseBean.picUrl;
        }
        if (!TextUtils.isEmpty(videoCover)) {
            mainPic.setImageUrl(videoCover);
        }
        // A zero width would divide by zero, so the default height is restored. The image height
        // follows the video aspect: a 1080 screen with a 1080x1920 video gives a height of 1920.
        if (bean.auctionBaseBean.videoWidth != 0) {
            ViewGroup.LayoutParams layoutParams = mainPic.getLayoutParams();
            layoutParams.height = (int) (ScreenAdaptUtil.getScreenWidth() * bean.auctionBaseBean.videoHeight / (float) bean.auctionBaseBean.videoWidth);
        } else {
            mainPic.getLayoutParams().height = mDefaultPicHeight;
        }

        // Reset to visible on every bind, since a recycled holder may still have the cover hidden
        // from the last video.
        mainPic.setVisibility(View.VISIBLE);
        // Hides the cover only when the launching intent names this bean's video as playing, the
        // network is Wi-Fi and a play token is present. INVISIBLE keeps the layout space for the
        // player. This reads mBean, which onBind sets before calling this method.
        String id = ParamParseUtil.parseParamsFromIntent(getActivity().getIntent()).get("video_playing_id");
        if (id != null && id.equals(mBean.auctionBaseBean.videoId) && SearchNetworkTypeUtil.isWifi()) {
            String token = getActivity().getIntent().getStringExtra("video_play_token");
            if (!TextUtils.isEmpty(token)) {
                mainPic.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void renderPriceBlock(MainDarkVideoAuctionCellBean bean) {
        AuctionPriceDisplayHelper.displayPriceBlock(bean.auctionBaseBean, priceView);
        AuctionSaleDisplayHelper.displaySale(priceView, bean.auctionBaseBean);
    }

    private void renderAuctionTitle(MainDarkVideoAuctionCellBean bean) {
        AuctionTitleRenderHelper.renderTitle(tvAuctionTitle, bean.auctionBaseBean, mStyle);
    }

    private void renderVideoIcon(MainDarkVideoAuctionCellBean bean) {
        // The same fixed icon image is set on every bind, whatever the bean.
        videoIcon.setImageUrl(VIDEO_ICON_URL);
    }

    @Override
    public void play(boolean ignoreNetwork) {
        // Does nothing when canPlay is false. The event's second value is this position only when
        // ignoreNetwork is true, and -1 otherwise.
        if (canPlay()) {
            postEvent(DarkVideoEvents.ItemPlaying.create(mPosition, ignoreNetwork ? mPosition : -1));
            if (mVideoComponent == null) {
                mVideoComponent = new AuctionCellDarkVideoWidget(mActivity, getParent(), mPosition, itemView);
                mVideoComponent.setVideoPlayListener(this);
            }

            // If this cell is already playing, only the event above is posted; the tracking, the
            // player start and the colour change are not repeated.
            if (!mVideoComponent.isPlaying()) {
                if (videoIcon != null) {
                    videoIcon.setVisibility(View.GONE);
                }
                trackVideoShow(mBean.auctionBaseBean);
                // The player is placed in the auction_layout frame and anchored to the view with
                // the goodsimage id.
                mVideoComponent.play(mBean.auctionBaseBean, mFromValue, "", "", ((FrameLayout) itemView.findViewById(R.id.auction_layout)), R.id.goodsimage);
                rendPlayView();
            }
        }
    }

    /**
     * While playing, the title and price turn white and the padding layer is hidden; rendStopView
     * undoes both.
     */
    private void rendPlayView() {
        priceView.setPriceTextColor(getActivity().getResources().getColor(R.color.tbsearch_white));
        tvAuctionTitle.setTextColor(getActivity().getResources().getColor(R.color.tbsearch_white));
        mLayerViewPadding.setVisibility(View.GONE);
    }

    private void rendStopView() {
        priceView.setPriceTextColor(Color.parseColor("#999999"));
        tvAuctionTitle.setTextColor(Color.parseColor("#999999"));
        mLayerViewPadding.setVisibility(View.VISIBLE);
    }

    private void renderDecisionInfo(final AuctionBaseBean bean) {
        final List<String> items = bean.videoTips;
        // Joins the tips with " | ", so ["a","b","c"] shows "a | b | c". A null or empty list
        // leaves the builder empty and hides the view.
        int count = items != null && items.size() > 0 ? items.size() : 0;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; ++i) {
            sb.append(items.get(i));
            if (i < count - 1) {
                sb.append(" | ");
            }
        }
        if (sb.length() > 0) {
            mDecisionInfo.setText(sb.toString());
            mDecisionInfo.setVisibility(View.VISIBLE);
        } else {
            mDecisionInfo.setVisibility(View.GONE);
        }
    }

    protected void renderIconList(AuctionBaseBean bean) {
        // The icon row shows only when the list has at least one entry, and is hidden otherwise.
        if (bean.videoIconList != null && bean.videoIconList.size() > 0) {
            mIconListView.render(bean.videoIconList);
            mIconListView.setVisibility(View.VISIBLE);
        } else {
            mIconListView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean canPlay() {
        // Needs a bound bean with a non-empty video URL and the in-shop video switch not disabled.
        // auctionBaseBean is dereferenced without a null check.
        return mBean != null && !TextUtils.isEmpty(mBean.auctionBaseBean.videoUrl)
                && !SearchOrangeUtil.isInshopVideoDisabled();
    }

    @Override
    public void stop() {
        // Can be called before any play: the widget is then null, and only the icon, the cover and
        // the grey colours are restored.
        if (mVideoComponent != null) {
            mVideoComponent.closeCurrentVideo();
        }
        if (videoIcon != null) {
            videoIcon.setVisibility(View.VISIBLE);
        }
        mainPic.setVisibility(View.VISIBLE);
        rendStopView();
    }

    public void trackVideoShow(AuctionBaseBean bean) {
        // Skips tracking when there is no bean or no video URL. The argument string looks like
        // "page=SearchTabTimeline,mediaType=1,video_id=123".
        if (bean == null) {
            return;
        }
        String videoUrl = bean.videoUrl;
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        StringBuilder argsBuilder = new StringBuilder();
        argsBuilder.append("page=").append(mFromValue).append(",mediaType=1").append(",video_id=").append(bean.videoId);
        TBS.Ext.commitEvent("Page_DWVideo", 2201, "Page_DWVideo_Button-videoShow", null, null, new String[]{argsBuilder.toString()});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The text, tips, icon and price views open the product page, using the scope
            // datasource's keyword and the converted list style.
            case R.id.dw_feed_wt_baby_holder:
            case R.id.tv_auction_title:
            case R.id.decision_info:
            case R.id.icon_list_row:
            case R.id.priceBlock:
                if (mBean != null && mBean.auctionBaseBean != null) {
                    JumpModule.auctionClickAndJump(mActivity, mPosition, mBean.auctionBaseBean, getModel().getScopeDatasource().getKeyword(), ListStyle.convertFromSFStyle(getListStyle()), null, getModel().getScopeDatasource());
                }
                break;
            default:
                // Any other id, itemView included, starts playback only if no video is playing
                // here. The offset is the window y minus the status bar height; for example, a
                // cell at y 400 with a 60 status bar posts 340. Playback then ignores the network
                // type.
                if (mVideoComponent == null || !mVideoComponent.isPlaying()) {
                    int[] location = new int[2];
                    v.getLocationInWindow(location);
                    postEvent(DarkVideoEvents.PushToTop.create(location[1] - Constant.status_bar_height, mPosition));
                    play(true);
                }
                break;
        }
    }

    private void notifyFirstCellPreDraw(final View itemView) {
        // A one-shot listener that removes itself after its first call, so play(false) runs once.
        // Returning true lets that frame draw.
        itemView.getViewTreeObserver()
                .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        //当第一个cell预加载完成后即播放视频
                        play(false);
                        itemView.getViewTreeObserver()
                                .removeOnPreDrawListener(this);
                        return true;
                    }
                });
    }

    @Override
    public void onBind(int position, MainDarkVideoAuctionCellBean bean) {
        mBean = bean;
        SearchBaseViewHolder.CellRenderEvent event = new SearchBaseViewHolder.CellRenderEvent();
        event.holder = this;
        mPosition = position;

        renderMainPic(bean);
        renderPriceBlock(bean);
        renderAuctionTitle(bean);
        renderVideoIcon(bean);
        renderDecisionInfo(bean.auctionBaseBean);
        renderIconList(bean.auctionBaseBean);
        // Only the first bind at position 0 registers autoplay; later binds there rely on
        // mIsFirstNotified staying true.
        if (position == 0 && !mIsFirstNotified) {
            notifyFirstCellPreDraw(itemView);
            mIsFirstNotified = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Appearance and disappearance are recorded in pairs with attach and detach, and both are
        // skipped when no data is bound.
        if (getData() != null) {
            SearchUserBehaviorRecorder.recordItemAppear(getData().auctionBaseBean, getDataPosition(), getModel() != null ? getModel().getScopeDatasource() : null, itemView);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (getData() != null) {
            SearchUserBehaviorRecorder.recordItemDisappear(getData().auctionBaseBean, itemView);
        }
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    public void onEventMainThread(DarkVideoEvents.ItemPlaying event) {
        // This cell's own play posts its own position, so it does not stop itself; any other
        // position stops it.
        if (event.position != mPosition) {
            stop();
        }
    }

    @Override
    public void onCtxDestroy() {
        super.onCtxDestroy();
        // The video widget exists only after a first play, so it is told of the context destroy
        // only if it was created.
        if (mVideoComponent != null) {
            mVideoComponent.onCtxDestroyInternal();
        }
    }

    @Override
    public void onVideoPlay() {
        mVideoStartTime = System.currentTimeMillis();
    }

    @Override
    public void onVideoStop() {
        long endTime = System.currentTimeMillis();
        // Reports the play time in seconds: a start at 1000 ms and an end at 4500 ms gives "3.5".
        // Resetting the start time keeps the same play from being reported twice.
        if (endTime > mVideoStartTime) {
            ArrayMap<String, String> args = new ArrayMap<>();
            args.put("videoId", mBean.auctionBaseBean.videoId);
            args.put("playTime", String.valueOf((endTime - mVideoStartTime) / 1000.0d));
            RainbowUTUtil.ctrlClicked("TimeLineVideoPlayTime", args);
            mVideoStartTime = Long.MAX_VALUE;
        }
    }
}
