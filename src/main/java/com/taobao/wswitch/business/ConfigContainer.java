/*
 * Keeps remote configuration groups for an Android app in memory, loads them from local files on
 * one background thread, and then requests over the network any group that is missing or expired.
 * The private init takes the appKey and environment from SDKConfig, checks the parameters, stores
 * the context and app version, registers the xcmd listener, and submits loadLocalAndRequestConfig.
 * Loaded groups live in mConfigMap under EntityHelper config-name keys. setConfigs replaces
 * entries and broadcasts intents whose actions come from mIntentNameMap, or from a per-appKey
 * default. mAllBizGroupNames records the requested group names and localConfigMap records every
 * appKey and group pair already read from disk, so a lookup of an unseen group starts init lazily.
 * The stored config token decides whether a token request or a config-detail request is sent.
 */
package com.taobao.wswitch.business;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.wswitch.model.Config;
import com.taobao.wswitch.model.ConfigToken;
import com.taobao.wswitch.model.ValidConfig;
import com.taobao.wswitch.net.request.ConfigDetaiInitRequest;
import com.taobao.wswitch.net.request.ConfigTokenRequest;
import com.taobao.wswitch.util.CCFileUtil;
import com.taobao.wswitch.util.ConfigCache;
import com.taobao.wswitch.util.ConfigStatusUtil;
import com.taobao.wswitch.util.EntityHelper;
import com.taobao.wswitch.util.LogUtil;
import com.taobao.wswitch.util.ReceiptUtil;
import com.taobao.wswitch.util.StringUtils;
import com.taobao.wswitch.util.VersionUtil;
import com.taobao.wswitch.xcmd.listener.WswitchXcmdExListener;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.xcommand.XcmdEventMgr;

/**
 * 
 * 远程配置效果上报,约束：<br>
 * <ul>
 * 	<li>一组groupName下的配置为同一版本; 
 * 	<li>MONITOR_MODULE为模块名，MONITOR_PAGE_SEPARATOR为上报页面分隔符
 * 
 */
public class ConfigContainer extends Observable{
	/**日志tag*/
	private static final String TAG = "ConfigContainer";
	
	/**
	 * Module, measure point and separator passed to AppMonitor by reportLocalConfig; the page
	 * string is built as groupName_id_version.
	 */
	private static final String MONITOR_MODULE = "configCenter";//模块
	private static final String MONITOR_POINT = "config_effective";//默认唯一测点
	private static final String MONITOR_PAGE_SEPARATOR = "_";//分隔符
	
	/**
	 * Created eagerly when the class loads; getInstance hands out this one object.
	 */
	private static ConfigContainer sIntance = new ConfigContainer();
	
