/*
 * Builds a new tree of launcher item records on every call and returns its top array of eleven
 * entries. Each top entry carries a numeric id from 1 to 11 and an attached child array. Some
 * children are "flow" entries that hold a nested child array of their own. One local array
 * variable and one counter are reused to fill each list in turn, so the order of statements
 * decides which array each write lands in. Every array size is fixed before it is filled and must
 * equal the number of entries written into it. No state survives between calls.
 */
package com.taobao.launcher;

/**
 * Holds only the static factory below and declares no fields, so it keeps no state of its own.
 */
public class ListGenerator {
	/**
	 * Returns the top entries in id order: index k of the result holds the entry whose first
	 * constructor argument is k + 1. For example, index 0 has id 1 and index 10 has id 11. Every
	 * object in the result is created with new inside this call, so two calls share no items.
	 */
	public static LauncherConfig.LauncherItem[] create() {
		// Eleven top slots, one for each top entry built below; every index from 0 to 10 is
		// assigned before the return, so no slot is left null.
		LauncherConfig.LauncherItem[] array = new LauncherConfig.LauncherItem[11];
		LauncherConfig.LauncherItem[] list;
		// Thirty-four child slots for the first top entry: 29 are written through the counter
		// (indices 0 to 28) and 5 by literal index (29 to 33). Adding a child without raising this
		// size makes the extra write throw ArrayIndexOutOfBoundsException; removing one without
		// lowering it leaves a null slot at the end.
		list = new LauncherConfig.LauncherItem[34];
		array[0] = new LauncherConfig.LauncherItem(1, "top","","appCreatedLaunchers", "", null, "", 0, "", "");
		// The child array is attached by reference as soon as the top entry exists, so the writes
		// into list on the following lines fill this entry's children even though they happen
		// afterwards.
		array[0].list = list;
		// Each list[i++] writes slot i and then advances the counter, so the order of these lines
		// is the order of the entries in the array.
		int i = 0;
		list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitSafeMode","Launcher_1_1_InitSafeMode", "com.taobao.launcher.point1.Launcher_1_1_InitSafeMode", null, "", 0, "", "");
		list[i++] = new LauncherConfig.LauncherItem(0, "sync","killNonSafeModeProcesses","Launcher_1_1_safemode_killNonSafeModeProcesses", "com.taobao.launcher.point1.Launcher_1_1_safemode_killNonSafeModeProcesses", new String[]{"com.taobao.htao.android:safemode"}, "", 0, "", "");
		list[i++] = new LauncherConfig.LauncherItem(0, "sync","AtlasLogAndMonitor","Launcher_1_2_AtlasLogAndMonitor", "com.taobao.launcher.point1.Launcher_1_2_AtlasLogAndMonitor", null, "", 0, "", "");
		list[i++] = new LauncherConfig.LauncherItem(0, "sync","WelcomePreload","Launcher_1_36_Welcome", "com.taobao.tao.welcome.Launcher", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitBasicParam","Launcher_1_35_BarrierKnock", "com.taobao.launcher.point1.Launcher_1_35_BarrierKnock", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		list[i++] = new LauncherConfig.LauncherItem(0, "sync","TaobaoApm","Launcher_1_3_main_TaobaoApm", "com.taobao.launcher.point1.Launcher_1_3_main_TaobaoApm", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitMotuCrash","Launcher_1_4_InitMotuCrash", "com.taobao.launcher.point1.Launcher_1_4_InitMotuCrash", null, "", 0, "", "");
		// The first "bundle_async" entry. Its fifth argument is a lower-case dotted name, unlike
		// the capitalised class names the "sync" entries pass in that position.
		list[i++] = new LauncherConfig.LauncherItem(0, "bundle_async","InstallBundleScaffold","Launcher_4_1flow_7_InstallBundleScaffold", "com.taobao.android.scaffold", null, "", 0, "", "");
		list[i++] = new LauncherConfig.LauncherItem(0, "sync","InstallAPM","APM_Taobao_Launcher", "com.taobao.monitor.adapter.TBAPMAdapterLauncher", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitUt","Launcher_1_5_InitUt", "com.alibaba.analytics.InitUt", null, "", 0, "", "");
		list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitTaoLog","Launcher_1_32_main_channel_InitTaoLog", "com.taobao.launcher.point1.Launcher_1_32_main_channel_InitTaoLog", new String[]{"com.taobao.htao.android","com.taobao.htao.android:channel"}, "", 0, "", "");
		list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitProcessInfos","Launcher_1_8_InitProcessInfos", "com.taobao.launcher.point1.Launcher_1_8_InitProcessInfos", null, "", 0, "", "");
		list[i++] = new LauncherConfig.LauncherItem(0, "sync","LaunchdogAlarm","Launcher_1_10_main_LaunchdogAlarm", "com.taobao.launcher.point1.Launcher_1_10_main_LaunchdogAlarm", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitModularFramework","Launcher_1_11_InitModularFramework", "com.taobao.tao.InitModularFramework", null, "", 0, "", "");
		list[i++] = new LauncherConfig.LauncherItem(0, "sync","TbDownloader","Launcher_1_12_TbDownloader", "com.taobao.downloader.launch.TaobaoLaunchTbdownloader", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitEnv","Launcher_1_14_InitEnv", "com.taobao.launcher.point1.Launcher_1_14_InitEnv", null, "", 0, "", "");
		list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitServicehub","Launcher_1_30_main_channel_InitServicehub", "com.ali.adapt.api.InitAtlasServiceFinder", new String[]{"com.taobao.htao.android", "com.taobao.htao.android:channel"}, "", 0, "", "");
		list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitSilence","Launcher_1_31_main_InitSilence", "com.taobao.launcher.point1.Launcher_1_31_main_InitSilence", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitLifeCycle","Launcher_1_33_main_InitLifeCycle", "com.taobao.launcher.point1.Launcher_1_33_main_InitLifeCycle", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitLoginLifeCycle","Launcher_1_33_main_InitLoginLifeCycle", "com.taobao.login4android.init.LoginLifeCycleInitializer", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitMtopLifeCycle","Launcher_1_33_main_InitMtopLifeCycle", "com.taobao.android.middleware.compat.MtopLifeCycleInitializer", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitClipWatcher","Launcher_1_34_channel_InitClipWatcher", "com.taobao.launcher.point1.Launcher_1_34_channel_InitClipWatcher", new String[]{"com.taobao.htao.android:channel"}, "", 0, "", "");
		list[i++] = new LauncherConfig.LauncherItem(0, "sync","HomeLauncher","HomeLauncher", "com.taobao.tao.homepage.HomeLauncher", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		list[i++] = new LauncherConfig.LauncherItem(0, "sync","InstallBundleDebugSetting","Launcher_1_36_InstallBundleDebugSetting", "com.taobao.launcher.point1.Launcher_1_36_InstallBundleDebugSetting", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		// This and the next two entries pass a fourth argument with a "suppress:" or "debug:"
		// prefix; the prefix is carried inside the same string, not as a separate argument.
		list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitScriptmanager","suppress:Launcher_1_36_ScriptManager", "com.tmall.wireless.scriptmanager.Launcher_Taobao_ScriptManager", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		list[i++] = new LauncherConfig.LauncherItem(0, "sync","InstallGalileo","suppress:Launcher_Taobao_Galileo", "com.tmall.galileo.api.Launcher_Taobao_Galileo", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		list[i++] = new LauncherConfig.LauncherItem(0, "sync","InstallMonkey","debug:Launcher_1_40_InstallMonkey", "com.alibaba.androidimonkey.MonkeyLauncher", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitLogin","Launcher_1_5_sync_main_InitLogin", "com.taobao.login4android.init.LoginInitializer", new String[]{"com.taobao.htao.android" , "com.taobao.htao.android:channel"}, "", 0, "", "");
		// The last counter write puts this "flow" entry at index 28, which the nested list below
		// reaches through the literal list[28]. Inserting or removing an entry above this line
		// moves the flow entry, and list[28] would then point at a different item.
		list[i++] = new LauncherConfig.LauncherItem(0, "flow","","globalFlow", "", null, "", 0, "", "");
		// Resetting to 0 lets the same counter fill the nested array. From here i no longer tracks
		// the outer list, which is why the remaining outer entries use the literal indices 29 to
		// 33.
		i = 0;
		// Nineteen nested slots, matching the nineteen list[28].list[i++] writes that follow
		// (indices 0 to 18).
		list[28].list=new LauncherConfig.LauncherItem[19];
		list[28].list[i++] = new LauncherConfig.LauncherItem(0, "sync","ShopRuleInit","Launcher_4_1flow_3_ShopRuleInit", "com.taobao.launcher.point4.Launcher_4_1flow_3_ShopRuleInit", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		// The same fifth argument appears again in the after-first-login, after-login and
		// after-logout lists, each time as a separate item object. Here it is given a two-element
		// process array, while those later copies pass null.
		list[28].list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitLoginParam","Launcher_Top_InitLoginParam", "com.taobao.launcher.point1.Launcher_Top_InitLoginParam", new String[]{"com.taobao.htao.android", "com.taobao.htao.android:channel"}, "", 0, "", "");
		list[28].list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitMtop","Launcher_1_22_1flow_6_2_main_channel_InitMtop", "com.taobao.android.middleware.compat.MtopInitializer", new String[]{"com.taobao.htao.android","com.taobao.htao.android:channel"}, "", 0, "", "");
		list[28].list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitNetworkSdk","Launcher_1_34_1_main_channel_InitNetworkSdk", "anetwork.channel.http.NetworkSdkSetting", new String[]{"com.taobao.htao.android", "com.taobao.htao.android:channel"}, "", 0, "", "");
		list[28].list[i++] = new LauncherConfig.LauncherItem(0, "sync","ManufacturerProcess","Launcher_1_6_async_ManufacturerProcess", "android.taobao.yuzhuang.ManufacturerProcess", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		list[28].list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitSecurityManager","Launcher_1_7_async_main_channel_InitSecurityManager","com.taobao.launcher.point1.Launcher_1_7_async_main_channel_InitSecurityManager", new String[]{"com.taobao.htao.android","com.taobao.htao.android:channel"}, "", 0, "", "");
		list[28].list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitAVFS","Launcher_1_17_1flow_3_1_main_InitAVFS", "com.taobao.alivfsadapter.InitAVFS", new String[]{"com.taobao.htao.android","com.taobao.htao.android:channel"}, "", 0, "", "");
		list[28].list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitDeviceID","Launcher_1_18_1flow_4_1_main_channel_InitDeviceID", "com.taobao.launcher.point1.Launcher_1_18_1flow_4_1_main_channel_InitDeviceID", new String[]{"com.taobao.htao.android","com.taobao.htao.android:channel"}, "", 0, "", "");
		list[28].list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitAccs","Launcher_1_20_1flow_5_1_async_main_InitAccsInAppConnection", "com.taobao.accs.init.Launcher_InitAccs", new String[]{"com.taobao.htao.android","com.taobao.htao.android:channel"}, "", 0, "", "");
		list[28].list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitTaoLogForAccs","Launcher_1_32_main_channel_InitTaoLog", "com.taobao.launcher.point1.Launcher_1_20_2flow_main_channel_InitTLogForAccs", new String[]{"com.taobao.htao.android","com.taobao.htao.android:channel"}, "", 0, "", "");
		list[28].list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitAUS","Launcher_1_21_1flow_6_1_main_channel_InitAUS", "com.taobao.android.middleware.compat.AusInitializer", new String[]{"com.taobao.htao.android","com.taobao.htao.android:channel"}, "", 0, "", "");
		list[28].list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitOrangeConfig","Launcher_1_23_1flow_7_1_main_channel_InitOrangeConfig", "com.taobao.orange.launch.TaobaoLaunchOrange", new String[]{"com.taobao.htao.android","com.taobao.htao.android:channel"}, "", 0, "", "");
		list[28].list[i++] = new LauncherConfig.LauncherItem(0, "sync","InstallAPMPart2","APM_Taobao_Launcher_Part2", "com.taobao.monitor.adapter.TBAPMAdapterLauncherPart2", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		list[28].list[i++] = new LauncherConfig.LauncherItem(0, "sync","InstallAPMMonitor","debug:APM_Taobao_Launcher_Monitor", "com.taobao.launcher.monitor.LaunchDataMonitor", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		list[28].list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitPhenix","Launcher_1_25_1flow_8_2_main_InitPhenix", "com.taobao.phenix.compat.PhenixInitializer", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		list[28].list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitRuntimeUtils","Launcher_1_26_1flow_8_3_main_channel_InitRuntimeUtils", "com.taobao.launcher.point1.Launcher_1_26_1flow_8_3_main_channel_InitRuntimeUtils", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		// The only entry in the whole tree typed "async"; every other leaf uses "sync",
		// "bundle_async" or "broadcast".
		list[28].list[i++] = new LauncherConfig.LauncherItem(0, "async","InitTimeStampManager","Launcher_1_27_1flow_8_4_main_channel_InitTimeStampManager", "com.taobao.tao.InitTimeStampManager", new String[]{"com.taobao.htao.android","com.taobao.htao.android:channel"}, "", 0, "", "");
		list[28].list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitWeex","Launcher_1_29_1flow_12_1_main_InitWeex", "com.taobao.weex.LauncherInitWeex", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
        // The nineteenth nested write; i ends at 19, which equals the nested array's length, so
        // every nested slot is filled.
        list[28].list[i++] = new LauncherConfig.LauncherItem(0, "sync","TBPopLayer","Launcher_1_2_1flow_TBPopLayer", "com.taobao.launcher.point3.Launcher_3_1_TBPopLayer", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		// The literal indices 29 to 33 continue the outer list at the slot after the flow entry.
		// They must stay contiguous with the counter's last index so that none of the 34 slots is
		// left null.
		list[29] = new LauncherConfig.LauncherItem(0, "sync","HTaoBrowserInit","HTaoBrowserInit", "com.taobao.htao.browser.HTaoBrowserInit", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		// This third argument is the same as the one passed on the entry two lines down, while the
		// fourth and fifth arguments differ.
		list[30] = new LauncherConfig.LauncherItem(0, "sync","HTaoLauncherPoint","HTaoDWPlayerInit", "com.taobao.htao.android.weex.HTaoDWPlayerInit", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		// Passes null instead of a process array, as several other early entries in this list do.
		list[31] = new LauncherConfig.LauncherItem(0, "sync","InitUtHelper","Launcher_1_5_InitUtHelper", "com.taobao.htao.android.launcherpoint.UTHelperInit", null, "", 0, "", "");
		list[32] = new LauncherConfig.LauncherItem(0, "sync","HTaoLauncherPoint","HTaoLauncherPoint", "com.taobao.htao.android.launcherpoint.HTaoLauncherPoint", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		
		list[33] = new LauncherConfig.LauncherItem(0, "sync","GoogleInstallReferrerStat","GoogleInstallReferrerStat", "com.taobao.htao.android.launcherpoint.installstat.GoogleInstallStat", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		// From here list refers to a new array. The 34-slot array stays reachable only through
		// array[0].list, so no later write through list can change it.
		list = new LauncherConfig.LauncherItem[2];
		// Second top entry, id 2, built with the same steps: create the child array, attach it,
		// then fill it.
		array[1] = new LauncherConfig.LauncherItem(2, "top","","firstActivityCreatedLaunchers", "", null, "", 0, "", "");
		array[1].list = list;
		i = 0;
		// The counter is used once here (i becomes 1), and the next outer slot is written by
		// literal index, so the reset two lines down affects only the nested list.
		list[i++] = new LauncherConfig.LauncherItem(0, "flow","","firstActivity_flow", "", null, "", 0, "", "");
		// Six nested slots for the six writes that follow (indices 0 to 5).
		list[0].list=new LauncherConfig.LauncherItem[6];
		i=0;
		list[0].list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitDAI","Launcher_2_0_sync_main_InitDAI", "com.alibaba.analytics.InitDai", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		list[0].list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitConfigCenterLifecycle","Launcher_2_1_async_main_InitConfigCenterLifecycle", "com.taobao.launcher.point2.Launcher_2_1_async_main_InitConfigCenterLifecycle", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		list[0].list[i++] = new LauncherConfig.LauncherItem(0, "sync","OrangeAfterLogin","Launcher_2_2_sync_main_OrangeAfterLogin", "com.taobao.orange.launch.TaobaoLaunchOrangeLogin", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		list[0].list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitScreenConfig","Launcher_2_3_async_main_InitScreenConfig", "com.taobao.launcher.point2.Launcher_2_3_async_main_InitScreenConfig", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		list[0].list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitShortUrlParserManager","Launcher_2_4_async_main_InitShortUrlParserManager", "com.taobao.launcher.point2.Launcher_2_4_async_main_InitShortUrlParserManager", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		list[0].list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitWindVane1","Launcher_2_5_async_main_InitWindVane", "com.taobao.browser.InitWindVane", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		// Written by literal index 1. Its process array has two names, and the second name appears
		// nowhere else in the tree.
		list[1] = new LauncherConfig.LauncherItem(0, "sync","InitNav","Launcher_2_6_main_InitNav", "com.taobao.tao.InitNav", new String[]{"com.taobao.htao.android", "com.taobao.androiddata"}, "", 0, "", "");
		// A zero-length array rather than null, so a loop over this top entry's children runs zero
		// times without needing a null check.
		list = new LauncherConfig.LauncherItem[0];
		array[2] = new LauncherConfig.LauncherItem(3, "top","","accurateBootFinishedLaunchers", "", null, "", 0, "", "");
		array[2].list = list;
		// Three slots: index 0 is a "flow" entry with 21 nested items, and indices 1 and 2 are
		// plain items written by literal index further down.
		list = new LauncherConfig.LauncherItem[3];
		array[3] = new LauncherConfig.LauncherItem(4, "top","","bootFinishedLaunchers", "", null, "", 0, "", "");
		array[3].list = list;
		i=0;
		// The counter writes slot 0 and moves to 1; the nested list then reaches this entry
		// through the literal list[0].
		list[i++] = new LauncherConfig.LauncherItem(0, "flow","","doInit_flow", "", null, "", 0, "", "");
		// Twenty-one nested slots, matching the writes below (indices 0 to 20).
		list[0].list=new LauncherConfig.LauncherItem[21];
		i=0;
		list[0].list[i++] = new LauncherConfig.LauncherItem(0, "sync","Update","Launcher_4_1flow_Update", "com.taobao.launcher.point4.Launcher_4_1flow_Update", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		// A "bundle_async" entry whose fifth argument is again a lower-case dotted name, here with
		// a process array rather than the null passed by the one in the first list.
		list[0].list[i++] = new LauncherConfig.LauncherItem(0, "bundle_async","ABTest","Launcher_4_1flow_1_AbtestAdapter", "com.taobao.abtest.adapter", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		list[0].list[i++] = new LauncherConfig.LauncherItem(0, "sync","NavSharePreProcess","Launcher_4_1flow_2_NavSharePreProcess", "com.taobao.launcher.point4.Launcher_4_1flow_2_NavSharePreProcess", null, "", 0, "", "");
		list[0].list[i++] = new LauncherConfig.LauncherItem(0, "sync","ClipUrlWatcherLifeCycle","Launcher_4_1flow_4_ClipUrlWatcherLifeCycle", "com.taobao.launcher.point4.Launcher_4_1flow_4_ClipUrlWatcherLifeCycle", null, "", 0, "", "");
		list[0].list[i++] = new LauncherConfig.LauncherItem(0, "sync","AVFSMonitorService","Launcher_4_1flow_5_AVFSMonitorService", "com.taobao.alivfssdk.monitor.init.InitAVFSMonitorService", null, "", 0, "", "");
		list[0].list[i++] = new LauncherConfig.LauncherItem(0, "sync","RangerInitializer","Launcher_4_1flow_6_RangerInitializer","com.taobao.launcher.point4.Launcher_4_1flow_6_RangerInit", null, "", 0, "", "");
		list[0].list[i++] = new LauncherConfig.LauncherItem(0, "bundle_async","InstallBundleWeex","Launcher_4_1flow_7_InstallBundleWeex", "com.alibaba.dynamic.weex", null, "", 0, "", "");
		list[0].list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitWindVane2","Launcher_4_1flow_8_async_InitWindVane", "com.taobao.launcher.point4.Launcher_4_1flow_8_async_InitWindVane", null, "", 0, "", "");
		list[0].list[i++] = new LauncherConfig.LauncherItem(0, "sync","startAfterLogin","Launcher_4_1flow_9_startAfterLogin", "com.taobao.launcher.point4.Launcher_4_1flow_9_startAfterLogin", null, "", 0, "", "");
		// The only "broadcast" entry. Its fifth argument is an upper-case underscore token instead
		// of the dotted names every other leaf passes in that position.
		list[0].list[i++] = new LauncherConfig.LauncherItem(0, "broadcast","BoradcastLogin","Launcher_4_1flow_10_BoradcastLogin","TAOBAO_DELAY_START_LOGIN", null, "", 0, "", "");
		list[0].list[i++] = new LauncherConfig.LauncherItem(0, "sync","BoradcastPowMsg","Launcher_4_1flow_11_BoradcastPowMsg", "com.taobao.tao.powermsg.TaoLauncher", null, "", 0, "", "");
		list[0].list[i++] = new LauncherConfig.LauncherItem(0, "sync","TBSoundPlayer","Launcher_4_1flow_12_async_TBSoundPlayer", "com.taobao.tao.InitTBSoundPlayer", null, "", 0, "", "");
		list[0].list[i++] = new LauncherConfig.LauncherItem(0, "sync","AdjustMonitorNotify","Launcher_4_1flow_13_AdjustMonitorNotify", "com.taobao.launcher.point4.Launcher_4_1flow_13_AdjustMonitorNotify", null, "", 0, "", "");
		list[0].list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitMiniPay","Launcher_4_1flow_14_InitMiniPay", "com.alipay.android.init.Launcher_minipaysdk", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		list[0].list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitAd","Launcher_4_1flow_15_InitAd", "com.taobao.alimama.AlimamaAdInitializer", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		list[0].list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitAtlasBridge","Launcher_4_1flow_15_InitAtlasBridge", "android.taobao.atlas.bridge.Launcher_4_1flow_15_InitAtlasBridge", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		list[0].list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitWopcBridge","Launcher_4_1flow_15_InitWopcBridge", "com.taobao.wopc.WopcSdkGateway", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		list[0].list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitPrefetchX","Launcher_4_1flow_15_PrefetchX", "com.alibaba.android.prefetchx.PrefetchXLauncher", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		list[0].list[i++] = new LauncherConfig.LauncherItem(0, "sync","BoradcastAllSpark","Launcher_4_1flow_15_BoradcastAllSpark", "com.taobao.launcher.point5.Launcher_5_1flow_4_BoradcastAllSpark", null, "", 0, "", "");
		list[0].list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitFeedbackJsBridge","Launcher_4_1flow_15_FeedbackJsBridge", "com.taobao.android.monitor.adaptor.FeedbackJsBridgeLauncher", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		// The twenty-first nested write; i ends at 21, equal to the nested array's length.
		list[0].list[i++] = new LauncherConfig.LauncherItem(0, "sync","Dex2OatServiceBootCompleted","Launcher_4_1flow_15_Dex2OatServiceBootCompleted", "com.taobao.launcher.point4.Launcher_4_1flow_14_Dex2OatServiceBootCompleted", null, "", 0, "", "");
		// Back to the outer three-slot array through the literal index 1; the counter is not used
		// here because it now tracks the nested list.
		list[1] = new LauncherConfig.LauncherItem(0, "sync","Databoard","Launcher_4_2_Databoard", "com.alibaba.databoard.InitDataboard",null, "", 0, "", "");
		list[2] = new LauncherConfig.LauncherItem(0, "sync","InstallBundleChannel","Launcher_1_37_channel_InstallBundleChannel","com.taobao.launcher.point1.Launcher_1_37_channel_InstallBundleChannel", new String[]{"com.taobao.htao.android"}, "", 0, "", "");

		// A single slot: the whole of top entry id 5 is one "flow" entry holding three nested
		// items.
		list = new LauncherConfig.LauncherItem[1];
		array[4] = new LauncherConfig.LauncherItem(5, "top","","afterFirstLogin", "", null, "", 0, "", "");
		array[4].list = list;
		// Written by literal index 0, so the counter reset below starts the nested list at index
		// 0.
		list[0] = new LauncherConfig.LauncherItem(0, "flow","","startOtherAfterLogin", "", null, "", 0, "", "");
		// Three nested slots for the three counter writes that follow.
		list[0].list=new LauncherConfig.LauncherItem[3];
		i=0;
		list[0].list[i++] = new LauncherConfig.LauncherItem(0, "sync","InitLoginParam","Launcher_Top_InitLoginParam", "com.taobao.launcher.point1.Launcher_Top_InitLoginParam", null, "", 0, "", "");
		list[0].list[i++] = new LauncherConfig.LauncherItem(0, "sync","BoradcastWangXin","Launcher_5_1flow_3_BoradcastWangXin", "com.taobao.launcher.point5.Launcher_5_1flow_3_BoradcastWangXin", null, "", 0, "", "");
		list[0].list[i++] = new LauncherConfig.LauncherItem(0, "bundle_async","APass","Launcher_5_3_Apass", "com.taobao.tao.apass", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		// Top entry id 6 has three plain items and no flow entry, each written by literal index.
		list = new LauncherConfig.LauncherItem[3];
		array[5] = new LauncherConfig.LauncherItem(6, "top","","afterLogin", "", null, "", 0, "", "");
		array[5].list = list;
		list[0] = new LauncherConfig.LauncherItem(0, "sync","InitLoginParam","Launcher_Top_InitLoginParam", "com.taobao.launcher.point1.Launcher_Top_InitLoginParam", null, "", 0, "", "");
		// The same fifth argument is passed by the after-logout list below, under different third
		// and fourth arguments. This also holds for the first-activity flow entry with a matching
		// third argument.
		list[1] = new LauncherConfig.LauncherItem(0, "sync","OrangeAfterLogin", "Launcher_6_1_OrangeAfterLogin", "com.taobao.orange.launch.TaobaoLaunchOrangeLogin", null, "", 0, "", "");
		list[2] = new LauncherConfig.LauncherItem(0, "sync","AccsAfterLogin", "Launcher_6_2_AccsAfterLogin", "com.taobao.accs.init.Launcher_Login", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		// Top entry id 7 mirrors id 6: the same leading item with null processes, then a config
		// entry, then an entry restricted to one process name.
		list = new LauncherConfig.LauncherItem[3];
		array[6] = new LauncherConfig.LauncherItem(7, "top","","afterLogout", "", null, "", 0, "", "");
		array[6].list = list;
		list[0] = new LauncherConfig.LauncherItem(0, "sync","InitLoginParam","Launcher_Top_InitLoginParam", "com.taobao.launcher.point1.Launcher_Top_InitLoginParam", null, "", 0, "", "");
		list[1] = new LauncherConfig.LauncherItem(0, "sync","OrangeAfterLogout","Launcher_7_1_OrangeAfterLogout", "com.taobao.orange.launch.TaobaoLaunchOrangeLogin", null, "", 0, "", "");
		list[2] = new LauncherConfig.LauncherItem(0, "sync","AccsAfterLogout","Launcher_7_2_AccsAfterLogout","com.taobao.accs.init.Launcher_Logout", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		// Top entry id 8 gets an empty array, like id 3.
		list = new LauncherConfig.LauncherItem[0];
		array[7] = new LauncherConfig.LauncherItem(8, "top","","crossActivityCreatedLaunchers", "", null, "", 0, "", "");
		array[7].list = list;
		// Top entry id 9 has a single child at index 0.
		list = new LauncherConfig.LauncherItem[1];
		array[8] = new LauncherConfig.LauncherItem(9, "top","","crossActivityStartedLaunchers", "", null, "", 0, "", "");
		array[8].list = list;
		list[0] = new LauncherConfig.LauncherItem(0, "sync","CrossActivityStarted","Launcher_9_2_AccsOnStarted", "com.taobao.accs.init.Launcher_CrossActivityStarted", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		// Top entry id 10 has two children written by literal index.
		list = new LauncherConfig.LauncherItem[2];
		array[9] = new LauncherConfig.LauncherItem(10, "top","","crossActivityStoppedLaunchers", "", null, "", 0, "", "");
		array[9].list = list;
		list[0] = new LauncherConfig.LauncherItem(0, "sync","CrossActivityStopped","Launcher_10_1_AccsOnStopped", "com.taobao.accs.init.Launcher_CrossActivityStopped", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		list[1] = new LauncherConfig.LauncherItem(0, "sync","TimestampManagerStop","Launcher_10_2_TimestampManagerStop", "com.taobao.launcher.point10.Launcher_TimeStampManager_Stop", new String[]{"com.taobao.htao.android"}, "", 0, "", "");
		// The last top entry, id 11, fills index 10 with an empty child list, so all eleven top
		// slots are set before the return.
		list = new LauncherConfig.LauncherItem[0];
		array[10] = new LauncherConfig.LauncherItem(11, "top","","crossActivityDestoryedLaunchers", "", null, "", 0, "", "");
		array[10].list = list;
		// Returns the array filled above: slots 0 to 10 hold ids 1 to 11, and each has a non-null
		// child array that may be empty.
		return array;
	}
}
