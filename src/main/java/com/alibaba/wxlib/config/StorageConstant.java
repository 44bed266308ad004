/*
 * Computes the app's storage directories on demand and caches each path in a static field, so a
 * path is derived once and then reused. Paths hang off two roots: getRootPath, a folder named by
 * the package under shared external storage, and getBasePath, under the app-specific external
 * files directory. Only getFilePath creates its directory; the other getters just return the
 * string.
 */
package com.alibaba.wxlib.config;

import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

import java.io.File;

public class StorageConstant {

    /**
     * Read once when the class loads, so it reflects external storage at that moment.
     */
    public static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
    
    private static String packageName;
    
    private static String rootPath = null;
    
    private static String basePath = null;

    private static String filePath = null;

    private static String smileyPath = null;

    private static String thumbRootPath = null;

    private static String debugLogcatPath = null;
    
    private static String releaseLogcatPath = null;

    private static String crashPath = null;

    private static String heapPath = null;

    private static String monitorPath = null;
    
    private static String headPath = null;
    
    private static String tcmsLogPath = null;
    
    private static String patchPath = null;
    
    private static String expressionPath = null;
    
    private static String customExpressionPath = null;


    /**
     * @return ${ROOT}/${packageName}
     */
    public static String getRootPath() {
        // An empty field counts as unset and the path is rebuilt; example: with ROOT
        // /storage/emulated/0 and package com.example.app the result is
        // /storage/emulated/0/com.example.app.
        if (TextUtils.isEmpty(rootPath)) {
            rootPath = ROOT + "/" + getPackageName();
        }
        return rootPath;
    }

    /**
     * @return ${basePath}/file，目录不存在时创建
     */
    public static String getFilePath() {
        // A value set through setFilePath takes precedence; setting null or an empty string makes
        // the next call fall back to the base path plus /file.
        if (TextUtils.isEmpty(filePath)) {
            filePath = getBasePath() + "/file";
        }
        File file = new File(filePath);
        // Checked on every call, so a directory removed after the first call is created again.
        if (!file.exists()) {
            file.mkdirs();
        }
        return filePath;
    }


    /**
     * @return ${basePath}/smiley
     */
    public static String getSmileyPath() {
        if (TextUtils.isEmpty(smileyPath)) {
            smileyPath = getBasePath() + "/smiley";
        }
        return smileyPath;
    }

    public static String getHeadPath(){
        if(TextUtils.isEmpty(headPath)){
            headPath = getRootPath() + "/head";
        }
        return headPath;
    }

	/**
	 * @return ${basePath}/wxlog/
	 */
	public static String getDebugLogcatPath() {
		if (TextUtils.isEmpty(debugLogcatPath)) {
			// Log directory paths end with a slash so callers can append a file name directly,
			// unlike the crash, heap and monitor paths.
			debugLogcatPath = getBasePath() + "/wxlog/";
		}
		return debugLogcatPath;
	}
	
	/**
     * @return ${basePath}/tcmslog/
     */
    public static String getTcmsLogPath() {
        if (TextUtils.isEmpty(tcmsLogPath)) {
        	tcmsLogPath = getBasePath() + "/tcmslog/";
        }
        return tcmsLogPath;
    }

	/**
	 * @return ${filesDir}/wxlog/
	 */
	public static String getReleaseLogcatPath() {
		if (TextUtils.isEmpty(releaseLogcatPath)) {
			// Uses internal app storage rather than getBasePath, so it does not depend on external
			// storage being mounted.
			releaseLogcatPath = SysUtil.getApplication().getFilesDir().getPath() + "/wxlog/";
		}
		return releaseLogcatPath;
	}

    /**
     * @return ${basePath}/crash
     */
    public static String getCrashPath() {
        if (TextUtils.isEmpty(crashPath)) {
            // Once cached, this stays on whatever base getBasePath returned at the first call,
            // even if the base later switches from internal to external storage.
            crashPath = getBasePath() + "/crash";
        }
        return crashPath;
    }


    /**
     * @return ${basePath}/heap
     */
    public static String getHeapPath() {
        if (TextUtils.isEmpty(heapPath)) {
            heapPath = getBasePath() + "/heap";
        }
        return heapPath;
    }


    public static String getMonitorPath() {
        if (TextUtils.isEmpty(monitorPath)) {
            monitorPath = getBasePath() + "/monitor";
        }
        return monitorPath;
    }

    /**
     * @return ${ROOT}/${packageName}/相册目录名（取自资源 aliyw_chat_album）
     */
    public static String getThumbRootPath() {
        if (TextUtils.isEmpty(thumbRootPath)) {
            // The folder name comes from a string resource, so it can vary with the locale in
            // effect when first resolved, and then stays fixed for the process.
            thumbRootPath = getRootPath() + File.separator + SysUtil.getApplication().getString(R.string.aliyw_chat_album);
        }
        return thumbRootPath;
    }
    
    private static String getPackageName() {
        if (TextUtils.isEmpty(packageName)) {
            // Requires SysUtil.getApplication() to be available before any root-based path is
            // requested.
            packageName = SysUtil.getApplication().getPackageName();
        }
        return packageName;
    }

    public static String getBasePath() {
		if (TextUtils.isEmpty(basePath)) {
            // This is the app-specific external files directory plus "/WXOPENIM". For example,
            // getCrashPath() returns that directory followed by "/WXOPENIM/crash".
            // While external storage is unavailable, the internal files directory is used and
            // nothing is cached, so a later call can pick up the external directory.
            File externalDir = SysUtil.getApplication().getExternalFilesDir(null);
            if (externalDir == null) {
                return SysUtil.getApplication().getFilesDir().getPath() + "/WXOPENIM";
            }
            basePath = externalDir + "/WXOPENIM";
		}
		return basePath;
	}

    /**
     * 
     * @param path 文件保存目录
     */
    public static void setFilePath(String path) {
        StorageConstant.filePath = path;
    }
    
    /**
     * 补丁文件保存路径	
     */
    public static String getPatchPath(){
    	if(TextUtils.isEmpty(patchPath)){
    		patchPath = getRootPath() + "/patch";
    	}
    	return patchPath;
    }
    
    /**
     * 表情文件相关路径
     */
    private static String getExpressionPath(){
    	if(TextUtils.isEmpty(expressionPath)){
    		expressionPath = getRootPath() + "/expression";
    	}
    	return expressionPath;
    }

    /**
     * 自定义表情相关文件路径
     */
    public static String getCustomExpressionPath(){
    	if(TextUtils.isEmpty(customExpressionPath)){
    		// Resolves to the root path plus /expression/custom, going through the private
    		// getExpressionPath so both paths get cached.
    		customExpressionPath = getExpressionPath() + "/custom";
    	}
    	return customExpressionPath;
    }
}
