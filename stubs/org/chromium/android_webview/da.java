/*
 * Stand-in for the browser engine's shortened popup type org.chromium.android_webview.da (its build
 * renames it): shown with a(), dismissed with b(), its view d() and picture e(), and a(db) to hear
 * back from it.
 */
package org.chromium.android_webview;

import android.graphics.Bitmap;
import android.view.View;

public interface da {
    void a();
    void b();
    View d();
    Bitmap e();
    void a(db callback);
}
