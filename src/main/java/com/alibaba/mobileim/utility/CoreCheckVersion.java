/*
 * In debug builds, throws an Error when SDKVersionWrapper's version differs from the expected name
 * passed in; in other builds the check is skipped.
 */
package com.alibaba.mobileim.utility;

import com.alibaba.wxlib.util.SysUtil;

/**
 * IMCore jar 版本的校验.
 * 
 */
public final class CoreCheckVersion {

	/*
	 * debug 模式下校验 IMCore.jar 版本
	 */
	public final static void doCheck(String jarVersionName) {
		if (!SysUtil.isDebug()) {
			return;
		}
		
		String jarName20Version= SDKVersionWrapper.getVersion();
		if (!jarName20Version.equals(jarVersionName)) {
			// An Error is thrown, so handlers that catch only Exception let the mismatch through.
			throw new Error("错误提示: IMCore.jar 版本不匹配,当前版本为:20191203, 请获取目标版本:"+jarVersionName);
		}
	}

}
