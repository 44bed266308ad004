/*
 * Provides the base of a Bluetooth socket task, which holds its socket id, device id, SocketParam
 * and callback. A subclass reads these through the getters, checks isRunning() in its work loops
 * and runs blocking work through execute(), which posts it to the IO pool. destroy() clears the
 * running flag and then calls the subclass's onDestroy, so the task is live from construction
 * until destroy.
 */
package com.alibaba.ariver.commonability.bluetooth.bt.api;

import com.alibaba.ariver.commonability.bluetooth.bt.SocketParam;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import tb.ComponentRegistry;

/**
 * 离线蓝牙交互任务
 */
public abstract class BluetoothService {

    public static final String TAG = "CommonAbility#Task";

    /**
     * True from construction and cleared only by destroy(). Nothing sets it back to true.
     */
    private boolean mRunning;
    private String mDeviceId;                  // 蓝牙设备id
    private String mSocketId;                  // bluetooth socket client id
    private SocketParam mSocketParam;          // 参数
    private BluetoothSocketCallback mCallback;          // 回调

    /**
     * Looked up once when the object is built. It may be null, in which case execute() does
     * nothing.
     */
    private RVExecutorService mExecutorService = RVProxy.get(RVExecutorService.class);

    static {
        ComponentRegistry.register(-213617083);
    }

    /**
     * socketId，离线蓝牙socket概念
     */
    public BluetoothService(String socketId) {
        // Device id, parameters and callback start null until their setters are called.
        this.mSocketId = socketId;

        this.mRunning = true;
    }

    /**
     * Device id and parameters are stored together. Typically set before the subclass opens its
     * socket, since they are read through the getters.
     */
    public void setParam(String deviceId, SocketParam param) {
        mDeviceId = deviceId;
        mSocketParam = param;
    }

    protected boolean isRunning() {
        return mRunning;
    }

    public SocketParam getSocketParam() {
        return mSocketParam;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * 设置socket回调
     */
    public void setCallback(BluetoothSocketCallback callback) {
        this.mCallback = callback;
    }

    protected BluetoothSocketCallback getCallback() {
        return mCallback;
    }

    public String socketId() {
        return mSocketId;
    }

    public void setSocketId(String socketId) {
        mSocketId = socketId;
    }

    /**
     * 销毁
     */
    public void destroy() {
        // The flag is cleared before onDestroy so that work checking isRunning() sees the stop
        // while the subclass releases its resources.
        mRunning = false;
        this.onDestroy();
    }

    protected abstract void onDestroy();

    /**
     * 用IO线程池执行任务
     */
    protected void execute(final Runnable runnable) {
        // Without an executor the runnable is dropped and only a debug line is logged.
        if (mExecutorService == null) {
            RVLogger.d(TAG, "ExecutorService is empty");
            return;
        }

        // Runs on the IO executor. Exceptions from the task are caught and logged, so they never
        // reach the pool thread or the caller.
        mExecutorService.getExecutor(ExecutorType.IO).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Exception e) {
                    RVLogger.e(TAG, "execute", e);
                }
            }
        });
    }

}
