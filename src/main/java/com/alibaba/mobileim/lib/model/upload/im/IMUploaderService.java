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

import tb.acg;
import tb.acl;
import tb.acm;
import tb.acn;
import tb.aqp;
import tb.aqq;

public class IMUploaderService {
    
    /**
     * Only init sets this and nothing here resets it, so the registration below runs at most once
     * per process.
     */
    public static AtomicBoolean isInit=new AtomicBoolean(false);

	public static void init() {
	    // getAndSet lets only the first caller register. A concurrent second caller returns at
	    // once, possibly before the first has finished registering.
	    if(isInit.getAndSet(true)){
            WxLog.i("IMUpload", "已经初始化上传服务 IMUploaderService init()");
	        return;
	    }
	    WxLog.i("IMUpload", "初始化上传服务 IMUploaderService init()");
	    
		acl.a=IMChannel.DEBUG;
	    // 第一层注册器.
	    acn fisrtLevel = new acn();
		acg.a(fisrtLevel);
		// 第二层注册器.
		 acm logRegistry = new acm();
		 logRegistry.a(new IMLogProxy());
		 acg.a(logRegistry);
		//第二级服务注册
		aqq queue = new aqq(YWChannel.getApplication());
		fisrtLevel.a("upload",queue);
		//第三级服务注册
		acm fourthLevel = new acm();
		fourthLevel.a("ISharkThreadPool", new IMThreadPool());
		fourthLevel.a("IScheduler", new aqp());
		fourthLevel.a("IFileHistoryDao", new IMFileHistoryDao());
		fourthLevel.a("ISharkUploaderFactory", new IMUploaderFactory());
		fourthLevel.a("IUploadExceptionHandler", new IMUploadExceptionHandler());
		fourthLevel.a("ISizeDecisionStrategyFactory", new IMSizeDecisionStratrgyFactory());
		fourthLevel.a("IUploadResultParser", new IMUploadResultParser());
		fourthLevel.a("IUploadFilter", new IMUploadFilter());
		fourthLevel.a("IUploaderRetryPolicyFac",new IMRetryPolicyFactory());
		// fourthLevel is passed on only after all nine entries are added.
		queue.b(fourthLevel);
		WxLog.i("IMUpload", "初始化上传服务成功 IMUploaderService init()");
	}
}
