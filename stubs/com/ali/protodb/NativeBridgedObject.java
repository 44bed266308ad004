/*
 * Stand-in for the ProtoDB native store's base of the Java objects that front a native object (the
 * store's native library is not in this app): it holds the native handle it was made with.
 */
package com.ali.protodb;

public class NativeBridgedObject {
    protected final long mNativePtr;

    public NativeBridgedObject(long nativePtr) {
        mNativePtr = nativePtr;
    }
}
