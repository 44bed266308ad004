/*
 * Collects Bluetooth Classic discovery results from system broadcasts and hands them to an
 * OnDeviceFoundListener, either as each device is found or in timed batches. onCreate must run
 * first to supply the Context, the adapter and a ScannerHandler on the main looper.
 * registerReceiver then resets the handler, copies the settings and listener into it, and
 * subscribes to found, started and finished broadcasts. Each found device becomes a mirror stored
 * in the handler, which decides what to deliver and when, and every finished round restarts
 * discovery until unregisterReceiver or onDestroy.
 */
package com.alibaba.ariver.commonability.bluetooth.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import com.alibaba.ariver.commonability.bluetooth.bt.api.LifeCycle;
import com.alibaba.ariver.commonability.bluetooth.bt.api.OnDeviceFoundListener;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import tb.ClassLoadTracker;

public class BluetoothDiscoveryReceiver extends BroadcastReceiver implements LifeCycle {
    private static final String TAG = "CommonAbility#BluetoothDiscoveryReceiver";

    private Context mContext;
    private BluetoothAdapter mBluetoothAdapter;
    private OnDeviceFoundListener mListener;
    /**
     * True only between registerReceiverInner and unregisterReceiverInner; it lets the unregister
     * path skip Context.unregisterReceiver, which throws IllegalArgumentException for a receiver
     * that is not registered.
     */
    private volatile boolean mRegistered;
    private ScannerHandler mScannerHandler;

    static {
        ClassLoadTracker.track(2123997882);
        ClassLoadTracker.track(985883372);
    }

    @Override
    public void onCreate(@NonNull Context context) {
        mContext = context;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mScannerHandler = new ScannerHandler(Looper.getMainLooper());
    }

    public void setOnDeviceFoundListener(@NonNull OnDeviceFoundListener listener) {
        mListener = listener;
    }

    /**
     * interval is the batch period in milliseconds, with 0 meaning deliver on every found device;
     * allowDuplicatesKey chooses whether each delivery carries every known device or only new
     * ones. Does nothing before onCreate or after onDestroy, when mContext is null.
     */
    public void registerReceiver(boolean allowDuplicatesKey, int interval) {
        if (mContext == null) {
            return;
        }
        // Unregistering and clearing first lets this be called during a running session without
        // registering twice or mixing old results into the new one.
        unregisterReceiver();
        mScannerHandler.clear();
        mScannerHandler.setInterval(interval);
        mScannerHandler.setAllowDuplicatesKey(allowDuplicatesKey);
        // The listener is copied only here, so setOnDeviceFoundListener must come before
        // registering for a new listener to take effect.
        mScannerHandler.setOnDeviceFoundListener(mListener);
        registerReceiverInner();
        mScannerHandler.prepareNextFlush();
    }

    private void registerReceiverInner() {
        RVLogger.d(TAG, "registerReceiverInner");
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        mContext.registerReceiver(this, filter);
        mRegistered = true;
    }


    /**
     * Returns the map's values view, which changes as devices arrive and is emptied by the next
     * registerReceiver.
     */
    public Collection<BluetoothDeviceMirror> getDeviceMirrors() {
        return mScannerHandler.getScanDevices();
    }

    public void unregisterReceiver() {
        RVLogger.d(TAG, "unregisterReceiver");
        unregisterReceiverInner();
        mScannerHandler.cancelFlush();
    }

    private void unregisterReceiverInner() {
        if (!mRegistered) {
            return;
        }
        mContext.unregisterReceiver(this);
        mRegistered = false;
    }


