/*
 * Plays a muted, looping ad video over the picture of a 2019 waterfall auction cell. Render shows
 * the still cover. Attaching on Wi-Fi picks the tall or square video fields from the bean, sizes
 * the video to cover the picture box, and plays it. Detaching closes the video. Player progress
 * hides the picture during playback and shows it again when the loop controller asks to stop.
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
import com.taobao.search.common.util.SearchNetworkTypeUtil;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.viewholder.helper.AuctionPicRenderHelper;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.widgets.list.listcell.advideoauction.AdAuctionVideoWidget;
import com.taobao.search.sf.widgets.list.listcell.advideoauction.AdVideoSizeUtil;
import com.taobao.search.sf.widgets.list.listcell.auction2019.Auction2019WfCellWidget;
import com.taobao.search.sf.widgets.list.listcell.util.AuctionMarginUtil;

import java.util.HashMap;

public class AdVideoAuction2019WfCellWidget extends Auction2019WfCellWidget implements IDWVideoLifecycleListener {

    private FrameLayout mVideoContainer;
    /**
     * Made on the first Wi-Fi attach and reused afterwards, so mute, loop and gesture setup
     * happens once per cell.
     */
    private AdAuctionVideoWidget mVideoWidget;


    public AdVideoAuction2019WfCellWidget(int layout, @NonNull Activity activity, @NonNull IWidgetHolder parent, ViewGroup rootView, @NonNull ListStyle listStyle, int screenLimitCount, CommonModelAdapter commonModelAdapter) {
        super(layout, activity, parent, rootView, listStyle, screenLimitCount, commonModelAdapter);
        mVideoContainer = (FrameLayout) itemView.findViewById(R.id.video_container);
    }

    @Override
    public void render(AuctionBaseBean bean, int position, int pagePos) {
        super.render(bean, position, pagePos);
        // Playback may have hidden the picture before this cell was recycled, so it is shown again
        // before any new video.
        pic.setVisibility(View.VISIBLE);

        // The waterfall cover replaces the parent's image only when it is non-empty.
        if (!TextUtils.isEmpty(bean.wfVideoCover))
            pic.setImageUrl(bean.wfVideoCover);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AuctionBaseBean bean = getBean();
        // Without Wi-Fi or a bound bean, no video is started and the picture alone shows.
        if (bean != null && SearchNetworkTypeUtil.isWifi()) {
            if (mVideoWidget == null) {
                mVideoWidget = new AdAuctionVideoWidget(mActivity, getParent(), getDataPosition(), itemView, this);
                mVideoWidget.setIsMuke(true);
                mVideoWidget.setIsLoop(true);
                mVideoWidget.setGestureListener(mGestureListener);
            }

            // A non-empty wfPicUrl means a tall picture. It uses the wf video fields and a box 1.5
            // times its width, so picWidth 300 gives picHeight 450. Otherwise the plain fields
            // fill a square box.
            boolean isLongPic = !TextUtils.isEmpty(bean.wfPicUrl);

            // Column width of the picture after subtracting the main waterfall margins.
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
            // Computes a size that fills the box at the video's aspect ratio; the side that would
            // come up short is set equal to the box.
            AdVideoSizeUtil.calVideoSize(videoSize, videoWidth, videoHeight, picWidth, picHeight);

            HashMap<String, String> trackArgs = new HashMap<>();
            trackArgs.put("rn", bean.rn);
            // Each attach calls play, so a cell scrolled back into view starts again. bean.rn is
            // sent for tracking under the key "rn".
            mVideoWidget.play(url, id, "alim_zhitongche", trackArgs, mVideoContainer, videoSize[0], videoSize[1], count);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Null here means the cell never attached on Wi-Fi, so there is nothing to close.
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
        // The first progress tick hides the picture beneath the video. The check avoids setting it
        // again on every tick.
        if (pic.getVisibility() != View.INVISIBLE) {
            pic.setVisibility(View.INVISIBLE);
        }

        if (mVideoWidget.getLoopController() != null) {
            // When the loop controller reports it should stop, the picture returns so the cell is
            // not left empty.
            if (mVideoWidget.getLoopController().needStop()) {
                pic.setVisibility(View.VISIBLE);
            }
        }
    }
}
