/*
 * Base Activity that wires each instance into the framework. On create it injects members through
 * the injector cached for the Application and binds to the event bus. It injects view members
 * whenever content changes. On destroy it removes that injector and unbinds, with super.onDestroy
 * kept in a finally block.
 */
package com.alibaba.taffy.mvc;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.taffy.bus.TBusBuilder;
import com.alibaba.taffy.mvc.inject.Injector;
import com.alibaba.taffy.mvc.inject.TBean;

public class TActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Injector injector = TBean.getOrCreateInjector(getApplication());
		injector.injectMembers(this);
		TBusBuilder.instance().bind(this);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		Injector injector = TBean.getOrCreateInjector(getApplication());
		// View members are injected here rather than in onCreate because onContentChanged fires
		// only after setContentView has installed the layout.
		injector.injectViewMembers(this);
	}

	@Override
	protected void onDestroy() {
		try {
			TBean.removeInjector(getApplication());
			TBusBuilder.instance().unbind(this);
		} finally {
			super.onDestroy();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * hook before finishing
	 * 
	 * @return boolean true by default
	 */
	protected boolean beforeFinish() {
		return true;
	}

	/**
	 * get application class of framework
	 * 
	 * @return TApplication : the instance of TApplication
	 */
	public TApplication getTApplication() {
		return TApplication.instance();
	}

}
