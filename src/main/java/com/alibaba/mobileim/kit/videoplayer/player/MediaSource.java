package com.alibaba.mobileim.kit.videoplayer.player;

import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

/**
 * Supplies separate extractors for the video and audio tracks of one source, plus a retriever for
 * its metadata.
 */
public interface MediaSource {

    /**
     * Get video extractor
     * @return files extractor
     * @throws IOException problems
     */
    MediaExtractor getVideoExtractor() throws IOException;

    /**
     * Get audio extractor
     * @return files extrator
     * @throws IOException problems
     */
    MediaExtractor getAudioExtractor() throws IOException;

    /**
     * Get metadata retriever
     * @return metadata retriever
     */
    MediaMetadataRetriever getMediaMetadataRetriever();

}
