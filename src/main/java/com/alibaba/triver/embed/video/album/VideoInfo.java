package com.alibaba.triver.embed.video.album;

import android.graphics.Bitmap;

/**
 * A video of the album that a mini app picks from: its frame thumbnail and its duration in
 * milliseconds.
 */
public class VideoInfo {
    public Bitmap frame;
    public long duration;
}
