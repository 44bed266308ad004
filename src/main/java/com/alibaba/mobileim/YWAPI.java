/*
 * Serves as the static SDK entry point. init stores the Application, runs prepareImpl with the
 * OPENIM app id and the given app key, then starts a monitor receiver by reflection when that
 * class is present. IMCore and IMKit instances are cached in static maps, keyed either by account
 * type (deprecated path) or by a prefix plus lower-cased user id. After login, updateIMKitInstance
 * adds the same objects under the long user id. A login account list tracks signed-in long ids and
 * decides the current user, while the global config and mtop advice are lazily created singletons.
 */
package com.alibaba.mobileim;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.mobileim.aop.AdviceObjectInitUtil;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.custom.YWSDKGlobalConfig;
import com.alibaba.mobileim.channel.constant.WXConstant;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.wxlib.util.SysUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SDK入口
 *
 */
public class YWAPI extends YWChannel {

    /**
     * removeLoginAccount moves this to the first remaining login account and leaves it unchanged
     * when the list becomes empty.
     */
    static public String mCurrentUser;// 当前登录的用户

    /**
     * createIMCore() always uses the open key, so it shares that slot with the deprecated
     * createIMCore(YWAccountType.open) and both return the same instance.
     */
    private static HashMap<YWAccountType,Object> mIMCoreMap = new HashMap<YWAccountType,Object>();
    /**
     * Guarded by synchronizing on the map itself in getIMKitInstance(YWAccountType), which makes
     * its check-and-create step atomic.
     */
    private static HashMap<YWAccountType,Object> mIMKitMap = new HashMap<YWAccountType,Object>();            // IMKit实例
    
    /**
     * Keys are prefix plus lower-cased user id at creation, plus long user ids added by
     * updateIMKitInstance, so one IMKit can sit under two keys.
     */
    private static HashMap<String,Object> mMultiAccountIMKitMap = new HashMap<String,Object>();            // IMKit实例
    /**
     * Keyed like the IMKit map; getIMCoreInstanceFromMap must derive the same prefix-plus-id key
     * to find an entry.
     */
    private static HashMap<String,Object> mMultiAccountIMCoreMap = new HashMap<String,Object>();            // IMCore实例
    
    /**
     * Order matters, because removeLoginAccount promotes index 0 to current user; addLoginAccount
     * keeps entries unique.
     */
    private static List<String> mLoginAccountList = new ArrayList<String>(); // 已登录的长用户名

    
    /**
     * 初始化sdk。
     * @param app ： Application实例
     * @param appKey ： 百川应用对应米额appKey，普通包的Openkey格式为number@openim，如12345678@openim;付费包的Openkey格式为tm_appkey@appname，如tm_12345678@appname;
     */
    public static void init(Application app, String appKey) {
        WxLog.i("YWAPI", "prepare2");
        SysUtil.setApplication(app);
        // SysUtil receives the Application before prepareImpl runs, and the log monitor is started
        // only after both.
        prepareImpl(app, WXConstant.APPID.APPID_OPENIM, "OPENIM" , appKey);
        initLogMonitor(app);
    }
    
    /**
     * The receiver is looked up by name so that the monitor module is optional; each reflective
     * failure listed below, including an exception thrown inside its init, is logged as a warning
     * and not rethrown.
     */
    private static void initLogMonitor(Application app){
        WxLog.i("YWAPI", "initLogMonitor");
        Class<?> clazz = null;
        try {
            clazz = Class.forName("com.alibaba.mobileim.appmonitor.MonitorReceiver");
        } catch (ClassNotFoundException e) {
            WxLog.w("YWAPI","cant found com.alibaba.mobileim.appmonitor.MonitorReceiver "+e.getMessage());
        }
        if(clazz != null){
            try {
                Method initMethod = clazz.getDeclaredMethod("init", new Class[]{ Application.class });
                // init is static, so it is invoked with a null receiver.
                initMethod.invoke((Object)null, new Object[]{app});
            } catch (NoSuchMethodException e) {
                WxLog.w("YWAPI",e.getMessage());
            } catch (IllegalAccessException e) {
                WxLog.w("YWAPI",e.getMessage());
            } catch (IllegalArgumentException e) {
                WxLog.w("YWAPI",e.getMessage());
            } catch (InvocationTargetException e) {
                WxLog.w("YWAPI",e.getMessage());
            }
        }
    }

