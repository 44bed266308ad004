/*
 * Maps a SocketParam onto one of the Android RFCOMM socket factory calls: client sockets from a
 * BluetoothDevice, server sockets from a BluetoothAdapter. Both methods keep no state. They return
 * null instead of throwing when an input is null or when no case matches the parameter
 * combination, and in the second case they log the parameter as JSON.
 */
package com.alibaba.ariver.commonability.bluetooth.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.Method;

import tb.ClassLoadTracker;

public class BluetoothMethodRouter {

    private static final String TAG = "CommonAbility#BluetoothMethodRouter";

    static {
        ClassLoadTracker.track(-573294673);
    }

    /**
     * Client sockets need encrypt and auth to be both true or both false. With both true, exactly
     * one of uuid or port selects the target; with both false, only a uuid is accepted. Example:
     * encrypt and auth true, port 3 and no uuid reaches the port branch, but the same with a uuid
     * added matches nothing and returns null.
     */
    public static BluetoothSocket createBluetoothSocket(@Nullable BluetoothDevice device, @Nullable SocketParam param) throws Exception {
        if (device == null || param == null) {
            return null;
        }

        BluetoothSocket socket = null;
        // type 1: RFCOMM, port -1: no port given
        if (param.type == 1) {
            if (param.encrypt && param.auth && param.port == -1 && param.uuid != null) {
                socket = device.createRfcommSocketToServiceRecord(param.uuid);
                RVLogger.d(TAG, "createBluetoothSocket: createRfcommSocketToServiceRecord");
            } else if (param.encrypt && param.auth && param.uuid == null && param.port != -1) {
                // createRfcommSocket(int) is looked up by reflection, and any failure to find or
                // invoke it propagates to the caller through throws Exception.
                Method method = BluetoothDevice.class.getMethod("createRfcommSocket", int.class);
                method.setAccessible(true);
                socket = (BluetoothSocket) method.invoke(device, param.port);
                RVLogger.d(TAG, "createBluetoothSocket: createRfcommSocket");
            } else if (!param.encrypt && !param.auth && param.port == -1 && param.uuid != null) {
                socket = device.createInsecureRfcommSocketToServiceRecord(param.uuid);
                RVLogger.d(TAG, "createBluetoothSocket: createInsecureRfcommSocketToServiceRecord");
            } else {
                RVLogger.d(TAG, "createBluetoothSocket: unknown socket param !" + JSON.toJSON(param));
            }
        } else {
            RVLogger.d(TAG, "createBluetoothSocket: unknown socket param !" + JSON.toJSON(param));
        }


        return socket;
    }

    /**
     * Server sockets need a nonempty name and a uuid, with auth and encrypt both true for a
     * secured listener or both false for an insecure one; port plays no part here.
     */
    public static BluetoothServerSocket listenBluetoothServerSocket(@Nullable BluetoothAdapter adapter, @Nullable SocketParam param) throws IOException {

        if (adapter == null || param == null) {
            return null;
        }

        BluetoothServerSocket socket = null;
        if (param.type == 1) {
            if (!TextUtils.isEmpty(param.name) && param.uuid != null && param.auth && param.encrypt) {
                socket = adapter.listenUsingRfcommWithServiceRecord(param.name, param.uuid);
                RVLogger.d(TAG, "listenBluetoothServerSocket: listenUsingRfcommWithServiceRecord");
            } else if (!TextUtils.isEmpty(param.name) && param.uuid != null && !param.auth && !param.encrypt) {
                socket = adapter.listenUsingInsecureRfcommWithServiceRecord(param.name, param.uuid);
                RVLogger.d(TAG, "listenBluetoothServerSocket: listenUsingRfcommWithServiceRecord");
            } else {
                RVLogger.d(TAG, "listenBluetoothServerSocket: unknown socket param !" + JSON.toJSON(param));
            }
        } else {
            RVLogger.d(TAG, "listenBluetoothServerSocket: unknown socket param !" + JSON.toJSON(param));
        }

        return socket;
    }

}
