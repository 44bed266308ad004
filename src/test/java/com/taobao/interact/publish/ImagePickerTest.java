/*
 * Walks the image publisher from the choice screen through the multi-picture picker, its album
 * drawer, the preview screen and completion, against the media store that Media provides. setUp
 * writes three small PNG files into the cache folder, records one row per file in Media.ROWS, and
 * registers Media under the MediaStore authority, so the picker's queries return those rows.
 * waitFor polls the main looper until a condition holds, since grid loading and the result
 * broadcast finish asynchronously. The picker's limit of two comes from the PublishConfig set at
 * the start of the test. Results are caught by a local broadcast receiver.
 */
package com.taobao.interact.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.interact.publish.activity.ImageChoiceActivity;
import com.taobao.interact.publish.activity.ImageMultiActivity;
import com.taobao.interact.publish.activity.ImagePreviewActivity;
import com.taobao.interact.publish.bean.ImageSnapshot;
import com.taobao.interact.publish.service.PublishConfig;
import com.taobao.interact.publish.ui.NavigationBar;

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
import org.robolectric.shadows.ShadowToast;

import tb.PublishEnvironment;

/** The image publisher's picker: choose the gallery, pick pictures of the device's albums. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerTest {

    /** The device's media store: three pictures, newest first, in two albums. */
    public static class Media extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates sees the rows that setUp fills;
         * cleared in every setUp so rows do not pile up.
         */
        static final List<Object[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query gets all rows, whatever its selection or sort order. addRow needs rows
            // of the projection's length, so the picker must ask for four columns; they are filled
            // as path, album, width and height.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Granted so the app's checks for the camera and external storage permissions pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Media.ROWS.clear();
        // Rows follow this array's order. a and c go in the Camera album and b in Screenshots,
        // giving two albums.
        String[][] pictures = {{"a.png", "Camera"}, {"b.png", "Screenshots"}, {"c.png", "Camera"}};
        for (String[] picture : pictures) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), picture[0]);
            // Each picture is a 60 by 40 green bitmap saved as PNG; the quality value has no
            // effect on PNG, which is lossless.
            Bitmap image = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            image.eraseColor(Color.GREEN);
            try (FileOutputStream out = new FileOutputStream(file)) {
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Row values, in order: absolute path, album name, width 60, height 40.
            Media.ROWS.add(new Object[]{file.getAbsolutePath(), picture[1], 60, 40});
        }
        // Registered under MediaStore.AUTHORITY, so media URIs the picker queries reach Media.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 60 rounds of 50 ms (about 3 seconds). The final assert fails the test if the
        // condition still does not hold.
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static View check(GridView grid, int position) {
        // getChildAt takes an index among laid-out children, so the adapter position is offset by
        // the first visible one. Position 0 is the camera cell, and positions 1 to 3 are a, b and
        // c.
        return grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(R.id.image_checked);
    }

    @Test
    public void galleryChoiceOpensThePickerWhosePicksAreSavedAndBroadcast() throws Exception {
        // Multiple picking, with at most two pictures, set in the global environment before the
        // picker starts.
        PublishEnvironment.getInstance().setConfig(new PublishConfig.Builder().setMultiple(true).setMaxMultiCount(2).build());
        final List<Intent> results = new ArrayList<>();
        // Registered before any screen opens, so the completion broadcast cannot be missed.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, new IntentFilter("com.taobao.interact.publish.action.IMAGE_RESULT"));

        Activity choice = Robolectric.buildActivity(ImageChoiceActivity.class).setup().visible().get();
        // The gallery button starts the picker and finishes the choice screen; the recorded intent
        // is then used to build the picker.
        choice.findViewById(R.id.button_gallery).performClick();
        Intent next = shadowOf(choice).getNextStartedActivity();
        assertEquals(ImageMultiActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(choice.isFinishing());

        final Activity picker = Robolectric.buildActivity(ImageMultiActivity.class, next).setup().visible().get();
        final GridView grid = picker.findViewById(R.id.image_grid);
        // the camera cell and the three pictures of "all pictures"
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4 && grid.getChildCount() == 4);
        NavigationBar bar = picker.findViewById(R.id.NavigationBar);
        // The title "所有图片" means all pictures.
        assertEquals("所有图片", ((TextView) bar.getNavChildView(NavigationBar.NavIndex.MIDDLE)).getText().toString());

        // an album from the drawer: its pictures only, its name as the title
        ListView albums = picker.findViewById(R.id.end_drawer);
        // The drawer has three entries. Index 0 returns to all pictures, and index 1 is the Camera
        // album, whose grid holds 3 cells: the camera cell plus a and c.
        assertEquals(3, albums.getAdapter().getCount());
        albums.performItemClick(null, 1, 1);
        assertEquals("Camera", ((TextView) bar.getNavChildView(NavigationBar.NavIndex.MIDDLE)).getText().toString());
        assertEquals(3, grid.getAdapter().getCount());
        albums.performItemClick(null, 0, 0);
        // Back on all pictures, the test waits for the four cells to be laid out again before
        // clicking checks.
        waitFor(() -> grid.getChildCount() == 4);

        // Picks a and c, after which the counter must show 2 and the complete button must be
        // enabled.
        check(grid, 1).performClick();
        check(grid, 3).performClick();
        TextView number = picker.findViewById(R.id.text_number);
        assertEquals("2", number.getText().toString());
        assertTrue(picker.findViewById(R.id.button_complete).isEnabled());
        // a third pick passes the most that may be picked
        check(grid, 2).performClick();
        // The toast says at most two pictures may be chosen, and the counter stays at 2.
        assertEquals("最多选择2张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("2", number.getText().toString());
        // the picker's screen with its two checks: target/picker.png
        waitFor(() -> ((android.widget.ImageView) ((android.view.ViewGroup) grid.getChildAt(3)).getChildAt(0)).getDrawable() != null);
        View root = picker.getWindow().getDecorView();
        // The window's decor view is drawn into a bitmap of its own size. The native graphics mode
        // makes these real pixels, which are written to target/picker.png under the working
        // folder.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(screen));
        try (FileOutputStream file = new FileOutputStream("target/picker.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, file);
        }

        // the preview: one picture unchecked, back to the picker
        picker.findViewById(R.id.button_preview).performClick();
        // The preview is started for a result, which the test later delivers by hand.
        ShadowActivity.IntentForResult preview = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(ImagePreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<ImagePreviewActivity> previewing =
                Robolectric.buildActivity(ImagePreviewActivity.class, preview.intent).setup().visible();
        Activity previewer = previewing.get();
        // The title "1/2" marks the first of the two picks.
        assertEquals("1/2", ((TextView) previewer.findViewById(R.id.text_title)).getText().toString());
        // Unchecking a and going back leaves a result list of one picture.
        previewer.findViewById(R.id.image_checked).performClick();
        previewer.findViewById(R.id.layout_back).performClick();
        ArrayList<ImageSnapshot> left = shadowOf(previewer).getResultIntent().getParcelableArrayListExtra("KEY_IMAGESNAPSHOT");
        assertEquals(1, left.size());
        // the finished preview goes away (its pager's list lost the unchecked picture), as on a phone
        assertTrue(previewer.isFinishing());
        // Drives the preview through pause, stop and destroy, as the system would after it
        // finishes.
        previewing.pause().stop().destroy();
        // The preview's result intent is delivered to the picker as RESULT_OK, and the counter
        // drops to 1.
        shadowOf(picker).receiveResult(preview.intent, Activity.RESULT_OK, shadowOf(previewer).getResultIntent());
        assertEquals("1", number.getText().toString());

        // "c" is left; then "b" too: the two are saved and broadcast, the picker closes
        check(grid, 2).performClick();
        picker.findViewById(R.id.button_complete).performClick();
        waitFor(() -> !results.isEmpty());
        ArrayList<ImageSnapshot> picked = results.get(0).getParcelableArrayListExtra("KEY_IMAGESNAPSHOT");
        // The saved pictures keep the row's width of 60, and their paths point at files that
        // exist.
        assertEquals(2, picked.size());
        assertEquals(60, picked.get(0).getWidth());
        assertTrue(new File(picked.get(1).getPath()).isFile());
        assertTrue(picker.isFinishing());
    }
}
