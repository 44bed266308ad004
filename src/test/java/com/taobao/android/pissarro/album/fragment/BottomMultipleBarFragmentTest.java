/*
 * Hosts BottomMultipleBarFragment in a bare FragmentActivity with filters and stickers enabled and
 * a sticker catalog written to a temporary folder. The shadowed ActivityManager is first given a
 * GL ES device configuration. The test then waits for the filter list, clicks its third entry and
 * checks that the listener got SEPIA. Next it switches to the sticker tab, waits for the pager's
 * adapter and counts one page and one group. Finally it switches back and checks which tab label
 * is selected. The filter list and sticker pager fill in later, so each wait loop sleeps and idles
 * until they are filled or about two seconds pass.
 */
package com.taobao.android.pissarro.album.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.util.GPUImageFilterTools;
import com.taobao.htao.android.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The editor's bottom bar: its tabs switch the filter and sticker panels, the shown tab marked; a
 * filter picked is told to the listener; the stickers come from the config's catalog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BottomMultipleBarFragmentTest {

    /**
     * Holds the sticker PNG and its catalog; JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // The config lives on the Pissarro singleton, so it is reset after each test.
        Pissarro.getInstance().setConfig(null);
    }

    @Test
    public void tabsSwitchPanelsAndStickersComeFromTheCatalog() throws Exception {
        File sticker = folder.newFile("heart.png");
        Bitmap art = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        art.eraseColor(0xFFE91E63);
        try (FileOutputStream out = new FileOutputStream(sticker)) {
            art.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File catalog = folder.newFile("stickers.json");
        try (FileOutputStream out = new FileOutputStream(catalog)) {
            // The catalog has one group named Love holding one sticker, given by the PNG's path;
            // the pager and group list below each count this one entry.
            out.write(("[{\"name\":\"Love\",\"pasters\":[\"" + sticker.getPath() + "\"]}]").getBytes("UTF-8"));
        }
        Config config = new Config();
        config.setFilterEnabled(true);
        config.setStickerEnabled(true);
        config.setPasterConfig(catalog.getPath());
        Pissarro.getInstance().setConfig(config);

        ConfigurationInfo gles2 = new ConfigurationInfo();
        // Set before the activity is built, so any GL ES check made while the bar starts sees this
        // configuration.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gles2);
        FragmentActivity editor = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        BottomMultipleBarFragment bar = new BottomMultipleBarFragment();
        // The bar opens with the filter panel shown.
        bar.setShowFlag(BottomMultipleBarFragment.FLAG_FILTER);
        final List<GPUImageFilterTools.FilterType> picked = new ArrayList<>();
        // The listener is set before the bar is added, so the first pick is caught.
        bar.getFilterFragment().setOnFilterChangedListener(new BottomFilterFragment.FilterChangedListener() {
            @Override
            public void onFilterChanged(GPUImageFilterTools.FilterType filterType) {
                picked.add(filterType);
            }
        });
        // commitNow adds the bar synchronously, so its views exist right after.
        editor.getSupportFragmentManager().beginTransaction().add(android.R.id.content, bar).commitNow();
        idle();

        assertEquals(View.VISIBLE, editor.findViewById(R.id.filter).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.sticker).getVisibility());
        // Both tabs show while the edit button stays gone in this bar.
        assertEquals(View.GONE, editor.findViewById(R.id.edit).getVisibility());
        assertTrue(bar.getFilterFragment().isVisible());
        RecyclerView filters = (RecyclerView) bar.getFilterFragment().getView().findViewById(R.id.list);
        // Waits up to 200 rounds of 10 ms for the filter list to get children, idling the main
        // looper between rounds.
        for (int i = 0; i < 200 && filters.getChildCount() == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        // The child at index 2 is expected to be SEPIA; that order comes from the filter list, not
        // from this test.
        filters.getChildAt(2).performClick();
        assertEquals(GPUImageFilterTools.FilterType.SEPIA, picked.get(0));

        editor.findViewById(R.id.sticker).performClick();
        idle();
        ViewPager pager = (ViewPager) bar.getPasterFragment().getView().findViewById(R.id.paster_viewpager);
        // Same wait, here for the sticker pager's adapter to be set.
        for (int i = 0; i < 200 && pager.getAdapter() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(bar.getPasterFragment().isVisible());
        assertFalse(bar.getFilterFragment().isVisible());
        // One page and one group: the single Love group from the catalog.
        assertEquals(1, pager.getAdapter().getCount());
        RecyclerView groups = (RecyclerView) bar.getPasterFragment().getView().findViewById(R.id.sticker_group);
        assertEquals(1, groups.getAdapter().getItemCount());

        editor.findViewById(R.id.filter).performClick();
        idle();
        assertTrue(bar.getFilterFragment().isVisible());
        // After switching back, only the filter label is selected.
        assertTrue(editor.findViewById(R.id.text_filter).isSelected());
        assertFalse(editor.findViewById(R.id.text_sticker).isSelected());

        // Saves a render under target for inspection only; nothing asserts on it.
        View root = editor.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream file = new FileOutputStream("target/pissarro-editor-bar.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
