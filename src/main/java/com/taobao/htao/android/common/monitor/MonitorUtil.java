/*
 * Reports page views, clicks and performance samples to the UT analytics tracker, TBS and
 * AppMonitor. Page.open marks a page as H5 or native, signals that it appeared and renames it to
 * the given key. When page_spm.properties maps that key to an spm code, open attaches the code as
 * the page's spm-cnt and as the spm-url for whichever page opens next, so consecutive opens chain
 * their codes. The commit overloads turn a track-info object into one dimension set and one
 * measure set, send both to AppMonitor.Stat under a module and point name, and log the same
 * numbers.
 */
package com.taobao.htao.android.common.monitor;

import android.app.Activity;
import android.app.Fragment;
import android.util.Log;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTPageStatus;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class MonitorUtil {

    public static class Page {

    	/**
		 * 页面打开
		 * @param pageClass 页面Class
		 */
		public static void open(Object pageClass,String key) {
			// A key starting with http marks a web page, and the hosting Activity is tagged as H5
			// in WebView: the Fragment's own Activity when an android.app.Fragment is passed, or
			// the page itself when it is an Activity. Any other page object gets no status. A
			// non-http key, null included, clears the status on the page object itself.
			if (key != null && key.startsWith("http")) {
				if (pageClass instanceof Fragment) {
					Activity activity = ((Fragment) pageClass).getActivity();
					UTAnalytics.getInstance().getDefaultTracker().updatePageStatus(activity, UTPageStatus.UT_H5_IN_WebView);
				}
				if (pageClass instanceof Activity) {
					Activity activity = (Activity) pageClass;
					UTAnalytics.getInstance().getDefaultTracker().updatePageStatus(activity, UTPageStatus.UT_H5_IN_WebView);
				}
			}else {
				UTAnalytics.getInstance().getDefaultTracker().updatePageStatus(pageClass, null);
			}
			// Runs on every call, even when the key is null or empty.
			UTAnalytics.getInstance().getDefaultTracker().pageAppear(pageClass);
			Log.d("Monitor-Path",String.format("[%s]:Open Page",key));

			// Renaming and the spm lookup need a non-empty key. A key with a mapped code sets that
			// code as this page's spm-cnt and hands it to the next page as spm-url; an unmapped
			// key leaves both unset.
			if (StringUtil.isNotEmpty(key)) {
				UTAnalytics.getInstance().getDefaultTracker().updatePageName(pageClass,key);
				String spm = MonitorSpmUtil.getInstance().getPageSpmByKey(key);
				if (StringUtil.isNotEmpty(spm)) {
					Map<String, String> prop = new HashMap<>(1);
					prop.put("spm-cnt", spm);
					UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageClass,prop);
					Map<String,String> propUrl = new HashMap<>(1);
					propUrl.put("spm-url",spm);
					UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(propUrl);
				}
			}
		}
		/**
		 * 页面打开,从输入的参数中取到spm,设置为spm-url
		 * @param pageClass 页面Class
		 * @param spm 父页面spm
		 */
		public static void open(Object pageClass, String key, String spm) {
			// Same status and appear steps as the two-argument open.
			if (key != null && key.startsWith("http")) {
				if (pageClass instanceof Fragment) {
					Activity activity = ((Fragment) pageClass).getActivity();
					UTAnalytics.getInstance().getDefaultTracker().updatePageStatus(activity, UTPageStatus.UT_H5_IN_WebView);
				}
				if (pageClass instanceof Activity) {
					Activity activity = (Activity) pageClass;
					UTAnalytics.getInstance().getDefaultTracker().updatePageStatus(activity, UTPageStatus.UT_H5_IN_WebView);
				}
			}else {
				UTAnalytics.getInstance().getDefaultTracker().updatePageStatus(pageClass, null);
			}
			UTAnalytics.getInstance().getDefaultTracker().pageAppear(pageClass);
			Log.d("Monitor-Path",String.format("[%s]:Open Page",key));
			if (StringUtil.isNotEmpty(key)) {
				UTAnalytics.getInstance().getDefaultTracker().updatePageName(pageClass,key);
				String cnt = MonitorSpmUtil.getInstance().getPageSpmByKey(key);
				// Both the caller's parent spm and this key's own code must be non-empty. If
				// either is missing, neither this page's properties nor the next page's spm-url is
				// updated, whereas the two-argument open needs only the key's code.
				if (StringUtil.isNotEmpty(spm) && StringUtil.isNotEmpty(cnt)) {
					Map<String, String> prop = new HashMap<>(2);
					prop.put("spm-cnt", cnt);
					// This page gets the parent code as spm-url while the next page receives this
					// page's own code. With parent A and own code B, this page carries spm-url A
					// and spm-cnt B, and the next page gets B.
					prop.put("spm-url", spm);
					UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageClass,prop);
					Map<String,String> propUrl = new HashMap<>(1);
					propUrl.put("spm-url",cnt);
					UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(propUrl);
				}
			}
		}

		/**
		 * 页面关闭事件
		 *
		 * @param pageClass 页面Class
		 */
		public static void close(Object pageClass,String key) {
			// Only pageDisAppear reaches the tracker; the key is used just for the log line.
			UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(pageClass);
			Log.d("Monitor-Path",String.format("[%s]:Close Page",key));
		}

		/**
		 * 自定义的页面事件。如果业务需要自己写一些事件不只是页面打开和关闭时存在，建议使用该方式上传自定义事件。
		 * @param eventID 事件Id
		 * @param properties 自定义事件携带的Properties。
		 */
		public static void extend(String eventID, Properties properties) {
			// Sends the event straight to TBS; the log joins eventID and the properties' string
			// form into one bracketed text.
			TBS.Ext.commitEvent(eventID, properties);
			Log.d("Monitor-Path",String.format("[%s]:Extend Page",eventID+properties));
		}

		/**
		 * Copies only the string keys and values reported by stringPropertyNames into a plain map.
		 * A null or empty Properties still sends an empty map to updatePageProperties.
		 */
		public static void setProperties(Object pageKey,Properties properties){
			Map<String,String> lMap = new HashMap<>();
			if (properties != null && properties.size() >0){
				Set<String> keySet = properties.stringPropertyNames();
				for (String keyItem : keySet){
					String value = properties.getProperty(keyItem);
					lMap.put(keyItem,value);
				}
			}
			UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageKey,lMap);
		}

        /**
         * Reported under module Page, point performance, with the page name as the key dimension.
         * all_cost is taken from trackInfo.getAllCost(), and the log prints it first, before the
         * four stages.
         */
        public static void commit(PageTrackInfo trackInfo) {
            DimensionValueSet dimensionValueSet = DimensionValueSet.create();
            dimensionValueSet.setValue("key", trackInfo.name);

            MeasureValueSet measureValueSet = MeasureValueSet.create();
            measureValueSet.setValue("prepare", trackInfo.prepare);
            measureValueSet.setValue("network", trackInfo.network);
            measureValueSet.setValue("render", trackInfo.render);
            measureValueSet.setValue("cache", trackInfo.cache);
            measureValueSet.setValue("all_cost", trackInfo.getAllCost());

            AppMonitor.Stat.commit("Page", "performance", dimensionValueSet, measureValueSet);
            Log.d("Monitor-Page",
                    String.format("[%s]:%d|%d|%d|%d|%d", trackInfo.name, trackInfo.getAllCost(), trackInfo.prepare, trackInfo.network, trackInfo.render, trackInfo.cache));
        }

        /**
         * No dimension is set for a runtime sample, so its name appears only in the log, which
         * prints memoryRate before cpuRate.
         */
        public static void commit(AppRuntimeTrackInfo trackInfo) {
            DimensionValueSet dimensionValueSet = DimensionValueSet.create();

            MeasureValueSet measureValueSet = MeasureValueSet.create();
            measureValueSet.setValue(AppRuntimeTrackInfo.CPU_RATE, trackInfo.cpuRate);
            measureValueSet.setValue(AppRuntimeTrackInfo.MEMORY_RATE, trackInfo.memoryRate);
            measureValueSet.setValue(AppRuntimeTrackInfo.MEMORY_SIZE, trackInfo.memorySize);

            AppMonitor.Stat.commit("App", "system", dimensionValueSet, measureValueSet);
            Log.d("Monitor-Runtime",
                    String.format("[%s]:%f|%f|%d", trackInfo.name, trackInfo.memoryRate, trackInfo.cpuRate, trackInfo.memorySize));
        }

        /**
         * Reported under App, launch with all five measures, while the log line shows the total
         * and three stages, without cache.
         */
        public static void commit(AppStartTrackInfo trackInfo) {
            DimensionValueSet dimensionValueSet = DimensionValueSet.create();

            MeasureValueSet measureValueSet = MeasureValueSet.create();
            measureValueSet.setValue(AppStartTrackInfo.STAGE_PREPARE, trackInfo.prepare);
            measureValueSet.setValue(AppStartTrackInfo.STAGE_FRAMEWORK_INIT, trackInfo.framework);
            measureValueSet.setValue(AppStartTrackInfo.STAGE_LIBRARY_INIT, trackInfo.library);
            measureValueSet.setValue(AppStartTrackInfo.STAGE_CACHE, trackInfo.cache);
            measureValueSet.setValue(AppStartTrackInfo.STAGE_ALL_COST, trackInfo.getAllCost());

            AppMonitor.Stat.commit("App", "launch", dimensionValueSet, measureValueSet);
            Log.d("Monitor-App",
                    String.format("[%s]:%d|%d|%d|%d", trackInfo.name, trackInfo.getAllCost(), trackInfo.prepare, trackInfo.framework, trackInfo.library));
        }

        /**
         * Defaults the control type to CT.Button and passes the extra arguments through unchanged.
         */
        public static void click(String controlName, String... args) {
            click(controlName, CT.Button, args);
        }

        public static void click(String controlName, CT type, String... args) {
            TBS.Adv.ctrlClicked(type, controlName, args);
        }

    }

    public static class Network {
        /**
         * 上报网络请求
         * @param trackInfo
         */
        public static void commit(NetworkTrackInfo trackInfo) {
            // Sends the five stage measures but no all_cost measure; the total appears only in the
            // log, as the first number after the name.
            DimensionValueSet dimensionValueSet = DimensionValueSet.create();
            dimensionValueSet.setValue("key", trackInfo.name);

            MeasureValueSet measureValueSet = MeasureValueSet.create();
            measureValueSet.setValue(NetworkTrackInfo.STAGE_PREPARE, trackInfo.prepare);
            measureValueSet.setValue(NetworkTrackInfo.STAGE_CONNECT, trackInfo.connect);
            measureValueSet.setValue(NetworkTrackInfo.STAGE_TRANSFER, trackInfo.transfer);
            measureValueSet.setValue(NetworkTrackInfo.STAGE_PARSE, trackInfo.parse);
            measureValueSet.setValue(NetworkTrackInfo.STAGE_DELIVERY, trackInfo.delivery);

            AppMonitor.Stat.commit("Network", "performance", dimensionValueSet, measureValueSet);
            Log.d("Monitor-Network",
                    String.format("[%s]:%d|%d|%d|%d|%d|%d",trackInfo.name, trackInfo.getAllCost(), trackInfo.prepare, trackInfo.connect, trackInfo.transfer, trackInfo.parse, trackInfo.delivery));
        }
    }
}
