/*
 * Starts the pirate engine by binding to a service component in the application's own package,
 * with the interface name as the intent action. The binder it receives is kept as a shared static
 * IPirateEngineService, and initPirateEngine is called on it after each connect.
 * initPirateEngine(Context) starts the bind and then initialises the gateway SDK without waiting
 * for the connection.
 */
package com.taobao.pirateenginebundle.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.taobao.pirateenginebundle.aidl.IPirateEngineService;
import com.taobao.tao.Globals;
import com.taobao.wopc.WopcSdkGateway;

public class PirateEngine {
    /**
     * volatile so that a binder stored in the connection callback is visible to threads reading it
     * without the lock.
     */
    private static volatile IPirateEngineService pirateEngineService;
    /**
     * Shared by every bind call. Only the first binder received is stored, but initPirateEngine
     * runs on each connect. Disconnect drops the stored reference, so a reconnect stores the new
     * binder.
     */
    private static ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Double-checked: the outer test skips the lock once a binder is stored, and the inner
            // test stops a racing connect from replacing it.
            if (pirateEngineService == null) {
                synchronized (IPirateEngineService.class) {
                    if (pirateEngineService == null) {
                        pirateEngineService = IPirateEngineService.Stub.asInterface(service);
                    }
                }
            }
            //连接成功时初始化海盗引擎
            try {
                if (pirateEngineService != null){
                    pirateEngineService.initPirateEngine();
                }
            } catch (RemoteException e) {
                Log.e("PirateEngine","init pirate engine exception:",e);
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            pirateEngineService = null;
        }
    };

    /**
     * 初始化海盗引擎
     */
    public static void initPirateEngine(Context context) {
        // bindService returns at once and the service is reachable only after onServiceConnected,
        // so the gateway init below does not wait for it.
        bindPirateEngineService();
        WopcSdkGateway.getInstance().init();
    }

    //拉起海盗引擎service
    private static void bindPirateEngineService() {
        Context context = Globals.getApplication();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, "com.taobao.pirateengine.aidl.PirateEngineService"));
        intent.setAction(IPirateEngineService.class.getName());
        // BIND_AUTO_CREATE starts the service if it is not running and keeps it alive while the
        // binding exists.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }
}
