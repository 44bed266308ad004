/*
 * Serializable form description: a method string, its list of parameters and a validation type
 * string.
 */
package com.taobao.weapp.data.dataobject;

import java.io.Serializable;
import java.util.List;

public class WeAppFormDO implements Serializable {
	private static final long serialVersionUID = 1604275954809807340L;
	public String method;
	public List<WeAppFormParamDO> params;
	public String validateType;
}
