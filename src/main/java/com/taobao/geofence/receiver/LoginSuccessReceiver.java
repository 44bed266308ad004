/*
 * When the login-success broadcast arrives, starts a background thread that first pulls geofence
 * data from the server with the reason "login" and then gets the scene container and initializes
 * its context.
 */
package com.taobao.geofence.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.client.isv.adapter.env.GlobalsAdapter;
import com.taobao.geofence.offline.business.GeofenceBusinessProxy;
import com.taobao.passivelocation.utils.Log;
import com.taobao.scene.container.Container;

public class LoginSuccessReceiver extends BroadcastReceiver {

    private final String LOGIN_SUCCESS = "NOTIFY_LOGIN_SUCCESS";

    @Override
    public void onReceive(Context context, Intent intent) {
        // This log runs for every broadcast this receiver gets, before the action is checked.
        Log.d("lbs_sdk.LoginSucessReceiver", "[onReceive] User login Success!");
        if ( LOGIN_SUCCESS.equals(intent.getAction()) ) {
            // The work runs on a new named thread instead of in onReceive itself. Each matching
            // broadcast starts its own thread, so repeated logins can run overlapping pulls.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    GeofenceBusinessProxy proxy = new GeofenceBusinessProxy(GlobalsAdapter.getApplication());
                    proxy.pullDataFromServer("login");
                    Container container = Container.getContainerInstance();
                    container.initContext();
                }
            }, "login_success_thread").start();
        }
    }
}
