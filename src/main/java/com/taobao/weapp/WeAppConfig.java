/*
 * Keeps process-wide engine settings in static fields: switches for lazy loading, page caching,
 * the component library and online scripts, and API names and versions that callers set and the
 * getters return. init records the Application and resets the switches, so a setter such as
 * setPageCacheOpen only sticks when it is called after init. The register methods pass custom
 * components, actions, events and expressions to their managers, or pass resource ids and a
 * typeface to the WeAppResourceManager singleton. clearAllCustom empties those four managers
 * again. If init has not run, getCurrentApplication finds the Application through reflection.
 */
package com.taobao.weapp;

import android.app.Application;
import android.graphics.Typeface;

import com.taobao.weapp.action.WeAppActionExecutor;
import com.taobao.weapp.action.WeAppActionManager;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.component.WeAppComponentManager;
import com.taobao.weapp.event.WeAppEvent;
import com.taobao.weapp.event.WeAppEventManager;
import com.taobao.weapp.expression.WeAppExpression;
import com.taobao.weapp.expression.WeAppExpressionManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WeAppConfig {
	public static int CLIENT_VERSION = 18;
	public static String SDK_VERSION = "3.7";
	public static boolean isAndroidNative = false;
	public static final boolean isOptimalRefresh = true; //是否采用优化刷新方式

	/**
	 * Only init sets this, and nothing in this class sets it back to false.
	 */
	private static boolean sInit = false;
	private static Application sCurrentApplication;
	private static boolean sLazyLoadOpen;
	private static boolean sPageCacheOpen = false;
	private static boolean sComponentLibOpen;
	public static float BASE_WIDTH = 640f;
	public static boolean isLargeLazyLoadOpen = false; //是否开启分段式懒加载，默认：不开启
	public static float LAZY_HEIGHT_FACTOR = 1.2f; //懒加载时，设备高度的乘数因子,分段式懒加载有效
	public static boolean timeTraceOpen = false; //是否开启计时，默认：不开启
	public static boolean objSizeCountingOpen = false; //是否开启对象计算，默认：不开启
	/**
	 * Stored by setPageCacheConfigUpdateAPI and returned unchanged by getPageCacehConfigUpdateAPI;
	 * it has no default, so it is null until set.
	 */
	private static String sPageCacehConfigUpdateAPI;
	private static String sPageCacheConfigUpdateAPIVersion;
	
	private static boolean sScriptSwitch = false; //在线计算脚本的开关，默认为关闭；
	
	
	private static String sPageViewAPI;
	private static String sPageViewAPIVersion;
	
	private static String sComponentLibUpdateAPI;
	private static String sComponentLibUpdateAPIVersion;
	public static final String GET_PAGING_VIEW_API = "mtop.geb.paging.getPagingView";
	public static String componentQueryAPI;
	public static String componentQueryAPIVersion;
	private static boolean sNotRequestLazyLoadOpen = false; //第一屏是否不发分页请求，默认：不开启
	

	
	
	/**
	 * 初始化WeAppEngine, 启动一些开关
	 * @param app
	 */
	public static void init(Application app) {
		// All three switches are overwritten on every call, so a setPageCacheOpen(true) made
		// before init is lost and sPageCacheOpen ends up false.
		sCurrentApplication = app;
		sLazyLoadOpen = true;
		sPageCacheOpen = false;
		sComponentLibOpen = true;
		
		isAndroidNative = false;
		
		sInit = true;
	}
	

	public static boolean isInit() {
		return sInit;
	}
	
	public static Application getCurrentApplication() {
		// This is a lazy fallback for when init was never called or was given null. A found
		// Application is cached; a null result leaves the field null, so the next call tries
		// reflection again.
		if (sCurrentApplication == null) {
			sCurrentApplication = getSystemApp();
		}
		return sCurrentApplication; 
	}
	
	public static boolean isLazyLoadOpen() {
		return sLazyLoadOpen;
	}
	public static boolean isPageCacheOpen() {
		return sPageCacheOpen;
	}
	public static boolean isComponentLibOpen() {
		return sComponentLibOpen;
	}
	
	public static boolean isNotRequestLazyLoadOpen(){
		return sNotRequestLazyLoadOpen;
	}
	
	/**
	 * 注册自定义组件
	 */
	public static boolean registerComponent(String name, Class<? extends WeAppComponent> clazz) {
		// Returns whatever the component manager reports for this name and class; the action,
		// event and expression registrations below follow the same pattern.
		return WeAppComponentManager.register(name, clazz);
	}
	/**
	 * 注册自定义action
	 */
	public static boolean registerAction(String name, Class<? extends WeAppActionExecutor> clazz) {
		return WeAppActionManager.register(name, clazz);
	}
	/**
	 * 注册自定义事件
	 */
	public static boolean registerEvent(String name, Class<? extends WeAppEvent> clazz) {
		return WeAppEventManager.register(name, clazz);
	}
	/**
	 * 注册自定义表达式
	 */
	public static boolean registerExpression(String key, Class<? extends WeAppExpression> clazz){
		return WeAppExpressionManager.register(key, clazz);
	}
	
	
	/**
	 * Reads the Application from framework state: it calls the static
	 * ActivityThread.currentActivityThread() and reads the mInitialApplication field after making
	 * it accessible. Any exception, such as a missing method or field or a failed cast, is printed
	 * and null is returned.
	 */
	private static Application getSystemApp() {
		Application app = null;
		try {
			Class<?> cActivityThread = Class.forName("android.app.ActivityThread");
			Method m = cActivityThread.getDeclaredMethod("currentActivityThread");
			Field f = cActivityThread.getDeclaredField("mInitialApplication");
			f.setAccessible(true);
			// The receiver is null because currentActivityThread is static.
			Object activityThread = m.invoke(null);
			Object obj = f.get(activityThread);
			app = (Application) obj;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return app;
	}
	
	
	/**
	 * 设置组件库更新接口
	 */
	public static void setComponentLibUpdateAPI(String api, String apiVersion) {
		sComponentLibUpdateAPI = api;
		sComponentLibUpdateAPIVersion = apiVersion;
	}
	/**
	 * 设置组件缓存库更新接口
	 */
	public static void setPageCacheConfigUpdateAPI(String api, String apiVersion) {
		sPageCacehConfigUpdateAPI = api;
		sPageCacheConfigUpdateAPIVersion = apiVersion;
	}
	/**
	 * 设置PageView API
	 * @param api
	 * @param apiVersion
	 */
	public static void setPageViewAPI(String api, String apiVersion) {
		sPageViewAPI = api;
		sPageViewAPIVersion = apiVersion;
	}

	
	public static void setPageCacheOpen(boolean b) {
		sPageCacheOpen = b;
	}
	

	public static String getPageCacehConfigUpdateAPI() {
		return sPageCacehConfigUpdateAPI;
	}
	public static String getPageCacheConfigUpdateAPIVersion() {
		return sPageCacheConfigUpdateAPIVersion;
	}
	public static String getPageViewAPI() {
		return sPageViewAPI;
	}
	public static String getPageViewAPIVersion() {
		return sPageViewAPIVersion;
	}
	public static String getComponentLibUpdateAPI() {
		return sComponentLibUpdateAPI;
	}
	public static String getComponentLibUpdateAPIVersion() {
		return sComponentLibUpdateAPIVersion;
	}
	
	/**
	 * Stores three resource ids on the resource manager singleton; the result is always true, so
	 * it carries no success information.
	 */
	public static boolean registerHeaderView(int headerArrowDrawaleId , int headerProgressViewId,int headerAppInfoId){
		WeAppResourceManager resMananger= WeAppResourceManager.getInstance();
		resMananger.setHeaderArrowDrawableId( headerArrowDrawaleId);
		resMananger.setHeaderProgressViewId(headerProgressViewId) ;
		resMananger.setHeaderAppInfoId(headerAppInfoId);
		return true;
	}
	
	public static boolean registerFooterView(int footerArrowDrawaleId , int footerProgressViewId){
		WeAppResourceManager resMananger= WeAppResourceManager.getInstance();
		resMananger.setFooterArrowDrawableId( footerArrowDrawaleId);
		resMananger.setFooterProgressViewId(footerProgressViewId) ;
		return true;
	}
	
	/**
	 * 注册emptyview
	 * **/
	public static boolean registerEmptyView(int resId){
		WeAppResourceManager.getInstance().setEmptyView(resId);
		return true;
	}
	/**
	 * register the  image adapter set default image(first layer)
	 */
	public static boolean registerDefaultImage(int resId){
		WeAppResourceManager.getInstance().setDefaultImage(resId);
		return true;
	}
	/**
	 * 注册开关的打开/关闭图片
	 */
	public static boolean registerSwitchImage(int resId1, int resId2){
		WeAppResourceManager.getInstance().setSwitchResId(resId1,resId2);
		return true;
	}
	public static boolean registerTypeface(Typeface typeface) {
		WeAppResourceManager.getInstance().setTypeface(typeface);
		return true;
	}
	
	
	/**
	 * This switch only turns on: nothing in this class turns sScriptSwitch off, and init does not
	 * reset it.
	 */
	public static void openScriptSwitch(){
		sScriptSwitch = true;
	}
	
	public static boolean isScriptSwitchOpen(){
		return sScriptSwitch;
	}
	
	/**
	 * Clears the expression, component, action and event registrations in that order; switches,
	 * API settings and resources stored in WeAppResourceManager are left as they are.
	 */
	public static void clearAllCustom(){
		WeAppExpressionManager.clearAllCustom();
		WeAppComponentManager.clearAllCustom();
		WeAppActionManager.clearAllCustom();
		WeAppEventManager.clearAllCustom();
	}

}
