/*
 * Drives the list of recommended videos shown on a player's back cover, built from a paged
 * DWBackCoverBean. When the current page is full and more pages remain, a placeholder entry is
 * appended and rendered as a refresh item; tapping it sends a recommend request whose success
 * callback rebuilds the list from the response. The first video item gets a 6000 ms path animation
 * around its frame, and if that finishes without being cancelled, the first recommendation opens
 * automatically. Opening a video, by tap or automatically, commits a tracking event and arms a
 * local broadcast receiver that toggles the player's screen once the video-detail action arrives.
 */
package com.taobao.avplayer.interactivelifecycle.backcover.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.DWEnvironment;
import com.taobao.avplayer.DWVideoScreenType;
import com.taobao.avplayer.common.IDWNetworkListener;
import com.taobao.avplayer.core.model.DWRequest;
import com.taobao.avplayer.core.model.DWResponse;
import com.taobao.avplayer.interactivelifecycle.backcover.IRecommendVideoCallback;
import com.taobao.avplayer.interactivelifecycle.backcover.model.DWBackCoverBean;
import com.taobao.avplayer.interactivelifecycle.backcover.model.DWRecommendInfoBean;
import com.taobao.avplayer.utils.DWNumberUtils;
import com.taobao.avplayer.utils.DWStringUtils;
import com.taobao.avplayer.utils.DWSystemUtils;
import com.taobao.avplayer.utils.DWViewUtil;
import com.taobao.htao.android.R;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the network listener for its own recommend request, so onSuccess and onError arrive
 * here.
 */
public class VideoDetailAdapter extends RecyclerView.Adapter<VideoDetailAdapter.VideoViewHolder> implements IDWNetworkListener {

    /**
     * Entries shown by the list; a DWRecommendInfoBean built with null is the refresh placeholder
     * at the end.
     */
    private List<DWRecommendInfoBean> mLists ;
    private DWContext mDWContext ;
    private IRecommendVideoCallback mRefreshCallback ;
    private BroadcastReceiver mBroadcastReceiver ;
    private DWBackCoverBean mBackCoverBean ;
    /**
     * View type values returned by getItemViewType and passed to VideoViewHolder to pick which
     * child views to look up.
     */
    private final int TYPE_VIDEO_ITME = 0 ;
    private final int TYPE_REFRESH_ITEM = 1 ;
    /**
     * Holds the page number to request next, which is the bean's current page plus one.
     */
    private int mCurrentPage = 0 ;
    private int mTotalPage = 0 ;
    /**
     * Set while a recommend request is in flight so repeated refresh taps send only one; cleared
     * in onSuccess and onError.
     */
    private boolean mRecommendRequested ;

    /**
     * The animation view of whichever holder was last bound at position 0, so the start and end
     * methods act on the first item.
     */
    private DWPathAnimView mPathAnimView ;
    /**
     * Set by onAnimationCancel; Animator also calls onAnimationEnd after a cancel, and this flag
     * lets the end callback tell a cancel from a natural finish.
     */
    private boolean mAnimatorCanceled;

