/*
 * Creates background-priority threads named by a prefix plus a per-factory counter starting at 1.
 * For example, the prefix "wxsdk-async-" gives "wxsdk-async-1", then "wxsdk-async-2". It also
 * keeps the known prefixes mapped to small integer tags.
 */
package com.alibaba.wxlib.thread.threadpool;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public class WXThreadFactory implements ThreadFactory{
	public static final String WXSDK_THREADPOOLMGR = "wxsdk-threadpoolMgr-";
    public static final String WXSDK_HTTPTHREAD = "wxsdk-httpthread-";
    public static final String WXSDK_ASYNC_ = "wxsdk-async-";
    public static final String WX_MTOP_THREADPOOL = "wx-mtop-threadpool";
    private static Map<String,Integer> sPrefixTagMap = new HashMap<String,Integer>();

    static {
        sPrefixTagMap.put(WXSDK_THREADPOOLMGR, 1);
        sPrefixTagMap.put(WXSDK_HTTPTHREAD, 2);
        sPrefixTagMap.put(WXSDK_ASYNC_, 3);
        sPrefixTagMap.put(WX_MTOP_THREADPOOL, 4);
    }
	private String threadNamePrefix;
	private final AtomicLong threadNumber = new AtomicLong(1);

	WXThreadFactory(String threadNamePrefix){
		this.threadNamePrefix = threadNamePrefix;
	}
	@Override
	public Thread newThread(Runnable r) {
		return new Thread(r,threadNamePrefix+threadNumber.getAndIncrement()){
			public void run() {
				// The priority is set inside run() because setThreadPriority applies to the
				// calling thread, so it must execute on the new thread itself.
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                super.run();
            }
		};
	}

}
