/*
 * Serves as the single entry point for Bluetooth Classic work. It delegates discovery, connection
 * tracking and pairing to three receivers, and socket I/O to one BluetoothSocketService per
 * caller-chosen socketId kept in a concurrent map. onCreate runs once until onDestroy, giving the
 * receivers the Context and registering the connection and bond receivers. setBluetoothCallback
 * must precede any socket call, because those methods report errors through mCallback directly.
 * The caller's callback is wrapped so that each event is logged and a disconnect cleans up the
 * matching socket service.
 */
package com.alibaba.ariver.commonability.bluetooth.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.alibaba.ariver.commonability.bluetooth.ble.utils.BluetoothHelper;
import com.alibaba.ariver.commonability.bluetooth.bt.api.BluetoothSocketCallback;
import com.alibaba.ariver.commonability.bluetooth.bt.api.OnBondStateListener;
import com.alibaba.ariver.commonability.bluetooth.bt.api.OnSendMessageListener;
import com.alibaba.ariver.commonability.bluetooth.bt.task.BluetoothSocketService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import tb.ClassLoadTracker;

/**
 * BluetoothServiceImpl只執行接口，不做具體實現；通過分配代理類執行任務
 */
public class BluetoothServiceImpl implements BluetoothService {

    private static final String TAG = "CommonAbility#BluetoothServiceImpl";


    /**
     * An entry lives from createBluetoothSocket until its socket is closed, its device disconnects
     * or onDestroy runs.
     */
    private Map<String, BluetoothSocketService> mSocketServiceManager = new ConcurrentHashMap<>();
    private BluetoothAdapter mBluetoothAdapter;

    private BluetoothDiscoveryReceiver mDiscoveryReceiver;
    private BluetoothConnectionReceiver mConnectionReceiver;
    private BluetoothBondReceiver mBondReceiver;
    private BluetoothSocketCallback mCallback;
    /**
     * Makes repeated onCreate calls no-ops; onDestroy resets it so the service can be created
     * again.
     */
    private AtomicBoolean mInitialized;
    private Context mContext;

    static {
        ClassLoadTracker.track(-1839378000);
        ClassLoadTracker.track(-1440631952);
    }

