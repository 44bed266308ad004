/*
 * Callback contract the thread-pool monitor uses to report blocked pools or threads and deadlocks,
 * with a DEFAULT implementation. In debug builds, DEFAULT logs the stack for app ids 1 and 2,
 * saves it through LogWriter and counts the event in ThreadPoolMonitorData. In release builds,
 * onBlock only reads the stored save time and onDeadLock does nothing. Helper methods save a stack
 * at most once per hour and skip uploads when the given time is today, storing times through
 * IMPrefsTools under the caller's key.
 */
package com.alibaba.wxlib.thread.threadpool.monitor;

import android.text.format.DateUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.SysUtil;

public interface BlockInterceptor {
    // 线程池线程阻塞或是线程阻塞
    void onBlock(boolean isPoolOrThread, String stack);

    void onDeadLock(String stack);

    public static final BlockInterceptor DEFAULT = new BlockInterceptor() {
        private static final String TAG = "BlockInterceptor";
        private long mLastSaveTime;

        @Override
        public void onBlock(boolean isPoolOrThread, String stack) {
             if(SysUtil.isDebug()) {
            	// 只有debug包才输出并保存阻塞堆栈日志
            	doDebug(stack);
                // True is counted as a thread-pool block, false as a single-thread block.
                if (isPoolOrThread) {
                    ThreadPoolMonitorData.onThreadPoolBlock();
                } else {
                    ThreadPoolMonitorData.onThreadBlock();
                }
             } else {
            	// 发布版只读取上一次保存文件的时间，不输出堆栈日志
            	getLastTime("save_stack_time");
            }
        }

		@Override
        public void onDeadLock(String stack) {
			// 只有debug模式下采取记录死锁
            if(SysUtil.isDebug()) {
            	doDebug(stack);
                ThreadPoolMonitorData.onThreadDeadLock();
            }
        }
        
        public void doRelease(String stack, long lastSaveTime, String key) {
			if (SysUtil.sAPPID == 3 || SysUtil.sAPPID == 8) {
				WxLog.e(TAG, stack);
			} else if (SysUtil.sAPPID == 2 || SysUtil.sAPPID == 1) {
				// A stack is saved only if more than an hour has passed since lastSaveTime; for
				// example, a save at 10:00 blocks further saves until after 11:00. App ids 3 and 8
				// only log the stack.
				if (System.currentTimeMillis() - lastSaveTime > 1 * 60 * 60 * 1000) {
					// 保存文件,并设置保存的时间
					LogWriter.saveFile(stack);
					setLastTime(key, System.currentTimeMillis());
				}
			}
        }
        public void doDebug(String stack) {
        	if(SysUtil.sAPPID == 2 || SysUtil.sAPPID == 1) {
        		WxLog.e(TAG, "===========注意:IM SDK 线程 阻塞||死锁，请将堆栈日志移交给IM开发,非常感谢(手机SDK中)==========\n");
        		WxLog.e(TAG, stack);
            	WxLog.e(TAG, "===================================");
        	}
		    // 保存文件
			LogWriter.saveFile(stack);
        }
        
        public void onUpLoadLog(final String key,final long lastSaveTime,final String upLoadFileName) {
			if (SysUtil.sAPPID == 3 || SysUtil.sAPPID == 8) {
			    return;
            }
        	// 当天已上传过则不再上传
        	if (DateUtils.isToday(lastSaveTime)) {
        		return;
            }
        	WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
				@Override
				public void run() {
					// Only a successful upload stores the current time under key; a failure just
					// logs and leaves the stored time unchanged.
					WxLog.uploadIMLog(ThreadPoolMonitorSwitch.userNick, upLoadFileName, new IWxCallback() {
						@Override
						public void onSuccess(Object... result) {
							setLastTime(key, System.currentTimeMillis());
						}
						@Override
						public void onError(int code, String info) {
							WxLog.e(TAG, "uploadIMLog error --> " + key);
						}
						@Override
						public void onProgress(int progress) {}
					});
				}
			});
        }

        private void setLastTime(String key, Long time) {
            IMPrefsTools.setLongPrefs(SysUtil.getApplication(), key, time);
        }

        private long getLastTime(String key) {
            // Returns 0 when nothing has been stored under key yet.
            return IMPrefsTools.getLongPrefs(SysUtil.getApplication(), key, 0);
        }
    };
}
