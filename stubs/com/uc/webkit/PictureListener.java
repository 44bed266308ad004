/*
 * Stand-in for the browser engine's picture listener: told when the engine's web view has drawn
 * a new picture of its page.
 */
package com.uc.webkit;

import android.graphics.Picture;

public interface PictureListener {
    void onNewPicture(WebViewHost view, Picture picture);
}
