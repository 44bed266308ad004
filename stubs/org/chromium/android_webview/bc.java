/*
 * Stand-in for the browser engine's shortened safe-browsing answer type org.chromium.android_webview.bc
 * (its build renames it): a default answer, nothing to say.
 */
package org.chromium.android_webview;

public class bc {
}
