/*
 * Stand-in for the browser engine's page contents (org.chromium.android_webview.AwContents, names
 * shortened by its build): only the callback shapes that the provider extends, its base callback i
 * and the visual state callback told with a() when a page state is drawn. Without the engine no
 * contents exist.
 */
package org.chromium.android_webview;

public class AwContents {

    public static class i {
    }

    public abstract static class VisualStateCallback {
        public abstract void a();
    }
}
