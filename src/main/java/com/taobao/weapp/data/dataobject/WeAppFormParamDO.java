/*
 * Describes one form parameter: its value type, which defaults to the string type name, a value or
 * source, a viewId, keys and validation rules.
 */
package com.taobao.weapp.data.dataobject;

import com.taobao.weapp.form.param.WeAppFormParamType;
import com.taobao.weapp.utils.ConfigUtils;
import com.taobao.weapp.utils.WeAppCloneable;
import com.taobao.weapp.utils.WeAppLogUtils;

import java.io.Serializable;
import java.util.List;

public class WeAppFormParamDO implements WeAppCloneable, Serializable {
	private static final long serialVersionUID = -6480530579702870827L;
	public String type = WeAppFormParamType.string.getName();
	public Object value;
	public String source;
	public String viewId;
	public String key;
	public String realKey;
	public List<WeAppFormValidateDO> validates;

	@Override
	public WeAppFormParamDO clone() {
		WeAppFormParamDO wafpdo = null;
		try {
			// Shallow copy: value and the validates list stay shared with the original. A
			// CloneNotSupportedException returns null and is logged only in debuggable builds.
			wafpdo = (WeAppFormParamDO) super.clone();
		} catch (CloneNotSupportedException e) {
			if (ConfigUtils.isApkDebugable()) {
				WeAppLogUtils.print("clone weapp form do exception");
				WeAppLogUtils.printStackTrace(e);
			}
		}
		return wafpdo;
	}

}
