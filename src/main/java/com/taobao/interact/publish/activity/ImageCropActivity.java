/*
 * Crop screen that loads the image from either the intent's data Uri or a snapshot passed as JSON,
 * then shows a cropper fragment. A bitmap load task runs in the background, and its callback picks
 * the ratio cropper or the free cropper from the configured aspect ratio. The activity returns
 * cancelled when there is no image source, the bitmap cannot be loaded, or the fragment cannot be
 * added. A successful filter result from request code 4 is forwarded as this activity's result.
 */
package com.taobao.interact.publish.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.taobao.interact.publish.bean.ImageSnapshot;
import com.taobao.interact.publish.fragment.FreeCropperFragment;
import com.taobao.interact.publish.fragment.RatioCropperFragment;
import com.taobao.interact.publish.service.AspectRatio;
import com.taobao.interact.publish.service.PublishConfig;

import tb.BitmapLoadTask;
import tb.ModuleInitializer;
import tb.PublishEnvironment;
import tb.UriPathResolver;

public class ImageCropActivity extends BaseFragmengActivity {

    private PublishConfig config;

    static {
        ModuleInitializer.register(-1554615552);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_Black_NoTitleBar);

        // The config is read from the shared environment, which ImageChannelActivity keeps current
        // after restoring its saved state.
        config = PublishEnvironment.getInstance().getConfig();

        Intent intent = getIntent();
        // The extra holds an ImageSnapshot as JSON; it is used only when the intent carries no
        // data Uri.
        String imageJson = intent.getStringExtra("KEY_IMAGE");
        ImageSnapshot previousSnapshot = JSON.parseObject(imageJson, ImageSnapshot.class);
        Uri imageUri = intent.getData();
        String imagePath;
        // The data Uri takes precedence and is resolved to a file path. Without it, the snapshot's
        // path is used, and with neither the activity cancels before any loading starts.
        if (imageUri != null) {
            imagePath = UriPathResolver.resolve(ImageCropActivity.this, imageUri);
        } else if (previousSnapshot != null) {
            imagePath = previousSnapshot.getPath();
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        new BitmapLoadTask(ImageCropActivity.this) {

            @Override
            protected void onPostExecute(Object object) {
                onBitmapLoaded((Bitmap) object);
            }

            @Override
            protected void onBitmapLoaded(Bitmap bitmap) {
                super.onBitmapLoaded(bitmap);
                // A null bitmap means the image could not be loaded, so the activity ends as
                // cancelled instead of showing an empty cropper.
                if (bitmap == null) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                    return;
                }
                try {
                    AspectRatio aspectRatio = config.getAspectRatio();
                    // A ratio with either component non-zero selects the ratio cropper: 4:3, for
                    // example, gives the ratio cropper, while 0:0 or no ratio at all gives the
                    // free cropper.
                    if (aspectRatio != null && (aspectRatio.getAspectRatioX() != 0 || aspectRatio.getAspectRatioY() != 0)) {
                        showRatioCropper(bitmap);
                    } else {
                        showFreeCropper(bitmap);
                    }
                }catch (IllegalStateException e){
                    e.printStackTrace();
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            }

        }.execute(imagePath);
    }

    private void showFreeCropper(Bitmap bitmap) {

        FreeCropperFragment fragment = new FreeCropperFragment();
        fragment.setCropBitmap(bitmap);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(android.R.id.content, fragment, "cropper");
        // commitAllowingStateLoss is used because this runs from an async callback that can arrive
        // after state is saved, when a plain commit would throw.
        fragmentTransaction.commitAllowingStateLoss();

    }

    private void showRatioCropper(Bitmap bitmap) {

        RatioCropperFragment fragment = new RatioCropperFragment();
        fragment.setCropBitmap(bitmap);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(android.R.id.content, fragment, "cropper");
        // Uses the same container and "cropper" tag as the free cropper, so only one cropper is
        // ever added per load.
        fragmentTransaction.commitAllowingStateLoss();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // request code 4: filter editing
        if (resultCode == Activity.RESULT_OK && requestCode == 4) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The cancelled result is set before super.onBackPressed finishes the activity, so the
        // caller sees a cancel.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }
}
