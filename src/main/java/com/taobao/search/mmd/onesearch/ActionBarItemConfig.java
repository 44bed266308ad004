package com.taobao.search.mmd.onesearch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.taobao.htao.android.R;

import java.io.InputStream;
import java.net.URL;

/**
 * The right-hand item of the Nx page's action bar, as the page asks for it: a title, a drawable or
 * icon-font resource of the app named by the page, or an icon downloaded from a url.
 */
public class ActionBarItemConfig {
    private static final long ICON_DOWNLOAD_TIMEOUT_MS = 3000;

    public String title;
    public int iconResId;
    public int iconFontResId;
    public Bitmap iconBitmap;

    public void setTitle(String title) {
        this.title = title;
    }

    /** The icon-font string resource of that name; its id, or -1 when the app has none. */
    public int setIconFont(String name) {
        iconFontResId = resourceId(R.string.class, name);
        return iconFontResId;
    }

    /** The drawable resource of that name; its id, or -1 when the app has none. */
    public int setDrawableIcon(String name) {
        iconResId = resourceId(R.drawable.class, name);
        return iconResId;
    }

    /** Downloads the icon and scales it to size px high; false when it can't be had. */
    public boolean setIconUrl(final String url, final int size) {
        if (TextUtils.isEmpty(url) || size <= 0) {
            return false;
        }
        final Bitmap[] result = new Bitmap[1];
        Thread download = new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    result[0] = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    result[0] = null;
                }
            }
        }, "ActionBarItemIcon");
        download.start();
        try {
            download.join(ICON_DOWNLOAD_TIMEOUT_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Bitmap bitmap = result[0];
        if (bitmap == null || bitmap.getHeight() <= 0) {
            return false;
        }
        int width = Math.max(1, bitmap.getWidth() * size / bitmap.getHeight());
        iconBitmap = Bitmap.createScaledBitmap(bitmap, width, size, true);
        return true;
    }

    private static int resourceId(Class<?> type, String name) {
        try {
            return type.getField(name).getInt(null);
        } catch (Exception e) {
            return -1;
        }
    }
}
