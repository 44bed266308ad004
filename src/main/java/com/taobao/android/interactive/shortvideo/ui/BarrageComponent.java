package com.taobao.android.interactive.shortvideo.ui;

import android.content.Context;
import android.widget.RelativeLayout;

import com.taobao.avplayer.DWInstance;

/**
 * The barrage over the short video, in the player frame's barrage place, which follows the player
 * (its length, position, seeks and pauses). No request of the app serves a video's barrages, so there
 * are none to move along and its place stays empty.
 */
public class BarrageComponent extends BaseFrame {

    public BarrageComponent(Context context, RelativeLayout barrageView) {
        super(context);
        mContainer = barrageView;
    }

    public void bindPlayer(DWInstance player, int duration) {
    }

    public void updateProgress(int position) {
    }

    public void seekTo(int position) {
    }

    public void pause() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mContainer instanceof RelativeLayout) {
            ((RelativeLayout) mContainer).removeAllViews();
        }
        mContainer = null;
    }
}
