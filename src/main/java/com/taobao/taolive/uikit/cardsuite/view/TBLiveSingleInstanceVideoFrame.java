/*
 * Holds one shared video frame for the whole process, created lazily and moved between cards by
 * them.
 */
package com.taobao.taolive.uikit.cardsuite.view;

import android.content.Context;

import com.taobao.taolive.uikit.livecard.TaoliveVideoFrame;

public class TBLiveSingleInstanceVideoFrame extends TaoliveVideoFrame {
    private static TBLiveSingleInstanceVideoFrame mVideoFrameInstance = null;

    public static TBLiveSingleInstanceVideoFrame getInstance(Context context) {
        if (mVideoFrameInstance == null) {
            // The context passed on first creation is kept; contexts passed on later calls are
            // ignored.
            mVideoFrameInstance = new TBLiveSingleInstanceVideoFrame(context);
        }

        return mVideoFrameInstance;
    }

    public static void destroyInstance() {
        if (mVideoFrameInstance != null) {
            // The field is cleared after destroy, so the next getInstance builds a fresh frame.
            mVideoFrameInstance.destroy();
            mVideoFrameInstance = null;
        }
    }

    private TBLiveSingleInstanceVideoFrame(Context context) {
        super(context);
    }
}
