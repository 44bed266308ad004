/*
 * A SyncDownloadListener built with null for all three base arguments that adds no behaviour of
 * its own.
 */
package com.tmall.android.dai.internal.downloader;

public class LatestModelResourceAsyncDownloadListener extends SyncDownloadListener {

    protected LatestModelResourceAsyncDownloadListener() {
        super(null, null, null);
    }
}
