/*
 * Copies minidump file descriptors received over binder for the calling app, one caller at a time.
 * When the copy succeeds, it schedules an upload job. Entry waits on waitForCopyTurn. The finally
 * block clears the service's isCopying flag under copyLock and wakes any waiters, so the next
 * caller can proceed even if copying throws.
 */
package org.chromium.android_webview.services;

import android.app.job.JobInfo;
import android.content.ComponentName;
import android.os.Binder;
import android.os.ParcelFileDescriptor;

import org.chromium.base.Log;
import org.chromium.components.minidump_uploader.MinidumpUploadJobScheduler;

final class CrashReceiverBinder extends CrashReceiverAidl.CrashReceiverStub {
    final CrashReceiverService service;

    CrashReceiverBinder(CrashReceiverService copyService) {
        super();
        this.service = copyService;
    }

    @Override
    public final void uploadMinidumps(ParcelFileDescriptor[] minidumpFds) {
        // The uid of the process that sent this binder call, handed to copyMinidumps along with
        // the descriptors.
        int callingUid = Binder.getCallingUid();
        CrashReceiverService service_copyService = this.service;
        // A failed wait returns before the try block, so isCopying is neither cleared nor notified
        // on this path.
        if (!service_copyService.waitForCopyTurn()) {
            Log.e("CrashReceiverService", "something went wrong when waiting to copy minidumps, bailing!");
            return;
        }
        try {
            if (CrashReceiverService.copyMinidumps(callingUid, minidumpFds)) {
                // Job id 42 runs CrashJobService and is scheduled only when copyMinidumps reports
                // success.
                MinidumpUploadJobScheduler.scheduleUpload(new JobInfo.Builder(42,
                        new ComponentName(service_copyService, CrashJobService.class)));
            }
        } finally {
            synchronized (service_copyService.copyLock) {
                service_copyService.isCopying = false;
                service_copyService.copyLock.notifyAll();
            }
        }
    }
}
