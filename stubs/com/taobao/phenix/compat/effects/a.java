// Stand-in for the image SDK's blur effect (com.taobao.phenix.compat.effects, its short name "a"): the bitmap scaled
// down by the sampling factor and box-blurred with the radius, into a bitmap that the supplier gives.
package com.taobao.phenix.compat.effects;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.intf.ITransformation;

import tb.DefaultBitmapSupplier;

public class a implements ITransformation {
    private final int radius;
    private final int sampling;

    /** blurred at the picture's own size */
    public a(Context context, int radius) {
        this(context, radius, 1);
    }

    public a(Context context, int radius, int sampling) {
        this.radius = Math.max(0, radius);
        this.sampling = Math.max(1, sampling);
    }

    public Bitmap a(String key, DefaultBitmapSupplier supplier, Bitmap source) {
        int width = Math.max(1, source.getWidth() / sampling);
        int height = Math.max(1, source.getHeight() / sampling);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] blurred = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int r = 0, g = 0, b = 0, alpha = 0, n = 0;
                for (int dy = -radius; dy <= radius; dy++) {
                    int yy = Math.min(height - 1, Math.max(0, y + dy));
                    for (int dx = -radius; dx <= radius; dx++) {
                        int c = pixels[yy * width + Math.min(width - 1, Math.max(0, x + dx))];
                        alpha += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                }
                blurred[y * width + x] = (alpha / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        Bitmap out = supplier.get(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(blurred, 0, width, 0, 0, width, height);
        return out;
    }

    /** as a loaded picture's transformation (PhenixCreator.bitmapProcessors) */
    @Override
    public BitmapDrawable transform(BitmapDrawable input) {
        Bitmap source = input == null ? null : input.getBitmap();
        return source == null ? input : new BitmapDrawable(Resources.getSystem(), a("", new DefaultBitmapSupplier(), source));
    }
}
