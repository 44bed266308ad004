/*
 * Forwards task starts and custom-data requests from one shared instance to the receiver held in
 * mReceiver; when none is set, beginTask does nothing and getCustomData returns null.
 */
package com.alibaba.mobileim.utility;

/**
 * 宿主接管 SDK 任务的入口：有 ITaskReceiver 时由它做这项业务，并在做完后执行传入的任务、提供自定义数据；
 * 没有时没有业务开始，任务也不执行（传入的任务是业务完成后的回调）
 */
public class TaskReceiverMgr {

	private static final TaskReceiverMgr sInstance = new TaskReceiverMgr();

	private volatile ITaskReceiver mReceiver;

	public static TaskReceiverMgr getInstance() {
		return sInstance;
	}

	public void beginTask(int taskID, Object result, Runnable task) {
		// Reading the volatile field once keeps the null check and the call on the same receiver.
		ITaskReceiver receiver = mReceiver;
		if (receiver != null) {
			receiver.onTaskBegin(taskID, result, task);
		}
	}

	public Object getCustomData(int customType, Object... datas) {
		ITaskReceiver receiver = mReceiver;
		return receiver != null ? receiver.getCustomData(customType, datas) : null;
	}
}
