/*
 * Shows one in-shop result item as a video card and plays a muted, looping inline video for it.
 * The constructor inflates the layout and caches the views. It also reads the shop id, the seller
 * id and a page source label from the search context once, and every later play and tracking event
 * reuses them. onBind draws the cover, price, title and icon for the recycled holder, then calls
 * stop so that no earlier item's video keeps running. play, stop and canPlay make up the Playable
 * contract. A video widget is created lazily on the first play and released in onCtxDestroy.
 */
package com.taobao.search.sf.widgets.list.listcell.inshopvideoauction;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.android.searchbaseframe.context.ISearchContext;
import com.taobao.android.searchbaseframe.list.WidgetViewHolder;
import com.taobao.android.searchbaseframe.util.ListStyle;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.htao.android.R;
import com.taobao.search.common.util.SearchDensityUtil;
import com.taobao.search.common.util.SearchNetworkTypeUtil;
import com.taobao.search.common.util.SearchOrangeUtil;
import com.taobao.search.mmd.component.AuctionPriceDisplayHelper;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.uikit.PriceView;
import com.taobao.search.mmd.util.JumpModule;
import com.taobao.search.mmd.viewholder.helper.AuctionTitleRenderHelper;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.InshopResultActivity;
import com.taobao.search.sf.util.ScreenAdaptUtil;
import com.taobao.search.sf.widgets.list.listcell.darkvideoauction.event.DarkVideoEvents;
import com.taobao.search.sf.widgets.list.listcell.videoauction.AuctionCellVideoWidget;
import com.taobao.search.sf.widgets.list.listcell.videoauction.Playable;
import com.taobao.statistic.TBS;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class InshopVideoAuctionCellWidget extends WidgetViewHolder<InshopVideoAuctionCellBean, CommonModelAdapter>
        implements View.OnClickListener, Playable {

    private static final String TAG = "InshopVideoAuctionCellW";

    protected TextView tvAuctionTitle;
    protected PriceView priceView;
    private TUrlImageView mainPic;
    private TUrlImageView videoIcon;

    /**
     * Set by onBind; play, stop and onClick all read it, so they assume a bind has already
     * happened.
     */
    private AuctionBaseBean mBean;

    /**
     * Null until the first play that passes the network check, then reused for every later item
     * bound to this holder.
     */
    private AuctionCellVideoWidget mVideoWidget;
    private String shopId, sellerId, videoFrom;
    /**
     * Layout height captured from the inflated XML, restored whenever a bean has no video width.
     */
    private int mDefaultPicHeight;

    public InshopVideoAuctionCellWidget(int resId, @NonNull Activity activity, @NonNull IWidgetHolder parent,
                                        @NonNull ViewGroup container, @NonNull ListStyle style, int boundWidth,
                                        CommonModelAdapter commonModelAdapter) {
        super(LayoutInflater.from(activity).inflate(resId, container, false), activity, parent, style, boundWidth, commonModelAdapter);
        initViews();
        generateVideoTrackParam();
    }

    @Override
    protected void onBind(int position, InshopVideoAuctionCellBean bean) {
        // The bean's auction data becomes the holder state that the render, play and click paths
        // share.
        mBean = bean.auctionBaseBean;

        renderMainPic(mBean);
        renderPriceBlock(mBean);
        renderAuctionTitle(mBean);
        renderVideoIcon(mBean);

        // Called after renderVideoIcon because stop is what makes the icon visible again when the
        // new bean has an icon URL; renderVideoIcon itself only hides it.
        stop();

        if (position == 0) {
            notifyFirstCellPreDraw(itemView);
        }
    }

    /**
     * Leaves all three fields null if the model has no search context. Otherwise the page label is
     * SHOPCATEGORY for an InshopResultActivity opened with from=category, SHOPSEARCH for any other
     * InshopResultActivity, and SHOPALL for any other activity.
     */
    private void generateVideoTrackParam() {
        ISearchContext searchContext = getModel().getSearchContext();
        if (searchContext != null) {
            shopId = searchContext.getParam("shopId");
            sellerId = searchContext.getParam("sellerId");
            if (getActivity() instanceof InshopResultActivity) {
                if ("category".equals(searchContext.getParam("from", ""))) {
                    videoFrom = "SHOPCATEGORY";
                } else {
                    videoFrom = "SHOPSEARCH";
                }
            } else {
                videoFrom = "SHOPALL";
            }
        }
    }

    /**
     * The cover prefers videoCover and falls back to picUrl. When both are empty, no new URL is
     * set.
     */
    private void renderMainPic(AuctionBaseBean bean) {
        String videoCover;
        if (!TextUtils.isEmpty(bean.videoCover)) {
            videoCover = bean.videoCover;
        } else {
            videoCover = bean.picUrl;
        }

        if (!TextUtils.isEmpty(videoCover)) {
            mainPic.setImageUrl(videoCover);
        }

        // A zero width restores the layout's original height and so avoids dividing by zero. A
        // zero height gives a zero-height image.
        if (bean.videoWidth != 0) {
            // Example: a screen width of 1080 minus 72 pixels of margin gives 1008, and a 720x1280
            // video then yields 1008 * 720 / 1280 = 567 with integer division.
            ViewGroup.LayoutParams layoutParams = mainPic.getLayoutParams();
            // scale the height to the video's aspect ratio; multiply before dividing to keep precision
            layoutParams.height = (ScreenAdaptUtil.getScreenWidth() - SearchDensityUtil.dip2px(24)) * bean.videoHeight
                    / bean.videoWidth;
        } else {
            mainPic.getLayoutParams().height = mDefaultPicHeight;
        }
    }

    protected void renderPriceBlock(AuctionBaseBean bean) {
        AuctionPriceDisplayHelper.displayPriceBlock(bean, priceView);
        // The text colour is set after the helper has run, so the price ends up white regardless
        // of what the helper applied.
        priceView.setPriceTextColor(Color.WHITE);
    }

    protected void renderAuctionTitle(AuctionBaseBean bean) {
        AuctionTitleRenderHelper.renderTitle(tvAuctionTitle, bean,
                com.taobao.search.mmd.datasource.bean.ListStyle.convertFromSFStyle(getListStyle()));
        tvAuctionTitle.setTextColor(Color.WHITE);
    }

    private void renderVideoIcon(AuctionBaseBean bean) {
        // This only hides the icon; it is made visible again by stop, which onBind calls next.
        if (!TextUtils.isEmpty(bean.videoIcon)) {
            videoIcon.setImageUrl(bean.videoIcon);
        } else {
            videoIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getLogTag() {
        return null;
    }

    private void initViews() {
        mainPic = (TUrlImageView) itemView.findViewById(R.id.goodsimage);
        // Read before any bind changes the height, so this is the layout's own value.
        mDefaultPicHeight = mainPic.getLayoutParams().height;
        videoIcon = (TUrlImageView) itemView.findViewById(R.id.imv_video_icon);

        tvAuctionTitle = (TextView) itemView.findViewById(R.id.tv_auction_title);
        priceView = (PriceView) itemView.findViewById(R.id.priceBlock);

        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mBean != null) {
            String spm;
            // The tracking spm comes from the in-shop result page when that page is the host, and
            // is otherwise a fixed default.
            if (mActivity instanceof InshopResultActivity) {
                spm = ((InshopResultActivity) mActivity).getSpmCnt();
            } else {
                spm = "a2141.7631671.0.0";
            }
            JumpModule.doBrowserDetail(mBean,
                    mActivity, getModel().getCurrentDatasource(), getListStyle(), spm);
        }
    }

    /**
     * 播放视频
     */
    @Override
    public void play(boolean isIgnoreNetwork) {
        if (!canPlay()) {
            return;
        }

        // The event carries the item's position. The second argument repeats that position only
        // when the caller asked to ignore the network type, and is -1 otherwise.
        postEvent(DarkVideoEvents.ItemPlaying.create(getDataPosition(),
                isIgnoreNetwork ? getDataPosition() : -1));

        // Without an override, playback starts only on Wi-Fi; the playing event above has already
        // been posted either way.
        if (isIgnoreNetwork || SearchNetworkTypeUtil.isWifi()) {
            if (mVideoWidget == null) {
                mVideoWidget = new AuctionCellVideoWidget(mActivity, getParent(), getDataPosition(), itemView);
                mVideoWidget.setIsMuke(true);
                mVideoWidget.setIsLoop(true);
                // A single tap on the video surface goes through the same detail jump as a tap on
                // the card.
                mVideoWidget.setGestureListener(new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        onClick(itemView);
                        return super.onSingleTapUp(e);
                    }
                });
            }
            // The check prevents restarting a running video and logging a second show event for
            // it. The video replaces the goodsimage view inside the auction_layout frame.
            if (!mVideoWidget.isPlaying()){
                if (videoIcon != null) {
                    videoIcon.setVisibility(View.GONE);
                }
                trackVideoShow(mBean);
                mVideoWidget.play(mBean, videoFrom, sellerId,
                        shopId,(FrameLayout)itemView.findViewById(R.id.auction_layout),R.id.goodsimage);
            }
        }
    }

    @Override
    public boolean canPlay() {
        // Playback needs a bound bean with a video URL and the in-shop video switch not turned
        // off.
        return mBean != null && !TextUtils.isEmpty(mBean.videoUrl) && !SearchOrangeUtil.isInshopVideoDisabled();
    }

    /**
     * 停止播放
     */
    @Override
    public void stop() {
        if (mVideoWidget != null) {
            mVideoWidget.closeCurrentVideo();
        }
        // This dereferences mBean, so it expects onBind to have run first.
        if (videoIcon != null && !TextUtils.isEmpty(mBean.videoIcon)) {
            videoIcon.setVisibility(View.VISIBLE);
        }
    }

    private void notifyFirstCellPreDraw(final View itemView) {
        ViewTreeObserver viewTreeObserver = itemView.getViewTreeObserver();
        // The listener removes itself on the first pre-draw and returns true, so that frame is
        // drawn normally.
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }


    /**
     * The event is logged only when there is a cover or picture URL, with the same fallback as
     * renderMainPic. The args look like
     * "page=SHOPSEARCH,mediaType=1,shop_id=…,seller_id=…,video_id=…".
     */
    private void trackVideoShow(AuctionBaseBean bean) {
        String picUrl;
        if (!TextUtils.isEmpty(bean.videoCover)) {
            picUrl = bean.videoCover;
        } else {
            picUrl = bean.picUrl;
        }

        if (!TextUtils.isEmpty(picUrl)) {
            StringBuilder argsBuilder = new StringBuilder();
            argsBuilder.append("page=").append(videoFrom)
                    .append(",mediaType=1");

            argsBuilder.append(",shop_id=").append(shopId)
                    .append(",seller_id=").append(sellerId)
                    .append(",video_id=").append(bean.videoId);


            TBS.Ext.commitEvent("Page_DWVideo", 2201,
                    "Page_DWVideo_Button-videoShow", null, null, new String[]{argsBuilder.toString()});
        }
    }

    @Override
    public void onCtxDestroy() {
        super.onCtxDestroy();
        // The video widget gets its own teardown only if play ever created it.
        if (mVideoWidget != null) {
            mVideoWidget.onCtxDestroyInternal();
        }
    }
}
