/*
 * Stores small text files in a private app directory kept per appKey and reads them back as UTF-8
 * text. Each appKey's directory path is resolved through Context.getDir and cached in a shared
 * concurrent map. Path lookups create and cache a missing entry lazily, so calling init first only
 * warms the cache. Writes are synchronized and quietly skip bad input. Reads and writes log
 * exceptions and swallow them, so failure shows only as a null result or a file that was not
 * written.
 */
package com.taobao.wswitch.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.util.EncodingUtils;

public class CCFileUtil {
	/**
	 * Maps each appKey to the absolute path of its directory. The code here only adds entries and
	 * never removes them.
	 */
	private static Map<String,String> appKeyPathValMap = new ConcurrentHashMap<String,String>();
	/**
	 * 获取一个文件路径
	 */
	private static String getFilePath(Context context,String appKey, String name) {
		// On a cache miss, creates the folder and reads the map again. The result is still null
		// when context or appKey is missing, because foldInit then records nothing. For example,
		// appKey "a" and name "b" give the path getDir returned for "wswitch3_a", followed by
		// "/b".
		String fPath = appKeyPathValMap.get(appKey);
		if (StringUtils.isEmpty(fPath)) {
			foldInit(context, appKey);
	    }
		fPath = appKeyPathValMap.get(appKey);
		if (StringUtils.isEmpty(fPath)) {
			return null;
	    }
	    return fPath + "/" + name;
    }

    /**
     * 初始化文件夹路径，并记录到appKeyPathValMap中
     */
    private static synchronized void foldInit(Context context, String appKey) {
	    // Records nothing for a missing context or appKey. Callers detect this by finding the map
	    // entry still empty.
	    if (context == null || StringUtils.isEmpty(appKey)) {
		    return;
	    }

	    String dir = "wswitch3_" + appKey;
	    // getDir creates the directory when it is absent. The exists check with mkdirs is a second
	    // attempt on top of that.
	    File file = context.getDir(dir, Context.MODE_PRIVATE);
		if (!file.exists()){
			file.mkdirs();
		}
		appKeyPathValMap.put(appKey, file.getAbsolutePath());
    }

    public static synchronized void init(Context context, String appKey) {
	    if (context != null && !StringUtils.isEmpty(appKey)) {
		    foldInit(context, appKey);
	    }
    }

    /**
     * 文件夹是否存在
     */
    private static boolean isDirExist(Context context, String appKey) {
        // A missing context or appKey counts as existing here. write rejects both cases before it
        // calls this method.
        if (context == null || StringUtils.isEmpty(appKey)) {
            return true;
        }
        String fPath = appKeyPathValMap.get(appKey);
        if (StringUtils.isEmpty(fPath)) {
            foldInit(context, appKey);
            fPath = appKeyPathValMap.get(appKey);
            if (StringUtils.isEmpty(fPath)) {
        	    return false;
            }
        }
        return true;
    }

    /**
     * 读文件内容
     *
     * @param name
     *            文件名
     * @return 文件内容
     */
    public static String read(Context context,String appKey, String name) {
		String res = null;
		FileInputStream in = null;
		try {
			String fileName = getFilePath(context, appKey, name);
			if (StringUtils.isEmpty(fileName)) {
				LogUtil.Loge("ConfigContainer", "there is no available path for:"+fileName+";read");
				return res;
			}

			try {
				in = new FileInputStream(fileName);
			} catch (Exception e) {
				// A file that cannot be opened, such as one never written, is logged as a warning
				// and gives null.
				LogUtil.Logw("ConfigContainer", "file not exist,fileName:"+fileName);
				return res;
			}
			// Sizes the buffer from available(), the byte count the open stream reports, then
			// fills it with a single read call.
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
		}catch (Exception e) {
			LogUtil.Loge("ConfigContainer", e.getMessage());
		}finally{
			try { if(in!=null) in.close();}catch(IOException e){}
		}
		return res;
	}

    /**
     * 写入文件内容
     *
     * @param content
     *            文件内容
     */
	public synchronized static void write(Context context, String appKey, String name, String content) {
		// The size limit counts chars, not bytes, so 20480 chars is accepted even when the UTF-8
		// form is longer. Empty arguments, longer content, or a directory that cannot be set up
		// make the call return without writing.
		if (context == null || StringUtils.isEmpty(appKey)
				|| StringUtils.isEmpty(name)|| StringUtils.isEmpty(content)
				|| content.length()>20480
				|| !isDirExist(context, appKey)) {
			return;
		}

		FileOutputStream out = null;
		try {// 文件最大字节数限制SIZE，超过不写
			String fileName = getFilePath(context,appKey, name);
			if (StringUtils.isEmpty(fileName)) {
				LogUtil.Logw("ConfigContainer", "there is no available path for :"+fileName+";write");
				return;
			}

			// FileOutputStream opens in truncate mode, so each write replaces the file's previous
			// contents entirely.
			out = new FileOutputStream(fileName);
			byte[] bytes = content.getBytes("UTF-8");
			out.write(bytes);
			out.flush();
		}catch (Exception e) {
			LogUtil.Loge("ConfigContainer", e.getMessage());
		}finally{
			try { if(out!=null) out.close();}catch(IOException e){}
		}
	}
}
