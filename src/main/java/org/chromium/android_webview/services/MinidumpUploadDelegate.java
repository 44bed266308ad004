/*
 * Gives the minidump uploader its callbacks. It points the uploader at the crash directory kept by
 * CrashReceiverService, builds upload tasks around this delegate, and queues the uploader's
 * runnables through TaskPoster. The busy flag and connectivity manager are held here for the task
 * and runnable objects, which each receive this delegate.
 */
package org.chromium.android_webview.services;

import android.net.ConnectivityManager;

import java.io.File;

import org.chromium.android_webview.TaskPoster;
import org.chromium.base.ContextUtils;
import org.chromium.base.VisibleForTesting;
import org.chromium.components.minidump_uploader.MinidumpUploaderCallbacks;
import org.chromium.components.minidump_uploader.util.MinidumpUploadTask;

public final class MinidumpUploadDelegate implements MinidumpUploaderCallbacks {
    final ConnectivityManager connectivityManager;
    boolean busy;

    @VisibleForTesting
    public MinidumpUploadDelegate() {
        this.busy = false;
        // Needs ContextUtils to already hold the application context, as
        // WebViewServiceInitializer.initialize sets it.
        this.connectivityManager = (ConnectivityManager) ContextUtils.getApplicationContext().getSystemService("connectivity");
    }

    @Override
    public final File getMinidumpDir() {
        return CrashReceiverService.getMinidumpDirectory();
    }

    @Override
    public final MinidumpUploadTask createUploadTask() {
        return new DelegateUploadTask(this);
    }

    @Override
    public final void postUploadTask(Runnable taskRunnable) {
        TaskPoster.prepare();
        // The uploader's runnable is wrapped in UploadRunnable with this delegate rather than
        // posted directly.
        TaskPoster.post(new UploadRunnable(this, taskRunnable));
    }
}
