/*
 * Drives FEISAlbumActivity against a content provider registered for the MediaStore authority. The
 * provider's query returns fixed rows of four values, laid onto whatever projection the page asks
 * for. The first test resolves the jump intent to the album page, waits for the grid to fill, and
 * picks the first item. It checks that the GIF row is left out and that the result carries the
 * path, orientation 90 and folder label. The second test refuses storage permission through
 * PermissionActivity and checks that the loading dialog closes. The third stops the page while the
 * query is held on a latch and checks that the pictures still load after the page comes back.
 */
package com.cyrarex.feimagesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.cyrarex.feimagesearch.model.CipParamModel;
import com.taobao.htao.android.R;
import com.taobao.runtimepermission.PermissionActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;

/**
 * The album link that the capture page opens for a result (AlbumParamModel's) shows the phone's
 * pictures by folder, newest first; a picked one goes back with its path, rotation and folder.
 */
@RunWith(RobolectricTestRunner.class)
public class FEISAlbumActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pickedPictureGoesBackToTheCapturePage() throws Exception {
        // Files go under DCIM/Camera in a temporary folder; each holds three bytes, so the paths
        // are real without being images.
        File camera = folder.newFolder("DCIM", "Camera");
        final String newer = picture(camera, "b.jpg");
        final String older = picture(camera, "a.jpg");
        final String gif = picture(camera, "c.gif");
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ImagesProvider() {
            @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
                MatrixCursor cursor = new MatrixCursor(projection);
                // The page must ask for newest first, and the rows are already ordered 20, 15, 10
                // in their third value to match that.
                assertEquals("date_added DESC", sort);
                // The newer picture has 90 in its last value, and that is what comes back below as
                // album_image_orientation.
                cursor.addRow(new Object[]{2L, newer, 20L, 90});
                cursor.addRow(new Object[]{3L, gif, 15L, 0});
                cursor.addRow(new Object[]{1L, older, 10L, 0});
                return cursor;
            }
        });
        // Granting read access up front lets the page query straight away instead of going through
        // the permission page as in the second test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        Intent open = new com.cyrarex.feimagesearch.model.AlbumParamModel(CipParamModel.parseFromIntent(
                new Intent().putExtra(CipParamModel.KEY_PSSOURCE, "sy"))).createJumpIntent();
        // With action VIEW and this app's own package set, the jump intent has to resolve through
        // the manifest to FEISAlbumActivity.
        open.setAction(Intent.ACTION_VIEW);
        open.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(FEISAlbumActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(open, 0).activityInfo.name);

        FEISAlbumActivity page = Robolectric.buildActivity(FEISAlbumActivity.class, open).setup().visible().get();
        GridView grid = page.findViewById(R.id.gridview);
        // The load finishes off the main thread; up to 100 rounds of a 20 ms sleep followed by
        // draining the main looper give it about two seconds to set the adapter.
        for (int i = 0; i < 100 && grid.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the pictures were loaded", grid.getAdapter());
        // The label starts with the same text that the pick below reports as album_image_folder.
        assertEquals("所有图片", ((TextView) page.findViewById(R.id.folder_label)).getText().toString());
        // Three rows go in and two items come out: the c.gif row is not shown.
        assertEquals("the GIF is left out", 2, grid.getAdapter().getCount());

        // Position 0 is the newest picture, b.jpg, because of the descending sort.
        grid.performItemClick(null, 0, grid.getAdapter().getItemId(0));
        ShadowActivity shadow = shadowOf(page);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals(newer, result.getStringExtra("album_image_path"));
        assertEquals(90, result.getIntExtra("album_image_orientation", 0));
        assertEquals("所有图片", result.getCharSequenceExtra("album_image_folder").toString());
        // A pick sets the result and also finishes the page.
        assertEquals(true, page.isFinishing());
    }

    /** Refusing the storage permission takes the loading spinner away; the page says how to allow it. */
    @Test
    public void refusedPermissionTakesTheSpinnerAway() throws Exception {
        FEISAlbumActivity page = Robolectric.buildActivity(FEISAlbumActivity.class, albumIntent()).setup().visible().get();
        // Right after setup, the latest dialog is the loading spinner shown while permission is
        // pending.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals(true, loading.isShowing());
        // Without the permission, the next activity the page starts is the permission request
        // page.
        Intent ask = shadowOf(page).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());

        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        // Request code 1 and a DENIED result are passed in directly, as the system would pass them
        // after a refusal.
        permission.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Draining the main looper lets the refusal reach the album page before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the spinner is gone", loading.isShowing());
    }

    /** Leaving the page (home key) while the pictures load and coming back loads them again. */
    @Test
    public void leavingWhileLoadingLoadsAgainOnReturn() throws Exception {
        final String picture = picture(folder.newFolder("DCIM", "Camera"), "a.jpg");
        // Holds the provider's query until the page has paused and stopped, so the load is still
        // pending while the page is away.
        final CountDownLatch leftPage = new CountDownLatch(1);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ImagesProvider() {
            @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
                try {
                    leftPage.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                MatrixCursor cursor = new MatrixCursor(projection);
                cursor.addRow(new Object[]{1L, picture, 10L, 0});
                return cursor;
            }
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        ActivityController<FEISAlbumActivity> controller =
                Robolectric.buildActivity(FEISAlbumActivity.class, albumIntent()).setup().visible();
        // The query is released only after the page has stopped, so its answer arrives while the
        // page is away; after start and resume the grid must still end up with the one picture.
        controller.pause().stop();
        leftPage.countDown();
        controller.start().resume();
        GridView grid = controller.get().findViewById(R.id.gridview);
        for (int i = 0; i < 100 && grid.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the pictures were loaded", grid.getAdapter());
        assertEquals(1, grid.getAdapter().getCount());
    }

    /** The phone's picture list, as each test's query gives it. */
    private abstract static class ImagesProvider extends ContentProvider {
        /**
         * Only query is left abstract; the other methods do nothing, so each test supplies only
         * its rows.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Builds the same jump intent as the first test, with pssource sy, and ties it to this app's
     * package.
     */
    private static Intent albumIntent() {
        Intent open = new com.cyrarex.feimagesearch.model.AlbumParamModel(CipParamModel.parseFromIntent(
                new Intent().putExtra(CipParamModel.KEY_PSSOURCE, "sy"))).createJumpIntent();
        open.setAction(Intent.ACTION_VIEW);
        open.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open;
    }

    private static String picture(File dir, String name) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Three arbitrary bytes are enough, since the file only needs to exist at its path.
            out.write(new byte[]{1, 2, 3});
        }
        return file.getPath();
    }
}
