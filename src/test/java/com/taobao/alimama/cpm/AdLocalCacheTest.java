package com.taobao.alimama.cpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;

/**
 * The CPM ads' local cache of a namespace: the ads are written as JSON and their pictures as files
 * named after their image links, and load gives them back; a namespace never written has none.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLocalCacheTest {

    @Test
    public void writtenAdsLoadBackWithTheirPictures() {
        Context context = RuntimeEnvironment.getApplication();
        CpmAdvertise ad = new CpmAdvertise();
        ad.pid = "60_123";
        ad.clickUrl = "https://click.example/ad?e=1";
        ad.imageUrls = Arrays.asList("https://img.example/a.jpg", "https://img.example/b.jpg");
        ad.bitmap = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        ad.bitmap.eraseColor(Color.RED);
        CpmAdvertiseBundle bundle = new CpmAdvertiseBundle();
        bundle.advertises = new HashMap<>();
        bundle.advertises.put(ad.pid, ad);

        IAdLocalCache cache = new NEW_AdLocalCache("home");
        assertEquals(true, cache.write(context, bundle, true));
        CpmAdvertise loaded = cache.load(context).advertises.get("60_123");

        assertEquals("https://click.example/ad?e=1", loaded.clickUrl);
        assertEquals(ad.imageUrls, loaded.imageUrls);
        assertEquals(8, loaded.bitmap.getWidth());
        assertEquals(Color.RED, loaded.bitmap.getPixel(1, 1));
        assertNull(new NEW_AdLocalCache("detail").load(context));
    }
}
