/*
 * Receives a finished capture: bitmap and bytes, or nulls on failure, plus darkness and task.
 */
package com.cyrarex.feimagesearch.cip.camera;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

public interface FEISTakePictureListener {

    void onPictureTake(Bitmap bitmap, byte[] data, boolean isDark, @Nullable FEISCameraRenderer.TakePictureTask takePictureTask);
}
