/*
 * Initialises the Ma scan-code library on creation, configured with the app key from Environment
 * and the device utdid from AppInfo.
 */
package com.taobao.htao.android.service;

import com.ali.user.mobile.info.AppInfo;
import com.alibaba.taffy.core.config.Environment;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.mvc.service.context.TBaseService;
import com.taobao.ma.common.config.MaConfig;
import com.taobao.ma.core.Ma;

public class ScanCodeService extends TBaseService {
	
	private static final String TAG = "ScanCodeService";

	@Override
	public void onCreate() {
		super.onCreate();
		initScanCode();
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
    }
	
	private void initScanCode(){
	  MaConfig mConfig = new MaConfig();
	   // The app key comes from the Environment singleton, so Environment must be filled before
	   // this service is created.
	   mConfig.appkey  = Environment.getInstance().getAppKey();
	  mConfig.utdid =  AppInfo.getInstance().getUtdid();
	  TLog.d(TAG,"initScanCode getUtdid="+ mConfig.utdid);
	  if("ONLINE".equals("PRE")){
		  mConfig.isDebug = true;
	  }else{
		  mConfig.isDebug =  false;
	  }
	  // Ma.init is called only after every config field has been set.
	  Ma.init(mConfig); 
	  
	}
}
