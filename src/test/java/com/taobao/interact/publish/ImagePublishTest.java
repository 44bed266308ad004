/*
 * Runs the image publish screens under Robolectric with native graphics, feeding each screen the
 * test picture as the result of the intent it starts and reading back what the screen returns.
 * Before each test a 200 x 100 PNG, red on its left half and blue on its right, is written to the
 * app's cache folder and granted permissions and mounted storage are set. Each test first sets the
 * shared PublishEnvironment config, and the steps it then expects (crop, filter, or a direct
 * return) follow from that config. Where a screen finishes its work after a click or result, the
 * test polls while idling the main looper.
 */
package com.taobao.interact.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.htao.android.R;
import com.taobao.interact.publish.activity.ImageCaptrueActivity;
import com.taobao.interact.publish.activity.ImageCropActivity;
import com.taobao.interact.publish.activity.ImageFilterActivity;
import com.taobao.interact.publish.activity.ImageGalleryActivity;
import com.taobao.interact.publish.bean.ImageSnapshot;
import com.taobao.interact.publish.service.AspectRatio;
import com.taobao.interact.publish.service.PublishConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import tb.PublishEnvironment;

/** The image publisher: pick an image from the gallery, crop and filter it, get it back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePublishTest {

    /**
     * Rewritten by setUp before every test, so each test starts from the same untouched picture.
     */
    private File picked;

    @Before
    public void setUp() throws Exception {
        // Grants both permissions to the application up front, so the screens find them already
        // granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Mounted is the default for every test; the capture test switches it to unmounted for
        // itself.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a 200 x 100 picture: red on the left half, blue on the right
        Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // The whole bitmap is red first, then columns 100 to 199 are repainted blue, so a pixel at
        // (50, 50) stays red and one at (150, 50) is blue.
        image.eraseColor(Color.RED);
        for (int x = 100; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                image.setPixel(x, y, Color.BLUE);
            }
        }
        // The file lives in the application's cache folder, which the screens can open through a
        // file Uri.
        picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // PNG is lossless, so the red and blue halves are read back with exactly these colors.
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Polls at most 40 times with 50 ms sleeps, about 2 seconds, until the activity holds at least
     * one support fragment, idling the main looper on each pass. It asserts nothing, so a screen
     * that never adds a fragment lets the caller go on after the timeout, and an activity that is
     * not a FragmentActivity throws ClassCastException.
     */
    private static void settle(Activity activity) throws InterruptedException {
        for (int i = 0; i < 40 && ((FragmentActivity) activity).getSupportFragmentManager().getFragments().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The gallery screen's pick intent, after the user picked the test picture. */
    private ShadowActivity.IntentForResult pick(Activity gallery) {
        // Taking the next started intent consumes it, so the first intent the gallery started must
        // be the pick and pick can be called once per screen.
        ShadowActivity.IntentForResult pick = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        return pick;
    }

    /**
     * Expects exactly one snapshot under the key; a result intent without that extra gives a null
     * list and fails with a NullPointerException at size().
     */
    private static ImageSnapshot only(Intent data) {
        ArrayList<ImageSnapshot> list = data.getParcelableArrayListExtra("KEY_IMAGESNAPSHOT");
        assertEquals(1, list.size());
        return list.get(0);
    }

    @Test
    public void galleryPickIsCroppedAtTheAskedRatioAndReturned() throws Exception {
        // Cropping on with a 1:1 frame and no filter step, so the crop result should go straight
        // back through the gallery.
        PublishEnvironment.getInstance().setConfig(new PublishConfig.Builder().setCropper(true)
                .setAspectRatio(new AspectRatio(1, 1)).build());
        Activity gallery = Robolectric.buildActivity(ImageGalleryActivity.class).setup().get();
        ShadowActivity.IntentForResult pick = pick(gallery);
        // Answers the pick with the test picture's file Uri as the chosen image.
        shadowOf(gallery).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult crop = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(ImageCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop screen is expected to be started with request code 3, the code the gallery must
        // later receive back.
        assertEquals(3, crop.requestCode);
        Activity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop.intent).setup().visible().get();
        // Waits for the crop screen's fragment, then idles once more for the layout work it
        // posted.
        settle(cropper);
        shadowOf(Looper.getMainLooper()).idle();
        cropper.findViewById(R.id.interact_crop_ok).performClick();

        assertTrue(cropper.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Intent cropped = shadowOf(cropper).getResultIntent();
        ImageSnapshot snapshot = only(cropped);
        // the frame is square and the picture fills it at its height
        assertEquals(snapshot.getWidth(), snapshot.getHeight());
        // For a 200 x 100 picture in a 1:1 frame the height limits the square, so both sides come
        // out near 100, with 2 pixels of slack for rounding.
        assertEquals(100, snapshot.getHeight(), 2);
        assertTrue(new File(snapshot.getPath()).isFile());

        // Handing the crop result to the gallery under the crop intent must finish the gallery
        // with the same saved path.
        shadowOf(gallery).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertEquals(snapshot.getPath(), only(shadowOf(gallery).getResultIntent()).getPath());
    }

    @Test
    public void croppedImageGoesThroughTheFilterWhenThePublishAsksForIt() throws Exception {
        // Cropping and filtering both on, with no aspect ratio given.
        PublishEnvironment.getInstance().setConfig(new PublishConfig.Builder().setCropper(true).setFilter(true).build());
        // Opens the crop screen directly with the picture as its data, skipping the gallery.
        Activity cropper = Robolectric.buildActivity(ImageCropActivity.class,
                new Intent().setData(Uri.fromFile(picked))).setup().visible().get();
        settle(cropper);
        shadowOf(Looper.getMainLooper()).idle();
        cropper.findViewById(R.id.interact_crop_ok).performClick();

        ShadowActivity.IntentForResult filter = shadowOf(cropper).getNextStartedActivityForResult();
        assertEquals(ImageFilterActivity.class.getName(), filter.intent.getComponent().getClassName());
        // The filter screen is expected under request code 4.
        assertEquals(4, filter.requestCode);
        Activity effects = Robolectric.buildActivity(ImageFilterActivity.class, filter.intent).setup().visible().get();
        settle(effects);
        // the black and white filter, then OK
        List<android.widget.Button> buttons = new ArrayList<>();
        // Finds every button in the window and clicks the one whose text is the mono filter's
        // label; if none matches, nothing is clicked and the gray check below fails.
        collectButtons(effects.getWindow().getDecorView(), buttons);
        for (android.widget.Button button : buttons) {
            if (button.getText().toString().equals(effects.getString(R.string.interact_filter_mono))) {
                button.performClick();
            }
        }
        effects.findViewById(R.id.interact_crop_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(effects).getResultCode());
        ImageSnapshot snapshot = only(shadowOf(effects).getResultIntent());
        Bitmap saved;
        try (java.io.InputStream in = new java.io.FileInputStream(snapshot.getPath())) {
            saved = BitmapFactory.decodeStream(in);
        }
        // Samples at a quarter of the width and half the height, inside what was the red half; for
        // a 200-wide image that is x = 50. After the mono filter red, green and blue must agree
        // within 3.
        int pixel = saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 2);
        assertEquals(Color.red(pixel), Color.green(pixel), 3);
        assertEquals(Color.green(pixel), Color.blue(pixel), 3);

        // the filter's result is the crop screen's result
        shadowOf(cropper).receiveResult(filter.intent, Activity.RESULT_OK, shadowOf(effects).getResultIntent());
        assertTrue(cropper.isFinishing());
        assertEquals(snapshot.getPath(), only(shadowOf(cropper).getResultIntent()).getPath());
    }

    /**
     * Depth first over the view tree, adding each button before it visits that view's children.
     */
    private static void collectButtons(android.view.View view, List<android.widget.Button> out) {
        if (view instanceof android.widget.Button) {
            out.add((android.widget.Button) view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectButtons(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void withoutEditingThePickIsSavedReturnedAndBroadcastAndACancelClosesTheScreen() throws Exception {
        // A null config means no crop or filter step, so the gallery saves and returns the pick
        // itself.
        PublishEnvironment.getInstance().setConfig(null);
        final List<Intent> broadcasts = new ArrayList<>();
        // Records every local broadcast with the publish's result action, so the test can count
        // the gallery's broadcasts.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("com.taobao.interact.publish.action.IMAGE_RESULT"));

        Activity gallery = Robolectric.buildActivity(ImageGalleryActivity.class).setup().get();
        shadowOf(gallery).receiveResult(pick(gallery).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Saving the pick finishes after the result, so this polls up to 40 times at 50 ms until
        // the gallery is finishing.
        for (int i = 0; i < 40 && !gallery.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        ImageSnapshot snapshot = only(shadowOf(gallery).getResultIntent());
        // Without editing the saved image keeps the picture's 200 x 100 size.
        assertEquals(200, snapshot.getWidth());
        assertEquals(100, snapshot.getHeight());
        // Exactly one broadcast is expected, carrying the same path as the returned result.
        assertEquals(1, broadcasts.size());
        assertEquals(snapshot.getPath(), only(broadcasts.get(0)).getPath());

        Activity cancelled = Robolectric.buildActivity(ImageGalleryActivity.class).setup().get();
        // A cancelled pick with no data must close the new screen with RESULT_CANCELED.
        shadowOf(cancelled).receiveResult(pick(cancelled).intent, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertNotNull(gallery);
    }

    /** Without mounted storage the camera cannot be asked for a photo, so the capture screen closes. */
    @Test
    public void captureScreenClosesWhenStorageIsNotMounted() throws Exception {
        // Overrides the mounted state set in setUp, so the capture screen finds no storage at
        // creation.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Activity capture = Robolectric.buildActivity(ImageCaptrueActivity.class).setup().get();
        // No camera intent is recorded, and the screen is already finishing.
        assertNull(shadowOf(capture).getNextStartedActivityForResult());
        assertTrue(capture.isFinishing());
    }

    /** The camera writes the photo where the capture screen asked; a result without data keeps that place. */
    @Test
    public void cameraPhotoComesBackFromTheFileTheCaptureAskedFor() throws Exception {
        // A null config means the photo is returned without a crop or filter step.
        PublishEnvironment.getInstance().setConfig(null);
        Activity capture = Robolectric.buildActivity(ImageCaptrueActivity.class).setup().get();
        ShadowActivity.IntentForResult camera = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is expected under request code 2.
        assertEquals(2, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);
        // the camera app writes its photo there (the publish's cache folder, shared through its file provider)
        File photo = new File(tb.CacheFileHelper.getCacheDir(RuntimeEnvironment.getApplication()), "cache-photo.jpg");
        assertEquals(output.getLastPathSegment(), photo.getName());
        // Writes the test picture to that file before the camera result arrives; REPLACE_EXISTING
        // overwrites any file already there.
        java.nio.file.Files.copy(picked.toPath(), photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Null data is the case under test: the screen must take the photo from the output file it
        // chose.
        shadowOf(capture).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Polls up to 40 times at 50 ms until the capture screen is finishing, since the photo is
        // read after the result.
        for (int i = 0; i < 40 && !capture.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        ImageSnapshot snapshot = only(shadowOf(capture).getResultIntent());
        assertEquals(200, snapshot.getWidth());
        assertEquals(100, snapshot.getHeight());
    }
}
