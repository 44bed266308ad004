/*
 * Puts a brief blurred freeze-frame over the capture screen. switchModelWithBlur asks the camera
 * renderer for a picture and passes this object as the listener. onPictureTake shrinks and blurs
 * the returned frame, then hands it to the UI thread. There blurFlow shows the frame in an image
 * view, animates it and hides it again.
 */
package com.cyrarex.feimagesearch.cip.capture.components;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.cyrarex.feimagesearch.cip.camera.FEISCameraRenderer;
import com.cyrarex.feimagesearch.cip.camera.FEISTakePictureListener;
import com.cyrarex.feimagesearch.util.AnimationUtil;
import com.cyrarex.imagesearch.utils.MediaUtil;
import com.taobao.htao.android.R;

public class GaussianBlurComponent implements FEISTakePictureListener {

    private Activity mActivity;
    private ImageView mBlurImage;
    private GaussianBlurCallback mGaussianBlurCallback;
    private FEISCameraRenderer mRendererFragment;

    public interface GaussianBlurCallback{

    }

    public GaussianBlurComponent(Activity activity, FEISCameraRenderer rendererFragment) {
        mActivity = activity;

        mRendererFragment = rendererFragment;
        mBlurImage = (ImageView) activity.findViewById(R.id.feis_capture_switch_bg);
    }

    @Override
    public void onPictureTake(Bitmap currShot, byte[] originData, boolean isDarkImage, FEISCameraRenderer.TakePictureTask cb) {
        // A null frame leaves the view unchanged. The callback may arrive off the UI thread, which
        // is why the view work is posted through runOnUiThread at the end.
        if (currShot != null) {
            Matrix matrix = new Matrix();
            final float blurScale = 0.2f;
            matrix.postScale(blurScale, blurScale); //长和宽放大缩小的比例
            // Scaling by 0.2 on both axes cuts the pixel count 25-fold, so a 1080x1920 frame
            // becomes 216x384 and the blur that follows stays cheap.
            Bitmap resizeBitmap = Bitmap.createBitmap(currShot, 0, 0, currShot.getWidth(), currShot.getHeight(), matrix, true);
            // The full-size frame is recycled here, so the caller must not read or draw currShot
            // after this listener returns.
            if (!currShot.isRecycled()) {
                currShot.recycle();
            }
            final Bitmap blurred = MediaUtil.fastBlur(resizeBitmap, 20);

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    blurFlow(blurred);
                }
            });
        }
    }

    private void blurFlow(Bitmap bitmap) {
        if (bitmap != null) {
            // A 200 ms alpha rise from 0.8 to 1.0 plays first. Its end listener then starts a 500
            // ms fade from 1.0 to 0.7 and sets the view to GONE.
            mBlurImage.setImageBitmap(bitmap);
            mBlurImage.setVisibility(View.VISIBLE);
            Animation showAlphaAnimation = AnimationUtil.alphaAnimation(200, 0.8f, 1.0f);
            showAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mBlurImage.startAnimation(AnimationUtil.alphaAnimation(500, 1.0f, 0.7f));
                    mBlurImage.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            mBlurImage.startAnimation(showAlphaAnimation);

        }
    }

    public void switchModelWithBlur(GaussianBlurCallback callback) {
        mGaussianBlurCallback = callback;
        // The frame comes back later through onPictureTake, because this component is passed as
        // the listener.
        mRendererFragment.takePicture(this, 20, false);
    }
}
