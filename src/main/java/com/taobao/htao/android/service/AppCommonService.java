/*
 * Initialises shared app infrastructure on creation: the HTTP layer through TNetBuilder with the
 * channel name and login manager, the image loader with a default placeholder drawable, the trade
 * bundle's event controller singleton, and WebP support. onDestroy tears the HTTP layer down again
 * and releases the application.
 */
package com.taobao.htao.android.service;

import com.alibaba.taffy.core.config.Environment;
import com.alibaba.taffy.mvc.TAF;
import com.alibaba.taffy.mvc.TApplication;
import com.alibaba.taffy.mvc.service.context.TBaseService;
import com.alibaba.taffy.net.TNetBuilder;
import com.taobao.htao.android.R;
import com.taobao.htao.android.bundle.trade.TradeEventController;
import com.taobao.htao.android.common.imageloader.TImageLoader;
import com.taobao.htao.android.common.imageloader.util.WebPBitmapUtil;

public class AppCommonService extends TBaseService {
	
	private TApplication application = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// This must be assigned before the init steps below, because each of them takes its
		// context from it.
		application = TAF.application();
        
		//初始化HTTP通道
    	initRPC();
		//初始化其他
		initImageLoader();
		//初始化Bundle中的组件
		initBundles();
		//init WEBP
		initWebP();
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        TNetBuilder.destroy();
        application = null;
    }
	
	/**
	 * 初始化HTTP通道
	 */
	private void initRPC() {
    	// The channel name is read from the Environment singleton, so Environment must already
    	// hold it when this runs.
    	TNetBuilder.build(application.getApplicationContext(), Environment.getInstance().getChannelName(), application.getLoginManager());
    }

	/**
	 * 初始化ImageLoader
	 */
    private void initImageLoader() {
    	TImageLoader.init(application.getApplicationContext(), R.drawable.common_no_pic_taobao);
    }
    
    /**
     * 初始化Bundle
     */
    private void initBundles() {
    	//初始化交易Bundle
    	TradeEventController.getInstance();
    }
    
    
    /**
     * 初始化WebP
     */
    private void initWebP() {
    	WebPBitmapUtil.init(application.getApplicationContext());
    }
}
