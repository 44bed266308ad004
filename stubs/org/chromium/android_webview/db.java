/*
 * Stand-in for the browser engine's shortened callback type org.chromium.android_webview.db (its
 * build renames it): the two events an engine-drawn popup reports back, a() and b().
 */
package org.chromium.android_webview;

public interface db {
    void a();
    void b();
}
