/*
 * Hands a pak file path to native code for resource initialization, inside a trace scope that
 * try-with-resources closes whether the call returns or throws.
 */
package org.chromium.android_webview;

import org.chromium.base.annotations.JNINamespace;
import org.chromium.base.annotations.NativeClassQualifiedName;

@JNINamespace("android_webview::uc")
public class PakResourceLoader {
  @NativeClassQualifiedName("PakResourceLoader")
  private static native void nativeInitPakResource(String aPakFilePath);

  public static void initPakResource(String aPakFilePath) {
    try (TraceScope scop =
        TraceScope.begin("PakResourceLoader.initPakResource", 94, 95)) {
      nativeInitPakResource(aPakFilePath);
    }
  }
}
