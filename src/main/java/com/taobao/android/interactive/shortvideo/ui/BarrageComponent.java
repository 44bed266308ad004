package com.taobao.android.interactive.shortvideo.ui;

import android.content.Context;
import android.widget.RelativeLayout;

import com.taobao.avplayer.DWInstance;

/**
 * The barrage over the short video, in the player frame's barrage place: it follows the player's
 * position (the video's length, where it plays, seeks and pauses). No request of the app serves a
 * video's barrages, so it has none to show and its place stays empty.
 */
public class BarrageComponent extends BaseFrame {

    private RelativeLayout mBarrageView;
    private DWInstance mPlayer;
    private int mDuration;
    private int mPosition;
    private boolean mPaused;

    public BarrageComponent(Context context, RelativeLayout barrageView) {
        super(context);
        mBarrageView = barrageView;
        mContainer = barrageView;
    }

    public void bindPlayer(DWInstance player, int duration) {
        mPlayer = player;
        mDuration = duration;
    }

    public void updateProgress(int position) {
        mPosition = position;
        mPaused = false;
    }

    public void seekTo(int position) {
        mPosition = position;
    }

    public void pause() {
        mPaused = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBarrageView != null) {
            mBarrageView.removeAllViews();
        }
        mPlayer = null;
        mBarrageView = null;
    }
}
