/*
 * Adds form data to the request built by SendRequestActionExecutor. When a "formId" parameter
 * names a form known to the engine's form manager, a failed validation cancels the request and
 * toasts the errors. A valid form's params are merged into the request's parameters.
 */
package com.taobao.weapp.action.defaults;

import android.widget.Toast;

import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppActionDO;
import com.taobao.weapp.data.network.WeAppRequest;
import com.taobao.weapp.form.WeAppForm;
import com.taobao.weapp.form.WeAppFormManager;
import com.taobao.weapp.utils.ConfigUtils;
import com.taobao.weapp.utils.StringUtils;
import com.taobao.weapp.utils.WeAppLogUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 提交form的action executor
 *
 */
public class SubmitFormActionExecutor extends SendRequestActionExecutor{

	@Override
	protected WeAppRequest generateRequest(WeAppComponent view,WeAppActionDO action) {
		if(view == null || action == null){
			return null;
		}
		WeAppRequest request = super.generateRequest(view,action);
		
		// With no formId, engine or form manager, the superclass request is returned unchanged.
		String formId = action.getParamString("formId", view);
		WeAppEngine engine = view.getEngine();
		if(!StringUtils.isEmpty(formId) && engine != null && engine.getFormManager() != null){
			WeAppFormManager manager = engine.getFormManager();
			WeAppForm form = manager.getFormById(formId);
			if(form != null &&  form.isValidateSuccess == false){
				this.showValidateErrorToast(view, form.validateErrorMsgs);
				return null;
			}else {
				if (form != null && form.params != null) {
					Map<String, Serializable> paramMap = request.paramMap;
					if (paramMap == null) {
						// Assigns the form's own map, not a copy, so later changes to
						// request.paramMap also change form.params.
						request.paramMap = form.params;
					} else {
						// Form values overwrite request params that have the same key.
						request.paramMap.putAll(form.params);
						if(ConfigUtils.isApkDebugable()){
							WeAppLogUtils.print("put form param to request param map");
						}
					}
				}
			}
		}
		return request;
	}
	
	protected void showValidateErrorToast(WeAppComponent view,List<String> validateErrorMsgs){
		if(view == null || validateErrorMsgs == null){
			return;
		}
		// Joins the messages with newlines: for messages a and b the toast reads a, a line break,
		// then b.
		StringBuilder vems = new StringBuilder();
		vems.append(validateErrorMsgs.get(0));
		for(int i = 1; i < validateErrorMsgs.size(); i ++){
			vems.append("\n").append(validateErrorMsgs.get(i));
		}
		Toast.makeText(view.getContext(), vems.toString(), Toast.LENGTH_SHORT).show();
	}
}
