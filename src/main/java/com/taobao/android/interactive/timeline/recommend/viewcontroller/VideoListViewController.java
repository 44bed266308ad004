package com.taobao.android.interactive.timeline.recommend.viewcontroller;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

import com.taobao.android.interactive.timeline.VideoListActivity;
import com.taobao.android.interactive.timeline.recommend.adapter.VideoListAdapter;
import com.taobao.android.interactive.timeline.recommend.model.VideoFeed;

import tb.TimelineController;

/**
 * The timeline's list of videos, starting with the video that the page was opened with; the request
 * parameters of the recommendations that follow it are kept in extParam.
 */
public class VideoListViewController {

    /** The page's own hooks into the list's feeds. */
    public interface CustomUtils {
    }

    private final TimelineController mController;
    private final String mExtParam;
    private ListView mListView;
    private VideoListAdapter mAdapter;
    private VideoListActivity.ExposureCallback mExposureCallback;

    public VideoListViewController(TimelineController controller, String extParam, VideoFeed feed) {
        mController = controller;
        mExtParam = extParam;
        controller.listController = this;
        mAdapter = new VideoListAdapter(controller, feed);
        controller.videoList.clear();
        if (feed != null) {
            controller.videoList.add(feed);
        }
        mAdapter.updateData(controller.videoList);
        mListView = new ListView(controller.activity);
        mListView.setBackgroundColor(Color.BLACK);
        mListView.setDivider(null);
        mListView.setAdapter(mAdapter);
    }

    public View getView() {
        return mListView;
    }

    public String getExtParam() {
        return mExtParam;
    }

    public VideoListAdapter getAdapter() {
        return mAdapter;
    }

    /** The page hears of its exposure at once: its first video is shown as the list is. */
    public void setExposurePageCallback(VideoListActivity.ExposureCallback callback) {
        mExposureCallback = callback;
        if (callback != null) {
            callback.onPageExposed();
        }
    }

    public void destroy() {
        if (mListView != null) {
            mListView.setAdapter(null);
            mListView = null;
        }
        mAdapter = null;
        mExposureCallback = null;
    }
}