	/**
	 * A pool of one thread, so local loading and the following requestConfig of separate init
	 * calls run one at a time, in submission order.
	 */
	private static final ExecutorService EXECUTOR_SERVICE = Executors.newFixedThreadPool(1, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			// The thread name ends with the time the thread was created.
			return new Thread(r, "CONFIG_CONTAINER-LOAD-LOCAL-CONFIG-" + System.currentTimeMillis());
		}
	});
	//记录APP所有分组名
	private final CopyOnWriteArrayList<String> mAllBizGroupNames = new CopyOnWriteArrayList<String>();
	//记录是否初试化过
	private final ConcurrentMap<String, Object> localConfigMap = new ConcurrentHashMap<String, Object>();
	/**
	 * <p>保存对标version的内容内存映射
	 */
	private final Map<String, ValidConfig> mConfigMap = new ConcurrentHashMap<String, ValidConfig>();
	/**分组名与actionName映射*/
	private final Map<String, String> mIntentNameMap = new ConcurrentHashMap<String, String>();
	/**设备号*/
	private String mDeviceId = null;
	/**APP版本号*/
	public String mAppVersion = null;
	/**xcmd版本（av|cv）*/
	private String mXcmdVersion = null;
	/**appKey*/
	private String mAppKey = null;
	/**同步token for cfg*/
	private ConfigToken mCfgToken = null;
	/**全局context*/
	public Context mGlobalContext = null;
	/**环境开关*/
	public boolean mIsPrd = true;
	/**广播用Intent*/
	private Intent mIntent = null;
	/**
	 * Filled on the first getDefaultIActionName call with a non-blank appKey and never reset, so
	 * that first action name is kept from then on.
	 */
	private String defaultIActionName = null;//默认发送的Action名称
	
	
	/**
	 * 
	 * 饿汉式
	 * @return
	 */
	public synchronized static ConfigContainer getInstance(){
		return sIntance;
	}

	/**
	 * checkInitParams 合法性
	 * @param appKey
	 * @param version
	 * @param deviceId
	 * @param context
	 * @param groupNames
	 * @return
	 */
	private boolean isParamLegal(String appKey, String version, String deviceId, Context context, String[] groupNames,
			Map<String, String> customziedMap) {
		// Only the appKey, the context and a non-empty groupNames array decide the result; an
		// empty customziedMap just logs at debug level.
		boolean isLegal = false;
		//accsKey 必填
		if(StringUtils.isEmpty(appKey)){
			LogUtil.Loge(TAG, "init param appKey is null!");
		} else if(context == null){//必填
			LogUtil.Loge(TAG, "init param context is null!");
		} else if(groupNames == null || groupNames.length < 1){//小于1都不行
			LogUtil.Loge(TAG, "init param groupNames is null!");
		} else{
			if(customziedMap == null || customziedMap.isEmpty()){
				LogUtil.Logd(TAG, "init param customziedMap is null!");
			}
			isLegal = true;
		}
		return isLegal;
	}
	
	
	/**
	 * 初始化APP<br>
	 *<p>读取本地配置，发起config-token等
	 * @param appKey accs服务appKey
	 * @param deviceId 设备号
	 * @param version APP版本号
	 * @param context 全局有效的Context
	 * @param isPrd 是否生产环境
	 * @param groupNames 分组名集合
	 */
	public void init(String appKey, String deviceId,String version,Context context, boolean isPrd, String[] groupNames){
		try {
			// Names are recorded before the private init runs, so the requestConfig on the worker
			// thread sees them; if init throws, they are removed again below.
			mAllBizGroupNames.addAllAbsent(Arrays.asList(groupNames));//保存总groupName
			init(appKey, deviceId, version, context, isPrd, groupNames,null);
			// Logs mAppKey, which by now holds the SDKConfig value rather than the appKey
			// argument.
			LogUtil.Logw(TAG, "init appKey with:" + mAppKey +",groupNames:" + Arrays.toString(groupNames) + ",threadId:"+Thread.currentThread().getId() +"ThreadName:"+Thread.currentThread().getName());
		} catch (Throwable e) {
			mAllBizGroupNames.removeAll(Arrays.asList(groupNames));//删除
			LogUtil.Loge(TAG, "init action fail!,appKey:" + appKey + ",grouNames:" + Arrays.toString(groupNames), e);		
		}
	}

	
	/**
	 * 以全局 Context 初始化分组；appKey、环境与版本号由 init 自行读取
	 * @param context 全局有效的Context
	 * @param groupNames 分组名集合
	 */
	public void initialize(Context context, String[] groupNames){
		// appKey, deviceId and version go in as null: the private init takes the appKey from
		// SDKConfig, and initAppVersion fills the version from the package manager when it is
		// blank.
		init(null, null, null, context, mIsPrd, groupNames);
	}

	/**
	 * 暂时保留customizedMap参数
	 * <p>init()函数有: 
	 * <ul>
	 * 	<li> {@link #mGlobalContext}
	 * 	<li> {@link #addXcmdListener()} {@link WswitchXcmdExListener}
	 *  <li> {@link #loadLocalAndRequestConfig(Context, String, List)}
	 * </ul>
	 * @param appKey META信息内的accs appKey
	 * @param deviceId 设备号（可能会出现不同步）
	 * @param appVersion APP版本号
	 * @param context 全局有效的Context
	 * @param isPrd 是否生产环境
	 * @param groupNames 分组名集合
	 * @param customziedMap 定制入参 目前只保留该参数，不用于校验
	 */
	private void init(String appKey,String deviceId,String appVersion, Context context, boolean isPrd,String[] groupNames,Map<String, String> customziedMap){
		LogUtil.Logd(TAG, "configContainer init invoke start");
		// Must run before the check, because the appKey that is checked and stored is SDKConfig's
		// global appKey, and mIsPrd comes from the global env mode.
		initAppKeyAndIsPrd();	
		if(!isParamLegal(mAppKey, appVersion, deviceId, context, groupNames,customziedMap)){
			LogUtil.Loge(TAG, "init params is illegal,pls check!");
			return;
		}
		// Sets release mode on LogUtil using the mIsPrd just derived from the environment.
		LogUtil.setIsRelease(mIsPrd);
		//初始化sp 类
		ReceiptUtil.init(context, mAppKey);
		// Overwritten on every init, including with null when addExtraGroup triggers init.
		mDeviceId = deviceId;//设备号
		mGlobalContext = context;//全局context
		// Fills mAppVersion only while it is blank, so the first version found stays.
		initAppVersion(this.mGlobalContext);
		addXcmdListener();		
		// Loading runs asynchronously, so init returns before any of these groups is in memory.
		loadLocalAndRequestConfig(mGlobalContext, mAppKey, Arrays.asList(groupNames));
	}
	
	
	/**
	 * 检查缓存、拉取配置
	 * <p><b>inner method can't be called</p>
	 */
	private void requestConfig(){
		// Checks every recorded group, not only the ones just loaded; while mConfigMap is empty,
		// all of them count as missed.
		String[] missedConfigGroupNames = getMissedConfigGroupNames(
				mAllBizGroupNames.toArray(new String[mAllBizGroupNames.size()]));//缓存中未命中的GroupName
		if(missedConfigGroupNames != null && missedConfigGroupNames.length > 0){
			// Re-reads the token from ConfigCache on every request, replacing the in-memory token
			// whenever the stored JSON parses.
			loadConfigToken();//token加载
			String token = null;
			if(mCfgToken != null){
				token = mCfgToken.getToken();
			}
			boolean isCfgTokenMiss = isLocalConfigTokenMiss();//accstoken超时校验
			// A missing or expired token leads to a token request for the missed groups instead of
			// a config fetch.
			if(isCfgTokenMiss){//当token过饱和点时
				ConfigTokenRequest.synConfigTokenRequest(missedConfigGroupNames, 0, mAppVersion);					
			} else{
				configSyncByInit(missedConfigGroupNames, token);
			}	
		} else{
			LogUtil.Logd(TAG, "there is no configGroup missed cache! groupName:" + JSON.toJSONString(mAllBizGroupNames));
		}
	}

	
	private boolean isLoaded(String appKey, String groupName) {
		// Keys have the form appKey|groupName; a null appKey gives keys like null|group.
		return localConfigMap.containsKey(appKey + "|" + groupName);
	}

	private boolean markAsLoaded(String appKey, String groupName) {
		// putIfAbsent returns null only for the first insert, so only the first marker for a pair
		// returns true.
		return localConfigMap.putIfAbsent(appKey + "|" + groupName, groupName) == null;
	}
	
	/**
	 * 未命中校验,添加的configGroupName校验
	 * @param appKey
	 * @param groupName
	 * @return
	 */
	private boolean isAddedConfigGroupMiss(String appKey,String groupName){
		// Empty input always counts as a miss.
		if(StringUtils.isEmpty(appKey) || StringUtils.isEmpty(groupName)){
			return true;
		}

		boolean isMiss = false;
		String configNameKey = EntityHelper.getConfigNameKey(appKey, groupName);
		ValidConfig cc = mConfigMap.get(configNameKey);
		if(cc != null){
			// A group already in memory is judged only by VersionUtil's version check.
			isMiss = VersionUtil.isCurVersionMiss(cc);
		} else{
			isMiss = true;
			// When the group is not in memory, the file copy decides: the result is a hit only if
			// the content parses and is current. The parsed config is not put into mConfigMap.
			String content = CCFileUtil.read(mGlobalContext, appKey, groupName);
			if(!StringUtils.isEmpty(content)){
				cc = EntityHelper.string2ValidConfig(content);
				if(cc != null && !VersionUtil.isCurVersionMiss(cc)){
					isMiss = false;
				}
			}
		}
		return isMiss;
	}
	
	/**
	 * 添加group（未初始化时只记录分组名）
	 * @param appKey
	 * @param groupName
	 */
	public void addExtraGroup(String appKey, String groupName, boolean isAllowedDelay){
		if(!StringUtils.isEmpty(groupName)){
			// Once a context is known, the group is initialised at once; before that only the name
			// is recorded, so a later public init's requestConfig includes it.
			if(mGlobalContext != null){
				init(appKey, null, null, mGlobalContext, mIsPrd, new String[]{groupName});
			} else{
				mAllBizGroupNames.add(groupName);
			}
		}
	}
	
	/**
	 * 判断本地配置的配置Token状态
	 * @return true：token超时
	 */
	private boolean isLocalConfigTokenMiss(){
		// With no token the answer is expired; otherwise VersionUtil compares the last update time
		// plus the cache time with now.
		return (mCfgToken == null) ? true : VersionUtil.isCurVersionMiss(mCfgToken.getLastUpdateTime(),
				System.currentTimeMillis(), mCfgToken.getCacheTime());
	}
	
	/**
	 * 加载Token,读取JSON值
	 */
	private void loadConfigToken(){
		String tokenDetail = ConfigCache.getConfigToken(mGlobalContext);
		if(!StringUtils.isEmpty(tokenDetail)){
			try {
				// A parse failure leaves the previous mCfgToken in place.
				mCfgToken = JSON.parseObject(tokenDetail, ConfigToken.class);
			} catch (Exception e) {
				LogUtil.Loge(TAG, "configToken to object error,detail:", e);
			}
		}
	}
	
	/**
	 * 保存configToken
	 * @param configToken
	 */
	private synchronized void saveConfigToken(ConfigToken configToken){
		if(configToken != null){
			String configTokenContent = null;
			try {
				// The in-memory token is replaced before persisting, so it stays updated even when
				// the write below fails.
				mCfgToken = configToken;
				configTokenContent = JSON.toJSONString(mCfgToken);
				ConfigCache.saveConfigToken(mGlobalContext, configTokenContent);
			} catch (Exception e) {
				LogUtil.Loge(TAG, "configToken write fail!token:" + configToken +",detail:", e);
				
				ConfigCache.saveConfigToken(mGlobalContext, configTokenContent);//即使失败，也需持久化
			}
		}
	}
	
	/**
	 * 设置并保存configToken
	 * @param configToken
	 * @param gNames
	 */
	public void setmCfgToken(ConfigToken configToken, String[] gNames){
		// saveConfigToken skips null, so a null configToken leaves the current token untouched.
		if(configToken != null || mCfgToken != null){
			saveConfigToken(configToken);
		}
	}
	
	/**
	 * 加载本地配置（单线程执行）<br>
	 * <p>校验分组名&加载本地配置，然后拉取配置
	 * @param appKey
	 * @param gNames 分组名集合
	 */
	private void loadLocalAndRequestConfig(final Context context, final String appKey,final List<String> gNames){
		// Nothing is scheduled if the context is null, the appKey is empty or the list is null;
		// the call only logs.
		if(context != null && !StringUtils.isEmpty(appKey) && gNames != null){
			final Runnable r = new Runnable() {
				
				@Override
				public void run() {
					try {
						String content = null;
						for (String groupName : gNames) {
							// Each pair is read from disk at most once per process: an empty file,
							// unparseable content or an empty key marks it loaded without storing
							// anything, so later calls don't retry that file.
							if (!StringUtils.isEmpty(groupName) && !isLoaded(appKey, groupName)) {
								content = CCFileUtil.read(context, appKey, groupName);
								if (StringUtils.isEmpty(content)) {
									markAsLoaded(appKey, groupName);
									continue;
								}

								// 持久化文件中的json字符串转对象异常
								ValidConfig cfg = EntityHelper.string2ValidConfig(content);
								if (cfg == null) {
									markAsLoaded(appKey, groupName);
									continue;
								}
								// The map key uses the config's own configName from the file
								// content, not the groupName the file was read under.
								String configKey = EntityHelper.getConfigNameKey(appKey, cfg.getConfigName());
								if (StringUtils.isEmpty(configKey)) {
									markAsLoaded(appKey, groupName);
									continue;
								}
								mConfigMap.put(configKey, cfg);
								markAsLoaded(appKey, groupName);
								LogUtil.Logw(TAG, "loadLocalAndRequestConfig successful, appKey:" + appKey + ",groupName:" + groupName);
							}
						}						
						// Runs after the loop whether or not anything was loaded, still on the
						// worker thread.
						requestConfig();
					} catch (Exception e) {
						// Unrecording this batch lets a later lookup start init again for any pair
						// not yet marked loaded.
						mAllBizGroupNames.removeAll(gNames);
						LogUtil.Loge(TAG, "loadLocalAndRequestConfig error,appKey:" + appKey + ",gNames:" + gNames, e);
					}
				}
			};
			// The returned Future is not kept, so the catch inside run is the only place failures
			// are logged.
			EXECUTOR_SERVICE.submit(r);
		} else{
			LogUtil.Loge(TAG, "loadLocalAndRequestConfig error:context|appKey|gNames is null!");
		}
	}
	
	/**
	 * 保存远程结果
	 * @param gNameKeyConfigValMap 远程配置
	 */
	public synchronized void saveConfigs2disk(Map<String, ValidConfig> gNameKeyConfigValMap){
		if(gNameKeyConfigValMap != null && !gNameKeyConfigValMap.isEmpty()){
			for (Map.Entry<String, ValidConfig> it : gNameKeyConfigValMap.entrySet()) {
				ValidConfig config = it.getValue();
				if(config != null){
					try {
						LogUtil.Logd(TAG, "save config content with appKey:" + mAppKey + ",configName:" + config.getConfigName() + ",config:" + config);
						// The file is written under the config's configName and the current
						// mAppKey, not under the map key; mConfigMap is not changed here.
						CCFileUtil.write(mGlobalContext, mAppKey, config.getConfigName(), JSON.toJSONString(config));
					} catch (Exception e) {
						LogUtil.Loge(TAG, "config to disk error,groupName:" + it.getKey());
					} finally{
						// In finally, so the status for this configName and version is reset even
						// when the write fails.
						ConfigStatusUtil.dequeue(mAppKey, config.getConfigName(), String.valueOf(config.getVersion()));//重置状态
					}
				}
			}	
		}
	}
	/**
	 * 每组gName中group存储时为统一版本，未命中通过version比较<br>
	 * gName中有缓存存在，且版本也存在，则不需在其中
	 * @param itemConfigGroupNames 分组名集合
	 * @return 缓存中未命中的分组名集合
	 */
	private String[] getMissedConfigGroupNames(String[] itemConfigGroupNames){
		// When the cache or the input is empty, the input comes back unchanged. Example: names [a,
		// b, a], with a cached and current and b absent, give [b]; the set removes duplicates and
		// loses the order.
		if(mConfigMap != null && !mConfigMap.isEmpty() && itemConfigGroupNames != null && itemConfigGroupNames.length > 0){
			Set<String> missedConfigGroupNameSet = new HashSet<String>();
			long curTime = System.currentTimeMillis();
			for (String groupName : itemConfigGroupNames) {
				if(!StringUtils.isEmpty(groupName)){
					String configGroupNameKey = EntityHelper.getConfigNameKey(mAppKey, groupName);
					if(StringUtils.isEmpty(configGroupNameKey)){
						missedConfigGroupNameSet.add(groupName);
						continue;
					}
					
					ValidConfig config = mConfigMap.get(configGroupNameKey);
					if(config == null){//未初始化
						missedConfigGroupNameSet.add(groupName);
					} else if(VersionUtil.isCurVersionMiss(config)){//版本错误
						LogUtil.Logd(TAG, "getMissedConfigGroupNames.version.expired,groupName:" + groupName + ",threadId:"+Thread.currentThread().getId() +"ThreadName:"+Thread.currentThread().getName());
						missedConfigGroupNameSet.add(groupName);
					}
				}
			}
			LogUtil.Logw(TAG, "getMissedConfigGroupNames ,appKey:" + mAppKey + ",gNames:" +  missedConfigGroupNameSet +",threadId:"+Thread.currentThread().getId() +"ThreadName:"+Thread.currentThread().getName());
			itemConfigGroupNames = missedConfigGroupNameSet.toArray(new String[missedConfigGroupNameSet.size()]);
		}
		return itemConfigGroupNames;
	}
	
	/**
	 * 添加组与intentName映射
	 */
	public void addIntentActionNameMapping(String[] gNames){
		if(gNames != null && gNames.length > 0){
			for (String gName : gNames) {
				if(!StringUtils.isBlank(gName)){
					String cgNameKey = EntityHelper.getConfigNameKey(mAppKey, gName);//分组名
					// An existing non-blank mapping is kept, so the first action name registered
					// for a group wins.
					if(StringUtils.isBlank(mIntentNameMap.get(cgNameKey))){
						String iActionName = EntityHelper.getIActionNameByGroupName(mAppKey, gName);
						mIntentNameMap.put(cgNameKey, iActionName);
						LogUtil.Logd(TAG, "add action:gName:" + cgNameKey +",iName:" + iActionName);
					}
				}
			}
		}
	}
	
	/**
	 * 获得默认actionName
	 */
	private String getDefaultIActionName(String appKey){
		String iActionName = null;
		// A blank appKey computes the name on every call without caching; otherwise the cached
		// default is used.
		if(StringUtils.isBlank(appKey)){
			iActionName = EntityHelper.getIActionNameByAppKey(appKey);
		} else{
			if(StringUtils.isBlank(defaultIActionName)){
				defaultIActionName = EntityHelper.getIActionNameByAppKey(appKey);
			}
			iActionName = defaultIActionName;
		}
		return iActionName;
	}
	
	
	/**
	 * <p><b>inner method can't be called
	 * @param gNames
	 * @param token
	 */
	private void configSyncByInit(String[] gNames, String token){
		if(gNames != null && gNames.length > 0){
			// With no token, config sync is replaced by a token request for the same groups.
			if(StringUtils.isEmpty(token)){
				LogUtil.Loge(TAG, "configToken is null! configSyncByInit is blocked!");
				ConfigTokenRequest.synConfigTokenRequest(gNames, 0, mAppVersion);//发起token请求
			} else{
				try {
					ConfigDetaiInitRequest cdir = new ConfigDetaiInitRequest(gNames, token, 0, mAppVersion);
					// Exceptions from the detail request are only logged; no token request
					// follows.
					cdir.syncByDefault();
				} catch (Exception e) {
					LogUtil.Loge(TAG, "init sync config content error,detail:", e);
				}
			}
		}
	}
	
	/**
	 * <p>判断本次GroupName配置已有请求
	 */
	public boolean isGroupEverRequested(String groupName){
		// A blank name counts as already requested.
		return (StringUtils.isBlank(groupName)) ? true :mAllBizGroupNames.contains(groupName);
	}
	
	/**
	 * <ul>遵从如下条件判定miss：
	 *  <li>groupName为配置的ConfigName
	 *  <li>该gid为配置的id时，version大于等于configcenter,视为hit
	 *  <li>该gid为0时，只需判断version，大于等于configcenter,视为hit 
	 * </ul>
	 * @param groupName
	 * @param gid
	 * @param version
	 * @return true:miss, false:hit
	 */
	public boolean isGroupCacheMiss(String groupName,long gid,long version){
		if(!StringUtils.isEmpty(groupName)){
			String configNameKey = EntityHelper.getConfigNameKey(mAppKey, groupName);
			ValidConfig ccc = mConfigMap.get(configNameKey);
			// Example: cached id 5 and version 10; gid 0 with version 9 is a hit (false), while
			// gid 6, or version 11, is a miss. An empty groupName returns false.
			return !(ccc != null && ((gid == 0 || gid == ccc.getId()) &&  (ccc.getVersion()>=version)));
		}
		return false;
	}
	
	/**
	 * 获取集团效期配置
	 * @param groupName
	 * @return
	 */
	public ValidConfig getValidConfigByGroupName(String groupName) {
		if(!StringUtils.isEmpty(groupName)){
			String configNameKey = EntityHelper.getConfigNameKey(mAppKey, groupName);
			if(!StringUtils.isEmpty(configNameKey)){
				// Returns only what is in memory and never triggers loading.
				return mConfigMap.get(configNameKey);
			}
		}
		return null;
	}
	
	public Config getConfigByGroupName(String groupName) {
		// Uses the current mAppKey, so it may start lazy init like the two-argument form.
		return getConfigByGroupName(mAppKey, groupName);
	}
	
	/**
	 * 获得对应配置组及版本下的配置内容<br>
	 * @param appKey accsKey
	 * @param groupName 组名
	 * @return
	 */
	public Config getConfigByGroupName(String appKey, String groupName){
		if(StringUtils.isEmpty(groupName)){
			return null;
		}
		
		/*未加载过的分组先初始化*/
		if(!isLoaded(appKey, groupName) && !mAllBizGroupNames.contains(groupName)){
			// The private init runs directly, so the name is not added to mAllBizGroupNames.
			// Loading is asynchronous, so a group first seen here usually yields null on this
			// call, and nothing happens while mGlobalContext is null because init rejects the
			// call.
			init(appKey, mDeviceId, mAppVersion, mGlobalContext, mIsPrd, new String[]{groupName});
		}
		
		String configNameKey = EntityHelper.getConfigNameKey(appKey, groupName);
		if(StringUtils.isEmpty(configNameKey)){
			return null;
		}
		
		ValidConfig vcfg = mConfigMap.get(configNameKey);
		// Converts the stored ValidConfig through EntityHelper.vcfg2cfg on each call.
		return (vcfg == null) ? null : EntityHelper.vcfg2cfg(vcfg);
	}
	
	@Deprecated
	public Config getConfig(String groupName){
		return getConfigByGroupName(groupName);
	}
	
	/**
	 * 与当前内存配置比较
	 * @param configCfg 待比较的配置
	 * @return 返回变更了部分
	 */
	public Map<String, ValidConfig> getUpdatedConfigs(Map<String, ValidConfig> configCfg){
		// When either map is empty, the input is returned whole, meaning everything counts as
		// updated.
		if(configCfg != null && !configCfg.isEmpty() && mConfigMap != null && !mConfigMap.isEmpty()){
			Map<String, ValidConfig> configsNeedUpdate = new ConcurrentHashMap<String, ValidConfig>();
			for (Map.Entry<String, ValidConfig> it : configCfg.entrySet()) {
				ValidConfig config = it.getValue();
				if(config != null){
					ValidConfig cfgExist = mConfigMap.get(it.getKey());
					if(cfgExist == null){
						configsNeedUpdate.put(it.getKey(), config);
					} else if(!config.equals(cfgExist)){
						configsNeedUpdate.put(it.getKey(), config);
					}
				}
			}
			return configsNeedUpdate;
		}	
		return configCfg;
	}
	
	
	/**
	 * 添加xcmd拦截器
	 */
	private void addXcmdListener(){
		try {
			// Called on every init, including lazy inits from lookups.
			XcmdEventMgr.getInstance().addNewXcmdListener(WswitchXcmdExListener.getInstance());
		} catch (Exception e) {
			LogUtil.Loge(TAG, "add WswitchXcmdExListener fail！detail：", e);
		}		
	} 
	
	/**
	 * uninit action
	 */
	public void uninit(){
		try {
			// Only the listener is removed; the cached configs, maps and executor stay as they
			// are.
			XcmdEventMgr.getInstance().removeNewXcmdListener(WswitchXcmdExListener.getInstance());
		} catch (Exception e) {
			LogUtil.Loge(TAG, e.getMessage());
		}
	}
	
	/**
	 * 批量设置配置，并发送广播通知
	 * @param m key:groupName; vlue 配置集团配置
	 */
	public void setConfigs(Map<String, ValidConfig> m){
		if(m != null && !m.isEmpty()){
			// All entries are stored before any broadcast, so receivers already see the new
			// values. The action lookup uses the config's configName with mAppKey, not the map
			// key.
			mConfigMap.putAll(m);
			boolean cNotifySymbol = false;
			for (Map.Entry<String, ValidConfig> it : m.entrySet()) {
				ValidConfig vc = null;
				if(it.getValue() != null){
					vc = it.getValue();
					if(vc != null){
						String configGroupNameKey = EntityHelper.getConfigNameKey(mAppKey, vc.getConfigName());
						String iAction = mIntentNameMap.get(configGroupNameKey);
						LogUtil.Logd(TAG, "send action:gName:" + configGroupNameKey +",iName:" + iAction);
						if(StringUtils.isBlank(iAction)){//需要配置分组名全局唯一
							// However many groups lack a mapping, at most one default broadcast is
							// sent after the loop.
							cNotifySymbol = true;
							continue;
						}
						sendBroadcastMsg(iAction);
					}
				}
			}
			if(cNotifySymbol){
				String iAction = getDefaultIActionName(mAppKey);
				sendBroadcastMsg(iAction);
			}
		}
	}	
	
	/**
	 * 发送广播消息<br>
	 * actionName为空时，发送默认的action
	 * @param iActionName
	 */
	private void sendBroadcastMsg(String iActionName){
		if(mGlobalContext != null){
			// One Intent is shared across sends; its action is reset before each broadcast, and
			// nothing is sent while mGlobalContext is null.
			if(mIntent == null){
				mIntent = new Intent();
			}
			if(StringUtils.isBlank(iActionName)){
				String defaultIactionName = getDefaultIActionName(mAppKey);
				mIntent.setAction(defaultIactionName);
			} else{
				mIntent.setAction(iActionName);
			}
			mGlobalContext.sendBroadcast(mIntent);
			LogUtil.Loge("ConfigContainer", "intent actionName:" + mIntent.getAction());
		}
	}
	
	/**
	 * 获取某一组下某一个配置
	 * @param groupName
	 * @return
	 */
	public <T> T getConfig(String appKey,String groupName,String key,T defaultVal){
		/*未加载过的分组先初始化*/
		if(!isLoaded(appKey, groupName) && !mAllBizGroupNames.contains(groupName)){
			// The same lazy-init rule as getConfigByGroupName, so the first lookup of a group
			// usually returns defaultVal.
			init(appKey, mDeviceId, mAppVersion, mGlobalContext, mIsPrd, new String[]{groupName});
		}
		// defaultVal is returned when the cache is empty, when an argument is empty, or when the
		// key has no value.
		if(mConfigMap != null && !mConfigMap.isEmpty()){
			if(!StringUtils.isEmpty(appKey) && !StringUtils.isEmpty(groupName) && !StringUtils.isEmpty(key)){
				try {
					String configNameKey = EntityHelper.getConfigNameKey(appKey, groupName);
					ValidConfig vcfg = mConfigMap.get(configNameKey);
					Config config = EntityHelper.vcfg2cfg(vcfg);
					if(config != null){
						if(config.getVal(key) != null){
							// The cast is unchecked, so a wrong T fails at the caller's use rather
							// than in this try.
							defaultVal = (T)config.getVal(key);
						}
					}
				} catch (Exception e) {
					LogUtil.Loge(TAG, "getConfig error,groupName:" + groupName + ",key:" + key +",defaultValue:" + defaultVal, e);
				}
			}
		}
		return defaultVal;
	}
	
	/**
	 * 使用当前appKey获取配置
	 */
	@Deprecated
	public <T> T getConfig(String groupName,String key,T defaultVal){
		// Looks up with the current mAppKey.
		return getConfig(mAppKey, groupName, key, defaultVal);
	}
	
	/**
	 * @return
	 */
	public String getTokenValue(){
		// Reads only the in-memory token, which stays null until it is loaded from the cache or
		// saved.
		return (mCfgToken == null) ? null : mCfgToken.getToken();
	}
	
	
	public String getmAppKey() {
		return mAppKey;
	}

	public String getXcmdVersion() {
		return mXcmdVersion;
	}

	public void setXcmdVersion(String xcmdVersion) {
		mXcmdVersion = xcmdVersion;
	}

	/**
	 * 根据groupName获取intentActionName
	 * @param groupName
	 * @return
	 */
	public String getIntentActionName(String groupName){
		String iActionName = null;
		if(!StringUtils.isBlank(groupName)){
            String cgNameKey = EntityHelper.getConfigNameKey(mAppKey, groupName);
            iActionName = mIntentNameMap.get(cgNameKey);
            // Groups without their own mapping fall back to the default action for mAppKey; a
            // blank groupName returns null.
            if(StringUtils.isBlank(iActionName)){
                //默认action
                iActionName = getDefaultIActionName(mAppKey);
            }
		}
		return iActionName;
	}
	
	/**
	 * <p>组名+配置文件Id+版本号
	 */
	public void reportLocalConfig() {
		LogUtil.Logw(TAG, TAG + " reportLocalConfig begin...");
		try {
			for (Map.Entry<String, ValidConfig> entry : mConfigMap.entrySet()) {
				ValidConfig value = entry.getValue();
				if (value != null) {
					String groupName = value.getConfigName();
					// Example: group a with id 3 and version 7 is counted once under page a_3_7.
					String effectiveConfig = groupName + MONITOR_PAGE_SEPARATOR + value.getId() + MONITOR_PAGE_SEPARATOR
							+ value.getVersion();
					AppMonitor.Counter.commit(MONITOR_MODULE, MONITOR_POINT, effectiveConfig, 1);
					LogUtil.Logw(TAG, "AppMonitor.Counter.commit,groupName:" + groupName + "->" + effectiveConfig);
				}
			}
			LogUtil.Logw(TAG, TAG + " reportLocalConfig end...");
		} catch (Throwable e) {
			LogUtil.Loge(TAG, "AppMonitor.Counter.commit failed");
		}
	}

	private synchronized void initAppVersion(Context context) {
		try {
			// The version is taken from the package info only while it is blank, so the first
			// value found stays.
			if (StringUtils.isBlank(mAppVersion)) {
				mAppVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
				LogUtil.Logw(TAG, "ConfigContainer.initAppVersion,mAppVersion:"
						+ mAppVersion);
			}
		} catch (Exception e) {
			// 未知异常
			LogUtil.Loge(TAG, "ConfigCenterLifecycleObserver.getVersionName,an exception occurred,msg:",
					e);// TODO 优化log
		}
	}
	
	private synchronized void initAppKeyAndIsPrd() {
		
		try {
			SDKConfig instance = SDKConfig.getInstance();
			mAppKey = instance.getGlobalAppKey();
			EnvModeEnum globalEnvMode = instance.getGlobalEnvMode();
			// ONLINE and PREPARE count as production; every other env mode does not. If SDKConfig
			// throws, both fields keep their earlier values.
			mIsPrd= (globalEnvMode == EnvModeEnum.ONLINE) || (globalEnvMode == EnvModeEnum.PREPARE);
			LogUtil.Logd(TAG, "ConfigContainer.initAppKeyAndIsPrd,appKey:" + mAppKey + ",isPrd:"
					+ mIsPrd + ",EnvModeEnum:" + globalEnvMode);
		} catch (Exception e) {
			LogUtil.Loge(TAG, "ConfigContainer.initAppKeyAndIsPrd,an exception occurred", e);
		}
	}
	
	@Override
	public String toString() {
		// Shows only the cached configs.
		return "ConfigContainer [mConfigMap=" + mConfigMap + "]";
	}

}
