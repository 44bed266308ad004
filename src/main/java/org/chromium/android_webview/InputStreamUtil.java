/*
 * Declares an empty class under the android_webview JNI namespace.
 */
package org.chromium.android_webview;

import org.chromium.base.annotations.JNINamespace;

@JNINamespace("android_webview")
class InputStreamUtil {}
