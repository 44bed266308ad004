/*
 * Gathers settings for one image load through chained calls, which subclasses start with fetch or
 * into. The constructor builds the ImageRequest from the path and the Phenix cache key inspector.
 * onlyCache writes into that request, while placeholder and error images stay in fields here. Each
 * image is given as a resource id or a Drawable, not both.
 */
package com.taobao.phenix.intf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.taobao.phenix.request.ImageRequest;

public abstract class AbsPhenixCreator {
    /**
     * Width then height in pixels, shared by every creator once filled.
     */
    private static int[] gScreenSize = null;

    protected final Phenix mPhenix;
    protected int mPlaceholderResId;
    protected Drawable mPlaceholderDrawable;
    protected int mErrorResId;
    protected Drawable mErrorDrawable;
    protected final String mPath;
    protected final ImageRequest mImageRequest;

    protected AbsPhenixCreator(Phenix phenix, String path) {
        mPhenix = phenix;
        mImageRequest = new ImageRequest(path, mPhenix.getCacheKeyInspector());
        mPath = path;
    }

    public String url() {
        return mPath;
    }

    public AbsPhenixCreator placeholder(int resId) {
        // Zero is refused because it is the field's default, and the Drawable setter reads zero as
        // no resource set.
        if (resId == 0) {
            throw new IllegalArgumentException("Placeholder image resource invalid.");
        }
        // Setting the resource after a Drawable throws, while setting the resource twice just
        // replaces the id.
        if (mPlaceholderDrawable != null) {
            throw new IllegalStateException("Placeholder image already set.");
        }
        mPlaceholderResId = resId;
        return this;
    }

    public AbsPhenixCreator placeholder(Drawable placeholderDrawable) {
        // This checks only for an earlier resource id, so a second Drawable replaces the first.
        if (mPlaceholderResId != 0) {
            throw new IllegalStateException("Placeholder image already set.");
        }
        mPlaceholderDrawable = placeholderDrawable;
        return this;
    }

    public AbsPhenixCreator error(int resId) {
        if (resId == 0) {
            throw new IllegalArgumentException("Error image resource invalid.");
        }
        if (mErrorDrawable != null) {
            throw new IllegalStateException("Error image already set.");
        }
        mErrorResId = resId;
        return this;
    }

    public AbsPhenixCreator error(Drawable errorDrawable) {
        if (errorDrawable == null) {
            throw new IllegalArgumentException("Error image may not be null.");
        }
        if (mErrorResId != 0) {
            throw new IllegalStateException("Error image already set.");
        }
        mErrorDrawable = errorDrawable;
        return this;
    }

    public AbsPhenixCreator onlyCache() {
        // The flag goes to the request itself rather than into a field here.
        mImageRequest.onlyCache(true);
        return this;
    }

    public abstract PhenixTicket fetch();

    public abstract PhenixTicket into(ImageView view);

    // Screen size is read once and cached for all later calls.
    public static int[] getScreenSize(Context context) {
        // The first caller's context decides the size, and later contexts are not read.
        if (gScreenSize == null) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            gScreenSize = new int[] {displayMetrics.widthPixels, displayMetrics.heightPixels};
        }
        return gScreenSize;
    }
}
