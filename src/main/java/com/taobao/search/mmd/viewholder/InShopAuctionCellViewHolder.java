/*
 * Renders one product cell in in-shop search results and turns its touches and button clicks into
 * events, jumps and logging. render fills the base cell, then picks between the add-to-cart and
 * more buttons, fills the shop coupon line and the video badge, and in waterfall style resizes the
 * main picture to the video's aspect ratio. render ends with stop, so a recycled cell closes any
 * video it was playing. Every touch on the item view goes to a GestureDetector, and its listener
 * is also given to the lazily created video component. play, stop and canPlay implement Playable
 * and all read mBean, which render sets.
 */
package com.taobao.search.mmd.viewholder;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.search.common.config.SearchConfig;
import com.taobao.search.common.uikit.SearchUrlImageView;
import com.taobao.search.common.util.SearchOrangeUtil;
import com.taobao.search.mmd.component.AuctionCellVideoComponent;
import com.taobao.search.mmd.component.AuctionListComponent;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.datasource.bean.ListStyle;
import com.taobao.search.mmd.util.JumpModule;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.mmd.util.SearchAddCartUtil;
import com.taobao.search.mmd.util.SearchContext;
import com.taobao.search.mmd.viewholder.base.Playable;
import com.taobao.search.mmd.viewholder.base.SearchBaseViewHolder;
import com.taobao.search.mmd.viewholder.helper.AuctionPicRenderHelper;
import com.taobao.search.sf.widgets.list.listcell.util.AuctionMarginUtil;
import com.taobao.statistic.TBS;
import com.taobao.tao.util.StringUtil;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class InShopAuctionCellViewHolder
        extends AuctionCellViewHolder
        implements View.OnClickListener, View.OnTouchListener, Playable {

    /**
     * Passed to JumpModule.doBrowserDetail on every single tap that opens the item detail.
     */
    public static final String ALL_ITEM_SPM = "a2141.7631671.0.0";

    /**
     * Created once per holder and shared by the touch detector and the video component, so
     * gestures on the playing video are handled the same way as gestures on the cell.
     */
    private GestureListener mGestureListener = new GestureListener();

    /**
     * Built in bindListener; onTouch still null-checks it before forwarding events.
     */
    private GestureDetector mAction;

    /**
     * The bean from the latest render call, and null before the first one; onClick, stop and the
     * gesture handlers check it, and play reaches it only through canPlay.
     */
    private AuctionBaseBean mBean;

    /**
     * Built on the first play that passes canPlay and reused afterwards; while null, stop has no
     * video to close.
     */
    @Nullable
    private AuctionCellVideoComponent mVideoComponent;

    /**
     * Set only by the three-argument constructor, after the two-argument one has run; it only
     * selects which margin total getTotalMargin returns.
     */
    private boolean mIsWeexShop = false;

    /**
     * May be missing from a layout, so render fills it only in waterfall style and only when it
     * was found.
     */
    protected TextView shopCouponMessage;
    @Nullable
    private TUrlImageView mVideoIconView;

    public InShopAuctionCellViewHolder(Activity activity, int layoutResourceId) {
        super(activity, layoutResourceId);
        shopCouponMessage = (TextView) itemView.findViewById(R.id.shop_coupon);
        mVideoIconView = (TUrlImageView) itemView.findViewById(R.id.videoIcon);
        bindListener();
    }

    public InShopAuctionCellViewHolder(Activity activity, int layoutResourceId, boolean isWeexShop) {
        // The flag is assigned after this(...) returns, so nothing called from the two-argument
        // constructor sees it as true.
        this(activity, layoutResourceId);
        mIsWeexShop = isWeexShop;
    }

    /**
     * Sends both buttons to onClick and every raw touch on the item view through mAction; because
     * onTouch returns true, taps on the item view reach the app only through GestureListener.
     */
    private void bindListener() {
        addCartButton.setOnClickListener(this);
        moreFuncBtn.setOnClickListener(this);

        mAction = new GestureDetector(getContext(), mGestureListener);
        itemView.setOnTouchListener(this);
    }

    @Override
    protected int getTotalMargin() {
        // Used by render to work out the waterfall picture width, so both shop kinds size video
        // covers from their own margins.
        if (mIsWeexShop) {
            return AuctionMarginUtil.getWeexInShopWaterfallTotalMargin();
        } else {
            return AuctionMarginUtil.getInShopWaterfallTotalMargin();
        }
    }

    @Override
    public void render(AuctionBaseBean bean, int position) {
        super.render(bean, position);

        mBean = bean;

        // While a promotion progress is shown, the button state set by onRenderPromotionProgress
        // (both hidden) is left alone; otherwise exactly one of add-to-cart and more is visible,
        // depending on datasource support.
        if (!bean.promotionProgress) {
            if (mDatasource.isAddCartSupported()) {
                addCartButton.setVisibility(View.VISIBLE);
                moreFuncBtn.setVisibility(View.GONE);
            } else {
                moreFuncBtn.setVisibility(View.VISIBLE);
                addCartButton.setVisibility(View.GONE);
            }
        }

        if (mStyle == ListStyle.WATERFALL && shopCouponMessage != null) {
            renderShopCouponMessage(bean.shopCoupon);
        }

        renderVideoIcon(bean);

        // 如果视频的宽高不匹配, 等高缩放
        // 这样图片的比例是跟视频相匹配的, 并且保证了瀑布流跟视频列表的宽度是一致
        if (!TextUtils.isEmpty(bean.videoUrl) && mStyle == ListStyle.WATERFALL) {
            SearchUrlImageView mainPic = getMainPic();
            ViewGroup.LayoutParams lp = mainPic.getLayoutParams();
            // Example: a picture width of 300 px and a 640x360 video give height (int)(300 / 640 *
            // 360) = 168; width is a float, so only the final cast truncates, and the height stays
            // unchanged when either video dimension is 0 or less.
            float width = AuctionPicRenderHelper.getWaterfallPicWidth(lp, getTotalMargin());
            if (bean.videoWidth > 0 && bean.videoHeight > 0) {
                lp.height = (int) (width / bean.videoWidth * bean.videoHeight);
            }
            // The video cover is preferred over the product picture; when both are empty the image
            // already loaded is kept.
            String imgUrl = TextUtils.isEmpty(bean.videoCover) ? bean.picUrl : bean.videoCover;
            if (!TextUtils.isEmpty(imgUrl)) {
                mainPic.setImageUrl(imgUrl);
            }
            // The params are set again so the height change takes effect in layout.
            mainPic.setLayoutParams(lp);
        }

        // Closes any video this recycled holder was playing and shows the badge again if the new
        // bean has one.
        stop();
    }

    @Override
    protected void onRenderPromotionProgress() {
        // render skips its own button logic when promotionProgress is set, so this hidden state is
        // kept for such beans.
        addCartButton.setVisibility(View.GONE);
        moreFuncBtn.setVisibility(View.GONE);
    }

    /**
     * Logs a video show only when the bean has a video URL and the parent is an
     * AuctionListComponent; args are comma-separated key=value pairs such as
     * "page=P,mediaType=1,shop_id=S,seller_id=U,video_id=V", and the last three are left out
     * without a search context.
     */
    public void trackVideoShow(AuctionBaseBean bean) {
        String videoUrl = bean.videoUrl;
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        if (getParentComponent() instanceof AuctionListComponent) {
            String page = ((AuctionListComponent) getParentComponent()).getVideoFromParam();
            SearchContext searchContext = ((AuctionListComponent) getParentComponent()).getSearchContext();

            StringBuilder args = new StringBuilder();
            args.append("page=").append(page);
            args.append(",").append("mediaType=1");
            if (searchContext != null) {
                args.append(",").append("shop_id=").append(searchContext.getShopId());
                args.append(",").append("seller_id=").append(searchContext.getSellerId());
                args.append(",").append("video_id=").append(bean.videoId);
            }
            TBS.Ext.commitEvent("Page_DWVideo", 2201,
                    "Page_DWVideo_Button-videoShow",
                    null, null, new String[]{args.toString()});
        }
    }

    @Override
    public void detachFromCurrentPage() {
        super.detachFromCurrentPage();
        // Stops playback so the video does not keep running once the cell leaves the page.
        stop();
    }

    @Override
    public void onRxDestroy() {
        super.onRxDestroy();
        // Stops playback when the owner is destroyed, for the same reason as on detach.
        stop();
    }

    @Override
    public void play(String from, String sellerId, String shopId) {
        // Does nothing unless canPlay holds; if the component is already playing, it also does
        // nothing, so repeated calls neither restart the video nor log a second show event.
        if (canPlay()) {
            if (mVideoComponent == null) {
                mVideoComponent = new AuctionCellVideoComponent(mActivity, null, this);
                mVideoComponent.setGestureListener(mGestureListener);
            }
            if (!mVideoComponent.isPlaying()) {
                if (mVideoIconView != null) {
                    mVideoIconView.setVisibility(View.GONE);
                }
                trackVideoShow(mBean);
                // The video is placed into auction_layout over the goodsimage view, which is why
                // the badge is hidden first.
                mVideoComponent.play(mBean, from, sellerId, shopId,
                        (RelativeLayout) itemView.findViewById(R.id.auction_layout), R.id.goodsimage);
            }
        }
    }

    @Override
    public boolean canPlay() {
        // The ternary binds as (all checks) ? autoplay : false, so the result is true only when a
        // bean with a video URL exists, the video is square or the style is not LIST, in-shop
        // video is not switched off, and autoplay is enabled; a 640x360 video in LIST style always
        // gives false.
        return mBean != null && !TextUtils.isEmpty(mBean.videoUrl)
                && (mBean.videoHeight == mBean.videoWidth || mStyle != ListStyle.LIST)
                && !SearchOrangeUtil.isInshopVideoDisabled()
                ? SearchConfig.isAutoPlayVideoEnabled() : false;
    }

    @Override
    public void stop() {
        if (mVideoComponent != null) {
            mVideoComponent.closeCurrentVideo();
        }
        // The badge comes back only when the bean has a videoIcon; otherwise it stays hidden, as
        // renderVideoIcon left it.
        if (mVideoIconView != null && mBean != null && !TextUtils.isEmpty(mBean.videoIcon)) {
            mVideoIconView.setVisibility(View.VISIBLE);
        }
    }

    private void renderVideoIcon(AuctionBaseBean data) {
        // Hiding the badge first keeps a recycled cell with no videoIcon from showing the previous
        // bean's badge.
        if (mVideoIconView != null) {
            mVideoIconView.setVisibility(View.GONE);
        }
        if (mVideoIconView != null && !TextUtils.isEmpty(data.videoIcon)) {
            mVideoIconView.setVisibility(View.VISIBLE);
            String imageUrl = data.videoIcon;
            mVideoIconView.setImageUrl(imageUrl);
        }
    }

    private void renderShopCouponMessage(String coupon) {
        // A null or empty coupon hides the line rather than showing blank text.
        if (TextUtils.isEmpty(coupon)) {
            shopCouponMessage.setVisibility(View.GONE);
        } else {
            shopCouponMessage.setText(coupon);
            shopCouponMessage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void renderIconList(AuctionBaseBean dataObject) {
        // A null or empty icon list hides the row instead of rendering nothing into it.
        if (dataObject.listIconArray == null || dataObject.listIconArray.size() == 0) {
            mIconListView.setVisibility(View.GONE);
            return;
        }

        mIconListView.setVisibility(View.VISIBLE);
        mIconListView.render(dataObject.listIconArray);
    }

    @Override
    protected void renderPostFeeAndArea(final AuctionBaseBean dataObject) {
        // The base rendering runs first, and salesArea is then overwritten: shipping text in LIST
        // style, hidden in every other style.
        super.renderPostFeeAndArea(dataObject);

        salesArea.setVisibility(View.VISIBLE);

        // shop页只有列表模式才显示信息
        if (mStyle == ListStyle.LIST) {
            if (!StringUtil.isEmpty(dataObject.postFee)) {
                // 显示满88包邮
                if (dataObject.isContainsIcon("tmcs")) {
                    salesArea.setText("满88包邮");
                } else if (dataObject.postFee.equals("0.00")) {
                    // 免运费展示包邮
                    salesArea.setText("包邮");
                } else {
                    // Example: postFee "12.00" shows "运费 ￥12" and "12.50" shows it unchanged; only
                    // the exact string "0.00" counts as free, so "0" is shown as a fee of 0.
                    salesArea.setText("运费 ￥" + dataObject.postFee.replace(".00", ""));
                }
            } else {
                // With no fee the area stays visible but empty.
                salesArea.setText("");
            }
        } else {
            salesArea.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        if (v == addCartButton) {
            // Clicks that arrive before the first render, while mBean is null, are ignored for
            // both buttons.
            if (mBean != null) {
                SearchAddCartUtil.getInstance().addCart(mBean.itemId, mDatasource, true, mBean);
            }
        } else if (v == moreFuncBtn) {
            if (mBean != null) {
                SearchBaseViewHolder.CellMoreButtonClickEvent clickEvent = new SearchBaseViewHolder.CellMoreButtonClickEvent();
                clickEvent.viewHolder = this;
                clickEvent.bean = mBean;
                clickEvent.itemView = (ViewGroup) itemView;
                clickEvent.position = mRenderPosition;
                // The event is emitted before the "More" click is logged with the keyword path and
                // item id.
                emitEvent(clickEvent);

                ArrayMap<String, String> args = new ArrayMap<>();
                args.put("keyword", mDatasource.getKeywordPath());
                args.put("item_id", mBean.itemId);
                args.put("search_action", "passive");
                RainbowUTUtil.ctrlClicked("More", args);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mAction != null) {
            mAction.onTouchEvent(event);
        }
        // Consumes every touch, so the item view's own click and long-click handling never runs;
        // the gesture listener handles them instead.
        return true;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Down time of the latest gesture that moved more than 20 px horizontally in one scroll
         * step outside mysearch mode; it is only written in this class.
         */
        private long downTime;

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // The click event is emitted before the null check, so a tap on a cell that was never
            // rendered still sends it.
            emitEvent(new SearchBaseViewHolder.CellClickEvent());

            if (mBean == null) {
                return super.onSingleTapUp(e);
            }

            // Marks the item as clicked, then opens its detail page with ALL_ITEM_SPM.
            storeClickItemAndChangeColor(getContext(), mBean, false);

            String spm = ALL_ITEM_SPM;
            JumpModule.doBrowserDetail(mBean, mActivity, mDatasource, mStyle, spm);

            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (mBean == null) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            // distanceX is the change since the previous onScroll call (old x minus new x), so
            // values above 20 mean the finger moved left by more than 20 px in one step.
            int pxDelta = 20;

            if (!mDatasource.isMysearchMode()) {
                if (e1 != null && distanceX > pxDelta) {
                    if (downTime != e1.getDownTime()) {
                        downTime = e1.getDownTime();
                    }
                }
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (mBean != null) {
                SearchBaseViewHolder.CellLongPressEvent event = new SearchBaseViewHolder.CellLongPressEvent();
                // The outer holder is named explicitly because this runs inside the inner listener
                // class.
                event.viewHolder = InShopAuctionCellViewHolder.this;
                event.bean = mBean;
                event.itemView = (ViewGroup) itemView;
                emitEvent(event);
            }
        }

    }
}
