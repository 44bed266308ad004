/*
 * Runs the action's script text through the engine's WeAppJsManager instance. It skips the script
 * when the view, action or engine is null or the script is empty, and execute reports false in
 * every case.
 */
package com.taobao.weapp.action.defaults;

import com.taobao.jsengine.WeAppJsManager;
import com.taobao.weapp.action.WeAppActionExecutor;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppActionDO;
import com.taobao.weapp.utils.StringUtils;

/**
 * 运行Script Action
 */
public class RunScriptActionExecutor extends WeAppActionExecutor {

	@Override
	public boolean execute(WeAppComponent view, WeAppActionDO action) {
		if (view != null && action != null && view.getEngine() != null && !StringUtils.isEmpty(action.script)) {
			WeAppJsManager.getInstance(view.getEngine()).runScripts(view, action.script); 
		}
		return false;
	}

}
