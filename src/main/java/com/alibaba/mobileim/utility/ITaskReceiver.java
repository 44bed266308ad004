package com.alibaba.mobileim.utility;

/**
 * The meaning of datas and of the returned object is set by each implementer per customType.
 */
public interface ITaskReceiver {
	
	/**
	 * 提供一个指定类型的自定义对象给业务层运行
	 * @param customType 自定义类型，由用户自定义
	 * @param datas 比如特殊表示id，通道等信息
	 */
	public Object getCustomData(int customType, Object... datas);
	
	/**
	 * 一个业务开始的回调以及相应的数据回调
	 * @param taskID 任务ID,这个ID只为你来服务
	 * @param task 如果当前接口方法在短时间内执行完，这个方法不需要运行了，传入空，
	 *             如果当前接口方法执行时间很长，你可以不断的传入task,当前接口方法必须执行其中一个工作任务
	 */
	public void onTaskBegin(int taskID, Object result, Runnable task);
	
	
}
