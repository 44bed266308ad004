/*
 * Tests the photo edit screen from start to finish under Robolectric. The test writes a real PNG
 * and asks the plugin factory's photo dealer to edit it from a bare host activity. It captures the
 * intent the dealer starts for a result and launches that intent. It then pumps the main looper
 * until the pen tool is selected and checks the image and colour picker. Finally it clicks send
 * and pumps again until the activity finishes with the path of a non-empty file.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.alibaba.mobileim.kit.photodeal.ActionImageView;
import com.alibaba.mobileim.kit.photodeal.PhotoDealActivity;
import com.alibaba.mobileim.xplugin.photodeal.PhotoDealPluginKitFactoryMgr;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** The chat's photo edit screen, opened through the plugin that the image viewer resolves. */
@RunWith(RobolectricTestRunner.class)
public class PhotoDealScreenTest {

    /**
     * TemporaryFolder gives each test its own directory and deletes it afterwards, so the picture
     * never carries over between runs.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void editScreenOpensWithPictureAndSendsEditedFile() throws Exception {
        File picture = folder.newFile("a.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Compressing a 40 by 30 bitmap at quality 100 gives a small but decodable PNG, so the
            // editor has real pixels to load.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("path", picture.getAbsolutePath());
        params.putString("language", "en");
        params.putInt("fromapp", 0);
        PhotoDealPluginKitFactoryMgr.getInstance().getPluginFactory().createPhotoDealer(host)
                .callPhotoDealProcess(host, params);
        // Robolectric records activities started for a result on the host instead of showing them,
        // so the dealer's intent is taken from the shadow and launched by hand.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;

        Activity activity = Start.launch(intent);
        assertEquals(PhotoDealActivity.class, activity.getClass());
        // No window gives the activity focus under Robolectric, so focus is delivered here before
        // waiting for the screen to get ready.
        activity.onWindowFocusChanged(true);
        ActionImageView image = (ActionImageView) activity.findViewById(R.id.main_image);
        // Each round sleeps 50 ms so background work can progress, then runs what it posted to the
        // main looper. At most 100 rounds bound the wait to about 5 seconds, and a selected pen
        // button ends it early.
        for (int i = 0; i < 100 && !activity.findViewById(R.id.deal_pen).isSelected(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(image.isComplete());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.color_pick_box).getVisibility());

        activity.findViewById(R.id.send_button).performClick();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The edited picture's path comes back in the resultPath extra of the result intent.
        String result = shadowOf(activity).getResultIntent().getStringExtra("resultPath");
        assertTrue(new File(result).length() > 0);
    }
}
