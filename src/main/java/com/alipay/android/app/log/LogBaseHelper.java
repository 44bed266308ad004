/*
 * Keeps one log file, userlog.log in the app's internal files directory, with append, read-all and
 * delete operations that each hold Constants.lock so they cannot interleave. The path arguments
 * passed to the read and clean methods do not choose the file, because each method builds the same
 * fixed name itself. A helper formats the current time to millisecond precision.
 */
package com.alipay.android.app.log;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogBaseHelper {


	/**
	 * Appends and never overwrites: the file is created on first use, then FileWriter opens it in
	 * append mode; any I/O failure is swallowed, so a lost write is silent.
	 */
	public static void writeToFile(Context context,String string) {
		synchronized (Constants.lock) {
			try {
				String finalFileName = context.getFilesDir()
						.getAbsolutePath() + "/userlog.log";
				File file = new File(finalFileName);
				if (!file.exists()) {
					file.createNewFile();
				}

				FileWriter filerWriter = new FileWriter(finalFileName, true);//后面这个参数代表是不是要接上文件中原来的数据，不进行覆盖
				PrintWriter printWriter = new PrintWriter(filerWriter);
				printWriter.write(string);
				printWriter.flush();
				printWriter.close();
			} catch (Exception e) {
				
			}
		}
	}

	/**
	 * Returns three distinct results: "" when the file does not exist, null when it exists but is
	 * empty or reading fails, otherwise the whole content decoded with the platform default
	 * charset.
	 */
	public static String readFile(Context context,String infoPath) {
		synchronized (Constants.lock) {	
			try {
				String finalFileName = context.getFilesDir()
						.getAbsolutePath() + "/userlog.log";
				File file = new File(finalFileName);
				if (!file.exists()) {
					return "";
				}
				FileInputStream fis = new FileInputStream(finalFileName);
				String stringContent = "";
	
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int n = 0;
				try {
					while ((n = fis.read(buf)) != -1) {
						bos.write(buf, 0, n);
					}
				} finally {
					fis.close();
				}
				stringContent = bos.toString();
	
	
				if (stringContent.length() == 0) {
					return null;
				}
				return stringContent;
			} catch (Exception e) {
				return null;
			}
		}
	}

	public static void fileClean(Context context,String filePath) {
		synchronized (Constants.lock) {	
			try {
				String finalFileName = context.getFilesDir()
						.getAbsolutePath() + "/userlog.log";
				
				File file = new File(finalFileName);
				
				// Deleting under the same lock as writeToFile means a write either lands before
				// the delete or starts a fresh file afterwards.
				file.delete();
			} catch (Exception e) {
				
			}
		}
	}
	
    public static String getNowTime(){
        Date d = new Date();
        // kk is hour of day in the range 1-24, so midnight prints as 24 rather than 00.
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss:SSS");
        String nowTime = s.format(d);
        
        return nowTime;
    }

}
