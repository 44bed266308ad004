/*
 * Push task whose run checks whether at least five hours have passed since the time stored in the
 * "push_history" preferences, and whether a user id is set while no payment is open. Finishing it
 * deletes a downloaded client package from the app cache and from the external download folder. It
 * stays registered with TaskManager after its thread ends.
 */
package com.alipay.android.app.monitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.alipay.android.app.util.LogUtils;

import java.io.File;

/**
 * 
 * 通知处理任务接口
 * 
 */
final class TaskPush extends SystemTimeTask {

	protected TaskPush(Context context) {
		super(context);
	}

	@Override
	protected void finishTask() {
		try {
			// Both copies are deleted if present; any failure, such as unavailable external
			// storage, is swallowed.
			File cacheFile = new File(getApplicationContext().getCacheDir() + File.separator + "支付宝.apk");
			File downLoadFile = new File(Environment.getExternalStorageDirectory().getPath() + File.separator
					+ "download" + File.separator + "支付宝.apk");
			if (cacheFile.exists()) {
				cacheFile.delete();
			}
			if (downLoadFile.exists()) {
				downLoadFile.delete();
			}
			LogUtils.i("stop push");
		} catch (Exception e) {
		}
	}

	@Override
	protected void doTask() {
		SharedPreferences preferences = getApplicationContext().getSharedPreferences("push_history", Context.MODE_PRIVATE);
		long last = preferences.getLong("last_time", 0);
		// 5*60*60*1000 = 18,000,000 ms, which is five hours. With no stored value, last is 0, so
		// the first run always passes this check.
		if ((System.currentTimeMillis() - last) >= 5 * 60 * 60 * 1000) {
			String userId = TaskManager.getInstance().getUserId();
			if (!isPaying() && !TextUtils.isEmpty(userId)) {
			}
		}
	}

	@Override
	public void onTaskException(Throwable ex) {

	}

	@Override
	protected boolean removeOnThreadFinish() {
		return false;
	}
}
