/*
 * Pairs each Java object with a native peer: the constructor obtains a handle from native code,
 * and finalize() hands it back for release. Subclasses supply the abstract callbacks for logging,
 * downloads, caching, uploads, parameters, tasks and broadcasts.
 */
package org.tensorflow.contrib.tmall.task;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.Map;

public abstract class Listener {

  // Handle of the native peer, released in finalize().
  private long nativeHandle = 0;

  public Listener() {
    // Passes this instance to native code; the returned handle is kept for finalize().
    nativeHandle = nativeGetNativeHandle(this);
  }

  @Override
  protected void finalize() {
    nativeFinalize(nativeHandle);
    // Zeroed after release so the field no longer holds the freed handle.
    nativeHandle = 0;
    // Errors from the superclass finalizer are printed, not rethrown.
    try {
      super.finalize();
    } catch (Throwable t) {
      ThrowableExtension.printStackTrace(t);
    }
  }

  public abstract void onLog(String taskName, String taskLevel, String msg);

  public abstract String onDownload(String type, String resId);

  public abstract String onCache(String type, int operate, String resId, String data);

  public abstract boolean onAppmonitorUpload(String bizId, String tag, String data);

  public abstract boolean onUtUpload(String bizId, String name, String taskId, Map<String, String> map);

  public abstract String[] onParamservice(String bizType, String paramsServerName, String carrierId, String key, String type, String groupId, String appVersion );

  public abstract Object onTask(String bizId, int attrValue, Map<String, String> attrMap);

  public abstract void onBroadcast(String eventMode, String eventName, int type, boolean flag, String arg);

  private static native void nativeFinalize(long nativeHandle);

  private static native long nativeGetNativeHandle(Listener listener);

}
