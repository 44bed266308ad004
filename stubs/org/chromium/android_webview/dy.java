/*
 * Stand-in for the browser engine's feature switch holder (its name shortened by the engine's
 * build): a getter asked for a flag each time it is read.
 */
package org.chromium.android_webview;

public class dy {

    public interface a {
        boolean a();
    }
}
