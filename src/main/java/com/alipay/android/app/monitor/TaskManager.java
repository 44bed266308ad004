/*
 * Process-wide registry that builds tasks from a short string key, keeps at most one instance per
 * task class, and starts, stops and removes them. After each task thread finishes, it runs an
 * update install check once no registered task is still running. Tasks call back into removeTask
 * and onTaskFinish from their own threads, so access to the map is synchronized on the manager. It
 * also holds a user id that the push task reads.
 */
package com.alipay.android.app.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.ui.quickpay.window.MiniUpdateManager;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 支付宝开放后台任务接口
 * 
 * 
 */
public class TaskManager {

	private static TaskManager manager;

	private Context context ;
	
	private HashMap<String, SystemTimeTask> map = new HashMap<String, SystemTimeTask>();

	private TaskManager() {
	}

	public static TaskManager getInstance() {
		if (manager == null) {
			manager = new TaskManager();
			// The context is taken from GlobalContext on first use and passed to every task
			// created afterward.
			manager.context = GlobalContext.getInstance().getContext() ;
		}
		
		return manager;
	}

	/**
	 * 开始任务
	 * 
	 * @param task <li>push 通知处理任务
	 *            <li>lbs 定位任务<br>
	 *            <li>monitor 监控日志上传
	 *            <li>or null|"" nothing to do
	 */
	public synchronized void startTask(String task) {
		SystemTimeTask taskTemp = createTask(task);
		if (taskTemp != null) {
			String name = taskTemp.getClass().getCanonicalName();
			// The map is keyed by canonical class name, so a second request for the same kind
			// reuses the registered instance and drops the new one. Its startTask then does
			// nothing if that instance is already running.
			if (!map.containsKey(name)) {
				map.put(name, taskTemp);
			}
			map.get(name).startTask();
		}
	}

	/**
	 * 结束任务
	 */
	public synchronized void stopTask() {
		for (SystemTimeTask task : map.values()) {
			if (task != null) {
				try {
					// Exceptions are swallowed so that one failing task does not keep the others
					// from being told to finish.
					task.finishTask();
				} catch (Exception e) {
				}
			}
		}
	}

	protected void removeTask(SystemTimeTask task) {
		// Only tasks that ask for it are dropped: TaskUploadMonitor returns true and TaskPush
		// returns false, so the push task stays registered.
		if (task != null && task.removeOnThreadFinish()) {
			String name = task.getClass().getCanonicalName();
			synchronized (this) {
				if (map.containsKey(name)) {
					map.remove(name);
				}
			}
		}
	}

	protected void onTaskFinish() {
		boolean isAllFinish = true;
		synchronized (this) {
			Iterator<SystemTimeTask> iterator = map.values().iterator();
			while (iterator.hasNext()) {
				if (iterator.next().isRunning()) {
					isAllFinish = false;
					break;
				}
			}
		}
		// The install check runs outside the lock; for example, if push ends while monitor still
		// runs, nothing happens until monitor's own finish call.
		if (isAllFinish) {
			MiniUpdateManager.getInstance().checkInstall();
		}
	}

	private SystemTimeTask createTask(String task) {
		SystemTimeTask taskTemp = null;
		// Unknown keys such as "abc" fall through every branch and give null, which startTask
		// ignores.
		if (task != null || !"".equals(task)) {
			if ("push".equals(task)) {
				taskTemp = new TaskPush(this.context);
			} else if ("monitor".equals(task)) {
				taskTemp = new TaskUploadMonitor(this.context);
			} else if ("lbs".equals(task)) {
				taskTemp = new TaskLbs(this.context);
			}
		}

		return taskTemp;
	}
	
	
	/**
	 * 增加支付用户标识
	 */
	private String mUserId ;
	public void setUserId(String userId) {
		// Null or empty ids are ignored, so the previous id stays in place.
		if(!TextUtils.isEmpty(userId)) {
			mUserId = userId; 
		}
	}
	public String getUserId() {
		return this.mUserId ;
	}
}
