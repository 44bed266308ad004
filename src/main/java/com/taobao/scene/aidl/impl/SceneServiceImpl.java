/*
 * Android bound service whose binder is the process-wide Container singleton, so every client that
 * binds shares one container.
 */
package com.taobao.scene.aidl.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.taobao.scene.container.Container;

public class SceneServiceImpl extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return Container.getContainerInstance();
	}
}
