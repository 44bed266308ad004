/*
 * Boots the app's main process by running a long, fixed chain of SDK set-up steps in onCreate, and
 * answers the TApplication getters from the fields those steps fill in. Order matters: environment
 * and packageInfo must exist before channelName() and versionName() are used, and appKey must be
 * set before the logging, config, push, UT, scan and chat steps read it. Secondary processes skip
 * the whole chain and leave those fields unset. Three broadcast receivers carry later events back
 * in: config updates refresh ConfigUtil, push messages are parsed and fired on the event bus, and
 * login broadcasts are forwarded to chat, the bus and push alias binding, with an optional
 * redirect to a post-registration web page.
 */
package com.taobao.htao.android.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.atlas.bridge.Launcher_4_1flow_15_InitAtlasBridge;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.api.WVAPI;
import android.taobao.windvane.monitor.WVMonitor;
import android.taobao.windvane.util.PhoneInfo;
import android.util.Log;

import com.alibaba.triver.alibaba.api.shareddata.WVSharedDataJSBridge;
import com.alibaba.triver.pha_engine.PHAJsApiHandler;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.alibaba.fastjson.JSON;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.channel.util.UTWrapper;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.taffy.bus.TBusBuilder;
import com.alibaba.taffy.core.config.Environment;
import com.alibaba.taffy.core.config.EnvironmentMode;
import com.alibaba.taffy.core.StandardCharsets;
import com.alibaba.taffy.core.login.TLoginManager;
import com.alibaba.taffy.core.monitor.AutoTracker;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.i18n.LocaleUtil;
import com.alibaba.taffy.core.util.io.IOUtil;
import com.alibaba.taffy.core.util.lang.ListUtil;
import com.alibaba.taffy.core.util.lang.LocationUtil;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.AppConfig;
import com.alibaba.taffy.mvc.PageRule;
import com.alibaba.taffy.mvc.Screen;
import com.alibaba.taffy.mvc.TAF;
import com.alibaba.taffy.mvc.TApplication;
import com.alibaba.taffy.mvc.service.TServiceManager;
import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.tcms.env.YWEnvManager;
import com.alibaba.tcms.env.YWEnvType;
import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.initialize.IInitializeComponent;
import com.alipay.mobilelbs.common.service.facade.vo.Location;
import com.taobao.ranger.api.Launcher_4_1flow_6_RangerInitializer;
import com.taobao.ranger.api.RangerInitializer;
import com.taobao.agoo.IBindAlias;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.android.inside.plugin.AlipayInsideServiceImpl;
import com.taobao.htao.android.R;
import com.taobao.htao.android.bundle.trade.TradeEventController;
import com.taobao.android.newtrade.NewTradeApplication;
import com.taobao.android.purchase.PurchaseApplication;
import com.taobao.htao.android.bundle.wangxin.CustomConversationAdvice;
import com.taobao.htao.android.bundle.wangxin.CustomNotificationAdvice;
import com.taobao.htao.android.bundle.wangxin.WangXinUtil;
import com.taobao.htao.wangxin.WangXinApplication;
import com.taobao.htao.android.common.bussiness.CommonMtopBusiness;
import com.taobao.htao.android.common.constant.ConfigConstant;
import com.taobao.htao.android.common.imageloader.TImageLoader;
import com.taobao.htao.android.common.imageloader.util.WebPBitmapUtil;
import com.taobao.htao.android.common.login.LoginApprearance;
import com.taobao.htao.android.common.login.TaobaoLoginManagerImpl;
import com.taobao.htao.android.common.model.agoo.PushMessage;
import com.taobao.htao.android.common.monitor.AppStartTrackInfo;
import com.taobao.htao.android.common.monitor.MonitorUtil;
import com.taobao.htao.android.common.monitor.PageMonitorService;
import com.taobao.htao.android.common.monitor.WVUserTrack;
import com.taobao.htao.android.common.utils.CommomUtils;
import com.taobao.htao.android.common.utils.ConfigUtil;
import com.taobao.htao.android.common.utils.RouterUtil;
import com.taobao.htao.android.common.utils.SecurityGuardUtil;
import com.taobao.htao.android.common.webview.WebPageFragment;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.location.LocationProvider;
import com.taobao.ma.common.config.MaConfig;
import com.taobao.ma.core.Ma;
import com.taobao.mtop.wvplugin.MtopWVPlugin;
import com.taobao.orange.ConfigCenter;
import com.taobao.statistic.TBS;
import com.taobao.tao.homepage.HomeLauncher;
import com.taobao.tao.log.TLogController;
import com.taobao.tao.log.TLogInitializer;
import com.taobao.wswitch.business.ConfigContainer;
import com.ut.device.UTDevice;
import com.ut.mini.UTAnalytics;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.global.MtopSDK;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.config.SwitchConfigManager;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;

