/*
 * Initialises the YW instant-messaging SDK on creation. It sets the system application, prepares a
 * PRE or TEST environment for those modes, initialises YWAPI with the app key, and disables auto
 * login. It then posts a WangXin login to the main thread and binds custom advices to the
 * conversation list and chat fragments. If YWAPI.init throws, initYW returns early and none of the
 * later steps run.
 */
package com.taobao.htao.android.service;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.channel.util.UTWrapper;
import com.alibaba.mobileim.utility.KitCheckVersion;
import com.alibaba.taffy.core.config.Environment;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.mvc.TApplication;
import com.alibaba.taffy.mvc.service.context.TBaseService;
import com.alibaba.tcms.env.YWEnvManager;
import com.alibaba.tcms.env.YWEnvType;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.bundle.wangxin.CustomChattingAdvice;
import com.taobao.htao.android.bundle.wangxin.CustomConversationAdvice;
import com.taobao.htao.android.bundle.wangxin.WangXinUtil;

public class YWService extends TBaseService {
	
	private static final String TAG = "YWService";
	private TApplication application = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		application = TApplication.instance();
		initYW();
		
	}
	
	@Override
    public void onDestroy() {
		super.onDestroy();
	}
	
	public void initYW() {
		String appKey = Environment.getInstance().getAppKey();
		SysUtil.setApplication(application);
		// Every mode other than PRE and DAILY skips the prepare call.
		switch (Environment.getInstance().getEnvironmentMode()) {
		    case PRE:
		    	YWEnvManager.prepare(application, YWEnvType.PRE);
		    	break;
		    case DAILY:
		    	TLog.i(TAG, "initYW env test");
		    	YWEnvManager.prepare(application, YWEnvType.TEST);
		    	break;
		    default:
		    	break;
		}
		
		UTWrapper.sEnableUpdateUserInfo = false;
	    try{
			KitCheckVersion.class.getSimpleName();
			YWAPI.init(application, appKey);
		}catch(Exception e){
			// An init failure is logged, and the return skips the auto-login setting, the login
			// post and the advice binding.
			TLog.e(TAG, "YWchannel prepare error" + e.getMessage());
			return;
		}
		
		// Auto login is off; login is instead started explicitly through WangXinUtil below.
		YWAPI.setEnableAutoLogin(false);
		
		//执行WX登录
		 new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Runs later on the main looper, after initYW has returned, rather than inline.
				WangXinUtil.getSingleton().doWxLogin();
			}
		});
		
		//为会话列表添加切面
		AdviceBinder.bindAdvice(PointCutEnum.CONVERSATION_FRAGMENT_POINTCUT, CustomConversationAdvice.class);

		//为聊天界面添加切面
		AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_POINTCUT, CustomChattingAdvice.class);
	}
}
