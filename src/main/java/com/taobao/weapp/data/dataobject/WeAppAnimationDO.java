/*
 * Plain serializable holder of animation settings as strings, a WeAppBaseMapDO of parameters, and
 * two nested lists of further WeAppAnimationDO, so animations can form a tree.
 */
package com.taobao.weapp.data.dataobject;

import java.io.Serializable;
import java.util.List;

public class WeAppAnimationDO implements Serializable {
	private static final long serialVersionUID = 8833729110922624117L;

	public String type;
	public String viewId;
	public String dutation;
	public String interpolator;
	public String onStart;
	public String onEnd;
	public WeAppBaseMapDO param;
	public List<WeAppAnimationDO> serialAnimations;
	public List<WeAppAnimationDO> concurrentAnimations;

}
