/*
 * Wires the upload stack into the shared AnyNetwork registry, once per process. init() installs a
 * global network implementation and a logging config, then registers a SharkService under the name
 * upload. It then hands that service a config that plugs in the IM thread pool, scheduler,
 * IMFileHistoryDao history store, uploader factory, exception handler, size strategy, result
 * parser, filter and retry policy.
 */
package com.alibaba.mobileim.lib.model.upload.im;

import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.upload.im.IMLogProxy;
import com.alibaba.mobileim.channel.upload.im.exception.IMUploadExceptionHandler;
import com.alibaba.mobileim.channel.upload.im.retry.IMRetryPolicyFactory;
import com.alibaba.mobileim.channel.upload.im.strategy.IMSizeDecisionStratrgyFactory;
import com.alibaba.mobileim.channel.upload.im.threadpool.IMThreadPool;
import com.alibaba.mobileim.channel.upload.im.upload.IMUploaderFactory;
import com.alibaba.mobileim.channel.upload.im.upload.filter.IMUploadFilter;
import com.alibaba.mobileim.channel.upload.im.upload.parse.IMUploadResultParser;
import com.alibaba.mobileim.channel.util.WxLog;

import java.util.concurrent.atomic.AtomicBoolean;

import com.alibaba.anynetwork.AnyNetworkManager;
import com.alibaba.anynetwork.common.ANConstants;
import com.alibaba.anynetwork.config.ANConfig;
import com.alibaba.anynetwork.impl.UnSupportUninstallAnyNetworkImpl;
import com.alibaba.sharkupload.core.SharkScheduler;
import com.alibaba.sharkupload.core.SharkService;

public class IMUploaderService {
    
    /**
     * The first init() call flips this to true before any setup runs; getAndSet lets only one of
     * several concurrent callers proceed.
     */
    public static AtomicBoolean isInit=new AtomicBoolean(false);

	public static void init() {
	    if(isInit.getAndSet(true)){
            WxLog.i("IMUpload", "已经初始化上传服务 IMUploaderService init()");
	        return;
	    }
	    WxLog.i("IMUpload", "初始化上传服务 IMUploaderService init()");
	    
		// Copies the channel's debug flag into the network library so its own debug output follows
		// the IM setting.
		ANConstants.DEBUG=IMChannel.DEBUG;
	    // 第一层注册器.
	    UnSupportUninstallAnyNetworkImpl fisrtLevel = new UnSupportUninstallAnyNetworkImpl();
		AnyNetworkManager.setGlobalAnyNetwork(fisrtLevel);
		// 第二层注册器.
		 ANConfig logRegistry = new ANConfig();
		 logRegistry.setLogProxy(new IMLogProxy());
		 AnyNetworkManager.setGlobalConfig(logRegistry);
		//第二级服务注册
		SharkService queue = new SharkService(YWChannel.getApplication());
		fisrtLevel.installService("upload",queue);
		//第三级服务注册
		ANConfig fourthLevel = new ANConfig();
		fourthLevel.setProperty("ISharkThreadPool", new IMThreadPool());
		fourthLevel.setProperty("IScheduler", new SharkScheduler());
		fourthLevel.setProperty("IFileHistoryDao", new IMFileHistoryDao());
		fourthLevel.setProperty("ISharkUploaderFactory", new IMUploaderFactory());
		fourthLevel.setProperty("IUploadExceptionHandler", new IMUploadExceptionHandler());
		fourthLevel.setProperty("ISizeDecisionStrategyFactory", new IMSizeDecisionStratrgyFactory());
		fourthLevel.setProperty("IUploadResultParser", new IMUploadResultParser());
		fourthLevel.setProperty("IUploadFilter", new IMUploadFilter());
		fourthLevel.setProperty("IUploaderRetryPolicyFac",new IMRetryPolicyFactory());
		queue.updateConfig(fourthLevel);
		WxLog.i("IMUpload", "初始化上传服务成功 IMUploaderService init()");
	}
}
