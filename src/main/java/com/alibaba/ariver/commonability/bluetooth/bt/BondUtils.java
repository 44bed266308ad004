/*
 * Wraps the Bluetooth bonding calls on a device: setting a PIN, starting a bond, removing a bond
 * and cancelling a bond in progress. The first two call the public BluetoothDevice methods on
 * KITKAT and later and fall back to reflection below it, while the last two always go through
 * reflection. Every method logs the outcome and returns false when a reflective lookup or call
 * throws, so callers see failure only as a false result.
 */
package com.alibaba.ariver.commonability.bluetooth.bt;

import android.bluetooth.BluetoothDevice;
import android.os.Build;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.lang.reflect.Method;

import tb.ComponentRegistry;

/**
 * bond控制
 */
public class BondUtils {

    /**
     * Log tag shared by every method here.
     */
    private final static String TAG = "CommonAbility#BondUtils";

    static {
        // Registers this class with the numeric id when the class loads.
        ComponentRegistry.register(-248315771);
    }

    /**
     * 配对
     *
     * @param device：device
     * @param pinCode：配对码
     */
    public static boolean setPin(BluetoothDevice device, byte[] pinCode) {
        // From KITKAT on, setPin is a public method, so it is called directly and any exception it
        // throws reaches the caller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final boolean ret = device.setPin(pinCode);
            RVLogger.e(TAG, "setPin:" + ret);
            return ret;
        } else {
            try {
                // getDeclaredMethod finds the method on BluetoothDevice itself, whatever its
                // access, as long as it is declared there.
                final Method setPin = BluetoothDevice.class.getDeclaredMethod("setPin", byte[].class);
                // The cast to Object passes the whole byte array as the single argument instead of
                // as a varargs array.
                final boolean ret = (boolean) setPin.invoke(device, (Object) pinCode);
                RVLogger.e(TAG, "setPin:" + ret);
                return ret;
            } catch (Exception e) {
                RVLogger.e(TAG, "setPin", e);
            }
            // Reached only when the reflective lookup or call threw.
            return false;
        }


    }

    /**
     * 执行配对操作，异步
     *
     * @param device：device
     * @return 是否开始配对
     */
    public static boolean createBond(BluetoothDevice device) {
        // A true result means pairing has started, not that it is finished; the bond completes
        // asynchronously.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final boolean ret = device.createBond();
            RVLogger.d(TAG, "createBond:" + ret);
            return ret;
        } else {
            try {
                // getMethod finds only public methods, including inherited ones, so a missing or
                // non-public createBond lands in the catch and gives false.
                Method method = BluetoothDevice.class.getMethod("createBond");
                method.setAccessible(true);
                final boolean ret = (boolean) method.invoke(device);
                RVLogger.d(TAG, "createBond:" + ret);
                return ret;

            } catch (Exception e) {
                RVLogger.e(TAG, "createBond", e);

            }
        }
        return false;
    }

    /**
     * 取消配对
     *
     * @param device：device
     * @return 是否取消配对成功
     */
    public static boolean removeBond(BluetoothDevice device) {
        // No SDK branch here: removeBond is always looked up by reflection, and any failure gives
        // false.
        try {
            Method method = BluetoothDevice.class.getMethod("removeBond");
            method.setAccessible(true);
            final boolean isRemoveSuccess = (boolean) method.invoke(device);
            RVLogger.d(TAG, "removeBond:" + isRemoveSuccess);
            return isRemoveSuccess;

        } catch (Exception e) {
            RVLogger.e(TAG, "removeBond", e);

        }
        return false;
    }

    /**
     * 停止配对
     *
     * @param device：device
     * @return 是否取消配对成功
     */
    public static boolean cancelBondProcess(BluetoothDevice device) {
        // Stops a bond that is still in progress, again only through reflection; a failed lookup
        // or call gives false.
        try {
            Method method = BluetoothDevice.class.getMethod("cancelBondProcess");
            method.setAccessible(true);
            final boolean isRemoveSuccess = (boolean) method.invoke(device);
            RVLogger.d(TAG, "createBond:" + isRemoveSuccess);
            return isRemoveSuccess;

        } catch (Exception e) {
            RVLogger.e(TAG, "cancelBondProcess", e);

        }
        return false;
    }

}
