/*
 * A list adapter over a linked list of VideoFeed items that gives each row one of four view types
 * and builds or reuses a view controller for it. A controller is stored as its view's tag, so a
 * recycled row of type 0 or 3 refreshes the existing controller with the new item instead of
 * building another. Each bound controller is registered with the TimelineController under its
 * position, and each getView sends a "show" tracking event. updateData shares the new list with
 * that controller.
 */
package com.taobao.android.interactive.timeline.recommend.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.taobao.android.interactive.timeline.recommend.model.VideoFeed;
import com.taobao.android.interactive.timeline.recommend.viewcontroller.VideoListViewController;
import com.taobao.android.interactive.timeline.recommend.viewcontroller.AlbumViewController;
import com.taobao.android.interactive.timeline.recommend.viewcontroller.CustomizedViewController;
import com.taobao.android.interactive.timeline.recommend.viewcontroller.CustomizedFeedViewController;
import com.taobao.android.interactive.timeline.recommend.viewcontroller.DetailRecommendViewController;
import com.taobao.android.interactive.timeline.recommend.viewcontroller.FeedViewController;
import com.taobao.android.interactive.utils.TrackUtils;

import java.util.HashMap;
import java.util.LinkedList;

import tb.TimelineController;
import tb.AppContextHolder;
import tb.Logger;
import tb.DebugUtils;
import tb.ModuleInitializer;

public class VideoListAdapter extends BaseAdapter {
    LinkedList<VideoFeed> mVideoList;
    VideoListViewController.CustomUtils mCustomUtils;

    private TimelineController mVideoContext;

    static {
        ModuleInitializer.init(-417234217);
    }

    /**
     * The list starts with the given item, or empty when it is null.
     */
    public VideoListAdapter(TimelineController videoContext, VideoFeed itemData) {
        mVideoList = new LinkedList<>();
        mCustomUtils = null;
        this.mVideoContext = videoContext;
        if (itemData != null) {
            mVideoList.add(itemData);
        }

    }

    /**
     * Fields are checked in a fixed order: detailRecommendData gives 1, show gives 2,
     * customizedFlag gives 3 except at position 0. For example, a customized feed at position 0
     * gets type 0, and getView then builds a CustomizedFeedViewController for it.
     */
    public int getItemViewType(int position) {
        VideoFeed videoFeed = mVideoList.get(position);

        if (videoFeed.detailRecommendData != null) {
            return 1;
        } else if (videoFeed.show != null) {
            return 2;
        } else if (videoFeed.customizedFlag && position != 0) {
            return 3;
        }
        return 0;
    }

    /**
     * Any exception is logged and answered with an empty FrameLayout, and a FrameLayout is also
     * returned when no controller produced a view, such as a type 2 item with no albums.
     */
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        FeedViewController videoCtl = null;

        try {
            int type = getItemViewType(position);
            VideoFeed item = mVideoList.get(position);

            if (type == 0) {

                // A recycled view is reused unless it is missing, or the item is customized and
                // the view's tag is not a CustomizedFeedViewController; otherwise a fresh
                // controller is built and set as the tag.
                if (convertView == null || (item.customizedFlag
                        && !(convertView.getTag() instanceof CustomizedFeedViewController))) {
                    if (DebugUtils.isDebug()) {
                        Logger.debug("VideoListAdapter", "getView >>> position = " + position + "，创建convertView");
                    }
                    if (!item.customizedFlag) {
                        videoCtl = new FeedViewController(mVideoContext, item);
                    } else {
                        videoCtl = new CustomizedFeedViewController(mVideoContext, item);
                    }

                    videoCtl.setPosition(position);
                    convertView = videoCtl.getView();
                    if (convertView != null) {
                        convertView.setTag(videoCtl);
                    }
                } else {
                    if (!item.customizedFlag) {
                        videoCtl = (FeedViewController) convertView.getTag();
                    } else {
                        videoCtl = (CustomizedFeedViewController) convertView.getTag();
                    }
                    videoCtl.setPosition(position);
                    //convertView被重用时，重置状态(重用前的状态)
                    videoCtl.refresh(item);
                    convertView = videoCtl.getView();
                }
            } else if (type == 1) {

                // Types 1 and 2 always build a new controller and ignore convertView.
                if (item.detailRecommendData != null) {
                    videoCtl = new DetailRecommendViewController(mVideoContext, item);

                    convertView = videoCtl.getView();
                    if (convertView != null) {
                        convertView.setTag(videoCtl);
                    }

                }

            } else if (type == 2) {

                if (item.show != null) {
                    if (item.show.albums != null && item.show.albums.size() > 0) {
                        videoCtl = new AlbumViewController(mVideoContext, item);

                        convertView = videoCtl.getView();
                        if (convertView != null) {
                            convertView.setTag(videoCtl);
                        }

                    }
                }

            } else if (type == 3) {

                // Type 3 reuses a recycled view by casting its tag and refreshing it with the
                // current item.
                if (convertView == null) {
                    videoCtl = new CustomizedViewController(mVideoContext, item);
                    videoCtl.setPosition(position);
                    convertView = videoCtl.getView();
                    if (convertView != null) {
                        convertView.setTag(videoCtl);
                    }
                } else {
                    videoCtl = (CustomizedViewController) convertView.getTag();
                    videoCtl.setPosition(position);
                    videoCtl.refresh(item);
                    convertView = videoCtl.getView();
                }
            }

            // UT
            HashMap utParams = new HashMap<>();
            utParams.putAll(item.mUTParam);
            utParams.put("feed_num", position + "");
            utParams.put("page", item.mBizCode);
            TrackUtils.commitPageEvent("Page_VideoTimeline", "show", utParams);

            // Registered under the position, so a later getView for the same position hands in
            // that position's current controller.
            mVideoContext.registerViewController(position, videoCtl);

        } catch (Exception e) {
            if (convertView == null) {
                convertView = new FrameLayout(AppContextHolder.getContext());
            }
            Logger.error(e.toString());
        }

        if (convertView == null) {
            convertView = new FrameLayout(AppContextHolder.getContext());
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay equal to the number of values getItemViewType can return (0 to 3).
        return 4;
    }

    @Override
    public int getCount() {
        return mVideoList.size();
    }

    /**
     * Replaces the list reference and gives the same instance to the controller's videoList, so
     * both see later changes to it.
     */
    public void updateData(LinkedList<VideoFeed> feedList) {
        this.mVideoList = feedList;
        mVideoContext.videoList = this.mVideoList;
    }

    public void setCustomUtils(VideoListViewController.CustomUtils customUtils) {
        mCustomUtils = customUtils;
    }

    @Override
    public Object getItem(int position) {
        return mVideoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
