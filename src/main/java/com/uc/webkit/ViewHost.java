/*
 * UI piece contract: exposes a Bitmap and a View, takes a CallbackWrapper, and shows or dismisses
 * itself.
 */
package com.uc.webkit;

import android.graphics.Bitmap;
import android.view.View;

import com.uc.webkit.impl.CallbackWrapper;

public interface ViewHost {
    Bitmap getBitmap();

    void attach(CallbackWrapper cb);

    View getView();

    void show();

    void dismiss();
}
