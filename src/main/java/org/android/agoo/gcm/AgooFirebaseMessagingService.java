/*
 * Receives Firebase Cloud Messaging pushes and forwards their payload into the Agoo message
 * pipeline. onCreate builds and initialises the AgooFactory before any message arrives.
 * onMessageReceived reads the "payload" entry from the data map, encodes it as UTF-8 and hands it
 * to the factory tagged with the "gcm" channel.
 */
package org.android.agoo.gcm;

import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.taobao.accs.utl.ALog;

import org.android.agoo.control.AgooFactory;

import tb.ComponentRegistry;

public class AgooFirebaseMessagingService extends FirebaseMessagingService {
    AgooFactory agooFactory;

    static {
        ComponentRegistry.init(-656601830);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ALog.d(GcmRegister.TAG, "AgooFirebaseMessagingService oncreate");
        agooFactory = new AgooFactory();
        agooFactory.init(this, null, null);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            ALog.d(GcmRegister.TAG, "onMessageReceived", new Object[0]);
            if (remoteMessage.getData() != null) {
                String msg = remoteMessage.getData().get("payload");
                ALog.d(GcmRegister.TAG, "onMessageReceived", "payload msg", msg);
                // A missing or empty payload is skipped.
                if (!TextUtils.isEmpty(msg)) {
                    agooFactory.msgRecevie(msg.getBytes("UTF-8"), "gcm", null);
                }
            }
        } catch (Throwable e) {
            // Any failure, including encoding, is logged and swallowed so a bad push does not
            // crash the service.
            ALog.e(GcmRegister.TAG, "onMessageReceived", e, new Object[0]);
        }
    }


}
