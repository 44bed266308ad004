/*
 * Handles xcmd push events by parsing their JSON payload and, for update commands, choosing which
 * config groups need a fresh sync. onEvent hands the payload to the shared scheduled executor, so
 * parsing, filtering and the sync request run on a worker thread. xcmdActionCenter builds an
 * "av|cv" version string and filters the group entities against ConfigContainer state. It then
 * either stores the version directly when nothing needs syncing or passes entities and version to
 * an XcmdSyncRequest.
 */
package com.taobao.wswitch.xcmd.listener;

import com.alibaba.fastjson.JSON;
import com.taobao.wswitch.business.ConfigContainer;
import com.taobao.wswitch.model.ValidConfig;
import com.taobao.wswitch.model.XcmdContent;
import com.taobao.wswitch.model.XcmdGroupEntity;
import com.taobao.wswitch.net.request.XcmdSyncRequest;
import com.taobao.wswitch.util.ConfigCenterExecutorFactory;
import com.taobao.wswitch.util.ConfigStatusUtil;
import com.taobao.wswitch.util.EntityHelper;
import com.taobao.wswitch.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.xcommand.NewXcmdEvent;
import mtopsdk.mtop.xcommand.NewXcmdListener;

/**
 * @description :Xcmd监听器<br> 
 */
public class WswitchXcmdExListener implements IMTOPDataObject, NewXcmdListener{
	
	private final static String TAG = "wswitch.WswitchXcmdExListener";
	
	/**
	 * Eagerly created single instance returned by getInstance; the class keeps no per-instance
	 * fields.
	 */
	private static WswitchXcmdExListener wxl = new WswitchXcmdExListener();
    
	public static WswitchXcmdExListener getInstance(){
		return wxl;
	}
	
	/**
	 *  <br>
	 * 将xcmd内容提交到线程池中异步处理
	 */
	@Override
	public void onEvent(final NewXcmdEvent newXcmd) {
		
		if(newXcmd==null){
			TBSdkLog.e(TAG,"[onEvent]xcmd obj is blank!");
			return;
		}
		
		try {
			ConfigCenterExecutorFactory.getDefaultScheduledExecutorService().submit(new Runnable() {
				public void run() {
					// getValue is read inside the task, on the worker thread, after onEvent has
					// already returned.
					xcmdActionCenter(newXcmd.getValue());
				}
			});
		} catch (Exception e) {
			TBSdkLog.w(TAG,"[onEvent]WswitchXcmdExListener submit onEvent Task error",e);
		}
	}

	public void xcmdActionCenter(String xcmdContents){		
		if(StringUtils.isBlank(xcmdContents)){
			TBSdkLog.w(TAG,"[xcmdActionCenter]xcmd content is blank!");
			return ;
		}
		
		XcmdContent xcmdContent = getXcmdContent(xcmdContents);
		
		if(xcmdContent==null){
			return ;
		}
		
		String xcmdVersion = getXcmdVersion(xcmdContent);
		String action = xcmdContent.f;
		
		// A missing or blank f defaults to "u"; any other action ends processing after parsing.
		if(StringUtils.isBlank(action)){
		   action = "u";
		}
		
		List<XcmdGroupEntity> xcmdResEntities = xcmdContent.d;
		
		// An empty list is only logged here; checkUpdate then returns early, so no version is
		// stored for it.
		if(xcmdResEntities==null || xcmdResEntities.isEmpty() ){
			TBSdkLog.w(TAG,"[xcmdActionCenter]xcmd action entities is blank!");
		} 
		

		if ("u".equalsIgnoreCase(action)) {
			checkUpdate(xcmdResEntities,xcmdVersion);
		}
	}
	
