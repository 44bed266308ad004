/*
 * Runs a back-forward cache save for a tab that still has contents. It first calls contents.o().
 * Then, unless contents.b(1) is true, it saves natively, calls a() on every observer in J, sets
 * bit 0x20 in H.a and calls H.a().
 */
package com.uc.webkit.impl;

import org.chromium.android_webview.AwContents;

final class SaveToCacheTask implements Runnable
{
    final TabNavigator tab;
    
    SaveToCacheTask(final TabNavigator tab) {
        this.tab = tab;
    }
    
    @Override
    public final void run() {
        if (!this.tab.isDestroyed()) {
            this.tab.contents.o();
            final AwContents contents = this.tab.contents;
            if (!contents.b(1)) {
                // Save the page into the back-forward cache and notify the observers.
                contents.nativeOnSaveToBFCache(contents.a_4);
                for (AwContents.j observer : contents.J) {
                    observer.a();
                }
                final org.chromium.android_webview.am flags = contents.H;
                // The OR keeps every other bit already set in flags.a.
                flags.a |= 0x20;
                flags.a();
            }
        }
    }
}
