/*
 * Sets up push delivery through the agoo client when the service is created, and turns incoming
 * push broadcasts into bus events. onCreate stores the application, picks the agoo mode from the
 * environment mode, registers the app key and channel name, and then registers a receiver for the
 * "com.taobao.htao.android" action. onDestroy unregisters that same receiver and drops the
 * application reference. The receiver parses the "message" extra of "message" commands as JSON
 * into a PushMessage and fires it on the bus.
 */
package com.taobao.htao.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.alibaba.taffy.bus.TBusBuilder;
import com.alibaba.taffy.core.config.Environment;
import com.alibaba.taffy.core.config.EnvironmentMode;
import com.alibaba.taffy.mvc.TAF;
import com.alibaba.taffy.mvc.TApplication;
import com.alibaba.taffy.mvc.service.context.TBaseService;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.htao.android.common.model.agoo.PushMessage;
import com.taobao.htao.android.common.utils.JSONUtils;

import org.android.agoo.client.Mode;

public class AgooService extends TBaseService {
	
	private static final String TAG = "AgooService";
	private TApplication application = null;
	/**
	 * Kept so that onDestroy can unregister the same instance that was registered; it is null
	 * before registration and after teardown.
	 */
	private AgooReceiver agooReceiver = null;

	@Override
	public void onCreate() {
		super.onCreate();
    	application = TAF.application();
    	initAgooPushService();
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        // Because of this null check, onDestroy only unregisters when a receiver was actually
        // registered.
        if (agooReceiver != null){
        	application.getApplicationContext().unregisterReceiver(agooReceiver);
        	agooReceiver = null;
        }
        application = null;
    }
		
	private void initAgooPushService() {
		EnvironmentMode environmentMode = Environment.getInstance().getEnvironmentMode();
		// DAILY maps to Mode.TEST, PRE maps to Mode.PREVIEW, and every other mode maps to
		// Mode.TAOBAO. The mode is set before register is called.
		switch (environmentMode) {
		    case DAILY:
		    	TaobaoRegister.setAgooMode(application.getApplicationContext(), Mode.TEST);
		    	break;
		    case PRE:
		    	TaobaoRegister.setAgooMode(application.getApplicationContext(), Mode.PREVIEW);
		    	break;
		    default:
		    	TaobaoRegister.setAgooMode(application.getApplicationContext(), Mode.TAOBAO);
		    	break;
		}
		TaobaoRegister.register(application.getApplicationContext(), Environment.getInstance().getAppKey(), Environment.getInstance().getChannelName(), 0, 2);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.taobao.htao.android");
		agooReceiver = new AgooReceiver();
		// From API 33 (TIRAMISU) the receiver is marked not exported with a flag. On older
		// versions, delivery is limited to senders holding the package's
		// DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			application.getApplicationContext().registerReceiver(agooReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			application.getApplicationContext().registerReceiver(agooReceiver, intentFilter,
					application.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
	}
	
	/**
	 * The class is static, so it holds no reference to the service; it uses only the intent and
	 * the shared TAG.
	 */
	private static class AgooReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String command = intent.getStringExtra("command");
			// Intents with any other command are ignored. Putting the constant first keeps a
			// missing extra from throwing.
			if ("message".equals(command)) {
				String message = intent.getStringExtra("message");
				Log.d(TAG, message);
				PushMessage pushMessage = JSONUtils.parseObject(message, PushMessage.class);
				// Only a non-null parse result is fired on the bus.
				if (pushMessage != null) {
					TBusBuilder.instance().fire(pushMessage);
				}
			}
		}
	}
}