    @Override
    public void onDestroy() {
        unregisterReceiver();
        mContext = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        switch (action) {
            case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                RVLogger.d(TAG, "start discovery");
                break;
            case BluetoothDevice.ACTION_FOUND:
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null) {
                    return;
                }
                BluetoothDeviceMirror deviceMirror = BluetoothDeviceMirror.createMirror(device);
                // A missing RSSI extra or a missing extras bundle both give 0.
                deviceMirror.RSSI = (intent.getExtras() == null) ? 0 : intent.getExtras().getShort(BluetoothDevice.EXTRA_RSSI);
                mScannerHandler.addBluetoothDeviceMirror(deviceMirror);
                // Non-forced, so this delivers at once only when the interval is 0; otherwise the
                // stored device waits for the timed flush.
                mScannerHandler.flush(false);
                break;

            case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                RVLogger.d(TAG, "finish discovery");
                // Restarting here keeps one startDiscovery call scanning across rounds;
                // re-registering in place keeps mRegistered true and leaves the handler's devices
                // and pending flush untouched.
                mBluetoothAdapter.cancelDiscovery();
                mBluetoothAdapter.startDiscovery();
                unregisterReceiverInner();
                registerReceiverInner();
                break;

        }
    }


    /**
     * Runs on the main looper, as do broadcasts to a receiver registered without a handler, so its
     * collections are used from one thread.
     */
    private static class ScannerHandler extends Handler {

        private static final int FLUSH_DATA = 1;
        private int mInterval;
        private boolean mAllowDuplicatesKey;
        private OnDeviceFoundListener mListener;
        private List<BluetoothDeviceMirror> mIncreasedDeviceMirror = new ArrayList<>();
        /**
         * Every device seen this session, keyed by deviceId joined with type, holding the latest
         * mirror and RSSI for that key.
         */
        private Map<String, BluetoothDeviceMirror> mDeviceMap = new ArrayMap<>();

        static {
            ClassLoadTracker.track(-754651466);
        }

        ScannerHandler(Looper looper) {
            super(looper);
        }

        public void setInterval(int interval) {
            this.mInterval = interval;
        }

        public void setAllowDuplicatesKey(boolean allowDuplicatesKey) {
            this.mAllowDuplicatesKey = allowDuplicatesKey;
        }

        void addBluetoothDeviceMirror(BluetoothDeviceMirror deviceMirror) {
            if (deviceMirror == null) {
                return;
            }
            String key = deviceMirror.deviceId + deviceMirror.type;
            // Without duplicates, the first broadcast for a key queues the mirror for delivery;
            // later broadcasts for that key only replace the stored mirror, so the device is not
            // reported again.
            if (!mAllowDuplicatesKey && !mDeviceMap.containsKey(key)) {
                mIncreasedDeviceMirror.add(deviceMirror);
            }
            mDeviceMap.put(key, deviceMirror);

        }

        void setOnDeviceFoundListener(OnDeviceFoundListener listener) {
            this.mListener = listener;
        }

        void flush(boolean force) {
            if (mInterval != 0 && !force) {
                return;
            }
            if (mListener == null) {
                return;
            }
            if (mIncreasedDeviceMirror.isEmpty() && mDeviceMap.isEmpty()) {
                return;
            }

            List<BluetoothDeviceMirror> data = new ArrayList<>();

            // With duplicates allowed, each flush reports all devices seen so far with their
            // newest values; otherwise it reports and empties the pending list, so each key is
            // sent once per session.
            if (mAllowDuplicatesKey) {
                data.addAll(mDeviceMap.values());
            } else {
                data.addAll(mIncreasedDeviceMirror);
                mIncreasedDeviceMirror.clear();
            }

            if (data.isEmpty()) {
                return;
            }
            RVLogger.d(TAG, "flush data:" + data.size());
            mListener.onDeviceFound(data);
        }


        private void prepareNextFlush() {
            if (mInterval == 0) {
                return;
            }
            // The delay is in milliseconds; handleMessage re-arms it after each forced flush,
            // giving a repeating timer until cancelFlush removes the pending message.
            sendEmptyMessageDelayed(FLUSH_DATA, mInterval);
        }

        private void cancelFlush() {
            removeMessages(FLUSH_DATA);
        }

        public void clear() {
            if (!mDeviceMap.isEmpty()) {
                mDeviceMap.clear();
            }

            if (!mIncreasedDeviceMirror.isEmpty()) {
                mIncreasedDeviceMirror.clear();
            }
        }


        public Collection<BluetoothDeviceMirror> getScanDevices() {
            return mDeviceMap.values();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == FLUSH_DATA) {
                flush(true);
                prepareNextFlush();
            }
        }
    }
}