    /**
     * Does nothing until position 0 has been bound; any running animation is cleared before the
     * 6000 ms run restarts.
     */
    public void startFirstItemAnimation() {
        if (mPathAnimView !=null) {
            endFirstItemAnimation();
            mPathAnimView.getPathAnimHelper().setAnimTime(6000);
            mPathAnimView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Reset on each start so a cancel from an earlier run does not block autoplay
                    // for this one.
                    mAnimatorCanceled = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (animation instanceof ValueAnimator) {
                        // Only a run that reached its end uncancelled auto-opens the first entry.
                        if (!mAnimatorCanceled) {
                            DWRecommendInfoBean mDWRecommendInfoBean = null;
                            //内部如果自动消失，要把推荐视频,自动播放
                            if (mDWContext.getDWEventAdapter() != null && mLists.get(0) != null) {
                                // Clears the path so the finished outline does not stay drawn once
                                // the first entry opens.
                                mPathAnimView.clearAnim();
                                mDWRecommendInfoBean = mLists.get(0);
                                // The true flag is recorded as countAuto in the tracking event,
                                // marking this open as automatic.
                                openVideoDetailAuto(mDWRecommendInfoBean,true);
                                DWSystemUtils.isApkDebuggable();
                                toggleScreen();
                            }
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mAnimatorCanceled = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            mPathAnimView.startAnim();
        }
    }

    //结束自动播放动画
    public void endFirstItemAnimation() {
        // Clears only a running animation, so calling this with nothing in progress has no effect.
        if (mPathAnimView!=null && mPathAnimView.isRunning()) {
            mPathAnimView.clearAnim();
        }
    }

    /**
     * Example: page size 6, bean page 1 of 3 with 6 entries gives mCurrentPage 2, and since 2 <= 3
     * a 7th placeholder entry is added.
     */
    public VideoDetailAdapter(DWContext context,DWBackCoverBean backCoverBean,IRecommendVideoCallback loadDataCallback) {
        mBackCoverBean = backCoverBean ;
        mLists = mBackCoverBean.getRecommendInfos();
        this.mDWContext = context ;
        mCurrentPage = mBackCoverBean.getCurrentPage();
        mCurrentPage++ ;
        mTotalPage = mBackCoverBean.getTotalPage();
        //如果数据等于pagesize,说明还有可以请求的数据页。这里给他添加可以刷新的视图
        if (mLists != null && mLists.size() == mBackCoverBean.getPageSize() && mCurrentPage <= mTotalPage) {
            // The null-built bean is the entry that getItemViewType reports as the refresh item.
            mLists.add(new DWRecommendInfoBean(null));
        }
        this.mRefreshCallback = loadDataCallback;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null ;
        // Refresh items and video items inflate different layouts; the holder then looks up only
        // the views its type needs.
        if (viewType == TYPE_REFRESH_ITEM) {
            view = LayoutInflater.from(mDWContext.getActivity()).inflate(R.layout.dw_backcover_refresh_item, parent, false);
        } else {
            view = LayoutInflater.from(mDWContext.getActivity()).inflate(R.layout.dw_backcover_video_item, parent, false);
        }
        return new VideoViewHolder(view,viewType);
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, final int position) {
        // A null entry leaves the recycled holder's views as they were.
        if (mLists.get(position) == null) {
            return;
        }
        if (getItemViewType(position) == TYPE_VIDEO_ITME) {
            if (mDWContext.mDWImageAdapter != null && !TextUtils.isEmpty(mLists.get(position).getCoverUrl())) {
                mDWContext.mDWImageAdapter.setImage(mLists.get(position).getCoverUrl(), holder.videoCoverPic);
            }
            if (!TextUtils.isEmpty(mLists.get(position).getVideoTitle())) {
                holder.videoTitleView.setText(mLists.get(position).getVideoTitle());
            }
            // Position 0 never shows a play count; it gets the upcoming-play label and the
            // countdown animation instead.
            if (mLists.get(position).getVideoPlayTimes() > 0 && position != 0) {
                StringBuilder playTimes = DWNumberUtils.getFormatPlayTimes(mLists.get(position).getVideoPlayTimes());
                playTimes.append("人已观看");
                holder.videoExtends.setText(playTimes);
            } else if (mLists.get(position).getVideoPlayTimes() <= 0 && position != 0) {
                // INVISIBLE rather than GONE keeps the item's layout height unchanged when there
                // are no plays.
                holder.videoExtends.setVisibility(View.INVISIBLE);
            } else if (position ==0) {
                DWSystemUtils.isApkDebuggable();
                holder.videoExtends.setVisibility(View.VISIBLE);
                holder.videoExtends.setText("即将播放");
                mPathAnimView = holder.pathAnimView ;
                mPathAnimView.clearAnim();
                // The 248 by 136 dp frame is converted to pixels; at density 2 that is 496 by 272,
                // so the path runs from (0,0) to (496,0), down to (496,272), left to (4,272), up
                // to (4,0) and closes.
                int pathWidth = DWViewUtil.dip2px(mDWContext.getActivity(),248) ;
                int pathHeight = DWViewUtil.dip2px(mDWContext.getActivity(),136) ;
                String pathString = "M 0 0 L"+pathWidth+" 0 L "+pathWidth+" "+pathHeight+" L 4 "+pathHeight+" L 4 0 Z" ;
                try {
                    SvgPathParser svgPathParser = new SvgPathParser();
                    android.graphics.Path path0 = svgPathParser.parsePath(pathString);
                    mPathAnimView.setSourcePath(path0);
                    startFirstItemAnimation();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // Reads holder.getAdapterPosition() at click time instead of the bound position, so
            // the entry matches the holder's current place in the list.
            holder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDWContext != null && mDWContext.getDWEventAdapter() != null && mLists.get(holder.getAdapterPosition()) != null) {
                        // Clearing the countdown here keeps the first item from also auto-opening
                        // after a manual tap.
                        if (mPathAnimView!=null) {
                            mPathAnimView.clearAnim();
                        }
                        DWRecommendInfoBean mDWRecommendInfoBean = mLists.get(holder.getAdapterPosition());
                        openVideoDetailAuto(mDWRecommendInfoBean,false);
                        toggleScreen();
                    }
                }
            });
        } else if (getItemViewType(position) == TYPE_REFRESH_ITEM) {
            // The refresh item's only action is to request the next page; mRecommendRequested
            // drops repeated taps while one is pending.
            holder.refreshView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestRecommendVideoData();
                }
            });
        }
    }

    /**
     * Acts only while the device screen is on, so an autoplay that finishes with the screen off
     * opens nothing and records nothing.
     */
    private void openVideoDetailAuto(DWRecommendInfoBean recommendInfoBean,boolean bCountAuto) {
        PowerManager powerManager = (PowerManager) mDWContext.getActivity().getApplicationContext().getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = powerManager.isScreenOn();
        if (isScreenOn) {
            mDWContext.getDWEventAdapter();
            // Passes the entry's user, interactive, video and content ids, source, bizFrom, scm
            // and pvid, plus the current screen type value and the fullscreen-only setting.
            DWStringUtils
                    .getVideoDetailUrl(mDWContext.getActivity(),
                            recommendInfoBean.getUserId(),
                            recommendInfoBean.getInteractiveVideoId(),
                            recommendInfoBean.getVideoId(),
                            recommendInfoBean.getVideoSource(),
                            recommendInfoBean.getBizFrom(),
                            recommendInfoBean.getContendId(),
                            mDWContext.screenType().getValue(),
                            recommendInfoBean.getScm(),
                            recommendInfoBean.getPvid(),
                            mDWContext.getRecommendVideoOnlyShowFullscreen());
            // The event records whether the open was automatic, the related video id, and the scm
            // and pvid of the entry.
            if (mDWContext.mUTAdapter != null) {
                HashMap<String,String> arg2 = new HashMap<>();
                arg2.put("countAuto",String.valueOf(bCountAuto));
                arg2.put("revelantvideo_id",recommendInfoBean.getVideoId());
                arg2.put("scm",recommendInfoBean.getScm());
                arg2.put("pvid",recommendInfoBean.getPvid());
                mDWContext.mUTAdapter.commit("DWVideo", "Button", "videoRelevantVideoView", mDWContext.getUTParams(),arg2);
            }
        }


    }

    /**
     * Creates at most one receiver at a time; the field stays non-null until the receiver fires or
     * destory runs, so later calls return without registering another.
     */
    private void toggleScreen() {
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The receiver unregisters itself on its first broadcast so the screen toggles
                    // at most once per opened video.
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                    // Toggles only when the player is currently in portrait or landscape full
                    // screen.
                    if (mDWContext.getVideo() != null && (mDWContext.screenType() == DWVideoScreenType.PORTRAIT_FULL_SCREEN || mDWContext.screenType() == DWVideoScreenType.LANDSCAPE_FULL_SCREEN)) {
                        mDWContext.getVideo().toggleScreen();
                    }
                    mBroadcastReceiver = null ;
                }
            };
            // Registration is skipped when the context is already inside the video detail.
            if (mDWContext != null && !mDWContext.mInVideoDetail) {
                LocalBroadcastManager.getInstance(mDWContext.getActivity()).registerReceiver(mBroadcastReceiver, new IntentFilter("dw.video.detail.action"));
            }
        }
    }

    //刷新视图列表
    private void requestRecommendVideoData() {
        // Sends nothing when no network adapter is set or a request is already pending.
        if (mDWContext.mNetworkAdapter != null && mRecommendRequested == false) {
            mRecommendRequested = true;
            DWRequest request = new DWRequest();
            request.responseClass = null;
            request.apiName = "mtop.shop.interactive.video.recommend";
            request.apiVersion = "1.0";
            request.paramMap = new HashMap<String, String>();
            request.paramMap.put("userId", Long.toString(mDWContext.mUserId));
            request.paramMap.put("sdkVersion", DWEnvironment.VERSION);
            request.paramMap.put("interactiveVideoId", Long.toString(mDWContext.mInteractiveId));
            request.paramMap.put("videoId", mDWContext.getVideoId());
            request.paramMap.put("videoSource", mDWContext.getVideoSource());
            request.paramMap.put("contentId", mDWContext.mContentId);
            // mCurrentPage is already the next page, so the request asks for the page after the
            // one shown.
            request.paramMap.put("currentPage",String.valueOf(mCurrentPage)) ;
            request.paramMap.put("pageSize",String.valueOf(mBackCoverBean.getPageSize())) ;
            if (!TextUtils.isEmpty(mDWContext.mFrom)) {
                request.paramMap.put("from",mDWContext.mFrom);
            }
            // Passes this adapter as the listener, so the reply is handled by onSuccess or
            // onError.
            mDWContext.mNetworkAdapter.sendRequest(this, request);
            if (mDWContext.mUTAdapter != null) {
                mDWContext.mUTAdapter.commit("DWVideo", "Button", "videoRelevantVideoChange", mDWContext.getUTParams(),null);
            }
        }
    }

    /**
     * Clears the cover image on recycle so a reused holder does not show the previous entry's
     * picture while a new one loads.
     */
    @Override
    public void onViewRecycled(VideoViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder != null && holder.videoCoverPic != null && mDWContext != null && mDWContext.mDWImageAdapter != null)  {
            mDWContext.mDWImageAdapter.setImage(null, holder.videoCoverPic);
        }
    }

    @Override
    public int getItemViewType(int position) {
        //如果是最后一个item，给他设置成刷新视图
        return mLists != null && position == mLists.size() - 1 && mLists.size() == 7 && mBackCoverBean != null &&
                mCurrentPage <= mTotalPage ?  TYPE_REFRESH_ITEM : TYPE_VIDEO_ITME;
    }

    @Override
    public int getItemCount() {
        return mLists == null ? 0 : mLists.size();
    }

    /**
     * Wraps the response data under the key recommendVideos and hands it to the bean, then rereads
     * the list and page counters from the bean the same way the constructor does.
     */
    @Override
    public void onSuccess(DWResponse response) {
        // Cleared first so a later refresh can be sent whether this reply succeeds or fails.
        mRecommendRequested = false;
        if (response != null && response.data != null && response.data.length() != 0) {
            JSONObject data = response.data;
            JSONArray resultList = data.optJSONArray("resultList") == null ? null : data.optJSONArray("resultList");
            if (resultList != null && resultList.length() != 0 ){
                JSONObject videoObj = new JSONObject();
                try {
                    videoObj.putOpt("recommendVideos", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                DWBackCoverBean backCoverBean = mBackCoverBean ;
                backCoverBean.setRecommendInfo(videoObj);
                // The old list is emptied before the bean's list is read back in its place.
                mLists.clear();
                mLists = backCoverBean.getRecommendInfos();
                mCurrentPage = backCoverBean.getCurrentPage();
                mCurrentPage ++ ;
                mTotalPage = backCoverBean.getTotalPage();
                //如果数据等于pagesize,说明还有可以请求的数据页。这里给他添加可以刷新的视图
                if (mLists != null && mLists.size() == mBackCoverBean.getPageSize() && mCurrentPage <= mTotalPage) {
                    mLists.add(new DWRecommendInfoBean(null));
                }
                // Full refresh because the whole list, including the placeholder, may have
                // changed.
                notifyDataSetChanged() ;
                if (mRefreshCallback != null) {
                    mRefreshCallback.refreshData();
                }
            } else {
                // A reply with no entries in resultList counts as a failure and leaves the current
                // list unchanged.
                processError("抱歉,请稍后再试!!");
            }
        } else {
            processError("抱歉,请稍后再试!!");
        }
    }

    /**
     * Every failure path shows the same short toast on the context's activity.
     */
    private void processError(String errorDes) {
        Toast.makeText(mDWContext.getActivity(),errorDes, Toast.LENGTH_SHORT).show();
    }

    /**
     * The pending flag is cleared so the user can tap refresh again after the error toast.
     */
    @Override
    public void onError(DWResponse response) {
        mRecommendRequested = false;
        processError("抱歉,请稍后再试!!");
    }

    /**
     * Views not needed by the holder's view type stay null, so binding must check the type before
     * using them.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder{
        ImageView videoCoverPic;
        TextView videoTitleView ;
        TextView videoExtends ;
        DWPathAnimView pathAnimView ;
        View parent ;
        View refreshView ;
        VideoViewHolder(View view,int viewType) {
            super(view);
            parent = view ;
            if (viewType == TYPE_REFRESH_ITEM) {
                refreshView = view.findViewById(R.id.dw_backcover_refresh_layout);
            } else if (viewType == TYPE_VIDEO_ITME) {
                videoCoverPic = view.findViewById(R.id.dw_backcover_video_item_videocover);
                videoTitleView = view.findViewById(R.id.dw_backcover_video_item_videotitle);
                videoExtends = view.findViewById(R.id.dw_backcover_video_item_videoextends);
                pathAnimView = view.findViewById(R.id.dw_backcover_video_item_pathview);
            }
        }
    }

    /**
     * Unregisters a still-pending screen-toggle receiver; when the context is in video detail the
     * receiver was never registered and is left alone.
     */
    public void destory() {
        if (mBroadcastReceiver != null && mDWContext != null && !mDWContext.mInVideoDetail) {
            LocalBroadcastManager.getInstance(mDWContext.getActivity()).unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null ;
        }
    }

}
