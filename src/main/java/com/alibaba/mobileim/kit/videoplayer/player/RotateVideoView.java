/*
 * Rotates the whole view by the rotation that the source's metadata gives, then hands the source
 * to VideoView. A missing tag, a value that won't parse, or a failure to read the metadata all
 * give rotation 0, so the video still plays, just not turned.
 */
package com.alibaba.mobileim.kit.videoplayer.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;

/** The video view of older phones: turns itself by the rotation that the source's metadata gives. */
public class RotateVideoView extends VideoView {

    public RotateVideoView(Context context) {
        super(context);
    }

    public RotateVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setVideoSource(MediaSource source) {
        float rotation = 0f;
        if (source != null) {
            try {
                // A retriever is opened for each source and released once the rotation string has
                // been read.
                MediaMetadataRetriever retriever = source.getMediaMetadataRetriever();
                String degrees = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                retriever.release();
                // The tag is a degree string such as "90", which becomes setRotation(90f).
                rotation = degrees == null ? 0f : Float.parseFloat(degrees);
            } catch (RuntimeException | java.io.IOException e) {
                rotation = 0f;
            }
        }
        // The rotation is set before the superclass opens the player; a null source resets it to
        // 0.
        setRotation(rotation);
        super.setVideoSource(source);
    }
}
