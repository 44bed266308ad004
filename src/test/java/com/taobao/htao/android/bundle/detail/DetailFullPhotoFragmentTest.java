/*
 * Initializes the image loader, then adds DetailFullPhotoFragment to a bare themed activity with
 * two photo URLs and a start position of 1. It then checks the fragment's ViewPager. The pager
 * must have two pages and open on the second, and the page tagged with the second URL must be a
 * zoomable PhotoView.
 */
package com.taobao.htao.android.bundle.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.taffy.mvc.TAppCompatActivity;
import com.taobao.htao.android.common.imageloader.TImageLoader;
import com.taobao.htao.android.common.router.RuleParserTest;
import com.taobao.htao.android.uikit.photoview.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The big photo page of an item shows one zoomable photo a page, opened at the photo the detail
 * page was showing.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailFullPhotoFragmentTest {

    @Test
    public void showsThePhotosFromTheGivenPosition() {
        // The loader is set up before the fragment is added so its pages can request images.
        TImageLoader.init(RuntimeEnvironment.getApplication(), R.drawable.common_no_pic_taobao);
        ActivityController<TAppCompatActivity> controller = Robolectric.buildActivity(TAppCompatActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        TAppCompatActivity activity = controller.setup().visible().get();

        Bundle args = new Bundle();
        // The key spellings differ in case (KEY_DETAIL_PHOTO_LIST vs key_detail_photo_pos) and
        // must match exactly what the fragment reads.
        args.putStringArrayList("KEY_DETAIL_PHOTO_LIST",
                new ArrayList<String>(Arrays.asList("http://img.example/a.jpg", "http://img.example/b.jpg")));
        // Positions are zero-based, so 1 opens on b.jpg.
        args.putInt("key_detail_photo_pos", 1);
        DetailFullPhotoFragment fragment = new DetailFullPhotoFragment();
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Drains the main looper so work the pager has queued runs before it is inspected.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = (ViewPager) fragment.getView().findViewById(R.id.detail_full_photos);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // findViewWithTag only finds pages the pager has created. With the current item at 1 and
        // ViewPager's default offscreen limit of 1, both pages exist, and each page is tagged with
        // its URL.
        View page = pager.findViewWithTag("http://img.example/b.jpg");
        assertTrue(page instanceof PhotoView);
    }
}
