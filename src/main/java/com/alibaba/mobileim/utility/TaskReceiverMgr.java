package com.alibaba.mobileim.utility;

/**
 * 宿主接管 SDK 任务的入口：有 ITaskReceiver 时由它决定何时执行任务、提供自定义数据；没有时任务直接执行
 */
public class TaskReceiverMgr {

	private static final TaskReceiverMgr sInstance = new TaskReceiverMgr();

	private volatile ITaskReceiver mReceiver;

	public static TaskReceiverMgr getInstance() {
		return sInstance;
	}

	public void beginTask(int taskID, Object result, Runnable task) {
		ITaskReceiver receiver = mReceiver;
		if (receiver != null) {
			receiver.onTaskBegin(taskID, result, task);
		} else if (task != null) {
			task.run();
		}
	}

	public Object getCustomData(int customType, Object... datas) {
		ITaskReceiver receiver = mReceiver;
		return receiver != null ? receiver.getCustomData(customType, datas) : null;
	}
}
