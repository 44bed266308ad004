/*
 * Initializes TImageLoader with a framework drawable id, writes a small file into the cache
 * directory and fetches the image service by its static accessor. It then loads the file's address
 * into an ImageView and checks that Universal Image Loader records a load for that view whose key
 * begins with the address.
 */
package com.taobao.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taobao.htao.android.common.imageloader.TImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The image service that the purchase panels fetch by name: a load into a view goes to the app's
 * image loader for that view.
 */
@RunWith(RobolectricTestRunner.class)
public class AliImageServiceFetcherTest {

    @Test
    public void loadIntoViewStartsTheAppImageLoader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app's loader must be set up before the service is used, since the load is handed to
        // it.
        TImageLoader.init(app, android.R.drawable.ic_menu_gallery);
        File image = new File(app.getCacheDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Only a few bytes are written; the test checks that the load starts, not that it
            // decodes.
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        }
        String url = "file://" + image.getAbsolutePath();
        ImageView view = new ImageView(app);

        AliImageServiceInterface service = AliImageServiceFetcher.getImageService();
        assertNotNull(service);
        assertNotNull(service.getAliImageInterface(app).load(url).into(view));

        String loading = ImageLoader.getInstance().getLoadingUriForView(view);
        // getLoadingUriForView returns the loader's memory cache key, which adds the target size
        // after the address, so only the prefix is compared.
        assertTrue(String.valueOf(loading), loading != null && loading.startsWith(url));
    }
}