import org.android.agoo.client.Mode;

/**
 * 淘宝全球购 Shell Application
 */
public class MainApplication extends TApplication {

	private static final String TAG = "Main Application";

	/**
	 * Set only by onCreate in the main process. Until then, and in any other process, this field
	 * and the ones below stay null, and the matching getters return null.
	 */
	protected AppConfig appConfig;

	protected Environment environment;

	protected Screen screen;

	protected PackageInfo packageInfo;

	protected List<PageRule> pageRuleList;

	protected TLoginManager loginManager;

	/**
	 * Registered in initAgooPushService and unregistered in onTerminate.
	 */
	private AgooRecv agooRecv = new AgooRecv();

	private LoginRecv loginRecv = new LoginRecv();

	/**
	 * Registered in initConfig for the action that ConfigContainer reports for its config group.
	 * Each broadcast makes ConfigUtil reload its values.
	 */
	private BroadcastReceiver mConfigChangeReciever = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			TLog.i("ConfigUtil", "onReceive  mConfigChangeReciever");
			ConfigUtil.getInstance().onConfigUpdate();
		}
	};

	/**
	 * Starts empty and is replaced in onCreate right after the page rules load. Any step that runs
	 * before that assignment reads the empty value.
	 */
	private String appKey = "";

	/**
	 * Times two launch phases. "prepare" runs from construction to the start of main-process
	 * onCreate, and "load_library" runs from there to the end of that block.
	 */
	private AutoTracker tracker;

	/**
	 * Runs before onCreate, so the "prepare" phase started here measures the time until onCreate
	 * begins.
	 */
	public MainApplication() {
		super();
		// 在init调用前运行的prepare
		tracker = new AutoTracker("AppLaunch", 2, new AutoTracker.TrackerListener() {

			// Builds an AppStartTrackInfo from the costs of the phases named in begin/end, then
			// commits it through MonitorUtil.
			@Override
			public void onTrackEnd(String name, Map<String, AutoTracker.TrackItem> datas) {
				// 在主进程进行提交
				String processName = CommomUtils.getCurrentProcessName(TAF.application()
						.getApplicationContext());
				TLog.i(TAG, "onTrackEnd  " + processName);

				// Reports only from the process whose name matches this literal, or when the name
				// cannot be read (empty), so other processes do not commit duplicate launch data.
				if (StringUtil.equals(processName, "com.taobao.htao.android") || StringUtil.isEmpty(processName)) {
					TLog.i(TAG, "onTrackEnd  start commit");

					AppStartTrackInfo data = new AppStartTrackInfo();
					data.name = name;
					data.prepare = datas.get("prepare")
							.getCost();
					data.library = datas.get("load_library")
							.getCost();
					// This tracker has no cache phase, so the cache cost is always reported as
					// zero.
					data.cache = 0L;
					MonitorUtil.Page.commit(data);

				}

			}
		});

		tracker.begin("prepare");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		//只有在主进程里面做初始化
		if (CommomUtils.isMainProcess(this)) {
			// 启动期安全模式：启动中连续崩溃时打开修复页
			android.taobao.safemode.SafeModeManager.getInstance().init(this);
			TLog.i(TAG, "ConfigUtil onCreate");
			// The same tracker instance chains the phases: closing "prepare" here and opening
			// "load_library" makes the two spans adjacent with no gap.
			tracker.end("prepare");
			tracker.begin("load_library");
			// Wall-clock start used only for the debug log of total onCreate time below.
			long onCreateTime = SystemClock.elapsedRealtime();
			screen = new Screen(this);
			appConfig = new AppConfig(this);

			// Must come before setChannelName, because channelName() reads the channel id from
			// environment.
			environment = initEnvironment();

			packageInfo = initPackageInfo();
			// channelName() also appends versionName(), which is why packageInfo is loaded first;
			// a null packageInfo gives an empty version suffix.
			environment.setChannelName(channelName());

			pageRuleList = initPageRuleList();

			// The key depends on environment mode, so it is computed after initEnvironment. It
			// must also precede initLogcat, initConfig and initAgooPushService, which pass it on.
			appKey = SecurityGuardUtil.generateAppKey(this, environment.getMode());
			environment.put("htao.app_key", appKey);

			initLogcat();

			// Relies on appConfig having been created a few lines above.
			initLocale();

			initSecurityManager();

			initMtopSDK();
			// launcher列表的InitOrangeConfig：Orange配置中心（OrangeConfig从它读取）
			ConfigCenter.getInstance().init(this);

			initConfig();

			// Creates loginManager, which initRPC on the next step passes to TNetBuilder.
			// Reversing the two would hand the network layer a null manager.
			initLogin();

			initRPC();
			// 上报 ReferrerReceiver 存下的安装来源，成功后清空
			CommonMtopBusiness.postActiveToServer();

			// 初始化新版UT(新的sign算法)
			initUT();

			initAgooPushService();

			// init WindVane
			initWindvane();
			// Ranger（AB实验）：导航url改写、埋点分桶，绑定RangerService
			RangerInitializer.init();
			new Launcher_4_1flow_6_RangerInitializer().init(this, null);
			// The drawable is the placeholder image the loader is given at start-up.
			TImageLoader.init(getApplicationContext(), R.drawable.common_no_pic_taobao);
			//初始化Bundle工具
			initBundles();
			// 首页的启动任务（launcher列表的HomeLauncher）：Dinamic组件、首页缓存、开关监听、归因和店铺url路由
			new HomeLauncher().init(this, null);

			initScanCode(); //初始化扫描二维码

			initWebP();

			//初始化旺信协议层
			initYW();
			// 旺信bundle的Application：宿主已初始化旺信，它不再重复初始化
			new WangXinApplication().onCreate();

			// monitor start
			PageMonitorService monitorService = new PageMonitorService();
			// PageMonitorService receives fragment lifecycle callbacks from here on.
			registerFragmetLifecycleCallback(monitorService);
			// Elapsed milliseconds for the init chain only, logged at debug level.
			long end = SystemClock.elapsedRealtime() - onCreateTime;
			Log.d(TAG, "[AppLaunch]:" + end);

			// 提前加载AsyncTask类
			try {
				// Loads the class here on the main thread so its static initialisation happens on
				// this thread, rather than on whatever thread first touches it. Failure is
				// ignored.
				Class.forName("android.os.AsyncTask");
			} catch (Exception e) {
				// ignore
			}

			// Ends the second phase. AutoTracker's listener then receives both costs.
			tracker.end("load_library");
			//启动完成后，绑定事件总线
			TBusBuilder.instance().bind(this);
		}
	}

	private void initBundles() {
		// Called only to create the trade event singleton early, before the purchase bundles
		// start.
		TradeEventController.getInstance();
		// 下单 bundle（新老下单）的 Application
		new PurchaseApplication().onCreate();
		new NewTradeApplication().onCreate();
	}

	private void initWebP() {
		WebPBitmapUtil.init(this);
	}

	private void initLogcat() {
		// Turns off mtop's own printing and its routing into the shared log before TLogController
		// is opened with logging off.
		TBSdkLog.setTLogEnabled(false);//是否支持第三方在mtop的日志机制
		TBSdkLog.setPrintLog(false);//是否在客户端日志中打印Mtop日志
		TLog.setLogLevel(6);
		TLogController.getInstance().openLog(false);

		TLogController.getInstance().init(this);
		// Reads the appKey field, so this method depends on onCreate having assigned it first.
		TLogInitializer.setAppKey(appKey);
		TLogInitializer.setTLogController(TLogController.getInstance());
	}

	/**
	 * Configures the scanning SDK with the app key and the device utdid, with debug mode off.
	 */
	private void initScanCode() {

		MaConfig config = new MaConfig();
		config.appkey = appKey;
		config.utdid = UTDevice.getUtdid(this);
		config.isDebug = false;
		Ma.init(config);
	}

	/**
	 * Resets the developer flag to false on every start. initWindvane, which runs later, checks
	 * the same flag.
	 */
	private void initConfig() {
		ConfigConstant.DEVELOP = false;
		String name = CommomUtils.getCurrentProcessName(TAF.application()
				.getApplicationContext());
		TLog.i(TAG, "app name " + name);
		Log.i("ConfigUtil", "initConfig develop " + ConfigConstant.DEVELOP);

		String[] groupNames = new String[] { "android_htao_global" };
		// The last argument to init is true only when the environment mode is ONLINE, which
		// initEnvironment sets.
		ConfigContainer.getInstance()
				.init(appKey, UTDevice.getUtdid(this), versionName(), getApplicationContext(),
						environment.getMode() == EnvironmentMode.ONLINE, groupNames);

		// Asks the container which intent action it broadcasts for this group, so the receiver
		// listens for exactly that action.
		String actionName = ConfigContainer.getInstance()
				.getIntentActionName("android_htao_global");

		TLog.i("ConfigUtil", "config action name " + actionName);

		IntentFilter filter = new IntentFilter();

		filter.addAction(actionName);
		// From API 33 the receiver is marked not exported. Below that, senders must hold the
		// package-scoped permission named in the string.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mConfigChangeReciever, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mConfigChangeReciever, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
		SwitchConfigManager.getInstance().initConfigReceiverAndLoadLocalConfig();
	}

	/**
	 * Applies the saved language, then stores Locale.getDefault() back under "language". The value
	 * stored here is what getLocale parses on the next launch.
	 */
	private void initLocale() {
		Locale locale = getLocale();
		setLocale(locale);
		getAppConfig().put("language", Locale.getDefault()
				.toString());
	}

	/**
	 * An empty stored language keeps the system default. Otherwise LocaleUtil parses the stored
	 * text, for example a value saved by an earlier launch of initLocale.
	 */
	private Locale getLocale() {
		Locale locale = Locale.getDefault();
		String language = appConfig.get("language", "");
		if (StringUtil.isNotEmpty(language)) {
			locale = LocaleUtil.parseLocale(language);
		}
		return locale;
	}

	private void initRPC() {
		TNetBuilder.build(this, channelName(), getLoginManager());
	}

	/**
	 * Maps environment mode to an Agoo mode: DAILY goes to TEST, PRE goes to PREVIEW, and every
	 * other mode goes to TAOBAO. It then registers and listens for push broadcasts.
	 */
	private void initAgooPushService() {
		if (CommomUtils.isMainProcess(this)) {

			switch (environment.getMode()) {
				case DAILY:
					TaobaoRegister.setAgooMode(getApplicationContext(), Mode.TEST);
					break;
				case PRE:
					TaobaoRegister.setAgooMode(getApplicationContext(), Mode.PREVIEW);
					break;
				default:
					TaobaoRegister.setAgooMode(getApplicationContext(), Mode.TAOBAO);
					break;
			}

			// This local shadows the appKey field and holds the channel name. The field value goes
			// into agooAppKey.
			String appKey = channelName();

			String agooAppKey = this.appKey;

			TLog.i(TAG, "agoo deviceId app key " + agooAppKey + " environment " + environment.getMode()
					.toString());

			TaobaoRegister.register(this, agooAppKey, appKey, 0, 2);

			IntentFilter filter = new IntentFilter();
			// Push broadcasts arrive on an action equal to this literal. AgooRecv handles only the
			// "message" command among them.
			filter.addAction("com.taobao.htao.android");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(agooRecv, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(agooRecv, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
			}
		}
	}

	/**
	 * The mode is always ONLINE here. The channel id comes from a custom TTID stored in a
	 * multi-process preference, and the literal default is used when that value is empty.
	 */
	private Environment initEnvironment() {
		Environment environment = new Environment();
		environment.setMode(EnvironmentMode.valueOf("ONLINE"));

		String customTTID = getSharedPreferences("htao_multi_process_data_pref_settings",
				Context.MODE_MULTI_PROCESS).getString("com.taobao.htao.ttid.custom", "");

		TLog.i(TAG, "initEnvironment " + customTTID);
		if (StringUtil.isEmpty(customTTID)) {
			environment.setChannelId("212200");
		} else {

			environment.setChannelId(customTTID);
		}

		// The app tag read from resources is later passed to WindVane as appTag.
		environment.put("htao.app_tag", getResources().getString(R.string.config_app_tag));
		Log.i(TAG, "process name initEnvironment mode: " + environment.getMode() + " channelId: "
				+ environment.getChannelId() + " application " + MainApplication.this);

		return environment;
	}

	/**
	 * Returns null if the lookup fails. versionCode() and versionName() then fall back to 0 and
	 * "".
	 */
	private PackageInfo initPackageInfo() {
		PackageInfo pi = null;
		try {
			PackageManager pm = getPackageManager();
			pi = pm.getPackageInfo(getPackageName(), 0);
		} catch (Exception e) {
			Log.e(TAG, "init package info error.", e);
		}
		return pi;
	}

	/**
	 * Reads two assets. web_page.properties only feeds WebPageFragment.setRules. page.json's
	 * "ruleList" array becomes the returned PageRule list.
	 */
	private List<PageRule> initPageRuleList() {
		AssetManager am = getAssets();
		InputStream is = null;
		try {
			is = am.open("web_page.properties");
			Properties props = new Properties();
			props.load(new InputStreamReader(is, StandardCharsets.UTF_8));
			WebPageFragment.setRules(props);
		} catch (IOException e) {
			// A missing or unreadable properties asset is only logged, and page.json is still
			// read.
			Log.e(TAG, "load web page rule error", e);
		} finally {
			closeQuietly(is);
		}
		List<PageRule> list = null;
		is = null;
		try {
			is = am.open("page.json");
			String json = IOUtil.toString(is, StandardCharsets.UTF_8.name());
			// Only IOException is caught below, so a parse error from the JSON library leaves this
			// method as an exception.
			list = JSON.parseObject(json).getJSONArray("ruleList").toJavaList(PageRule.class);
		} catch (IOException e) {
			Log.e(TAG, "load page rule error", e);
			// A read failure yields an empty list rather than null, so getPageRuleList stays
			// non-null in this case.
			list = ListUtil.emptyList();
		} finally {
			closeQuietly(is);
		}
		return list;
	}

	/**
	 * Accepts null, which covers the case where an asset failed to open, and ignores close errors.
	 */
	private static void closeQuietly(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	/**
	 * A SecException is logged and start-up continues without a security guard.
	 */
	private void initSecurityManager() {
		IInitializeComponent initializer = SecurityGuardManager.getInitializer();
		try {
			initializer.initialize(getApplicationContext());
		} catch (SecException e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	/** 初始化UT */
	private void initUT() {
		// Wires UT request signing to the app key, turns off automatic page tracking, then
		// registers three AppMonitor points: Page/performance keyed by "key", App/launch and
		// App/system. The last two are registered with empty dimension sets.
		String appkey = appKey;
		TLog.i(TAG, "process name " + CommomUtils.getCurrentProcessName(this) + " application obj "
				+ TAF.application() + "app key "
				+ TAF.application().channelName());

		UTAnalytics.getInstance()
				.setRequestAuthentication(new UTSecuritySDKRequestAuthentication(appkey));

		//关闭sdk的自动页面埋点，默认打开
		UTAnalytics.getInstance()
				.turnOffAutoPageTrack();
		// 设置context, 用于获取appkey, channel, userId等基础信息
		UTAnalytics.getInstance()
				.setContext(this);
		UTAnalytics.getInstance()
				.setAppApplicationInstance(TApplication.instance());

		// 初始化SDK
		AppMonitor.init(TApplication.instance());
		// 性能指标
		MeasureSet measureSet = MeasureSet.create();
		// Five cost measures for each page, reported against the single "key" dimension added
		// below.
		measureSet.addMeasure("prepare");
		measureSet.addMeasure("network");
		measureSet.addMeasure("render");
		measureSet.addMeasure("cache");
		measureSet.addMeasure("all_cost");
		// 维度
		DimensionSet dimensionSet = DimensionSet.create();
		dimensionSet.addDimension("key");

		// 注册监控点
		AppMonitor.register("Page", "performance", measureSet, dimensionSet);

		//app启动

		MeasureSet measureSet_appStart = MeasureSet.create();
		// Launch measures use the same names "prepare" and "load_library" as the AutoTracker
		// phases started in this class.
		measureSet_appStart.addMeasure("prepare");
		measureSet_appStart.addMeasure("load_framework");
		measureSet_appStart.addMeasure("load_library");
		measureSet_appStart.addMeasure("load_cache");
		measureSet_appStart.addMeasure("all_cost");

		//运行中数据

		MeasureSet measureSet_appRuntime = MeasureSet.create();
		measureSet_appRuntime.addMeasure("cpu_rate");
		measureSet_appRuntime.addMeasure("memory_rate");
		measureSet_appRuntime.addMeasure("memory_size");

		DimensionSet dimensionSet2 = DimensionSet.create();
		DimensionSet dimensionSet3 = DimensionSet.create();

		AppMonitor.register("App", "launch", measureSet_appStart, dimensionSet2);
		AppMonitor.register("App", "system", measureSet_appRuntime, dimensionSet3);

		// 上传参数
		AppMonitor.setRequestAuthInfo(true, appkey, null);
		// 上传渠道
		AppMonitor.setChannel(TAF.application()
				.channelName());
		// 是否打印日志
		AppMonitor.enableLog(false);
	}

	/**
	 * 初始化客户端容器WindVane
	 */
	private void initWindvane() {
		// 基础参数设置
		WVAppParams appParams = new WVAppParams();
		// Device identifiers, channel name, app key, app tag and version set here all come from
		// state set earlier in onCreate.
		appParams.imei = PhoneInfo.getImei(this);
		appParams.imsi = PhoneInfo.getImsi(this);
		appParams.ttid = channelName();
		appParams.appKey = appKey;
		appParams.appTag = environment.getString("htao.app_tag");
		appParams.appVersion = versionName();
		// 初始化失败时不影响后续启动
		try {
			// A failure is only logged. The JS bridge and plugin registration below still run.
			WindVaneSDK.init(this, appParams);
		} catch (Exception e) {
			TLog.e(TAG, "WindVaneSDK init error");
		}
		// 初始化WindVane的jsbridge类，完成js的初始化工作
		WVJsBridge.getInstance()
				.init();

		// Registers the base API set before the custom plugins below are added.
		WVAPI.setup();
		// 注册Atlas的WindVane插件(AtlasWV)与Weex模块(AtlasWX)
		new Launcher_4_1flow_15_InitAtlasBridge().init(this, null);

		// 注册userTrack插件
		WVPluginManager.registerPlugin("WVTBUserTrack", WVUserTrack.class, true);
		// 注册H5页面与小程序共享数据的插件
		WVPluginManager.registerPlugin("WVSharedData", WVSharedDataJSBridge.class, true);
		// the mini app's PHA pages call the mini app engine's JS APIs through WindVane
		WVPluginManager.registerPlugin("PHAJsApiHandler", PHAJsApiHandler.class, true);

		// 注册支付宝inside插件（WindVane的WVAlipayInsideModule与Weex的alipayInside）
		new AlipayInsideServiceImpl().registerModule();

		// 初始化WVMonitor类
		WVMonitor.init();

		// 判断是否打开WindVane内部的调试信息
		if (ConfigConstant.DEVELOP) {
			// initConfig set this flag to false earlier in onCreate, so this line runs only if
			// something sets the flag back to true in between.
			WindVaneSDK.openLog(true);
		}
	}

	/**
	 * Maps environment mode to a login environment: DAILY goes to DEV, PRE goes to PRE, and
	 * anything else stays ONLINE. If any step throws, the rest is skipped and loginManager may
	 * stay null.
	 */
	private void initLogin() {
		try {
			LoginEnvType loginEndType = LoginEnvType.ONLINE;
			switch (environment.getMode()) {
				case DAILY:
					loginEndType = LoginEnvType.DEV;
					break;
				case PRE:
					loginEndType = LoginEnvType.PRE;
					break;
				default:
			}
			Login.init(this, channelName(), versionName(), loginEndType);
			// Returns the device's last known position converted to the login SDK's Location type,
			// or null when none is available.
			Login.setLocationProvider(new LocationProvider() {

				@Override
				public Location getLocation() {
					Location mLocation = null;
					android.location.Location androidLocation = LocationUtil.getLastLocation(MainApplication.this);
					if (androidLocation != null) {
						mLocation = new Location();
						mLocation.latitude = androidLocation.getLatitude();
						mLocation.longitude = androidLocation.getLongitude();
						mLocation.altitude = androidLocation.getAltitude();
						mLocation.accuracy = androidLocation.getAccuracy();
						mLocation.speed = androidLocation.getSpeed();
					}
					return mLocation;
				}
			});

			AliUserLogin.setLoginAppreanceExtions(new LoginApprearance());
			loginManager = new TaobaoLoginManagerImpl();
			loginManager.init();

			// loginRecv is registered twice, once through the login helper and once locally for
			// the SDK success action, so it can be called from both sources.
			LoginBroadcastHelper.registerLoginReceiver(this, loginRecv);

			IntentFilter filter = new IntentFilter("com.ali.user.sdk.login.SUCCESS");
			LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext())
					.registerReceiver(loginRecv, filter);

		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Sets the app-key index, creates the Mtop instance with the channel name, and switches Mtop's
	 * environment only when the target differs from the SDK's current global mode.
	 */
	private void initMtopSDK() {
		int globalAppID = 0;
		int appKeyIndex = 2;
		MtopSetting.setAppKeyIndex(globalAppID, appKeyIndex);
		Mtop mtop = Mtop.instance(MainApplication.this, channelName());

		EnvModeEnum oldEnv = SDKConfig.getInstance()
				.getGlobalEnvMode();
		EnvModeEnum newEnv = EnvModeEnum.ONLINE;

		switch (environment.getMode()) {
			case DAILY:
				newEnv = EnvModeEnum.TEST;
				break;
			case PRE:
				newEnv = EnvModeEnum.PREPARE;
				break;
			default:
		}
		// For example, with mode ONLINE the target is ONLINE, so nothing switches when the SDK
		// already reports ONLINE. Log output is enabled only when a switch happens.
		if (oldEnv != newEnv) {
			mtop.switchEnvMode(newEnv);
			MtopSDK.setLogSwitch(true);
		}

		// Registers the mtop plugin with WindVane before initWindvane runs.
		MtopWVPlugin.register();

		Log.d(TAG, "mtop initialize completed, env=" + newEnv.name());
	}

	/**
	 * Undoes onCreate's registrations: both receivers, the login receiver, the login manager,
	 * AppMonitor and TBS. The platform calls onTerminate only in emulated process environments.
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
		// 注销Agoo push
		unregisterReceiver(agooRecv);
		unregisterReceiver(mConfigChangeReciever);
		LoginBroadcastHelper.unregisterLoginReceiver(this, loginRecv);
		loginManager.destroy();
		AppMonitor.destroy();
		TBS.uninit();
		super.destroy();
	}

	/**
	 * In the main process it prepares the TEST or PRE chat environment (nothing for other modes),
	 * disables UT user-info updates, initialises YWAPI with the app key, and schedules the chat
	 * login. An init failure returns before the advice bindings at the end.
	 */
	public void initYW() {
		// 初始化阿里旺旺协议层
		if (CommomUtils.isMainProcess(this)) {

			String agooAppKey = this.appKey;
			switch (environment.getMode()) {
				case DAILY:

					TLog.i(TAG, "initYW env test");

					YWEnvManager.prepare(this, YWEnvType.TEST);
					break;
				case PRE:

					YWEnvManager.prepare(this, YWEnvType.PRE);
					break;
				default:

					break;
			}

			// Set before YWAPI.init so the chat SDK starts with user-info updates off.
			UTWrapper.sEnableUpdateUserInfo = false;

			try {
				YWAPI.init(this, agooAppKey);
			} catch (Exception e) {
				TLog.e(TAG, "YWchanel prepre error" + e.getMessage());
				return;
			}

			// Auto-login is disabled so that login happens only through the posted doWxLogin call
			// below.
			YWAPI.setEnableAutoLogin(false); //关闭自动登录

			Handler handler = new Handler(Looper.getMainLooper());

			// Posted to the main looper, so the chat login runs after the current main-thread
			// work, including the rest of onCreate.
			handler.post(new Runnable() {
				@Override
				public void run() {
					WangXinUtil.getSingleton()
							.doWxLogin();
				}
			});

		}

		// 会话界面自定义
		AdviceBinder.bindAdvice(PointCutEnum.CONVERSATION_FRAGMENT_POINTCUT, CustomConversationAdvice.class);
		// 新消息通知定制
		AdviceBinder.bindAdvice(PointCutEnum.NOTIFICATION_POINTCUT, CustomNotificationAdvice.class);
	}

	/**
	 * Ignores every command except "message". For that command it parses the "message" extra as a
	 * PushMessage and fires it on the event bus. A parse failure is logged and dropped.
	 */
	private class AgooRecv extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String intentCommand = intent.getStringExtra("command");

			Log.e(TAG, "command()[" + intentCommand + "]");

			if ("message".equals(intentCommand)) {
				String message = intent.getStringExtra("message");
				Log.d(TAG, message);

				try {
					PushMessage pushMessage = JSON.parseObject(message, PushMessage.class);
					TBusBuilder.instance()
							.fire(pushMessage);
				} catch (Exception e) {
					TLog.e(TAG, "agoo push msg error json ");
				}

			}
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * Delegates to the same process check that guards onCreate.
	 */
	@Override
	public boolean isMainProcess() {
		return CommomUtils.isMainProcess(this);
	}

	/**
	 * 各初始化步骤在 onCreate 中直接执行，不经过服务管理器
	 */
	@Override
	public TServiceManager getServiceManager() {
		// Callers of getServiceManager always receive null from this application.
		return null;
	}

	@Override
	public Environment getEnvironment() {
		return environment;
	}

	@Override
	public AppConfig getAppConfig() {
		return appConfig;
	}

	@Override
	public Screen getScreen() {
		return screen;
	}

	@Override
	public List<PageRule> getPageRuleList() {
		return pageRuleList;
	}

	@Override
	public TLoginManager getLoginManager() {
		return loginManager;
	}

	@Override
	public int versionCode() {
		// Falls back to 0 when the package lookup failed.
		return packageInfo != null ? packageInfo.versionCode : 0;
	}

	@Override
	public String versionName() {
		return packageInfo != null ? packageInfo.versionName : "";
	}

	@Override
	public String channelId() {
		return environment.getChannelId();
	}

	@Override
	public String channelName() {
		String TTID = "";

		String customTTID = getSharedPreferences("htao_multi_process_data_pref_settings",
				Context.MODE_MULTI_PROCESS).getString("com.taobao.htao.ttid.custom", "");

		if (StringUtil.isEmpty(customTTID)) {
			TTID = environment.getChannelId();
		} else {
			TTID = customTTID;
		}

		return TTID + "@htao_android_" + versionName();
	}

	/**
	 * Shared by every LoginRecv delivery. A registration broadcast sets it to true, and it stays
	 * true until a redirect consumes it.
	 */
	private static boolean mIsFromRegist = false;

	/**
	 * 登录接收器
	 */
	private static class LoginRecv extends BroadcastReceiver {
		/**
		 * Handles both helper and local login broadcasts. On login success it may open the
		 * post-registration page and stop. Otherwise it forwards any recognised LoginAction to
		 * chat and the event bus, and binds the push alias to the nick.
		 */
		@Override
		public void onReceive(Context context, Intent data) {
			Log.d(TAG, "LoginRecv.onReceive start");

			if (data == null) {
				return;
			}

			String action = data.getAction();

			// 是否从注册过来的
			boolean isFromRegist = data.getBooleanExtra("from_register", false);
			Log.d(TAG, "LoginRecv.onReceive.isFromRegist=" + isFromRegist + ",mIsFromRegist=" + mIsFromRegist + ",action="
					+ action);

			// Only raises the flag; a later broadcast without the extra does not clear it.
			if (isFromRegist) {
				mIsFromRegist = isFromRegist;
			}

			// 登录成功广播
			if (LoginAction.NOTIFY_LOGIN_SUCCESS.name()
					.equals(action)) {
				// 服务端下发 注册后引导到完善信息页，需要登录成功后跳转
				boolean needToRegistCouponPage = false;
				String url = null;
				boolean goRegistCouponPageTest = false;

				// Null means no usable config, so both flags stay false and no redirect happens.
				RegistCouponConfig registCouponConfig = getRegistCouponConfig();
				if (registCouponConfig != null) {
					needToRegistCouponPage = registCouponConfig.needToRegistCouponPage;
					url = registCouponConfig.url;
					goRegistCouponPageTest = registCouponConfig.goRegistCouponPageTest;
				}

				// 测试
				if (goRegistCouponPageTest && StringUtil.isNotBlank(url)) {
					// Test mode redirects on every successful login and returns early, so the
					// chat, bus and alias steps below are skipped for that broadcast.
					RouterUtil.forwardWebPage(null, url);
					return;
				}

				// 现在是否需要跳转
				if (mIsFromRegist && needToRegistCouponPage) {
					// Redirects once per registration. Clearing the flag keeps later logins from
					// opening the page again.
					RouterUtil.forwardWebPage(null, url);
					mIsFromRegist = false;
					return;
				}
			}

			// An unknown action throws IllegalArgumentException and a null action throws
			// NullPointerException. Both are swallowed, leaving loginAction null so nothing is
			// forwarded.
			LoginAction loginAction = null;
			try {
				loginAction = LoginAction.valueOf(action);
			} catch (Throwable t) {
			}

			if (loginAction != null) {
				WangXinUtil.getSingleton()
						.doWxLoginAction(loginAction);

				TBusBuilder.instance()
						.fire(loginAction);

				TLog.i(TAG, "agoo bind onStart " + Login.getNick());

				// The alias is bound only when the login SDK reports a non-empty nick. The outcome
				// is only logged.
				if (StringUtil.isNotEmpty(Login.getNick())) {
					TaobaoRegister.setAlias(context, Login.getNick(), new IBindAlias() {
						@Override
						public void onSuccess() {
							TLog.i(TAG, "agoo bind userinfo success ");
						}

						@Override
						public void onFailure(String errCode, String errDesc) {
							TLog.e(TAG, "agoo bind userinfo onFailure " + errCode + " msg " + errDesc);
						}
					});
				}
			}
		}

	}

	// 构造注册后引导到完善信息页的配置类
	private static RegistCouponConfig getRegistCouponConfig() {
		// Reads "regist_coupon_config" as JSON. It returns null for a blank value or a parse
		// failure, and otherwise sets needToRegistCouponPage to true when url is non-blank, start
		// and end are positive, and now lies within start..end inclusive. For example, start 1000,
		// end 2000 and now 1500 set the flag, while now 2500 leaves it unchanged.
		String config = null;
		RegistCouponConfig regCouponConfig = null;
		try {
			config = ConfigUtil.getConfig("regist_coupon_config");
			Log.d(TAG, "LoginRecv.onReceive.config=" + config);
			if (StringUtil.isBlank(config)) {
				return null;
			}

			regCouponConfig = JSON.parseObject(config, RegistCouponConfig.class);
		} catch (Throwable t) {
			Log.e(TAG, "LoginRecv.onReceive.needToRegistCouponPage error," + t + ",config=" + config);
		}
		Log.d(TAG, "LoginRecv.onReceive.config=" + config + ",regCouponConfig=" + regCouponConfig);

		if (regCouponConfig == null) {
			return null;
		}

		String url = regCouponConfig.url;
		long start = regCouponConfig.start;
		long end = regCouponConfig.end;

		// A start or end of zero, the default when the JSON omits them, disables the time window.
		if (!StringUtil.isBlank(url) && start > 0 && end > 0) {
			long now = System.currentTimeMillis();
			// 登陆时间在服务端下发的时间段内，url不为空，才需要跳转完善信息页
			if (now >= start && now <= end) {
				regCouponConfig.needToRegistCouponPage = true;
			}
		}

		return regCouponConfig;
	}

	/**
	 * 注册后引导到完善信息页的配置类
	 */
	private static class RegistCouponConfig {
		/**
		 * start and end are compared with System.currentTimeMillis(), so they are epoch
		 * milliseconds.
		 */
		public String url;// 跳转链接
		public long start;// 页面跳转开始时间
		public long end;// 页面跳转结束时间

		/**
		 * Public so the JSON parser can fill it. getRegistCouponConfig only ever sets it to true
		 * and never clears it.
		 */
		public boolean needToRegistCouponPage = false;
		public boolean goRegistCouponPageTest = false;// 登录成功后不论是否从注册过来都跳转，用于测试

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("RegistCouponConfig[");
			sb.append("\n").append("url=").append(url);
			sb.append("\n").append("start=").append(start);
			sb.append("\n").append("end=").append(end);
			return sb.toString();
		}
	}

}
