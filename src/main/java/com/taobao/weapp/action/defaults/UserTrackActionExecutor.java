/*
 * Forwards a tracking event to the engine's clickUserTrack with a type from "utType", a name from
 * "utName" and the map built from "utParams".
 */
package com.taobao.weapp.action.defaults;

import com.taobao.weapp.action.WeAppActionExecutor;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppActionDO;

import java.io.Serializable;
import java.util.Map;

public class UserTrackActionExecutor extends WeAppActionExecutor {

	@SuppressWarnings("unused")
	@Override
	public boolean execute(WeAppComponent view, WeAppActionDO action) {
		boolean result = false;
		Map<String, Object> param = action.param;
		if (param != null && view != null && view.getEngine() != null) {
			Object typeObj = action.getParam("utType", view);
			// A missing utType becomes an empty string; any other value is used through toString.
			String type = "";
			if(typeObj != null){
				type = typeObj.toString();
			}
			Object nameObj = action.getParam("utName", view);
			// The event is sent only when utName is a string; otherwise false is returned.
			if (nameObj != null && nameObj instanceof String) {
				String name = (String) nameObj;
				Map<String, Serializable> map = this.getParams("utParams", view, action);
				view.getEngine().clickUserTrack(type, name, map);
				result = true;
			}
		}
		return result;
	}	
}