    /**
     * aliInit不启动日志监控：宿主初始化AppMonitor之后再调用这里启动
     */
    public static void registerConfigAfterAppMonitorInit() {
        // Starts monitoring after the host has set up its own monitor, using the Application kept
        // from init.
        initLogMonitor(getApplication());
    }

    /**
     * 连接wx/ww
     * @return
     */
    public static YWIMCore createIMCore() {
    	YWAccountType key = YWAccountType.open;
    	Object imcore = mIMCoreMap.get(key);
    	if(imcore == null){
    		YWIMCore tempIMCore = new YWIMCore();
    		imcore = tempIMCore;
    		mIMCoreMap.put(key,tempIMCore);
    	}
    	return (YWIMCore)imcore;
    }
    
    /**
     * 获取https无端登录的实例，目前此函数已废弃,请使用createIMCore(String userId, String appKey) 替代.
     * @param type
     * @return
     */
    @Deprecated
    public static YWIMCore createIMCore(YWAccountType type) {
    	YWIMCore tempIMCore = (YWIMCore)mIMCoreMap.get(type);
    	if(tempIMCore==null){
    		// Only the wx type gets a prefix derived from the app id; every other type uses the
    		// no-argument constructor.
    		if (YWAccountType.wx == type) {
        		String prefix = AccountUtils.getPrefixFromAppid(getAppId());
        		tempIMCore = new YWIMCore(prefix);
        	} else {
        		tempIMCore = new YWIMCore();
        	}
    		mIMCoreMap.put(type, tempIMCore);
    	}
        return tempIMCore;
    }
    
    /**
     * 获取https登录的实例,返回的是一个单例, 请使用非Deprecated 的createIMCore(String userId, String appKey)
     * @param userId
     * @param appKey
     * @return
     */
    public static YWIMCore createIMCore(String userId,String appKey) {
    	// Lower-casing makes "Bob" and "bob" share one instance; a null userId throws
    	// NullPointerException here.
    	userId = userId.toLowerCase();
    	String prefix = "";
    	// An empty or null appKey falls back to the prefix derived from the configured app id.
    	if(TextUtils.isEmpty(appKey)){
    		prefix = AccountUtils.getPrefixFromAppid(getAppId());
    	}else{
			prefix = AccountInfoTools.getPrefix(appKey);
    	}
    	// For userId "Bob" the key is the prefix followed by "bob".
    	String key = prefix+userId;
    	YWIMCore tempIMCore = (YWIMCore)mMultiAccountIMCoreMap.get(key);
    	if(tempIMCore==null){
    		tempIMCore = new YWIMCore(prefix);
    		mMultiAccountIMCoreMap.put(key, tempIMCore);
    		// The appKey is stored only when the instance is first created; a later call mapping
    		// to the same key returns the existing core untouched.
    		tempIMCore.setAppKey(appKey);
    	}
        return tempIMCore;
    }

    /**
     * 取已创建的im实例(同createIMCore(userId, appKey)的key)，未创建时返回null
     */
    public static YWIMCore getIMCoreInstanceFromMap(String userId, String appKey) {
    	// Repeats createIMCore's key derivation exactly, so a lookup matches what creation stored;
    	// returns null and creates nothing when absent.
    	userId = userId.toLowerCase();
    	String prefix;
    	if(TextUtils.isEmpty(appKey)){
    		prefix = AccountUtils.getPrefixFromAppid(getAppId());
    	}else{
    		prefix = AccountInfoTools.getPrefix(appKey);
    	}
    	return (YWIMCore)mMultiAccountIMCoreMap.get(prefix + userId);
    }

    /**
     * 获取im引擎实例
     * @return IMKit实例
     */
    public static <T> T getIMKitInstance() {
    	// Delegates to the type-based variant with the open slot.
    	return getIMKitInstance(YWAccountType.open);
    }
    