	private String getXcmdVersion(XcmdContent xcmdContent) {
		String version = null;
		// The version stays null unless both parts are present, e.g. av "5" and cv "9" give "5|9";
		// saveXcmdVersion ignores a null version.
		if (!StringUtils.isBlank(xcmdContent.av) && !StringUtils.isBlank(xcmdContent.cv)) {
			StringBuilder builder = new StringBuilder(xcmdContent.av);
			builder.append("|");
			builder.append(xcmdContent.cv);
			version = builder.toString();
		}
		return version;
	}
	
	
	 //将xcmd传递内容转换成DTO对象
	private XcmdContent getXcmdContent(String xcmdContents) {
		XcmdContent xcmdContent = null;

		if (StringUtils.isEmpty(xcmdContents)) {
			xcmdContent = null;
		} else {
			try {
				xcmdContent = JSON.parseObject(xcmdContents,XcmdContent.class);
			} catch (Exception e) {
				if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.WarnEnable)) {
					TBSdkLog.w("ConfigContainer", "xcmd response to Object list error,content:" + xcmdContents + "detail:", e);
				}
				xcmdContent = null;
			}
		}

		return xcmdContent;
	}
	
	/**
	 *  <br>
	 * 检测xcmd更新中组名对应的配置请求时间、生成时间是否重复<br>
	 */
	private void checkUpdate(final List<XcmdGroupEntity> xcmdResEntities,String xcmdVersion) {

		if (xcmdResEntities == null || xcmdResEntities.isEmpty()) {
			return;
		}

		List<XcmdGroupEntity> xcmdEntitiesUpdate = getMissedXcmdEntities(xcmdResEntities);
		// Nothing needs fetching, so the pushed version is recorded immediately.
		if (xcmdEntitiesUpdate == null || xcmdEntitiesUpdate.isEmpty()) {
			XcmdUtils.saveXcmdVersion(xcmdVersion);
			
			if(TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)){
				TBSdkLog.d(TAG,"[checkUpdate]xcmd update entities is blank");
			}
			
			return;
		}

		try {
			
			 if(TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)){
	        	 TBSdkLog.d(TAG,"[checkUpdate]XcmdSyncRequest run");
	         }
			 // When entities do need syncing, the version goes to the request instead of being
			 // saved here.
			 XcmdSyncRequest xcmdSR = new XcmdSyncRequest(xcmdEntitiesUpdate,xcmdVersion);
			 xcmdSR.execute(new Object());

		} catch (Exception e) {
			TBSdkLog.w(TAG,"[checkUpdate]sync resources from cdn error,detail:", e);
		}
		return;
	}
	
	/**
	  * @Title: getMissedXcmdEntities 
	  * @Description: 获取xcmd 待同步资源列表
	  */
	private List<XcmdGroupEntity> getMissedXcmdEntities(List<XcmdGroupEntity> xcmdResEntities) {
		List<XcmdGroupEntity> xcmdResEntitiesUpdate = null;
		// Returns null for no input but an empty list when every entity is filtered out;
		// checkUpdate treats both alike.
		if (xcmdResEntities == null || xcmdResEntities.isEmpty()) {
			xcmdResEntitiesUpdate = null;
			return xcmdResEntitiesUpdate;
		}

		xcmdResEntitiesUpdate = new ArrayList<XcmdGroupEntity>();
		// 过滤xcmd资源数据，过滤条件：组名已经被请求过、oi资源URL命中本地选用的ID、id未曾被请求过、缓存未命中
		for (XcmdGroupEntity xcmdEntity : xcmdResEntities) {
			// An entity must be legal and belong to a group requested before; a force-update flag
			// in s then adds it with no cache or id check.
			if (!EntityHelper.isXcmdGroupEntityLegal(xcmdEntity)) {
				continue;
			}

			String groupName = xcmdEntity.g;
			if (!ConfigContainer.getInstance().isGroupEverRequested(groupName)) {
				continue;
			}

			// 命中强制更新逻辑
			if (EntityHelper.isForceUpdateNeeded(xcmdEntity.s)) {
				xcmdResEntitiesUpdate.add(xcmdEntity);
				continue;
			}

			// 检查特定资源缓存命中情况
			ValidConfig vc = ConfigContainer.getInstance().getValidConfigByGroupName(groupName);
			// oi标签中的列表为空或者不包含，则不同步
			if (vc == null || !xcmdEntity.isOiContainsId(vc.getId())) {
				continue;
			}

			long versionTime = 0;
			String version = xcmdEntity.v;
			if (!StringUtils.isEmpty(version)) {
				// An empty v leaves versionTime at 0 for the cache check, while the raw version
				// string still goes to enqueueIfAbsent.
				versionTime = Long.valueOf(version);
			}

			// 缓存命中则不更新
			if (ConfigContainer.getInstance().isGroupCacheMiss(groupName, xcmdEntity.i, versionTime) && !ConfigStatusUtil.enqueueIfAbsent(null, groupName, version)) {
				// isGroupCacheMiss is always called first. enqueueIfAbsent is consulted only when
				// the cache is missed.
				xcmdResEntitiesUpdate.add(xcmdEntity);
			}
		}
		
		return xcmdResEntitiesUpdate;
	}
}
