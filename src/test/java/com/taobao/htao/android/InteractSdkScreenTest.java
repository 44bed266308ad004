/*
 * Drives the interact SDK's main screen through a whole publish. Turning on the crop option and
 * pressing image choice must start ImageChoiceActivity with crop requested. A result broadcast
 * carrying one picked file must print its path. Upload must then copy the file under the folder in
 * mtop.upload.dir and print onFinish with the file's name and URI. The tear-down clears that
 * property so the upload folder does not leak into other tests.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.taobao.interact.publish.activity.ImageChoiceActivity;
import com.taobao.interact.publish.activity.InteractsdkMainActivity;
import com.taobao.interact.publish.bean.ImageSnapshot;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tb.PublishEnvironment;
import tb.PublishResultHelper;

/** The interactive SDK's screen: a publish with its options, its picks shown and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class InteractSdkScreenTest {

    @After
    public void clearUploads() {
        System.clearProperty("mtop.upload.dir");
    }

    @Test
    public void choosePublishesWithTheOptionsShowsThePicksAndUploadsThem() throws Exception {
        Activity screen = Start.launch(Start.intent(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                InteractsdkMainActivity.class.getName())));
        // The crop option is checked before image_choice is pressed, and the config is then
        // asserted to request cropping.
        screen.findViewById(R.id.check_cropper).performClick();
        screen.findViewById(R.id.image_choice).performClick();

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImageChoiceActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(PublishEnvironment.getInstance().getConfig().isRequestCrop());

        // the publish screens hand the picks back as the result broadcast
        File picture = File.createTempFile("pick", ".jpg");
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        ArrayList<ImageSnapshot> picks = new ArrayList<>();
        picks.add(new ImageSnapshot(picture.getPath(), 1, 1));
        // A single snapshot is sent, so the screen prints a one-element list followed by a
        // newline.
        PublishResultHelper.notifyResult(screen, new Intent().putParcelableArrayListExtra("KEY_IMAGESNAPSHOT", picks));
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = screen.findViewById(R.id.image_text);
        assertEquals("[" + picture.getPath() + "]\n", text.getText().toString());

        File cdn = Files.createTempDirectory("cdn").toFile();
        // Set before the upload click so the copy lands in this test's fresh directory.
        System.setProperty("mtop.upload.dir", cdn.getPath());
        screen.findViewById(R.id.image_upload).performClick();
        // Polls up to 100 times at 50 ms each, about 5 seconds, because the upload's onFinish
        // arrives after the click returns.
        for (int i = 0; i < 100 && !text.getText().toString().contains("onFinish"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        File uploaded = new File(new File(cdn, "mtopupload"), picture.getName());
        // The printed text is passed as the assert message, so a failure shows what the screen
        // printed.
        assertTrue(text.getText().toString(), text.getText().toString().contains("onFinish = [" + picture.getName() + "]\n[" + uploaded.toURI() + "]"));
        assertTrue(uploaded.exists());
    }
}
