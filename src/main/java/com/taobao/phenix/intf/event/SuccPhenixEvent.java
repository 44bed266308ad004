package com.taobao.phenix.intf.event;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.taobao.phenix.intf.PhenixTicket;

/**
 * Success event. immediate and intermediate are separate flags, and fromMCache marks a
 * memory-cache hit. All flags start false.
 */
public class SuccPhenixEvent extends PhenixEvent {
    /**
     * final Bitmap of image, it maybe an intermediate result, reference {@link #isIntermediate()}
     */
    BitmapDrawable drawable;
    /**
     * if the drawable is immediate
     */
    boolean immediate;
    /**
     * if the drawable is intermediate
     */
    private boolean intermediate = false;

    /**
     * the current image Bitmap is from memory cache
     */
    boolean fromMCache = false;

    /**
     * memory cache key of intermediate image
     */
    String memCacheKey4Intermediate;

    /**
     * Drawable, flags and key start unset; they are filled through the setters or package access.
     */
    public SuccPhenixEvent(PhenixTicket ticket) {
        super(ticket);
    }

    /**
     * get the result Bitmap
     *
     * @return BitmapDrawable final result image
     */
    public BitmapDrawable getDrawable() {
        return drawable;
    }

    public void setDrawable(BitmapDrawable drawable) {
        this.drawable = drawable;
    }

    /**
     * if the result Bitmap is fetched immediately
     */
    public boolean isImmediate() {
        return immediate;
    }

    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }

    /**
     * if the result Bitmap is an intermediate result
     */
    public boolean isIntermediate() {
        return intermediate;
    }

    public void setIntermediate(boolean intermediate) {
        this.intermediate = intermediate;
    }

    /**
     * whether a memory cache key for the intermediate image is set
     */
    public boolean isMemCacheIntermediate() {
        // True only when the key is neither null nor empty.
        return !TextUtils.isEmpty(memCacheKey4Intermediate);
    }

    public String getMemCacheKey4Intermediate() {
        return memCacheKey4Intermediate;
    }

    public void setMemCacheKey4Intermediate(String memCacheKey4Intermediate) {
        this.memCacheKey4Intermediate = memCacheKey4Intermediate;
    }

    public boolean isFromMCache() {
        return fromMCache;
    }

    public void setFromMCache(boolean fromMCache) {
        this.fromMCache = fromMCache;
    }
}
