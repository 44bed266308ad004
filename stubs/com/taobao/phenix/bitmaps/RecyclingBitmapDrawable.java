// Stand-in for the maker's image pipeline (Phenix, com.taobao.phenix.bitmaps): a drawable whose
// bitmap goes back to the bitmap pool once the memory cache lets it go.
package com.taobao.phenix.bitmaps;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class RecyclingBitmapDrawable extends BitmapDrawable {

    public interface BitmapDrawableRecycleListener {
        void onBitmapRecycling(RecyclingBitmapDrawable bitmapInDrawable);
    }

    private String mKey;
    private boolean mFreed;
    private BitmapDrawableRecycleListener mRecycleListener;

    public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public void setBitmapDrawableRecycleListener(BitmapDrawableRecycleListener listener) {
        mRecycleListener = listener;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getKey() {
        return mKey;
    }

    /** the drawable is in use again */
    public void resetFreeMark() {
        mFreed = false;
    }

    /** the memory cache let the drawable go: its bitmap may be reused */
    public void releaseFromCache() {
        if (mFreed) {
            return;
        }
        mFreed = true;
        if (mRecycleListener != null) {
            mRecycleListener.onBitmapRecycling(this);
        }
    }
}