    /**
     * 获取https无端登录的实例,目前此函数已废弃,请使用getIMKitInstance(String userId, String appKey) 替代.
     * @param type
     * @return
     */
    @Deprecated
    public static <T> T getIMKitInstance(YWAccountType type) {
        Object tempIMKit = null;
        try {
            synchronized (mIMKitMap) {
                if (!mIMKitMap.containsKey(type)) {
                    // YWIMKit is loaded by name and its constructor made accessible, so it may be
                    // non-public; any failure reaches the caller as a RuntimeException.
                    Class<?> cls = Class.forName("com.alibaba.mobileim.YWIMKit");
                    Constructor<?> con = cls.getDeclaredConstructor(new Class[]{YWAccountType.class});
                    con.setAccessible(true);
                    tempIMKit = con.newInstance(new Object[]{type});
                    mIMKitMap.put(type, tempIMKit);
                } else {
                	tempIMKit = mIMKitMap.get(type);
                }
            }        
        } catch (InvocationTargetException e1) {
        	// Unwraps the exception thrown inside the constructor so the caller sees the real
        	// cause; the log points at missing res resources.
        	if(e1.getTargetException()!=null){
        		WxLog.e("YWAPI","getIMKitInstance failed,请确认res目录下的内容已经全部复制工程中");
            	throw new RuntimeException(e1.getTargetException());
        	}
            throw new RuntimeException(e1);
        } catch (Exception e1) {
            throw new RuntimeException(e1);
        }
        // Unchecked cast: T is inferred at the call site, so a wrong target type fails with
        // ClassCastException in the caller.
        return (T)tempIMKit;
    }

    /**
     * 获取https登录的实例，返回的是一个单例, 请使用非Deprecated 的getIMKitInstance(String userId, String appKey)
     * @param userId
     * @param appKey
     * @return
     */
    @SuppressWarnings("unchecked")
	public static <T> T getIMKitInstance(String userId,String appKey){
    	userId = userId.toLowerCase();
    	String prefix = AccountInfoTools.getPrefix(appKey);
    	Object tempIMKit = null;
    	// Unlike createIMCore, an empty appKey here uses the fixed "cntaobao" prefix instead of
    	// the app-id prefix.
    	if(TextUtils.isEmpty(appKey)){
    		prefix = "cntaobao";
    	}
    	// Only an eight-character prefix is accepted ("cntaobao" qualifies); anything else is
    	// logged and returns null instead of throwing.
    	if (!TextUtils.isEmpty(prefix) && prefix.length() == 8) {
			String key = prefix+userId;
			try {
				synchronized (mMultiAccountIMKitMap) {
					if (!mMultiAccountIMKitMap.containsKey(key)) {
						Class<?> cls = Class.forName("com.alibaba.mobileim.YWIMKit");
						Constructor<?> con = cls.getDeclaredConstructor(
								new Class[] { String.class,String.class });
						con.setAccessible(true);
						// The constructor gets the lower-cased userId but the appKey exactly as
						// passed.
						tempIMKit = con.newInstance(new Object[] { userId ,appKey });
						mMultiAccountIMKitMap.put(key, tempIMKit);
					} else {
						tempIMKit = mMultiAccountIMKitMap.get(key);
					}
				}
			} catch (InvocationTargetException e1) {
				if (e1.getTargetException() != null) {
					WxLog.e("YWAPI","getIMKitInstance failed,请确认res目录下的内容已经全部复制工程中");
					throw new RuntimeException(e1.getTargetException());
				}
				throw new RuntimeException(e1);
			} catch (Exception e1) {
				throw new RuntimeException(e1);
			}
		} else {
			WxLog.e("YWAPI","appKey = "+ appKey +", getIMKitInstance failed exception = getPrefix failed");
			tempIMKit = null;
		}
		return (T) tempIMKit;
    }
    
    /**
     * 获取已登录的IMKit实例
     * @param longUserId
     * @return
     */
    @SuppressWarnings("unchecked")
	public static <T> T getIMKitInstance(String longUserId){
    	Object tempIMKit = null;
    	// Exact lookup with no lower-casing and no lock; the key must be a stored prefix-plus-id
    	// or a long id added by updateIMKitInstance, else null.
    	tempIMKit = mMultiAccountIMKitMap.get(longUserId);
    	return  (T)tempIMKit;
    }
    
    public static HashMap<String, Object> getMultiAccountIMKitMap() {
        // Returns the live map, so changes made by callers bypass the lock used elsewhere.
        return YWAPI.mMultiAccountIMKitMap;
    }
    
