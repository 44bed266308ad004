/*
 * Wraps a native event buffer tied to an AceTiny's native context: begin starts an event by name,
 * and end returns an int handle from native code.
 */
package com.alibaba.acetiny;

public class AceTinyBuffer {

    /**
     * Created once in the constructor and left at 0 when the context was not positive. begin and
     * end pass it on unchecked.
     */
    long mNativeBuffer = 0;
    AceTiny mAceTiny;

    public AceTinyBuffer(AceTiny aceTiny) {
        this.mAceTiny = aceTiny;
        if (mAceTiny.getAceTinyContext() > 0) {
            mNativeBuffer = nativeCreate(mAceTiny.getAceTinyContext());
        }
    }

    private native long nativeCreate(long context);

    private native int nativeEnd(long nativeBuffer);

    private native void nativeBegin(long nativeBuffer, String eventName);

    public void begin(String eventName) {
        nativeBegin(mNativeBuffer, eventName);
    }

    public int end() {
        return nativeEnd(mNativeBuffer);
    }

    private native void nativeWriteInt(long nativeBuffer, int value);
    private native void nativeWriteLong(long nativeBuffer, long value);
    private native void nativeWriteFloat(long nativeBuffer, float value);
    private native void nativeWriteDouble(long nativeBuffer, double value);
    private native void nativeWriteBuffer(long nativeBuffer, byte[] value, int offset);

}
