/*
 * Listens to the phone's call state through a single PhoneStateListener. When the phone starts
 * ringing, it sends a local broadcast with action "ACTION_CALL_STATE_RINGING" so in-app components
 * can react. Idle and off-hook states are only logged. initPhoneListener registers once, while the
 * listener is unregistered. recycPhoneListener unregisters it and clears both fields so a later
 * init registers again.
 */
package com.alibaba.mobileim.vchat.presenter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WxLog;

public class VideoPhoneManager {
    private static VideoPhoneManager instance = new VideoPhoneManager();
    private TelephonyManager mTelephonyManager;
    private MyPhoneListener mMyPhoneListener;

    private VideoPhoneManager() {
    }

    public static VideoPhoneManager getInstance() {
        return instance;
    }

    /**
     * Registers only if either field is null, so repeated calls do not add duplicate listeners.
     */
    public void initPhoneListener(Context context) {
        if (mTelephonyManager == null || mMyPhoneListener == null) {
            mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            mMyPhoneListener = new MyPhoneListener();
            mTelephonyManager.listen(mMyPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public void recycPhoneListener() {
        if (mTelephonyManager != null && mMyPhoneListener != null) {
            // LISTEN_NONE stops all callbacks to this listener before the references are dropped.
            mTelephonyManager.listen(mMyPhoneListener, PhoneStateListener.LISTEN_NONE);
            mTelephonyManager = null;
            mMyPhoneListener = null;
        }
    }

    private class MyPhoneListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    WxLog.d("PhoneStateListener", "TelephonyManager CALL_STATE_IDLE ");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:

                    WxLog.d("PhoneStateListener", "CALL_STATE_OFFHOOK ");
                    break;
                case TelephonyManager.CALL_STATE_RINGING:

                    WxLog.d("PhoneStateListener", "TelephonyManager CALL_STATE_RINGING" + incomingNumber);

                    // The broadcast has no extras, including the incoming number, and goes through
                    // the application-wide LocalBroadcastManager, so only in-process receivers see
                    // it.
                    Intent in = new Intent();
                    in.setAction("ACTION_CALL_STATE_RINGING");
                    LocalBroadcastManager.getInstance(IMChannel.getApplication()).sendBroadcast(in);
                    break;
            }
        }
    }
}