    /**
     * 登录成功后,longUserid如果与参数传的account不相等,则对内部的IMKit列表更新
     * @param account
     * @param longUserId
     */
    public static void updateIMKitInstance(String account,String longUserId){
    	synchronized (mMultiAccountIMKitMap) {
    		// Adds a second key for the same IMKit; the old key stays.
    		if(mMultiAccountIMKitMap.containsKey(account)){
    			Object object = mMultiAccountIMKitMap.get(account);
    			mMultiAccountIMKitMap.put(longUserId, object);
    		}
    	}
    	
    	// A core found under the account key is aliased and the method returns early, skipping the
    	// type-based search below.
    	if(mMultiAccountIMCoreMap.containsKey(account)){
    		Object object = mMultiAccountIMCoreMap.get(account);
    		mMultiAccountIMCoreMap.put(longUserId, object);
    		return;
    	}
    	
    	// Fallback for cores made by the type-based methods: the first core whose long login id
    	// matches is copied into the multi-account map, together with the IMKit of the same type
    	// if one exists.
    	for(Map.Entry<YWAccountType,Object> data : mIMCoreMap.entrySet()){
    		YWIMCore core = (YWIMCore)data.getValue();
    		if(core.getLongLoginUserId().equals(longUserId)){
        		mMultiAccountIMCoreMap.put(longUserId, core);
        		YWAccountType type = data.getKey();
        		Object object = mIMKitMap.get(type);
        		if(object!=null){
        			mMultiAccountIMKitMap.put(longUserId, object);
        		}
        		break;
        	}
    	}
    }
    
    /**
     * 返回已登录的帐号列表
     * @return 帐号列表，长用户名
     */
    public static List<String> getLoginAccountList() {
    	return mLoginAccountList;
    }
    
    /**
     * 增加一个登录帐号
     * @param longUserId
     */
    public static void addLoginAccount(String longUserId) {
    	// The contains check keeps the list free of duplicates, at a linear scan per call.
    	if (!mLoginAccountList.contains(longUserId)) {
    		mLoginAccountList.add(longUserId);
    	}
    } 
    
    /**
     * 移除一个登录帐号
     * @param longUserId
     */
    public static void removeLoginAccount(String longUserId) {
    	if (mLoginAccountList.contains(longUserId)) {
    		mLoginAccountList.remove(longUserId);
    	}
    	// Runs even when the id was absent, e.g. list [a, b] and removing a makes b the current
    	// user.
    	if (mLoginAccountList.size() > 0) {
    		mCurrentUser = mLoginAccountList.get(0);
    	}
    } 
    
    /**
     * init之后为true
     */
    public static boolean isSDKInited() {
        // True once the inherited application reference is set, which init does through
        // prepareImpl.
        return getApplication() != null;
    }

    /**
     * 返回当前用户的登录名
     * @return 当前用户的登陆名（长用户名）
     */
    public static String getCurrentUser() {
    	return mCurrentUser;
    }
    private static YWSDKGlobalConfig sGlobalConfig;

    /**
     * 全局配置：YWSDK_GLOBAL_CONFIG_POINTCUT绑定的定制类，未绑定时为默认配置
     */
    public static synchronized YWSDKGlobalConfig getYWSDKGlobalConfig() {
        // Created once under the class lock; an advice bound at the pointcut is used only if it is
        // a YWSDKGlobalConfig, otherwise a default built with null, and bindings made later are
        // ignored.
        if (sGlobalConfig == null) {
            BaseAdvice advice = AdviceObjectInitUtil.initAdvice(PointCutEnum.YWSDK_GLOBAL_CONFIG_POINTCUT, null);
            sGlobalConfig = advice instanceof YWSDKGlobalConfig ? (YWSDKGlobalConfig) advice : new YWSDKGlobalConfig(null);
        }
        return sGlobalConfig;
    }

    private static YWSDKMtopAdvice sMtopAdvice;

    /**
     * SDK业务（如红包）发mtop请求用的入口
     */
    public static synchronized YWSDKMtopAdvice getYWSDKMtopAdvice() {
        // Lazy singleton under the class lock; every caller shares one instance.
        if (sMtopAdvice == null) {
            sMtopAdvice = new YWSDKMtopAdvice();
        }
        return sMtopAdvice;
    }

    /**
     * <br/> 功能描述: 开启Log输出                                                                          
     * <br/> @param isflowEnable 当该参数为true时开启log输出
     */
    public static void enableSDKLogOutput(boolean isflowEnable) {
        // Has no effect outside debug mode; in debug, true passes level 3 and false passes 255.
        if (isDebug()) {
        	WxLog.initLogLevel(isflowEnable ? 3 : 255);
        }
    }
}
