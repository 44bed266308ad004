/*
 * Abstract application base that publishes itself as the process-wide singleton and drives a
 * service manager, but only when the subclass reports the main process. onCreate sets the
 * instance, calls the onServiceCreate hook, then starts the service manager. Configuration changes
 * and low memory are forwarded to the service manager. onTerminate runs the terminate hook,
 * destroys the service manager and clears the instance. It also keeps the fragment lifecycle
 * callbacks that TFragment feeds through the package-private dispatch methods, one per fragment
 * step, and offers helpers to switch the locale.
 */
package com.alibaba.taffy.mvc;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.taffy.bus.TBusBuilder;
import com.alibaba.taffy.core.config.Environment;
import com.alibaba.taffy.core.login.TLoginManager;
import com.alibaba.taffy.mvc.service.TServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class TApplication extends MultiDexApplication {

	private static final String TAG = "TApplication";
	/**
	 * Set only in onCreate of the main process, so it stays null in other processes and before
	 * onCreate; onTerminate clears it only if it still refers to this object.
	 */
	private static TApplication instance;

	/**
	 * Callbacks keep registration order and every dispatch calls them in that order; registering
	 * one callback twice makes it run twice, and unregister removes only the first occurrence.
	 */
	private final ArrayList<FragmentLifecycleCallback> lifecycleCallback = new ArrayList<FragmentLifecycleCallback>();

	public TApplication() {

	}

	public static TApplication instance() {
		return instance;
	}

	public void registerFragmetLifecycleCallback(FragmentLifecycleCallback callback) {
		synchronized (lifecycleCallback) {
			lifecycleCallback.add(callback);
		}
	}

	public void unregisterFragmentLifecycleCallback(FragmentLifecycleCallback callback) {
		synchronized (lifecycleCallback) {
			lifecycleCallback.remove(callback);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "T application onCreate");
		if (isMainProcess()) {
			// Assigned before onServiceCreate and before the services start, so code they run can
			// reach the application through instance().
			instance = this;
			onServiceCreate();
			TServiceManager serviceManager = getServiceManager();
			// A null service manager simply skips the services; the same check guards each later
			// dispatch.
			if (serviceManager != null) {
				serviceManager.start();
			}
		}
	}

	public void onServiceCreate() {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (isMainProcess()) {
			TServiceManager serviceManager = getServiceManager();
			if (serviceManager != null) {
				serviceManager.dispatchConfigurationChanged(newConfig);
			}
		}
	}

	public void onServiceTerminate() {

	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		Log.d(TAG, "T application onTerminate");
		if (isMainProcess()) {
			onServiceTerminate();
			TServiceManager serviceManager = getServiceManager();
			if (serviceManager != null) {
				serviceManager.destroy();
			}
			// The identity check keeps this from clearing a singleton that another instance has
			// already replaced.
			if (instance == this) {
				instance = null;
			}
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (isMainProcess()) {
			TServiceManager serviceManager = getServiceManager();
			if (serviceManager != null) {
				serviceManager.dispatchLowMemory();
			}
		}
	}

	public void setLocale(Locale locale) {
		Resources resources = getResources();
		// Reuses the current configuration and display metrics, so only the locale changes.
		setLocale(locale, resources.getConfiguration(), resources.getDisplayMetrics());
	}

	public void setLocale(Locale locale, Configuration config, DisplayMetrics dm) {
		// Changes the JVM default locale as well as the resources configuration, so
		// Locale-dependent formatting follows too.
		Locale.setDefault(locale);
		config.locale = locale;
		Resources resources = getResources();
		// The passed config is mutated in place before updateConfiguration applies it to this
		// application's resources.
		resources.updateConfiguration(config, dm);
	}

	/**
	 * Gates every lifecycle action above; returning false leaves instance() null and the service
	 * manager untouched.
	 */
	public abstract boolean isMainProcess();

	public abstract TServiceManager getServiceManager();

	public abstract TLoginManager getLoginManager();

	public abstract Environment getEnvironment();

	public abstract AppConfig getAppConfig();

	public abstract Screen getScreen();

	public abstract List<PageRule> getPageRuleList();

	public abstract int versionCode();

	public abstract String versionName();

	public abstract String channelId();

	public abstract String channelName();

	/**
	 * Unbinds the application from the event bus; subclasses that bind themselves call this on
	 * terminate.
	 */
	public void destroy() {
		TBusBuilder.instance().unbind(this);
	}

	void dispatchFragmentAttached(TFragment fragment, Activity activity) {
		// Every dispatch method has this shape: it forwards one TFragment lifecycle step to each
		// registered callback, in order.
		for (FragmentLifecycleCallback item : lifecycleCallback) {
			item.onFragmentAttached(fragment, activity);
		}
	}

	void dispatchFragmentCreated(TFragment fragment, Bundle savedInstanceState) {
		for (FragmentLifecycleCallback item : lifecycleCallback) {
			item.onFragmentCreated(fragment, savedInstanceState);
		}
	}

	void dispatchFragmentCreateView(TFragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		for (FragmentLifecycleCallback item : lifecycleCallback) {
			item.onFragmentCreateView(fragment, inflater, container, savedInstanceState);
		}
	}

	void dispatchFragmentViewCreated(TFragment fragment) {
		for (FragmentLifecycleCallback item : lifecycleCallback) {
			item.onFragmentViewCreated(fragment);
		}
	}

	void dispatchFragmentActivityCreated(TFragment fragment, Bundle savedInstanceState) {
		for (FragmentLifecycleCallback item : lifecycleCallback) {
			item.onFragmentActivityCreated(fragment, savedInstanceState);
		}
	}

	void dispatchFragmentStarted(TFragment fragment) {
		for (FragmentLifecycleCallback item : lifecycleCallback) {
			item.onFragmentStarted(fragment);
		}
	}

	void dispatchFragmentResumed(TFragment fragment) {
		for (FragmentLifecycleCallback item : lifecycleCallback) {
			item.onFragmentResumed(fragment);
		}
	}

	void dispatchFragmentPaused(TFragment fragment) {
		for (FragmentLifecycleCallback item : lifecycleCallback) {
			item.onFragmentPaused(fragment);
		}
	}

	void dispatchFragmentStopped(TFragment fragment) {
		for (FragmentLifecycleCallback item : lifecycleCallback) {
			item.onFragmentStopped(fragment);
		}
	}

	void dispatchFragmentSaveInstanceState(TFragment fragment, Bundle outState) {
		for (FragmentLifecycleCallback item : lifecycleCallback) {
			item.onFragmentSaveInstanceState(fragment, outState);
		}
	}

	void dispatchFragmentDestroyView(TFragment fragment) {
		for (FragmentLifecycleCallback item : lifecycleCallback) {
			item.onFragmentDestroyView(fragment);
		}
	}

	void dispatchFragmentDestroyed(TFragment fragment) {
		for (FragmentLifecycleCallback item : lifecycleCallback) {
			item.onFragmentDestroyed(fragment);
		}
	}

	void dispatchFragmentDetached(TFragment fragment) {
		for (FragmentLifecycleCallback item : lifecycleCallback) {
			item.onFragmentDetached(fragment);
		}
	}

	/**
	 * Receives the lifecycle steps of each TFragment in the order TFragment's overrides dispatch
	 * them. Each step is sent after the matching super call, except onFragmentCreateView, which is
	 * sent before it.
	 */
	public interface FragmentLifecycleCallback {
		void onFragmentAttached(TFragment fragment, Activity activity);

		void onFragmentCreated(TFragment fragment, Bundle savedInstanceState);

		void onFragmentCreateView(TFragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

		void onFragmentViewCreated(TFragment fragment);

		void onFragmentActivityCreated(TFragment fragment, Bundle savedInstanceState);

		void onFragmentStarted(TFragment fragment);

		void onFragmentResumed(TFragment fragment);

		void onFragmentPaused(TFragment fragment);

		void onFragmentStopped(TFragment fragment);

		void onFragmentSaveInstanceState(TFragment fragment, Bundle outState);

		void onFragmentDestroyView(TFragment fragment);

		void onFragmentDestroyed(TFragment fragment);

		void onFragmentDetached(TFragment fragment);
	}
}
