package com.taobao.interact.publish.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.taobao.htao.android.R;
import com.taobao.interact.publish.bean.ImageSnapshot;
import com.taobao.interact.publish.service.PublishConfig;
import com.taobao.interact.publish.service.PublishConfigCompat;
import com.taobao.runtimepermission.PermissionUtil;

import java.util.ArrayList;

import tb.BitmapSaveTask;
import tb.ModuleInitializer;
import tb.PublishEnvironment;
import tb.PublishLogger;
import tb.PublishResultHelper;
import tb.UriPathResolver;

/**
 * Base for the single-image sources. It asks for camera and storage permission, runs captureImage,
 * and turns the returned or chosen image into this activity's result. Once permission is granted,
 * the subclass's captureImage starts the camera or a picker and may return an image Uri.
 * onActivityResult then either sends the image to cropping or filtering, or wraps it in an
 * ImageSnapshot and returns it. The config and image Uri are kept across recreation in the saved
 * state bundle.
 */
abstract class ImageChannelActivity extends BaseFragmengActivity {

    /**
     * Set by captureImage and possibly replaced by the Uri in the result intent; it is what gets
     * cropped, filtered or saved.
     */
    private Uri imageUri;
    private PublishConfig publishConfig;
    /**
     * Wraps publishConfig and answers the crop, filter and sticker questions; it is rebuilt
     * whenever publishConfig is replaced.
     */
    private PublishConfigCompat publishConfigCompat;

    static {
        ModuleInitializer.register(947985489);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PublishLogger.log(getClass().getSimpleName() + " onCreate");
        // The translucent, full-screen theme must be set before super.onCreate, so this activity
        // stays invisible while the camera or picker is shown.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        super.onCreate(savedInstanceState);

        publishConfig = PublishEnvironment.getInstance().getConfig();
        publishConfigCompat = new PublishConfigCompat(publishConfig);

        // Runs on every onCreate, including when the activity is recreated, so captureImage is
        // called again in that case.
        requestCameraPermission();
    }

    private void requestCameraPermission() {
        PermissionUtil.buildPermissionTask(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
                .setRationalStr(getString(R.string.interact_camera_permission))
                .setTaskOnPermissionGranted(new Runnable() {
                    @Override
                    public void run() {
                        // Both sources start nothing when external storage is not mounted;
                        // returnImageSnapshot then just finishes. The gallery returns null even
                        // when its picker starts, so null alone does not mean nothing started.
                        imageUri = captureImage();
                        if (imageUri == null && !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                            returnImageSnapshot();
                        }
                    }
                })
                .setTaskOnPermissionDenied(new Runnable() {
                    @Override
                    public void run() {
                        // On denial the activity closes without setting a result, then shows the
                        // permission rationale as a message.
                        finish();
                        PublishResultHelper.showMessage(ImageChannelActivity.this, getString(R.string.interact_camera_permission));
                    }
                })
                .execute();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        PublishLogger.log(getClass().getSimpleName() + " onRestoreInstanceState");

        // On restore, the config comes from the bundle rather than the shared environment, and is
        // written back there so that later screens such as crop read the same config.
        publishConfig = savedInstanceState.getParcelable("KEY_CONFIG");
        imageUri = savedInstanceState.getParcelable("KEY_URI");

        PublishEnvironment.getInstance().setConfig(publishConfig);
        publishConfigCompat = new PublishConfigCompat(publishConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PublishLogger.log(getClass().getSimpleName() + " onSaveInstanceState");

        // Both values are parcelled so a process restart during the camera or picker step can
        // still finish the flow.
        outState.putParcelable("KEY_CONFIG", publishConfig);
        outState.putParcelable("KEY_URI", imageUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK and cancelled results are handled; any other result code leaves the activity
        // open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                // Requests 1 and 2 share this path; 2 is the camera started by
                // ImageCaptrueActivity. A Uri in the result intent replaces the stored one,
                // otherwise the Uri from captureImage is kept.
                case 2:
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            imageUri = uri;
                        }
                    }
                    if (needsEditing()) {
                        // Crop takes precedence: with both crop and filter requested, only the
                        // crop screen is started here. Because needsEditing was true, filter or
                        // sticker must be requested whenever crop is not.
                        if (publishConfigCompat.isRequestCrop()) {
                            startCropActivity();
                        } else if (publishConfigCompat.isRequestFilter() || publishConfigCompat.isRequestSticker()) {
                            startFilterActivity();
                        }
                    } else {
                        returnImageSnapshot();
                    }
                    break;
                // crop or filter finished
                case 3:
                // Requests 3 and 4 are the crop and filter screens started below; their result
                // intent is forwarded unchanged as this activity's result.
                case 4:
                    setResult(RESULT_OK, data);
                    finish();
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED);
            finish();

            // Listeners are notified after the result is set and finish is requested.
            PublishResultHelper.notifyCancelled();
        }
    }

    private void startCropActivity() {
        Intent intent = new Intent(this, ImageCropActivity.class);
        intent.setData(imageUri);
        startActivityForResult(intent, 3);
    }

    private void startFilterActivity() {
        Intent intent = new Intent(this, ImageFilterActivity.class);
        intent.setData(imageUri);
        startActivityForResult(intent, 4);
    }

    private boolean needsEditing() {
        // A missing config, for example one not found in a restored bundle, means no editing, so
        // the image is returned directly.
        if (publishConfig == null) {
            return false;
        }
        return publishConfigCompat.isRequestCrop() || publishConfigCompat.isRequestFilter() || publishConfigCompat.isRequestSticker();
    }

    /**
     * Must start the image source and return the expected Uri, or null when nothing can be
     * captured; ImageCaptrueActivity returns null when external storage is not mounted.
     */
    protected abstract Uri captureImage();

    public void returnImageSnapshot() {
        // With no Uri there is nothing to save, so the activity closes without setting a result.
        if (imageUri == null) {
            finish();
        } else {
            // BitmapSaveTask takes a file path, so the Uri is resolved to a path first.
            String path = UriPathResolver.resolve(this, imageUri);
            new BitmapSaveTask(this) {

                @Override
                protected void onPostExecute(Object obj) {
                    // The task's result is cast to ImageSnapshot before being wrapped in a
                    // one-element list.
                    ImageSnapshot snapshot = (ImageSnapshot) obj;
                    saveSnapshot(snapshot);
                }

                protected void saveSnapshot(ImageSnapshot snapshot) {
                    super.onPostExecute(snapshot);
                    ArrayList<ImageSnapshot> list = new ArrayList<ImageSnapshot>();
                    list.add(snapshot);

                    Intent data = new Intent();
                    data.putParcelableArrayListExtra(
                            "KEY_IMAGESNAPSHOT", list);

                    // The result is set before finish so the caller receives it; notifyResult also
                    // gets the same intent for other listeners.
                    setResult(RESULT_OK, data);
                    finish();

                    PublishResultHelper.notifyResult(ImageChannelActivity.this, data);
                }

            }.execute(path);
        }
    }

    @Override
    protected void onDestroy() {
        PublishLogger.log(getClass().getSimpleName() + " onDestroy");
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        PublishLogger.log("onLowMemory " + this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        PublishLogger.log("onTrimMemory =" + level);
    }
}
