/*
 * Extends TextureVideoView to report playback starts and pauses to one optional
 * VideoPauseListener. The listener is called only after the base class has handled start() or
 * pause(), and on the same thread as that call.
 */
package com.taobao.weex.render.platform.view.video;

import android.content.Context;
import android.util.AttributeSet;

public class RVideoView extends TextureVideoView {

    private VideoPauseListener mVideoPauseListener;

    public RVideoView(Context context) {
        super(context);
    }

    public RVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Holds only one listener, so a new one replaces the old, and null stops notifications.
     */
    public void setOnVideoPauseListener(VideoPauseListener mVideoPauseListener) {
        this.mVideoPauseListener = mVideoPauseListener;
    }

    @Override
    public void start() {
        super.start();
        if(mVideoPauseListener!=null){
            mVideoPauseListener.onStart();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if(mVideoPauseListener!=null){
            mVideoPauseListener.onPause();
        }
    }

    /**
     * Callbacks fire only through this class's start() and pause() overrides.
     */
    public interface VideoPauseListener {
        void onPause();

        void onStart();
    }

}
