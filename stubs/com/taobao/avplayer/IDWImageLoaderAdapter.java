// Stand-in for the video player SDK's image loader adapter (com.taobao.avplayer.IDWImageLoaderAdapter),
// which the host app implements: fetches a picture by url, at most the size of the given view, and
// hands its drawable to the success callback (or the failure callback).
package com.taobao.avplayer;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface IDWImageLoaderAdapter {

    interface Callback {
        boolean callback(CallbackResult result);
    }

    class CallbackResult {
        public Drawable drawable;
    }

    void fetchDrawable(String url, View sizeView, Callback success, Callback failure);
}
