/*
 * Lazily creates and caches one executor instance per action type, from the class the manager
 * resolves, and lets entries be evicted singly or all at once.
 */
package com.taobao.weapp.action;

import com.taobao.weapp.utils.WeAppLogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WeAppActionFactory {

	/**
	 * Instances are shared by every later call for the same type, so any field an executor keeps
	 * is shared state between executions.
	 */
	private static Map<String, WeAppActionExecutor> mActions = new ConcurrentHashMap<String, WeAppActionExecutor>();

	/**
	 * 获取每个Action的执行器
	 * 
	 * @param type
	 * @return
	 */
	public static WeAppActionExecutor getActionExecutor(String type) {
		WeAppActionExecutor actionExcutor = mActions.get(type);
		if(actionExcutor == null){
			Class<? extends WeAppActionExecutor> clazz = WeAppActionManager.getAction(type);
			if(clazz!=null){
				try {
					// Requires an accessible no-argument constructor; on failure null is returned
					// and nothing is cached, so the next call tries again.
					actionExcutor = clazz.newInstance();
					mActions.put(type, actionExcutor);
				} catch (Exception e) {					
					WeAppLogUtils.print("can not instance exception,type is "+type);
					WeAppLogUtils.printStackTrace(e);
				}
			}
		}
		
		return actionExcutor;
	}
	
	public static boolean remove(String type){
		return mActions.remove(type)!=null;
	}
	
	public static void clearAllCustom(){
		mActions.clear();
	}
}
