/*
 * Carries an AwContents to owner.handleContents, which runs only when the task is executed rather
 * than when it is built.
 */
package com.uc.webkit.impl;

import org.chromium.android_webview.AwContents;

final class ContentsCallbackTask implements Runnable {

    final ChromiumWebViewImpl owner;
    final AwContents contents;

    ContentsCallbackTask(ChromiumWebViewImpl owner, AwContents contents) {
        this.owner = owner;
        this.contents = contents;
    }

    @Override
    public void run() {
        // The contents reference was stored at construction and is passed on unchanged.
        owner.handleContents(contents);
    }
}
