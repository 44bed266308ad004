/*
 * In debug builds only, checks that the resource version and KitSDKVersionWrapper.getVersion()
 * both equal targetVersion, and throws an Error with setup advice on either mismatch.
 */
package com.alibaba.mobileim.utility;

import com.alibaba.mobileim.YWChannel;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

public final class KitCheckVersion {

    public static final void doCheck(final String targetVersion) {
    	if(!SysUtil.isDebug()){
    		return;
    	}
    	int versionId = R.string.aliwx_res_version;
    	String currentVersion =YWChannel.getResources().getString(versionId);
    	String errorInfo = "错误提示: openIM SDK 资源版本不匹配,当前版本为:"+currentVersion+",如果是使用AndroidStudio，请使用Module方式依赖SDK，如果是Eclipse，请使用Library方式依赖。";
    	// Catching Throwable turns a null targetVersion into the same resource-mismatch Error.
    	try{
    		if(!targetVersion.equals(currentVersion)){
    			throw new Error(errorInfo);
    		}
    	}catch (Throwable e){
    		throw new Error(errorInfo);
    	}
    	String version = KitSDKVersionWrapper.getVersion();
        if (!version.equals(targetVersion)) {
            throw new Error("错误提示: IMKit.jar 版本不匹配,当前版本为:"+version+", 请获取目标版本:"+targetVersion);
        }
        
    }
}
