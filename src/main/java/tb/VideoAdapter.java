/*
 * A recycler adapter for a full-screen short video feed. It makes one ShortVideoView per holder,
 * binds details by position and tracks which holder plays. The nested caller stores the host's
 * last requested mute and top-button states. It pushes them to every holder made so far and again
 * on each bind, so cells made after a setting still get it. onPlay and onViewRecycled keep
 * mPlaying pointing at the one playing cell.
 */
package tb;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.taobao.android.interactive.shortvideo.base.data.model.ShortVideoDetailInfo;
import com.taobao.android.interactive.shortvideo.model.ActivityInfo;
import com.taobao.android.interactive.shortvideo.ui.ShortVideoView;
import com.taobao.android.interactive.shortvideo.ui.ShortVideoViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The short video list: a full page cell (ShortVideoView) for each video. The first video plays as
 * soon as its cell is bound; one cell plays at a time. The holders made are kept in holders.
 */
public class VideoAdapter extends RecyclerView.Adapter<ShortVideoViewHolder> {

    private final Context mContext;
    private final List<ShortVideoDetailInfo> mDetailList;
    private final ActivityInfo mActivityInfo;
    /**
     * Holders are added in onCreateViewHolder and never removed here, so recycled holders still
     * receive the caller's settings.
     */
    public final List<ShortVideoViewHolder> holders = new ArrayList<>();
    private VideoHolderCaller mVideoHolderCaller;
    /**
     * The holder most recently passed to onPlay, cleared when that holder is recycled.
     */
    private ShortVideoViewHolder mPlaying;
    /**
     * Set once position 0 has auto-played, so rebinding the first item later does not start it
     * again.
     */
    private boolean mFirstPlayed;

    /**
     * What the page's host (its Weex element, by instance id and ref) asks of every cell: sound off or
     * on and the top buttons shown or hidden; a cell made later gets them too.
     */
    public static class VideoHolderCaller {
        public final String instanceId;
        public final String ref;
        private VideoAdapter mAdapter;
        /**
         * Each setting stays null until the host first sets it; null means the view's own state is
         * left alone.
         */
        Boolean muted;
        Boolean topMore;
        Boolean topDanmaku;
        Boolean topShare;
        Boolean topAutoScroll;

        public VideoHolderCaller(String instanceId, String ref) {
            this.instanceId = instanceId;
            this.ref = ref;
        }

        public void setMuted(boolean muted) {
            this.muted = muted;
            applyToAll();
        }

        public void showTopMoreBtn(boolean visible) {
            topMore = visible;
            applyToAll();
        }

        public void showTopDanmakuBtn(boolean visible) {
            topDanmaku = visible;
            applyToAll();
        }

        public void showTopShareBtn(boolean visible) {
            topShare = visible;
            applyToAll();
        }

        public void showTopAutoScroll(boolean visible) {
            topAutoScroll = visible;
            applyToAll();
        }

        /**
         * Does nothing until setVideoHolderCaller links an adapter; values stored before that are
         * still applied on later binds.
         */
        private void applyToAll() {
            if (mAdapter != null) {
                for (ShortVideoViewHolder holder : mAdapter.holders) {
                    apply(holder.getVideoView());
                }
            }
        }

        void apply(ShortVideoView view) {
            if (muted != null) {
                view.setMute(muted);
            }
            if (topMore != null) {
                view.showOrHideTopMoreBtn(topMore);
            }
            if (topDanmaku != null) {
                view.showOrHideTopDanmakuBtn(topDanmaku);
            }
            if (topShare != null) {
                view.showOrHideTopShareBtn(topShare);
            }
            if (topAutoScroll != null) {
                view.showOrHideAutoScroll(topAutoScroll);
            }
        }
    }

    public VideoAdapter(Context context, List<ShortVideoDetailInfo> detailList, ActivityInfo activityInfo) {
        mContext = context;
        mDetailList = detailList;
        mActivityInfo = activityInfo;
    }

    public void setVideoHolderCaller(VideoHolderCaller caller) {
        // Attaching links the caller back to this adapter and applies settings made earlier to the
        // holders that already exist. A null caller only detaches on this side, and the old caller
        // keeps its adapter link.
        mVideoHolderCaller = caller;
        if (caller != null) {
            caller.mAdapter = this;
            caller.applyToAll();
        }
    }

    @Override
    public ShortVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ShortVideoView view = new ShortVideoView(mContext);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.init(mActivityInfo);
        ShortVideoViewHolder holder = new ShortVideoViewHolder(view, this);
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ShortVideoViewHolder holder, int position) {
        holder.bind(mDetailList.get(position), position);
        // The settings are applied again after every bind, once the holder has taken its new item.
        if (mVideoHolderCaller != null) {
            mVideoHolderCaller.apply(holder.getVideoView());
        }
        // Only the first bind of position 0 auto-plays, so scrolling back to the top does not
        // restart it.
        if (position == 0 && !mFirstPlayed) {
            mFirstPlayed = true;
            holder.playVideo(true);
        }
    }

    @Override
    public void onViewRecycled(ShortVideoViewHolder holder) {
        // A playing holder that is recycled is forgotten, so a later onPlay won't pause a view
        // that now shows another item. Every recycled view is paused.
        if (mPlaying == holder) {
            mPlaying = null;
        }
        holder.getVideoView().pause();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDetailList == null ? 0 : mDetailList.size();
    }

    /** the cell that is to play now: the one that played before stops */
    public void onPlay(ShortVideoViewHolder holder) {
        // Only a different holder is paused, so calling onPlay twice for the same cell does not
        // stop it; after a recycle mPlaying is null and nothing is paused.
        if (mPlaying != null && mPlaying != holder) {
            mPlaying.getVideoView().pause();
        }
        mPlaying = holder;
    }

    public ShortVideoViewHolder getPlaying() {
        return mPlaying;
    }
}
