/*
 * Starts the camera app's video capture from a hidden fragment added to the activity, and gives
 * the callback at most one result. The fragment holds the callback, hears the capture's result and
 * removes itself; release only drops the activity.
 */
package com.taobao.interact.videorecorder;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Records a video with the device's camera app, from the page's activity; the callback hears the
 * recorded video's link, or that there is none (no camera app, or the recording was left).
 */
public class VideoRecorderImpl implements VideoRecorder {
    private static final String TAG = "interact_video_recorder";
    private static final int REQUEST_RECORD = 1;

    private FragmentActivity mActivity;

    public VideoRecorderImpl(FragmentActivity activity) {
        mActivity = activity;
    }

    @Override
    public void startRecord(VideoConfig config, RecordCallback callback) {
        // After release no fragment is made, and the callback hears a failure at once.
        if (mActivity == null) {
            callback.onResult(new RecordResult(false, null, "released"));
            return;
        }
        RecordFragment fragment = new RecordFragment();
        fragment.callback = callback;
        // commitNow attaches the fragment before it starts the capture, because a fragment that is
        // not yet attached cannot start an activity for a result.
        mActivity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        try {
            fragment.startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_RECORD);
        } catch (ActivityNotFoundException e) {
            fragment.finish(new RecordResult(false, null, "no camera app"));
        }
    }

    @Override
    public void release() {
        mActivity = null;
    }

    /** the page's hidden part that hears the camera app's result */
    public static class RecordFragment extends Fragment {
        RecordCallback callback;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_RECORD) {
                return;
            }
            // Success needs RESULT_OK and a returned uri; anything else is a failure.
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                finish(new RecordResult(true, data.getData().toString(), null));
            } else {
                finish(new RecordResult(false, null, "recording left"));
            }
        }

        void finish(RecordResult result) {
            // The callback is cleared after its one call, so a later finish only removes the
            // fragment.
            if (callback != null) {
                callback.onResult(result);
                callback = null;
            }
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
