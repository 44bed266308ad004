package com.taobao.wswitch.model;

import java.io.Serializable;
import java.util.List;

/**
 * xcmd 下发内容：f 动作（u 为更新），d 变更的分组，av/cv 为 xcmd 版本的两段
 */
public class XcmdContent implements Serializable {
	public String f;
	public List<XcmdGroupEntity> d;
	public String av;
	public String cv;
}
