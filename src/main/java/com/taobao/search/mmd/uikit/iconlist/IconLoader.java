/*
 * Fetches one image through Phenix, limited to the given width and height, and hands the drawable,
 * with the caller's version number and url, to the listener. cancel sets a flag that the success
 * callback checks, so a result delivered after cancel is dropped.
 */
package com.taobao.search.mmd.uikit.iconlist;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

/**
 * Loads one icon, of the given size, for a view that draws it itself, through the app's image
 * library; a cancelled load reaches its listener no more.
 */
public class IconLoader {

    public interface DrawableLoadListener {
        void onDrawableLoaded(BitmapDrawable drawable, int version, String path);
    }

    private final DrawableLoadListener mListener;
    private final int mWidth;
    private final int mHeight;
    private final int mVersion;
    private PhenixTicket mTicket;
    private boolean mCancelled;

    public IconLoader(Context context, DrawableLoadListener listener, int width, int height, int version) {
        mListener = listener;
        mWidth = width;
        mHeight = height;
        mVersion = version;
    }

    public void load(final String url) {
        // Each call replaces the ticket, so cancel reaches only the latest fetch, while the flag
        // silences all of them.
        mTicket = Phenix.instance().load(url).limitSize(null, mWidth, mHeight).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                if (!mCancelled && event.getDrawable() != null) {
                    mListener.onDrawableLoaded(event.getDrawable(), mVersion, url);
                }
                return true;
            }
        }).fetch();
    }

    public void cancel() {
        mCancelled = true;
        if (mTicket != null) {
            mTicket.cancel();
        }
    }
}