    public BluetoothServiceImpl() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mDiscoveryReceiver = new BluetoothDiscoveryReceiver();
        mConnectionReceiver = new BluetoothConnectionReceiver();
        mBondReceiver = new BluetoothBondReceiver();
        mInitialized = new AtomicBoolean(false);
    }

    @Override
    public void onCreate(@NonNull Context context) {
        if (mInitialized.get()) {
            return;
        }
        mContext = context;
        mDiscoveryReceiver.onCreate(context);
        mConnectionReceiver.onCreate(context);
        mBondReceiver.onCreate(context);
        mConnectionReceiver.registerReceiver();
        mBondReceiver.registerReceiver();
        mInitialized.set(true);
    }

    @Override
    public void setBluetoothCallback(BluetoothSocketCallback callback) {
        // The same wrapper goes to the discovery and connection receivers, so device-found and
        // connection events get the same logging and disconnect cleanup as socket events.
        mCallback = createCallbackWrapper(callback);
        mDiscoveryReceiver.setOnDeviceFoundListener(mCallback);
        mConnectionReceiver.setOnDeviceConnectionListener(mCallback);
    }


    @WorkerThread
    @Override
    public void write(@NonNull String socketId, @NonNull byte[] msg, OnSendMessageListener listener) {
        BluetoothSocketService service = mSocketServiceManager.get(socketId);
        if (service == null) {
            // A missing socket is reported twice: once as a general error event and once as the
            // send result on the listener.
            mCallback.onError(socketId, Response.SOCKET_NO_EXISTED);
            listener.onSendMessage(socketId, false, Response.error(Response.SOCKET_NO_EXISTED));
            return;
        }
        service.write(msg, listener);
    }

    /**
     * Only registers a service holding the address and parameters, and no socket is opened until
     * connect. A socketId already in use is rejected with SOCKET_EXISTED, and the existing service
     * is kept.
     */
    @WorkerThread
    @Override
    public Response createBluetoothSocket(@NonNull String address, @NonNull String socketId, @NonNull SocketParam param) {
        BluetoothSocketService service = mSocketServiceManager.get(socketId);
        if (service != null) {
            mCallback.onError(socketId, Response.SOCKET_EXISTED);
            return Response.error(Response.SOCKET_EXISTED);
        }
        service = new BluetoothSocketService(socketId);
        service.setCallback(mCallback);
        service.setParam(address, param);
        mSocketServiceManager.put(socketId, service);
        return Response.success();
    }


    @Override
    public Collection<BluetoothDeviceMirror> getBluetoothDevices() {
        return mDiscoveryReceiver.getDeviceMirrors();
    }

    @Override
    public List<BluetoothDeviceMirror> getConnectedDevices() {
        List<BluetoothDeviceMirror> connectedDevices = new ArrayList<>();
        // Lists only services whose socket and remote device exist and which report isConnected;
        // sockets that were created but never connected are skipped.
        for (BluetoothSocketService service : mSocketServiceManager.values()) {
            if (service.getBluetoothSocket() == null || service.getBluetoothSocket().getRemoteDevice() == null) {
                continue;
            }
            BluetoothDevice device = service.getBluetoothSocket().getRemoteDevice();
            if (service.isConnected()) {
                connectedDevices.add(BluetoothDeviceMirror.createMirror(device));
            }

        }
        return connectedDevices;
    }

    @Override
    public void makeBluetoothPair(String address, byte[] pin, int type, OnBondStateListener listener) {
        // checkBluetoothAddress runs first because getRemoteDevice throws IllegalArgumentException
        // for a malformed address, such as lowercase hex or a missing colon; such input is
        // reported as DEVICE_NOT_FOUND instead.
        BluetoothDevice device = BluetoothAdapter.checkBluetoothAddress(address) ? mBluetoothAdapter.getRemoteDevice(address) : null;
        if (device == null) {
            listener.onBondStateChanged(address, Response.error(Response.DEVICE_NOT_FOUND));
            return;
        }

        mBondReceiver.makeBluetoothPair(device, pin, type, listener);
    }

    @Override
    public void cancelBluetoothPair(String address, OnBondStateListener listener) {
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            listener.onBondStateChanged(address, Response.error(Response.DEVICE_NOT_FOUND));
            return;
        }
        mBondReceiver.cancelBluetoothPair(device, listener);
    }

    @Override
    public List<BluetoothDeviceMirror> getBluetoothPairs() {

        return mBondReceiver.getBluetoothPairs();
    }

    @Override
    public boolean isDiscovery() {
        return mBluetoothAdapter.isDiscovering();
    }

    @WorkerThread
    @Override
    public Response connect(@NonNull String socketId) {
        BluetoothSocketService service = mSocketServiceManager.get(socketId);
        if (service == null) {
            mCallback.onError(socketId, Response.SOCKET_NO_EXISTED);
            return Response.error(Response.SOCKET_NO_EXISTED);
        }
        /*
            已经建立连接
         */
        if (service.getBluetoothSocket() != null && service.getBluetoothSocket().isConnected()) {
            return Response.success();
        }

        /*
            如果正在搜索设备的话，需要取消搜索
         */
        if (mBluetoothAdapter.isDiscovering()) {
            // This also unregisters the discovery receiver and cancels its timed flushes, so a
            // running scan ends completely and the caller must start it again.
            stopBluetoothDevicesDiscovery();
        }

        service.connect();
        return Response.success();
    }


    @WorkerThread
    @Override
    public Response closeBluetoothSocket(@NonNull String socketId) {
        // The entry is removed before destroy, so closing the same id a second time fails with
        // SOCKET_NO_EXISTED; a successful close is announced as a socket state change carrying
        // CLOSE_BY_API.
        if (!closeBluetoothSocketInner(socketId)) {
            mCallback.onError(socketId, Response.SOCKET_NO_EXISTED);
            return Response.error(Response.SOCKET_NO_EXISTED);
        }
        mCallback.onSocketStateChanged(socketId, false, Response.CLOSE_BY_API);
        return Response.success();
    }

    private boolean closeBluetoothSocketInner(@NonNull String socketId) {
        BluetoothSocketService service = mSocketServiceManager.remove(socketId);
        if (service == null) {
            return false;
        }
        service.destroy();
        return true;
    }

    @Override
    public Response startBluetoothDevicesDiscovery(boolean allowDuplicatesKey, int interval) {
        /*
            6.0+需要定位权限
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !BluetoothHelper.hasLocationPermission(mContext)) {
            return Response.error(Response.PERMISSION_DENIED);
        }

        /*
            正在搜索先取消，在重新发起搜索
         */
        if (mBluetoothAdapter.isDiscovering()) {
            stopBluetoothDevicesDiscovery();
        }
        // Registering before startDiscovery keeps the started and early found broadcasts from
        // being missed; it also drops devices collected by an earlier scan.
        mDiscoveryReceiver.registerReceiver(allowDuplicatesKey, interval);
        mBluetoothAdapter.startDiscovery();
        return Response.success();
    }

    @Override
    public Response stopBluetoothDevicesDiscovery() {
        mDiscoveryReceiver.unregisterReceiver();
        mBluetoothAdapter.cancelDiscovery();
        return Response.success();
    }

    @Override
    public void onDestroy() {
        mInitialized.set(false);
        // Discovery is stopped before the receivers' onDestroy, while the discovery receiver still
        // holds the Context needed to unregister.
        stopBluetoothDevicesDiscovery();
        mDiscoveryReceiver.onDestroy();
        mBondReceiver.onDestroy();
        mConnectionReceiver.onDestroy();
        // Each service is destroyed before the map is cleared, and no state-change events go to
        // the callback.
        for (BluetoothSocketService service : mSocketServiceManager.values()) {
            service.destroy();
        }
        mSocketServiceManager.clear();
    }

    /**
     * Each method logs and forwards to the caller's callback; only onConnectionChanged adds
     * behaviour.
     */
    private BluetoothSocketCallback createCallbackWrapper(final BluetoothSocketCallback bluetoothSocketCallback) {
        return new BluetoothSocketCallback() {
            @Override
            public void onError(String socketId, Response.Message message) {
                RVLogger.d(TAG, "onError#socketId:" + socketId + "; code:" + message.code + "；message" + message.message);
                bluetoothSocketCallback.onError(socketId, message);
            }

            @Override
            public void onConnectionChanged(String address, boolean isConnected) {
                RVLogger.d(TAG, "onConnectionChanged#address:" + address + "; isConnected:" + isConnected);
                bluetoothSocketCallback.onConnectionChanged(address, isConnected);
                /*
                  找到当前的Service。
                 */
                String socketId = null;
                // Finds the first service whose socket's remote address equals the changed
                // address; the search also runs on connect, but its result is used only on
                // disconnect.
                for (BluetoothSocketService service : mSocketServiceManager.values()) {
                    if (service.getBluetoothSocket() != null &&
                            TextUtils.equals(service.getBluetoothSocket().getRemoteDevice().getAddress(), address)) {
                        socketId = service.socketId();
                        break;
                    }
                }


                if (isConnected) {
                    return;
                }
                /*
                   无法取到socketId，说明已经关闭。（异常情况）
                 */
                if (TextUtils.isEmpty(socketId)) {
                    return;
                }

                // remove returns null if another path such as closeBluetoothSocket already took
                // the entry, so destroy does not run a second time here.
                BluetoothSocketService service = mSocketServiceManager.remove(socketId);
                if (service == null) {
                    return;
                }

                /*
                   已经断开连接，但是socket未关闭。清理socket
                 */
                if (service.isConnected()) {
                    // Sent through mCallback, which is this wrapper, so it is logged too; it goes
                    // out only while the service still considers itself connected.
                    mCallback.onSocketStateChanged(socketId, false, Response.DEVICE_DISCONNECTED);
                }
                service.destroy();
            }

            @Override
            public void onSocketStateChanged(String socketId, boolean isConnected, Response.Message message) {
                RVLogger.d(TAG, "onSocketStateChanged#socketId:" + socketId + ",isOpen:" + isConnected + ",message:" + message.toString());
                bluetoothSocketCallback.onSocketStateChanged(socketId, isConnected, message);
            }

            @Override
            public void onListening(String socketId) {
                RVLogger.d(TAG, "onListening#socketId:");
                bluetoothSocketCallback.onListening(socketId);
            }

            @Override
            public void onMessage(String socketId, byte[] msg) {
                // new String(msg) decodes with the platform default charset, so binary payloads
                // may log as garbled text.
                RVLogger.d(TAG, "onMessage#socketId:" + socketId + "; bytes:" + new String(msg));
                bluetoothSocketCallback.onMessage(socketId, msg);
            }

            @Override
            public void onSendMessage(String socketId, boolean isSuccess, Response response) {
                RVLogger.d(TAG, "onSendMessage#socketId:" + socketId + "; success:" + isSuccess + "; response：" + response.toJSONObject());
                bluetoothSocketCallback.onSendMessage(socketId, isSuccess, response);
            }


            @Override
            public void onDeviceFound(Collection<BluetoothDeviceMirror> devices) {
                RVLogger.d(TAG, "onDeviceFound#deviceMirrors:" + JSON.toJSON(devices));
                bluetoothSocketCallback.onDeviceFound(devices);
            }

        };
    }


}
