/*
 * Plays a muted, looping ad video over the picture of a 2019 list-style auction cell. Rendering
 * shows the cover. Attaching on Wi-Fi plays the video in a fixed square box sized by
 * AdVideoSizeUtil, and detaching closes it. Player progress hides the picture while frames play
 * and shows it again when the loop controller asks to stop.
 */
package com.taobao.search.sf.widgets.list.listcell.advideoauction2019;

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
import com.taobao.search.sf.widgets.list.listcell.advideoauction.AdAuctionVideoWidget;
import com.taobao.search.sf.widgets.list.listcell.advideoauction.AdVideoSizeUtil;
import com.taobao.search.sf.widgets.list.listcell.auction2019.Auction2019ListCellWidget;

import java.util.HashMap;

public class AdVideoAuction2019ListCellWidget extends Auction2019ListCellWidget implements IDWVideoLifecycleListener {

    private FrameLayout mVideoContainer;
    /**
     * Built on the first Wi-Fi attach and kept for later attaches, so its mute, loop and gesture
     * setup runs once.
     */
    private AdAuctionVideoWidget mVideoWidget;

    public AdVideoAuction2019ListCellWidget(int layout, @NonNull Activity activity, @NonNull IWidgetHolder parent, ViewGroup rootView, @NonNull ListStyle listStyle, int screenLimitCount, CommonModelAdapter commonModelAdapter) {
        super(layout, activity, parent, rootView, listStyle, screenLimitCount, commonModelAdapter);
        mVideoContainer = (FrameLayout) itemView.findViewById(R.id.video_container);
    }

    @Override
    public void render(AuctionBaseBean bean, int position, int pagePos) {
        super.render(bean, position, pagePos);
        // Earlier playback may have hidden the picture in a recycled cell, so it is made visible
        // again before new content shows.
        mAuctionPic.setVisibility(View.VISIBLE);

        // List cells use videoCover, not the waterfall cover field; an empty value keeps the
        // parent's image.
        if (!TextUtils.isEmpty(bean.videoCover))
            mAuctionPic.setImageUrl(bean.videoCover);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AuctionBaseBean bean = getBean();
        // Off Wi-Fi or before a bean is bound, nothing plays and only the picture shows.
        if (bean != null && SearchNetworkTypeUtil.isWifi()) {
            if (mVideoWidget == null) {
                mVideoWidget = new AdAuctionVideoWidget(mActivity, getParent(), getDataPosition(), itemView, this);
                mVideoWidget.setIsMuke(true);
                mVideoWidget.setIsLoop(true);
                mVideoWidget.setGestureListener(mGestureListener);
            }

            int[] videoSize = new int[2];
            // The list picture box is taken as a fixed 140dp square rather than measured from the
            // layout. A 1280x720 video therefore gets a box as tall as it and wider by the same
            // ratio.
            int picWidth = SearchDensityUtil.dip2px(140);
            AdVideoSizeUtil.calVideoSize(videoSize, bean.videoWidth, bean.videoHeight, picWidth, picWidth);

            HashMap<String, String> trackArgs = new HashMap<>();
            trackArgs.put("rn", bean.rn);
            // This runs on every attach, so scrolling a cell back into view restarts its video.
            // bean.rn is sent for tracking under the key "rn".
            mVideoWidget.play(bean.videoUrl, bean.videoId, "alim_zhitongche", trackArgs, mVideoContainer, videoSize[0], videoSize[1], bean.playTimes);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The widget is null if the cell was never attached on Wi-Fi.
        if (mVideoWidget != null)
            mVideoWidget.closeCurrentVideo();
    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onVideoPause(boolean calledByUser) {

    }

    @Override
    public void onVideoPlay() {

    }

    @Override
    public void onVideoSeekTo(int pos) {

    }

    @Override
    public void onVideoPrepared(Object videoObject) {

    }

    @Override
    public void onVideoError(Object videoObject, int what, int extra) {

    }

    @Override
    public void onVideoInfo(Object videoObject, int what, int extra) {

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

    @Override
    public void onVideoProgressChanged(int currentPosition, int duration, int bufferChangePercent) {
        // The first progress tick hides the picture under the playing frames. The check skips
        // redundant visibility changes.
        if (mAuctionPic.getVisibility() != View.INVISIBLE) {
            mAuctionPic.setVisibility(View.INVISIBLE);
        }

        if (mVideoWidget.getLoopController() != null) {
            // The picture is restored when the loop controller says playback should stop, so the
            // cell does not sit blank.
            if (mVideoWidget.getLoopController().needStop()) {
                mAuctionPic.setVisibility(View.VISIBLE);
            }
        }
    }
}
