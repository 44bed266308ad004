/*
 * Holds only the id of a listener referenced from WeAppEventDO.
 */
package com.taobao.weapp.data.dataobject;

import java.io.Serializable;

public class WeAppListenerDO implements Serializable {
	private static final long serialVersionUID = -4250002371832411991L;
	public String id;
}
