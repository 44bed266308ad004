/*
 * Routes AR camera frames between WebARBridge and an app-supplied ARFrameListener. The singleton
 * registers itself with WebARBridge when it is first created. onARFrame keeps the caller's
 * Callback and passes the frame to the listener, with this object as its ARFrameCallback. The
 * listener's result arrives through onResult or dispatchFrame, is wrapped in a WebARFrame and is
 * sent to the kept Callback.
 */
package com.uc.webkit;

import org.chromium.base.Callback;
import org.chromium.base.ar.IARMananger;
import org.chromium.base.ar.WebARBridge;
import org.chromium.base.ar.WebARFrame;

/**
 *  ARBridgeManager 继承 ARFrameCallback，桥接 WebAR 的帧回调
 */
public final class ARBridgeManager extends ARFrameCallback implements IARMananger {

    /**
     * 获取模块实例（Singleton)
     */
    public static synchronized ARBridgeManager getInstance() {
        if (sInstance == null) {
            sInstance = new ARBridgeManager();
        }
        return sInstance;
    }
    /**
     * 设置模块帧回调，传入null为删除。
     */
    public static void setFrameListener(ARFrameListener listener) {
        sFrameListener = listener;
    }
    /**
     *  实现 IARMananger 的 onARFrame 接口
     */
    public boolean onARFrame(byte[] data, int w, int h, int bytesPerLine, int fmt, int front, Callback callback){
        // The static field is read once, so the null check and the call use the same listener even
        // if setFrameListener runs in between.
        ARFrameListener listener = sFrameListener;
        if(listener != null) {
            // Overwritten on every frame, so a later dispatch answers only the most recent caller;
            // dispatchFrame relies on this having been set.
            mCallback = callback;
            return listener.onARFrame(data, w, h, bytesPerLine, fmt, front, this);
        }
        // Without a listener the Callback is not stored and the frame is reported as not handled.
        return false;
    }
    /**
     *  实现 IARMananger 的 webarFuncCall 接口
     */
    public void webarFuncCall(final String data, final Object callback) {
        ARFrameListener listener = sFrameListener;
        if(listener != null) {
            listener.onFuncCall(data, callback);
        }
    }
    /**
     *  实现 Callback 的 onResult 方法，转交给 dispatchFrame
     */
    public void onResult(Object obj) {
        ARFrameData frame = (ARFrameData)obj;
        dispatchFrame(frame);
    }
    /**
     *  实现 ARFrameCallback 的 dispatchFrame 接口
     */
    @Override
    public void dispatchFrame(ARFrameData frame) {
        WebARFrame arframe = new WebARFrame(frame.data, frame.width, frame.height, frame.stride, frame.format);
        mCallback.onResult(arframe);
    }
    // 私有构造，向 WebARBridge 注册
    private ARBridgeManager() {
        WebARBridge.getInstance().setARManagerBridge(this);
    }
    // 保存模块实例
    private static ARBridgeManager       sInstance      = null;
    // 帧回调
    private static ARFrameListener       sFrameListener = null;
    // 临时回调
    private Callback                     mCallback      = null;
}
