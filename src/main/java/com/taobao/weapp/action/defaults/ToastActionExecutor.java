/*
 * Shows a short toast with the action's "text" parameter. A missing or empty param map, or a text
 * that is not a string, shows nothing and returns false.
 */
package com.taobao.weapp.action.defaults;

import android.widget.Toast;

import com.taobao.weapp.action.WeAppActionExecutor;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppActionDO;

/**
 * 弹出toast提示的action
 */
public class ToastActionExecutor extends WeAppActionExecutor {

	@Override
	public boolean execute(WeAppComponent view, WeAppActionDO action) {
		boolean result = false;
		if(action != null && action.param != null && !action.param.isEmpty()){
			Object txt = action.getParam("text", view);
			if(txt != null && txt instanceof String){
				Toast.makeText(view.getContext(),txt.toString(), Toast.LENGTH_SHORT).show();
				result = true;
			}
		}
		return result;
	}

}
