/*
 * Keeps a context and a uri and opens platform readers on them on demand. Each extractor call
 * makes a new MediaExtractor, and each retriever call makes a new MediaMetadataRetriever. Audio
 * and video come from the same uri, so the two extractor getters return separate extractors over
 * one source. The caller owns every object returned and releases it.
 */
package com.alibaba.mobileim.kit.videoplayer.player;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.IOException;

/** A media source read from one uri (a file or a content uri) for both of its tracks. */
public class UriSource implements MediaSource {

    private final Context context;
    private final Uri uri;

    public UriSource(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public MediaExtractor getVideoExtractor() throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        // No request headers are passed.
        extractor.setDataSource(context, uri, null);
        return extractor;
    }

    @Override
    public MediaExtractor getAudioExtractor() throws IOException {
        // Returns a second, independent extractor, so audio and video tracks can be selected and
        // read separately.
        return getVideoExtractor();
    }

    @Override
    public MediaMetadataRetriever getMediaMetadataRetriever() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // If the open fails, the retriever is released before the exception is rethrown, so a
            // failed open does not leave it behind.
            retriever.setDataSource(context, uri);
        } catch (RuntimeException e) {
            try {
                // An error while releasing is swallowed, so the exception from setDataSource is
                // the one the caller sees.
                retriever.release();
            } catch (Exception ignored) {
            }
            throw e;
        }
        return retriever;
    }
}
