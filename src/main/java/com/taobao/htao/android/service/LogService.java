/*
 * Initialises logging on creation with output mostly off. The mtop SDK's log and its TLog bridge
 * are disabled and TLog's level is set to 6. The TLogController is opened with logging off,
 * initialised, and then handed to TLogInitializer together with an app key from SecurityGuardUtil.
 */
package com.taobao.htao.android.service;

import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.mvc.TAF;
import com.alibaba.taffy.mvc.service.context.TBaseService;
import com.taobao.htao.android.common.utils.SecurityGuardUtil;
import com.taobao.htao.android.service.util.ServiceUtil;
import com.taobao.tao.log.TLogController;
import com.taobao.tao.log.TLogInitializer;

import mtopsdk.common.util.TBSdkLog;

public class LogService extends TBaseService {

	@Override
	public void onCreate() {
		super.onCreate();

		TBSdkLog.setTLogEnabled(false);
		TBSdkLog.setPrintLog(false);
		TLog.setLogLevel(6);
		TLogController tlog = TLogController.getInstance();
		tlog.openLog(false);
		
		tlog.init(TAF.application());
		TLogInitializer.setAppKey(SecurityGuardUtil.generateAppKey(TAF.application(), ServiceUtil.getEnvironmentMode()));
		TLogInitializer.setTLogController(tlog);
	}
}
