/*
 * Holds one group entry of an xcmd message, read by field name; XcmdSyncRequest takes the group
 * name g from each entry.
 */
package com.taobao.wswitch.model;

import java.io.Serializable;
import java.util.List;

/**
 * xcmd 中的一个分组变更：g 组名，i 配置id，v 版本，s 强制更新标记，oi 受影响的配置id列表
 */
public class XcmdGroupEntity implements Serializable {
	public String g;
	public long i;
	public String v;
	public String s;
	public List<Long> oi;

	public boolean isOiContainsId(long id) {
		// False when oi is null.
		return oi != null && oi.contains(id);
	}
}
