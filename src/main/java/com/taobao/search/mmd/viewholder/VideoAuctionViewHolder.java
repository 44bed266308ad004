/*
 * Renders a product cell whose main picture can be replaced by an inline, autoplaying video, and
 * opens the item detail page on tap. render stores the bean, draws the cover picture, price, title
 * and video badge, then stops any playback left over from the bean this recycled holder showed
 * before. play and stop, reached from outside through Playable, create one video component per
 * holder on first use and lay the video over the picture; taps on the video are routed back to
 * onClick. Subclasses supply only the exposure tracking for a started video.
 */
package com.taobao.search.mmd.viewholder;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.search.common.config.SearchConfig;
import com.taobao.search.common.util.SearchDensityUtil;
import com.taobao.search.common.util.SearchOrangeUtil;
import com.taobao.search.mmd.component.AuctionCellVideoComponent;
import com.taobao.search.mmd.component.AuctionPriceDisplayHelper;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.uikit.PriceView;
import com.taobao.search.mmd.util.JumpModule;
import com.taobao.search.mmd.viewholder.base.Playable;
import com.taobao.search.mmd.viewholder.base.SearchBaseViewHolder;
import com.taobao.search.mmd.viewholder.helper.AuctionTitleRenderHelper;
import com.taobao.search.sf.util.ScreenAdaptUtil;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public abstract class VideoAuctionViewHolder<T extends AuctionBaseBean> extends SearchBaseViewHolder<T> implements View.OnClickListener, Playable {

  protected TextView tvAuctionTitle;
  protected PriceView priceView;
  /**
   * Bean of the latest render call; play, canPlay, stop and onClick all read it, so it must be set
   * before any of them run.
   */
  private T mBean;
  private TUrlImageView mainPic;
  /**
   * Picture height taken from the inflated layout, put back whenever a bean has no video width.
   */
  private int mDefaultPicHeight;
  private TUrlImageView videoIcon;
  private AuctionCellVideoComponent mVideoComponent;

  public static final String ALL_ITEM_SPM = "a2141.7631671.0.0";

  public VideoAuctionViewHolder(Activity activity, @LayoutRes int layoutId) {
    super(activity, LayoutInflater.from(activity).inflate(layoutId, null));
    initViews();
  }

  private void initViews() {
    mainPic = (TUrlImageView) this.itemView.findViewById(R.id.goodsimage);
    mDefaultPicHeight = mainPic.getLayoutParams().height;
    videoIcon = (TUrlImageView) this.itemView.findViewById(R.id.imv_video_icon);
    tvAuctionTitle = (TextView) this.itemView.findViewById(R.id.tv_auction_title);
    priceView = (PriceView) this.itemView.findViewById(R.id.priceBlock);
    this.itemView.setOnClickListener(VideoAuctionViewHolder.this);
  }

  @Override
  public void render(T bean, int position) {
    // Set first because stop, called at the end of this method, reads the new bean's video icon.
    mBean = bean;
    CellRenderEvent event = new CellRenderEvent();
    event.holder = this;
    emitEvent(event);
    renderMainPic(bean);
    renderPriceBlock(bean);
    renderAuctionTitle(bean);
    renderVideoIcon(bean);
    // Closes video still playing for the previous bean of this recycled holder, and shows the
    // badge again when the new bean has one.
    stop();
    // Only the cell at position 0 registers a pre-draw listener, which reports the first draw
    // once.
    if (position == 0) {
      notifyFirstCellPreDraw(itemView);
    }
  }

  private void renderMainPic(T bean) {
    String videoCover = "";
    // Prefers the video cover and falls back to picUrl. If both are empty, the image URL is
    // cleared.
    if (!TextUtils.isEmpty(bean.videoCover)) {
      videoCover = bean.videoCover;
    } else {
      videoCover = bean.picUrl;
    }
    if (!TextUtils.isEmpty(videoCover)) {
      mainPic.setImageUrl(videoCover);
    } else {
      mainPic.setImageUrl(null);
    }
    // A zero width restores the layout's height and avoids dividing by zero.
    if (bean.videoWidth != 0) {
      ViewGroup.LayoutParams layoutParams = mainPic.getLayoutParams();
      // Scales the picture to the video's aspect ratio across the screen width minus 24dp; e.g. on
      // a 1080px screen where 24dp is 72px, a 1280x720 video gives (1080 - 72) * 720 / 1280 =
      // 567px. Multiplying before dividing keeps integer precision.
      layoutParams.height = (ScreenAdaptUtil.getScreenWidth() - SearchDensityUtil.dip2px(24)) * bean.videoHeight / bean.videoWidth;
    } else {
      mainPic.getLayoutParams().height = mDefaultPicHeight;
    }
  }


  protected void renderPriceBlock(T bean) {
    AuctionPriceDisplayHelper.displayPriceBlock(bean, priceView);
    priceView.setPriceTextColor(Color.WHITE);
  }


  /**
   * 标题
   */
  protected void renderAuctionTitle(T bean) {
    AuctionTitleRenderHelper.renderTitle(tvAuctionTitle, bean, this.mStyle);
    tvAuctionTitle.setTextColor(Color.WHITE);
  }


  private void renderVideoIcon(T bean) {
    if (!TextUtils.isEmpty(bean.videoIcon)) {
      videoIcon.setImageUrl(bean.videoIcon);
    } else {
      // The badge is hidden here; stop makes it visible again when the bean has an icon.
      videoIcon.setVisibility(View.GONE);
    }
  }

  @Override
  public void play(String from, String sellerId, String shopId) {
    if (canPlay()) {
      // Created on the first play and reused for every later bean bound to this holder.
      if (mVideoComponent == null) {
        mVideoComponent = new AuctionCellVideoComponent(mActivity,
            null,
            this);
        mVideoComponent.setGestureListener(new GestureDetector.SimpleOnGestureListener() {
          @Override
          public boolean onSingleTapUp(MotionEvent e) {
            // A single tap on the playing video acts like a tap on the cell and opens the detail
            // page.
            VideoAuctionViewHolder.this.onClick(VideoAuctionViewHolder.this.itemView);
            return super.onSingleTapUp(e);
          }
        });
      }
      // Repeated play calls while a video runs do nothing, so exposure is tracked once per start.
      if (!mVideoComponent.isPlaying()) {
        if (videoIcon != null) {
          videoIcon.setVisibility(View.GONE);
        }
        trackVideoShow(mBean);
        // The video is placed in the auction layout at the position of the main picture's view id.
        mVideoComponent.play(mBean, from, sellerId, shopId,
            (RelativeLayout) itemView.findViewById(R.id.auction_layout), R.id.goodsimage);
      }
    }
  }


  @Override
  public boolean canPlay() {
    // Needs a bound bean with a video URL, the in-shop video switch not turned off, and autoplay
    // enabled.
    boolean canPlay = mBean != null && !TextUtils.isEmpty(mBean.videoUrl) && !SearchOrangeUtil.isInshopVideoDisabled()
        && SearchConfig.isAutoPlayVideoEnabled();
    return canPlay;
  }

  @Override
  public void stop() {
    if (mVideoComponent != null) {
      mVideoComponent.closeCurrentVideo();
    }
    if (videoIcon != null && !TextUtils.isEmpty(mBean.videoIcon)) {
      videoIcon.setVisibility(View.VISIBLE);
    }
  }


  @Override
  public void onClick(View v) {
    // The click event is emitted even when no bean is bound; only the jump needs one.
    super.emitEvent(new CellClickEvent());
    if (mBean != null) {
      String spm = ALL_ITEM_SPM;
      JumpModule.doBrowserDetail(mBean, mActivity, mDatasource, mStyle, spm);
    }
  }


  /**
   * Called just before each video start with the bound bean.
   */
  public abstract void trackVideoShow(AuctionBaseBean bean);


  private void notifyFirstCellPreDraw(View itemView) {
    final ViewTreeObserver viewTreeObserver = itemView.getViewTreeObserver();
    viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        emitEvent(new FirstCellPreDrawEvent());
        // Removes itself after the first pass so the event fires once per registration; returning
        // true lets that frame draw.
        itemView.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
      }
    });
  }


}
