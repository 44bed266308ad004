/*
 * Merges style bindings into a target component's configuration and marks that component as
 * styleChanged. The target is the view named by viewId, or the acting component itself when there
 * is no viewId.
 */
package com.taobao.weapp.action.defaults;

import com.taobao.weapp.action.WeAppActionExecutor;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppActionDO;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.data.dataobject.WeAppStyleBindingDO;

import java.io.Serializable;
import java.util.Map;

public class ChangeStyleActionExecutor extends WeAppActionExecutor {

	@Override
	public boolean execute(WeAppComponent component, WeAppActionDO action) {
		if(component==null||action==null||component.getEngine()==null){
			return false;
		}

		Map<String,Object> param = action.param;
		if(param==null||param.isEmpty()){
			return false;
		}
		
		Object viewId = action.param.get("viewId");
		WeAppComponent view = null;
		if(viewId == null){
			view = component;//viewId不存在，则默认当前view
		}else{
			// An id the engine cannot find makes the method return false with nothing changed.
			view = component.getEngine().findViewById(viewId);
		}
		if(view == null){
			return false;
		}

		// Read through getParams, so each value is resolved against the component, and
		// wp_app/wp_pk/wp_m become an "spm" entry.
		Map<String,Serializable> styleBinding = getParams("styleBinding",component, action);
		if(styleBinding==null||styleBinding.isEmpty()){
			return false;
		}

		boolean ret = false;
		WeAppComponentDO componentDO = view.getConfigurableViewDO();
		if(componentDO!=null){
			if(componentDO.styleBinding==null) {
				componentDO.styleBinding = new WeAppStyleBindingDO();
			}
			view.styleChanged = true;
			// putAll lets new keys overwrite existing bindings while leaving the others in place.
			componentDO.styleBinding.putAll(styleBinding);	
		}
		// True even when the target has no configuration object and nothing was merged.
		ret = true;

		
		return ret;
	}

	@Override
	public boolean runOnUIThread() {
		return true;
	}
}
