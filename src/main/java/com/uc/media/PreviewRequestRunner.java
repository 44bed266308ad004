/*
 * On the UI thread, calls the preview's applyPreviewSettings, then rebuilds the request from its
 * builder and sets it as the session's repeating request, logging camera errors instead of
 * throwing.
 */
package com.uc.media;

import android.hardware.camera2.CameraAccessException;

import org.chromium.base.Log;
import org.chromium.base.ThreadUtils;

final class PreviewRequestRunner implements Runnable {
    private static final boolean assertionsDisabled = !Camera2Preview.class.desiredAssertionStatus();

    Camera2Preview preview;

    @Override
    public final void run() {
        ThreadUtils.assertOnUiThread();
        // Checked only when assertions are enabled for Camera2Preview; the request builder and
        // session must both be set before this runs.
        if (!assertionsDisabled && preview.previewRequestBuilder == null) {
            throw new AssertionError("preview request builder");
        }
        if (!assertionsDisabled && preview.previewSession == null) {
            throw new AssertionError("preview session");
        }
        preview.applyPreviewSettings();
        try {
            preview.previewSession.setRepeatingRequest(preview.previewRequestBuilder.build(), null, null);
        } catch (CameraAccessException | SecurityException | IllegalStateException | IllegalArgumentException e) {
            Log.e("VideoCapture", "setRepeatingRequest: ", e);
        }
    }
}
