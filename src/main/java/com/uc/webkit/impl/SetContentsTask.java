/*
 * When run, records the captured contents as the owner's pendingRestoreContents, then calls
 * BFCacheController.scheduleDelayedTrim with the fixed delay of 100 set in the constructor, so the
 * field is already set when the trim is scheduled.
 */
package com.uc.webkit.impl;

import org.chromium.android_webview.AwContents;

final class SetContentsTask implements Runnable
{
    final AwContents contents;
    final BFCacheController owner;
    final int delayMs;
    
    SetContentsTask(final BFCacheController owner, final AwContents contents) {
        this.owner = owner;
        this.contents = contents;
        this.delayMs = 100;
    }
    
    @Override
    public final void run() {
        this.owner.pendingRestoreContents = this.contents;
        BFCacheController.scheduleDelayedTrim(this.owner, this.delayMs);
    }
}
