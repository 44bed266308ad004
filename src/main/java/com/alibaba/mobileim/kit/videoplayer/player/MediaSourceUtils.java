package com.alibaba.mobileim.kit.videoplayer.player;

import android.content.Context;
import android.net.Uri;

/** Makes the media source that the kit's video views play. */
public class MediaSourceUtils {

    public static MediaSource uriToMediaSource(Context context, Uri uri) {
        return new UriSource(context, uri);
    }
}
