/*
 * Opens FEISCaptureActivity from the home page's camera icon and from http links that carry
 * pssource, then checks its buttons. Back finishes the page, the menu's help item starts nothing,
 * and the menu's history item opens FEISHistoryActivity with the page's pssource. The album button
 * starts FEISAlbumActivity for request code 997. For the album path, the test replaces
 * NavAdapter's adapter with one that records the search parameters, sends back a picked picture,
 * and checks that the path, orientation 90, ALBUM as the photo source and pssource reach the
 * search. findItem finds menu entries by their visible text.
 */
package com.cyrarex.feimagesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.taobao.htao.android.R;
import com.taobao.htao.android.homepage.HomepageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home search bar's camera opens the image search's capture page with the link's pssource. */
@RunWith(RobolectricTestRunner.class)
public class FEISCaptureActivityTest {

    @Test
    public void homeCameraOpensTheCapturePage() {
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
        home.findViewById(R.id.pai_li_tao_icon).performClick();
        // Draining the main looper makes sure a click posted there has run before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull("the camera opened a page", next);
        assertEquals(FEISCaptureActivity.class.getName(), next.getComponent().getClassName());

        FEISCaptureActivity page = Robolectric.buildActivity(FEISCaptureActivity.class, next).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The capture page's intent must parse back to the pssource sy that the home page's link
        // carries.
        assertEquals("sy", com.cyrarex.feimagesearch.model.CipParamModel.parseFromIntent(page.getIntent()).getPssource());
        page.findViewById(R.id.feis_capture_btn_back).performClick();
        assertEquals(true, page.isFinishing());
    }

    /**
     * The menu's "操作帮助" goes through the bundle's navigator (FEISApplication's): with no help page in the
     * remote config it opens nothing, and the capture page stays.
     */
    @Test
    public void menuHelpWithoutConfiguredPageKeepsThePage() {
        FEISCaptureActivity page = Robolectric.buildActivity(FEISCaptureActivity.class,
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://h5.m.taobao.com/tusou/index.html?pssource=sy")))
                .setup().visible().get();
        // Clears whatever setup started, so the check below sees only what the help click starts.
        shadowOf(page).clearNextStartedActivities();
        page.findViewById(R.id.feis_capture_btn_menu).performClick();
        // The menu is a PopupWindow, and Robolectric's application shadow keeps the latest one
        // shown.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the menu opened", menu);
        View help = findItem(menu.getContentView(), "操作帮助");
        assertNotNull("the menu lists help", help);
        help.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no help page configured the click starts no activity, and the page is not
        // finishing.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(false, page.isFinishing());
    }

    /** The menu's "历史记录" opens the image search history with the page's pssource. */
    @Test
    public void menuHistoryOpensTheHistoryPage() {
        FEISCaptureActivity page = Robolectric.buildActivity(FEISCaptureActivity.class,
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://h5.m.taobao.com/tusou/index.html?pssource=x")))
                .setup().visible().get();
        shadowOf(page).clearNextStartedActivities();
        page.findViewById(R.id.feis_capture_btn_menu).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        findItem(menu.getContentView(), "历史记录").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull("the history opened", next);
        // The intent is resolved through the package manager and must land on FEISHistoryActivity.
        assertEquals(FEISHistoryActivity.class.getName(), page.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        // The x from the link's query string has to reach the history intent as its pssource
        // extra.
        assertEquals("x", next.getStringExtra("pssource"));
    }

    /**
     * The capture tab (CaptureComponent, registered by the bundle's application) shows the album
     * button; it opens the album page for a result, and the picked picture goes on to the search
     * with its rotation, from the album.
     */
    @Test
    public void albumButtonOpensTheAlbumAndItsPickGoesToTheSearch() {
        // Camera permission is granted so the capture tab can set up without asking first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        FEISCaptureActivity page = Robolectric.buildActivity(FEISCaptureActivity.class,
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://h5.m.taobao.com/tusou/index.html?pssource=sy")))
                .setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the capture tab is the page's", page.getService(com.cyrarex.feimagesearch.cip.capture.CaptureComponent.class));
        View album = page.findViewById(R.id.albumBtnLayout);
        assertEquals(View.VISIBLE, album.getVisibility());
        shadowOf(page).clearNextStartedActivities();
        album.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult open = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull("the album opened", open);
        // 997 is the request code used to open the album; receiveResult below answers to this same
        // intent.
        assertEquals(997, open.requestCode);
        assertEquals(FEISAlbumActivity.class.getName(), page.getPackageManager()
                .resolveActivity(open.intent, 0).activityInfo.name);
        assertEquals("sy", open.intent.getStringExtra("pssource"));

        final com.cyrarex.feimagesearch.model.IrpParamModel[] searched = new com.cyrarex.feimagesearch.model.IrpParamModel[1];
        // Replaces the navigator's adapter so no search page opens; the override only records the
        // parameters it is given.
        com.cyrarex.feimagesearch.adapter.NavAdapter.setAdapter(new FEISApplication.AppNavAdapter() {
            @Override
            public void showSearchPage(android.content.Context activity, com.cyrarex.feimagesearch.model.IrpParamModel params) {
                searched[0] = params;
            }
        });
        // Sends back the same extra keys that the album page's result carries after a pick.
        shadowOf(page).receiveResult(open.intent, android.app.Activity.RESULT_OK, new Intent()
                .putExtra("album_image_path", "/sdcard/DCIM/Camera/a.jpg")
                .putExtra("album_image_orientation", 90)
                .putExtra("album_image_folder", "Camera"));
        assertNotNull("the picture went to the search", searched[0]);
        assertEquals("/sdcard/DCIM/Camera/a.jpg", searched[0].getPicUrl());
        assertEquals(90, searched[0].getOrientation());
        assertEquals(com.cyrarex.feimagesearch.model.PhotoFrom.Values.ALBUM, searched[0].getPhotoFrom());
        assertEquals("sy", searched[0].getPssource());
    }

    /**
     * Searches depth first for a TextView whose text equals title and returns that view's parent,
     * the view the test clicks; returns null when nothing matches.
     */
    private static View findItem(View view, String title) {
        if (view instanceof android.widget.TextView && title.equals(((android.widget.TextView) view).getText().toString())) {
            // The cast is needed because getParent returns a ViewParent, not a View.
            return (View) view.getParent();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findItem(group.getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
