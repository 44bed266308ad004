/*
 * Robolectric tests that drive the camera screen through a pick. In the first test, both
 * permissions are granted, the activity is built and made visible, and the main looper is idled.
 * The test then checks the camera views, draws the window into a PNG under target, and clicks
 * album and then close. In the second test, nothing is granted, and a denied answer from the
 * permission fragment finishes the screen. The picker singleton's listener is cleared after each
 * test, so one test's listener never counts callbacks from the next.
 */
package com.taobao.android.pissarro.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.external.Image;
import com.taobao.android.pissarro.external.ImageSelectListener;
import com.taobao.htao.android.R;
import com.taobao.interact.publish.activity.ImageGalleryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

/**
 * The camera screen: with the camera and storage permissions it shows the camera fragment (toolbar,
 * close button, the bottom bar); its album button opens the gallery, its close button cancels the pick.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest {

    @After
    public void tearDown() {
        Pissarro.getInstance().setImageSelectListener(null);
    }

    @Test
    public void grantedShowsTheCameraAndCloseCancelsThePick() throws Exception {
        // Granting both permissions before the activity is built lets it show the camera fragment
        // at once. The denied test grants nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // A one-element array lets the anonymous listener increment a count that the test reads
        // afterwards, because captured locals must be effectively final.
        final int[] cancels = {0};
        Pissarro.getInstance().setImageSelectListener(new ImageSelectListener() {
            @Override
            public void onComplete(List<Image> images) {
            }

            @Override
            public void onCancel() {
                cancels[0]++;
            }
        });
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().visible().get();
        // Idling runs work posted to the main looper, such as fragment transactions, so the camera
        // views exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(camera.findViewById(R.id.camera));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_toolbar).getVisibility());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.close).getVisibility());
        // isShown is true only when this view and all of its ancestors are visible, which is
        // stronger than the getVisibility checks above.
        assertTrue(camera.findViewById(R.id.take_picture).isShown());

        View root = camera.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which exists because visible() attached
        // the window. With NATIVE graphics mode, drawing into it produces real pixels.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(screen));
        // The path is relative, so it resolves against the working directory. Try-with-resources
        // closes the stream even if compress throws.
        try (FileOutputStream file = new FileOutputStream("target/pissarro-camera.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, file);
        }

        camera.findViewById(R.id.album).performClick();
        // The shadow records started intents, and this call takes the next one.
        Intent gallery = shadowOf(camera).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The extra defaults to false, so this passes only if the album button put true into the
        // intent.
        assertTrue(gallery.getBooleanExtra("FROM_CAMERA", false));

        camera.findViewById(R.id.close).performClick();
        assertTrue(camera.isFinishing());
        // Close both finishes the screen and calls onCancel exactly once, so the count goes from 0
        // to 1.
        assertEquals(1, cancels[0]);
    }

    @Test
    public void deniedClosesTheScreen() {
        // Without a grant, the activity asks for permission through a fragment tagged
        // pissarro_permission_request instead of showing the camera.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The request is still pending, so the screen has not finished yet.
        assertFalse(camera.isFinishing());
        android.support.v4.app.Fragment asking = camera.getSupportFragmentManager()
                .findFragmentByTag("pissarro_permission_request");
        // Calling the fragment's callback directly acts as the user's answer. The results array
        // lines up one-to-one with the permissions array.
        asking.onRequestPermissionsResult(0x70, new String[]{Manifest.permission.CAMERA},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertTrue(camera.isFinishing());
        // After a denial the camera fragment's view was never inflated.
        assertEquals(null, camera.findViewById(R.id.camera));
    }
}
