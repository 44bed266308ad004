/*
 * Reads template settings from a component's "fields" entry, converted lazily into a cached
 * TemplateField. getTemplateId returns tfsId, or "" when nothing converts. isForceUseDefault is
 * true only when isForce is exactly the string "true", so "TRUE" or a missing value gives false.
 */
package com.taobao.order.component.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.order.component.Component;

public class TemplateComponent extends Component {
	private TemplateField mTemplateField;

	public TemplateComponent() {
		super();
	}

	public TemplateComponent(JSONObject jsonData) {
		super(jsonData);
	}

	public TemplateField getTemplateField() {
		if (mTemplateField == null) {
			mTemplateField = mData.getObject("fields", TemplateField.class);
		}
		return mTemplateField;
	}
	
	public String getTemplateId() {
		return getTemplateField() == null ? "" : mTemplateField.tfsId;
	}
	
	public boolean isForceUseDefault() {
		return getTemplateField() == null ? false : "true".equals(mTemplateField.isForce);
	}

	public static class TemplateField {
		public String tfsId;
		public String isForce;
	}
}
