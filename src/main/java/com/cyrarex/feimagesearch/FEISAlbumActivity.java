/*
 * Runs the album page by handing each lifecycle step and key press to one FEISAlbumController,
 * which calls back into this activity for its content resolver, window background, tracking name
 * and transition. Key handling goes both ways: the activity's onKeyDown asks the controller, and
 * the controller reaches the platform default only through dispatchKeyDown.
 */
package com.cyrarex.feimagesearch;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cyrarex.feimagesearch.adapter.UTAdapter;
import com.cyrarex.feimagesearch.album.FEISAlbumController;
import com.taobao.tao.TaobaoApplication;

import tb.ActivityHost;

/**
 * The image search's album page, which the capture page's album button opens for a result: the
 * phone's pictures by folder (FEISAlbumController); a picked one goes back to the capture page.
 */
public class FEISAlbumActivity extends FEISBaseActivity implements ActivityHost {

    /**
     * Built with the activity at construction, but set up only in onCreate through init, after the
     * platform's own onCreate.
     */
    private final FEISAlbumController albumController = new FEISAlbumController(this);

    static {
        com.taobao.android.launcher.bootstrap.tao.b.a("com.cyrarex.feimagesearch",
                "com.cyrarex.feimagesearch.FEISAlbumActivity");
        com.android.tools.ir.runtime.b.a("com.cyrarex.feimagesearch")
                .a("com.cyrarex.feimagesearch.FEISApplication", TaobaoApplication.sApplication);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        albumController.init(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        albumController.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A resume is the controller's page-show step.
        albumController.onPageShow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        albumController.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        albumController.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller's answer is returned as is; the default key handling runs only if the
        // controller calls dispatchKeyDown.
        return albumController.handleKeyDown(keyCode, event);
    }

    @Override
    public void setBackgroundColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a color string it cannot read.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
    }

    @Override
    public ContentResolver getContext() {
        return getContentResolver();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void trackPage(String pageName) {
        // A page name of "album" is tracked as "Page_album".
        UTAdapter.updatePageName(this, "Page_" + pageName);
    }

    @Override
    public boolean dispatchKeyDown(int keyCode, KeyEvent event) {
        // Goes to Activity's onKeyDown, not this class's override, so the controller can ask for
        // the default without coming back to itself.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setAnimationEnabled(boolean enter, boolean exit) {
        // One false flag drops both animations: (true, false) gives no transition, and only (true,
        // true) keeps the default one.
        if (!enter || !exit) {
            overridePendingTransition(0, 0);
        }
    }
}
