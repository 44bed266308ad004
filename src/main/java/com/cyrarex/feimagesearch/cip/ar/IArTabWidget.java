/*
 * Callbacks the AR tab presenter uses to reach the capture page: camera capture, tips, other
 * content's visibility, banner config and url args.
 */
package com.cyrarex.feimagesearch.cip.ar;

import android.graphics.RectF;

import com.cyrarex.feimagesearch.cip.camera.FEISTakePictureListener;

import java.util.Map;

public interface IArTabWidget {

    void lightEnv();

    void hideOthers();

    void showOthers();

    void tyrReopenCamera();

    void showTip(String tip);

    Map<String,String> getArgs();

    String getBannerConfig();

    void takePicture(FEISTakePictureListener listener, RectF cropRect);

}
