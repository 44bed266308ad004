/*
 * Stand-in for the video SDK's live video view (com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView):
 * the decoder and its render surface are a device, not rebuilt. The view is a plain black frame
 * that tells its surface listener when it leaves the window, as the real surface is destroyed then.
 */
package com.taobao.taobaoavsdk.widget.media;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class TaoLiveVideoView extends FrameLayout {

    public interface SurfaceListener {
        void onSurfaceDestroyed();
    }

    private SurfaceListener mSurfaceListener;

    public TaoLiveVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setSurfaceListener(SurfaceListener listener) {
        mSurfaceListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mSurfaceListener != null) {
            mSurfaceListener.onSurfaceDestroyed();
        }
    }
}
