/*
 * Industry auction list cell that, on Wi-Fi, plays the auction's video inside a video_container
 * FrameLayout found in the item view. render shows the cover image. Attaching to the window starts
 * the video through a lazily created AdAuctionVideoWidget, and detaching closes it. The cell is
 * itself that widget's lifecycle listener. Only progress callbacks act: they hide the cover while
 * the video plays and show it again once the loop controller reports needStop.
 */
package com.taobao.search.sf.widgets.list.listcell.advideoauction;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.util.ListStyle;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.avplayer.IDWVideoLifecycleListener;
import com.taobao.htao.android.R;
import com.taobao.search.common.util.SearchDensityUtil;
import com.taobao.search.common.util.SearchNetworkTypeUtil;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.widgets.list.listcell.newindustryauction.NewIndustryAuctionListCellWidget;

import java.util.HashMap;

public class AdVideoAuctionListCellWidget extends NewIndustryAuctionListCellWidget implements IDWVideoLifecycleListener {

    private FrameLayout mVideoContainer;
    private AdAuctionVideoWidget mVideoWidget;

    /**
     * Expects the inflated layout to contain a FrameLayout with id video_container. The video
     * views are added there.
     */
    public AdVideoAuctionListCellWidget(int layoutId, @NonNull Activity activity, @NonNull IWidgetHolder parent, ViewGroup parentView, @NonNull ListStyle listStyle, int size, CommonModelAdapter modelAdapter) {
        super(layoutId, activity, parent, parentView, listStyle, size, modelAdapter);
        this.mVideoContainer = ((FrameLayout) itemView.findViewById(R.id.video_container));
    }

    /**
     * Keeps the cover visible on every bind, because a previous video may have hidden it.
     * videoCover replaces the image only when it is non-empty.
     */
    @Override
    public void render(AuctionBaseBean bean, int groupInnerPos, int positionInGroup) {
        super.render(bean, groupInnerPos, positionInGroup);

        mAuctionPic.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(bean.videoCover)) {
            mAuctionPic.setImageUrl(bean.videoCover);
        }
    }

    /**
     * Starts playback only when the bean is bound and the network is Wi-Fi. On other networks the
     * cover simply stays.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        final AuctionBaseBean auctionBaseBean = getBean();
        if (auctionBaseBean == null) {
            return;
        }

        if (SearchNetworkTypeUtil.isWifi()) {
            // The widget is created once per cell and reused across attaches, so the mute, loop
            // and gesture settings are applied only at creation.
            if (mVideoWidget == null) {
                mVideoWidget = new AdAuctionVideoWidget(mActivity, getParent(), getDataPosition(), itemView, this);
                mVideoWidget.setIsMuke(true);
                mVideoWidget.setIsLoop(true);
                mVideoWidget.setGestureListener(mGestureListener);
            }

            final int[] size = new int[2];
            final int defaultWidth = SearchDensityUtil.dip2px(140); //140dp
            // Fills size[0] and size[1] with the video width and height, computed from the bean's
            // video dimensions with 140dp passed as both default arguments.
            AdVideoSizeUtil.calVideoSize(size, auctionBaseBean.videoWidth, auctionBaseBean.videoHeight, defaultWidth, defaultWidth);
            final HashMap<String, String> utParam = new HashMap<>();
            utParam.put("rn", auctionBaseBean.rn);
            // play closes any video still running from an earlier attach before starting this one.
            // playTimes becomes the loop controller's max count.
            mVideoWidget.play(auctionBaseBean.videoUrl, auctionBaseBean.videoId, "alim_zhitongche", utParam, mVideoContainer, size[0], size[1], auctionBaseBean.playTimes);
        }
    }

    /**
     * Closes the video whenever the cell leaves the window, so off-screen cells keep no player.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mVideoWidget != null) {
            mVideoWidget.closeCurrentVideo();
        }
    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onVideoPause(boolean b) {

    }

    @Override
    public void onVideoPlay() {

    }

    @Override
    public void onVideoSeekTo(int i) {

    }

    @Override
    public void onVideoPrepared(Object o) {

    }

    @Override
    public void onVideoError(Object o, int i, int i1) {

    }

    @Override
    public void onVideoInfo(Object o, int i, int i1) {

    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onVideoClose() {

    }

    @Override
    public void onVideoFullScreen() {

    }

    @Override
    public void onVideoNormalScreen() {

    }

    /**
     * The first progress event hides the cover. Because the widget closes the video before
     * forwarding a progress event that makes needStop true, that same event then restores the
     * cover over the now-empty container.
     */
    @Override
    public void onVideoProgressChanged(int i, int i1, int i2) {
        if (mAuctionPic.getVisibility() != View.INVISIBLE) {
            mAuctionPic.setVisibility(View.INVISIBLE);
        }
        if (mVideoWidget.getLoopController() != null) {
            if (mVideoWidget.getLoopController().needStop()) {
                mAuctionPic.setVisibility(View.VISIBLE);
            }
        }
    }
}
