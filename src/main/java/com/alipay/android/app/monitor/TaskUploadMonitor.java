/*
 * Log cleanup task that runs only on wifi and only when no payment is in progress. It walks the
 * logs folder, skips the folder named with today's date, and tries upLoadLogs on each older log
 * file that has reached the configured maximum size. A file is removed after a successful upload
 * or once the whole folder exceeds 1 MiB, and emptied date folders are removed afterward.
 * finishTask sets a flag that stops the walk after the current folder, and the task is dropped
 * from TaskManager when its thread ends.
 */
package com.alipay.android.app.monitor;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alipay.android.app.json.JSONArray;
import com.alipay.android.app.json.JSONException;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 
 * 日志上传任务实现<br>
 * 扫描本地日志文件
 * 
 */
final class TaskUploadMonitor extends SystemTimeTask {

	/**
	 * This flag is set from another thread by finishTask and read by the loop between folders.
	 */
	private boolean finish;

	TaskUploadMonitor(Context context) {
		super(context);
	}

	@Override
	protected void finishTask() {
		finish = true;
	}

	@Override
	protected void doTask() {
		finish = false;
		if (isPaying())
			return;
		if (!isWifi())
			return;

		try {
			File folder = new File(GlobalContext.getInstance().getConfig().getLogsPath());
			if (!folder.exists())
				return;

			File[] files = folder.listFiles();
			for (int i = 0; i < files.length; i++) {
				File data = files[i];
				String today = PointProcessor.getTime("yyyy-MM-dd");
				// The entry named with today's yyyy-MM-dd date is left alone; every other entry is
				// treated as a folder of log files.
				if (!TextUtils.equals(data.getName(), today)) {
					File[] dir = data.listFiles();
					for (int j = 0; j < dir.length; j++) {
						File log = dir[j];
						try {
							// Files below the configured maximum size are skipped.
							if (log.length() < GlobalContext.getInstance().getConfig().getLogFileMaxSize()) {
								continue;
							}

							if (upLoadLogs(log)) {
								removeFile(log);
							} else if (folderSize(folder) > 1048576L) {
								removeFile(log);
							}
						} catch (Exception e) {
						}
					}
					// The folder is listed again after the deletions, so it is removed only when
					// nothing is left in it.
					dir = data.listFiles();
					if (dir == null || dir.length == 0) {
						removeFile(data);
					}
					// This is checked once per date folder, so a stop request, a new payment or
					// loss of wifi takes effect only after the current folder is done.
					if (finish || isPaying() || !isWifi()) {
						break;
					}
				}
			}
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}

	}

	private void removeFile(File file) {
		String command = null;
		// quote the path so the shell takes it as a single argument
		String path = "'" + file.getAbsolutePath().replace("'", "'\\''") + "'";
		if (file.exists() && file.isFile()) {
			command = "rm " + path;
		} else if (file.exists() && file.isAbsolute()) {
			command = "rm -rf " + path;
		}
		if (!TextUtils.isEmpty(command)) {
			OutputStream out = null;
			Process p = null;
			try {
				p = Runtime.getRuntime().exec("sh");
				out = p.getOutputStream();
				// The trailing exit ends the shell after the command, so waitFor returns.
				out.write((command + "\nexit\n").getBytes());
				out.flush();
				p.waitFor();
			} catch (IOException e) {
			} catch (InterruptedException e) {
				// The interrupt flag is restored so that callers up the stack can still see the
				// interruption.
				Thread.currentThread().interrupt();
			} finally {
				try {
					out.close();
				} catch (Exception e) {
				}
				out = null;
				if (p != null) {
					p.destroy();
				}
			}
			LogUtils.i("msp", file.getAbsolutePath());
		}

	}

	/**
	 * Sums file lengths recursively; a path that cannot be listed counts as 0 because listFiles
	 * returns null for it.
	 */
	private static long folderSize(File dir) {
		long size = 0;
		File[] children = dir.listFiles();
		if (children != null) {
			for (File f : children) {
				size += f.isDirectory() ? folderSize(f) : f.length();
			}
		}
		return size;
	}

	private static void fillFileLogs(File logFile, JSONArray logs) {
		if (!logFile.canRead()) {
			return;
		}

		BufferedReader mBufferedReader = null;
		String line = null;
		try {
			mBufferedReader = new BufferedReader(new FileReader(logFile));
			// Each line must hold one JSON object. A malformed line ends the reading, and the
			// objects added before it are kept.
			while ((line = mBufferedReader.readLine()) != null) {
				logs.put(new JSONObject(line));
			}
			mBufferedReader.close();
		} catch (Exception e) {
		} finally {
			try {
				if (mBufferedReader != null) {
					mBufferedReader.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Builds a request with the device model and the file's lines under data.logs, then returns
	 * false. As a result, the caller's removal of the file depends on the folder size rule.
	 */
	private boolean upLoadLogs(File logFile) {
		JSONObject request = new JSONObject();
		JSONArray logs = new JSONArray();
		JSONObject data = new JSONObject();

		try {
			data.put("namespace", "com.alipay.logs");
			data.put("api_name", "log");
			data.put("api_version", "1.0.0");
			data.put("device", Build.MODEL);
			// The array is attached before it is filled; fillFileLogs adds to this same array
			// afterward.
			data.put("logs", logs);
			request.put("data", data);
		} catch (JSONException e) {
			LogUtils.printExceptionStackTrace(e);
		}
		fillFileLogs(logFile, logs);

		return false;
	}

	@Override
	public void onTaskException(Throwable ex) {

	}

	@Override
	protected boolean removeOnThreadFinish() {
		return true;
	}

}
