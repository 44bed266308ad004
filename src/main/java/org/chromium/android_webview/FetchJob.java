/*
 * Declares the JNI hooks for a native fetch job: one creates it from a URL and returns a handle,
 * and the others take that handle to start or destroy it.
 */
package org.chromium.android_webview;

import org.chromium.base.annotations.JNINamespace;
import org.chromium.base.annotations.NativeClassQualifiedName;

@JNINamespace("android_webview::uc")
public class FetchJob {
  @NativeClassQualifiedName("FetchJob")
  private native void nativeDestroy(long nativeFetchJob);

  @NativeClassQualifiedName("FetchJob")
  native void nativeStartJob(long nativeFetchJob);

  @NativeClassQualifiedName("FetchJob")
  private native long nativeCreateFetchJob(String url);
}
