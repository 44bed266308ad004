/*
 * Appends timestamped text entries to .log files in a "monitor" folder under SysUtil's log path,
 * and lists or deletes those files. saveFile builds each file name from the current time and
 * creates the folder when needed through detectedMonitorDirectory. getLogFiles filters that folder
 * to names ending in .log, and cleanObsolete and deleteAll remove files from that listing. Errors
 * during writing or deleting are caught and logged rather than thrown.
 */
package com.alibaba.wxlib.thread.threadpool.monitor;

import android.util.Log;

import com.alibaba.wxlib.util.SysUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class LogWriter {

	private static final String TAG = "LogWriter";
	/**
	 * Seven days in milliseconds: 1000*60*60*24*7 = 604,800,000, which still fits in int
	 * arithmetic before it is widened to long.
	 */
	private static final long OBSOLETE_DURATION = 1000 * 60 * 60 * 24 * 7;
	private static final Object SAVE_DELETE_LOCK = new Object();
	private static final SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	private LogWriter() {
		throw new InstantiationError("Must not instantiate this class");
	}

	public static synchronized void saveFile(String info) {
		saveFile("trace", info);
	}

	public static void cleanObsolete() {
		final long now = System.currentTimeMillis();
		File[] files = getLogFiles();
		if ((files != null) && (files.length > 0)) {
			synchronized (SAVE_DELETE_LOCK) {
				for (File file : files) {
					// The file's age; a file last modified eight days ago gives 691,200,000 ms,
					// which is above the limit, so it is deleted. A lastModified of 0, which File
					// reports when it cannot read the time, makes the file look very old.
					long lastModified = now - file.lastModified();
					if (lastModified > OBSOLETE_DURATION) {
						file.delete();
					}
				}
			}
		}
	}

	public static void deleteAll() {
		try {
			File[] files = getLogFiles();
			if ((files != null) && (files.length > 0)) {
				for (File file : files) {
					file.delete();
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, "deleteAll: ", e);
		}
	}

	/**
	 * Returns the path it wrote to, or an empty string if an error happens before the path is
	 * built. The name includes the time down to the second, so calls in the same second append to
	 * the same file. Each entry starts with a blank line and a timestamp header.
	 */
	private static String saveFile(String name, String valueToWrite) {
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		BufferedWriter writer = null;
		String logFilePath = "";
		try {

			File dir = detectedMonitorDirectory();
			long now = System.currentTimeMillis();
			logFilePath = dir.getAbsolutePath() + "/" + name + "-"
					+ TIME_FORMATTER.format(now) + ".log";
			Log.e("hj","------ "+logFilePath);
			// Append mode keeps earlier entries when the same file name is reused.
			fos = new FileOutputStream(logFilePath, true);
			osw = new OutputStreamWriter(fos, "UTF-8");
			writer = new BufferedWriter(osw);
			writer.newLine();
			writer.write(TIME_FORMATTER.format(now) + "(write log time)");
			writer.newLine();
			writer.write(valueToWrite);
			writer.flush();
		} catch (Throwable e) {
			Log.e(TAG, "save: ", e);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (osw != null) {
					osw.close();
				}
				if (writer != null) {
					writer.close();
				}
			} catch (Exception e) {
				Log.e(TAG, "save: ", e);
			}
			if (osw != null) {
				try {
					osw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return logFilePath;
	}

	static String getPath() {
		return SysUtil.getLogPath() + "/monitor";
	}

	/**
	 * The result of mkdirs is not checked, so the returned folder may not exist; getLogFiles
	 * checks again for that reason.
	 */
	static File detectedMonitorDirectory() {
		File dir = new File(getPath());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	private static class MonitorLogFileFilter implements FilenameFilter {
		private String TYPE = ".log";

		MonitorLogFileFilter() {
		}

		@Override
		public boolean accept(File dir, String filename) {
			return filename.endsWith(TYPE);
		}
	}

	public static File[] getLogFiles() {
		File dir = detectedMonitorDirectory();
		if ((dir.exists()) && (dir.isDirectory())) {
			// listFiles can also return null on an I/O error, so callers check for null as well as
			// for an empty array.
			return dir.listFiles(new MonitorLogFileFilter());
		} else {
			return null;
		}
	}

}
