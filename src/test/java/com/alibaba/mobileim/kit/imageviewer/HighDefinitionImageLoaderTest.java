package com.alibaba.mobileim.kit.imageviewer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.alibaba.mobileim.kit.chat.view.ILoadBigImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The big picture loader of the picture viewer, fed with pictures stored on the phone. */
@RunWith(RobolectricTestRunner.class)
public class HighDefinitionImageLoaderTest {

    /** A view that notes the pictures it is handed. */
    private static class Shown implements ILoadBigImageView {
        final List<String> paths = new ArrayList<String>();

        @Override
        public void onLoadImage(Bitmap bitmap, String path, int from, boolean isSmallImage, int replaceIndex) {
            paths.add(path);
        }

        @Override
        public void onLoadGif(byte[] gifBytes, String path, int replaceIndex) {
            paths.add(path);
        }

        @Override
        public void notifyError(String errorPath, int replaceIndex) {
            paths.add(errorPath);
        }

        @Override
        public void notfiyProgress(int progress, String path) {
        }
    }

    private static String picture(String name) throws Exception {
        File file = Files.createTempFile(name, ".jpg").toFile();
        Files.write(file.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        return file.getAbsolutePath();
    }

    /** Loads until the view is handed something or five seconds pass. */
    private static void waitFor(Shown view) throws Exception {
        for (int i = 0; i < 100 && view.paths.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Leaving three pictures before they load leaves the loader free for the next one. */
    @Test
    public void pictureAfterThreeLeftOnesStillLoads() throws Exception {
        HighDefinitionImageLoader loader = HighDefinitionImageLoader.getInstance();
        Shown[] left = {new Shown(), new Shown(), new Shown()};
        for (int i = 0; i < left.length; i++) {
            loader.bind(left[i], i + 1, picture("left" + i), HighDefinitionImageLoader.BIG_IMAGE, "cntaobaobuyer", false);
        }
        for (int i = 0; i < left.length; i++) {
            loader.cancelTask(i + 1);
        }
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        Shown next = new Shown();
        loader.bind(next, 4, picture("next"), HighDefinitionImageLoader.BIG_IMAGE, "cntaobaobuyer", false);
        waitFor(next);

        // the loader ran the fourth picture's load and handed its outcome to the view
        assertEquals(1, next.paths.size());
    }
}
