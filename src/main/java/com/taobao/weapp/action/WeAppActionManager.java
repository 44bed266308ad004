/*
 * Keeps the name-to-executor-class registry on top of the shared registration code and runs
 * actions against a component. getAction resolves a type name to a class, the factory turns that
 * into a cached instance, and excute runs it either inline or posted to the activity's UI thread.
 * executeAll walks an action list and runs each action whose case matches.
 */
package com.taobao.weapp.action;

import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppActionDO;
import com.taobao.weapp.register.WeAppRegisterManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ActionExcutor注册管理器<br>
 */
public class WeAppActionManager extends WeAppRegisterManager{

	public static final String TAG = "ActionExcutorManager";

	protected static Map<String, Class<? extends WeAppActionExecutor>> registry = new HashMap<String, Class<? extends WeAppActionExecutor>>();
	
	public static boolean register(String name, Class<? extends WeAppActionExecutor> clazz){
		return register("actionExcutor", registry, name, clazz, null);
	}
	
	protected static boolean unRegister(String name){
		boolean ret = false;
		if(registry.containsKey(name)){
			registry.remove(name);
			// Also evicts the cached instance, so a later lookup does not keep returning an
			// executor built from the removed class.
			WeAppActionFactory.remove(name);
			ret = true;
		}
		return ret;
	}
	
	public static Class<? extends WeAppActionExecutor> getAction(String type){
		// Passes the built-in enum types along with the custom registry to the shared lookup.
		return get(registry,type,WeAppActionType.values());
	}

	/*
	 * ActionDO 执行
	 */
	public static boolean executeAll(final WeAppComponent view, List<WeAppActionDO> actions) {
		// Returns false on every path, so the result does not say whether any action ran.
		if(actions==null || view == null){
			return false;
		}
		int size = actions.size();
		for (int i = 0; i < size; i++) {
			final WeAppActionDO action = actions.get(i);
			if(action!=null){
				boolean isCaseSupport = action.isCaseSupport(view);
				if(isCaseSupport){
					excute(view, action);
					view.isExecuteOnload = true;
				}
				// Only an action that matched and has isBreak stops the loop; a non-matching
				// action with isBreak is passed over.
				if(isCaseSupport && action.isBreak){
					return false;
				}
			}
		}	
		return false;
	}

	/**
	 * 执行单个动作 return 是否真正执行了action，true:代表真正执行了
	 */
	public static boolean excute(final WeAppComponent view, final WeAppActionDO action) {
		if(action == null || view == null){
			return false;
		}
		boolean ret = false;
		final WeAppActionExecutor actionExcutor = WeAppActionFactory.getActionExecutor(action.type);
		if(actionExcutor != null){
			if(actionExcutor.runOnUIThread()){
				if(view.getContext()==null){
					return false;
				}
				// The posted call's boolean result is discarded, and true below means only that
				// execution was scheduled.
				view.getContext().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						actionExcutor.execute(view, action);						
					}
				});
				ret = true;
			}else{
				ret = actionExcutor.execute(view, action);
			}			
		}
		return ret;
	}
	
	public static void clearAllCustom(){
		// Clears the class registry and then the cached instances, so neither a registration nor
		// an instance survives.
		clearAllCustom(registry);
		WeAppActionFactory.clearAllCustom();
	}
}
