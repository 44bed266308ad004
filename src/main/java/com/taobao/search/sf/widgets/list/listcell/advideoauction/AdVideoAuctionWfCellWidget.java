/*
 * Plays a muted, looping ad video over the picture of a waterfall auction cell, on top of the
 * industry auction waterfall cell. Rendering shows the still cover. Attaching to the window on
 * Wi-Fi starts playback, using either the tall or the square video fields of the bean, and
 * detaching closes the video. Player progress hides the picture while frames play and shows it
 * again when the loop controller asks to stop.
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
import com.taobao.search.common.util.SearchNetworkTypeUtil;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.viewholder.helper.AuctionPicRenderHelper;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.widgets.list.listcell.newindustryauction.NewIndustryAuctionWfCellWidget;
import com.taobao.search.sf.widgets.list.listcell.util.AuctionMarginUtil;

import java.util.HashMap;

public class AdVideoAuctionWfCellWidget extends NewIndustryAuctionWfCellWidget implements IDWVideoLifecycleListener {

    private FrameLayout mVideoContainer;
    /**
     * Created on the first Wi-Fi attach and reused on later attaches, so the mute, loop and
     * gesture settings are applied once per cell.
     */
    private AdAuctionVideoWidget mVideoWidget;

    public AdVideoAuctionWfCellWidget(int layoutId, @NonNull Activity activity, @NonNull IWidgetHolder parent, ViewGroup rootView, @NonNull ListStyle style, int screenLimitCount, CommonModelAdapter commonModelAdapter) {
        super(layoutId, activity, parent, rootView, style, screenLimitCount, commonModelAdapter);
        mVideoContainer = (FrameLayout) itemView.findViewById(R.id.video_container);
    }

    @Override
    public void render(AuctionBaseBean bean, int position, int pagePos) {
        super.render(bean, position, pagePos);
        // A recycled cell may still have its picture hidden by earlier playback, so visibility is
        // reset before any new video runs.
        pic.setVisibility(View.VISIBLE);

        // The cover replaces the parent's image only when it is non-empty.
        if (!TextUtils.isEmpty(bean.wfVideoCover))
            pic.setImageUrl(bean.wfVideoCover);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AuctionBaseBean bean = getBean();
        // Off Wi-Fi or with no bound bean, no video starts and the cell keeps showing its picture.
        if (bean != null && SearchNetworkTypeUtil.isWifi()) {
            if (mVideoWidget == null) {
                mVideoWidget = new AdAuctionVideoWidget(mActivity, getParent(), getDataPosition(), itemView, this);
                mVideoWidget.setIsMuke(true);
                mVideoWidget.setIsLoop(true);
                mVideoWidget.setGestureListener(mGestureListener);
            }

            // A non-empty wfPicUrl marks a tall picture. It selects the wf video fields and a box
            // 1.5 times as high as it is wide, so picWidth 340 gives picHeight 510. Otherwise the
            // plain fields and a square box are used.
            boolean isLongPic = !TextUtils.isEmpty(bean.wfPicUrl);

            int picWidth = AuctionPicRenderHelper.getWaterfallPicWidth(itemView.getLayoutParams(), AuctionMarginUtil.getMainWaterfallTotalMargin());
            String url;
            String id;
            int videoWidth;
            int videoHeight;
            int picHeight;
            int count;
            if (isLongPic) {
                url = bean.wfVideoUrl;
                id = bean.wfVideoId;
                videoWidth = bean.wfVideoWidth;
                videoHeight = bean.wfVideoHeight;
                picHeight = (int) (picWidth * 1.5);
                count = bean.wfPlayTimes;
            } else {
                url = bean.videoUrl;
                id = bean.videoId;
                videoWidth = bean.videoWidth;
                videoHeight = bean.videoHeight;
                picHeight = picWidth;
                count = bean.playTimes;
            }

            int[] videoSize = new int[2];
            // Fills videoSize with a size that covers the picture box at the video's own aspect
            // ratio.
            AdVideoSizeUtil.calVideoSize(videoSize, videoWidth, videoHeight, picWidth, picHeight);

            HashMap<String, String> trackArgs = new HashMap<>();
            trackArgs.put("rn", bean.rn);
            // This runs on every attach, so a cell scrolled back into view plays again. bean.rn is
            // sent for tracking under the key "rn".
            mVideoWidget.play(url, id, "alim_zhitongche", trackArgs, mVideoContainer, videoSize[0], videoSize[1], count);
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
        // The first progress tick means frames are showing, so the picture underneath is hidden.
        // The check avoids resetting it on every tick.
        if (pic.getVisibility() != View.INVISIBLE) {
            pic.setVisibility(View.INVISIBLE);
        }

        if (mVideoWidget.getLoopController() != null) {
            // When the loop controller says to stop, the picture is shown again so the cell is not
            // left blank.
            if (mVideoWidget.getLoopController().needStop()) {
                pic.setVisibility(View.VISIBLE);
            }
        }
    }
}
