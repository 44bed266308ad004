/*
 * FragmentActivity-based page container that holds a TFragmentManager and a TWebPageManager, both
 * created with the activity. It injects members and binds to the event bus on create, and injects
 * view members when content changes. The fragment manager gets the first chance at back presses.
 * On destroy it removes the injector, unbinds, then clears and destroys the fragment manager, with
 * super.onDestroy in a finally block.
 */
package com.alibaba.taffy.mvc;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alibaba.taffy.bus.TBusBuilder;
import com.alibaba.taffy.mvc.inject.Injector;
import com.alibaba.taffy.mvc.inject.TBean;
import com.alibaba.taffy.mvc.mvc.TPageContainer;
import com.alibaba.taffy.mvc.web.TWebPageManager;

public class TFragmentActivity extends FragmentActivity implements TPageContainer {

	protected TFragmentManager fragmentManager = new TFragmentManager(this);
	protected TWebPageManager webPageManager = new TWebPageManager(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//移除当前saveInstanceState中存储的fragment缓存数据
		if (savedInstanceState != null) {
			// Discarding the saved support fragment state keeps the base class from restoring
			// fragments itself after a restart or configuration change.
			savedInstanceState.remove("android:support:fragments");
		}
		super.onCreate(savedInstanceState);
		Injector injector = TBean.getOrCreateInjector(getApplication());
		injector.injectMembers(this);
		TBusBuilder.instance().bind(this);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		Injector injector = TBean.getOrCreateInjector(getApplication());
		injector.injectViewMembers(this);
	}

	@Override
	protected void onDestroy() {
		try {
			TBean.removeInjector(getApplication());
			TBusBuilder.instance().unbind(this);
			// Pages are cleared before the manager itself is destroyed, the same order as in
			// TAppCompatActivity.
			fragmentManager.clear();
			fragmentManager.destroy();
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
	@Override
	public boolean beforeFinish() {
		return true;
	}

	/**
	 * 获取当前上下文Activity的引用<br/>
	 * 
	 * @return Activity：当前上下文Activity
	 * */
	@Override
	public Activity getActivity() {
		return this;
	}

	/*
	 * 获取该容器中的上下文对象
	 * <p/>上下文对象一般多指Activity，Service，Application等等
	 */
	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public TApplication getTApplication() {
		return TApplication.instance();
	}

	@Override
	public void onShowPage(TFragment page) {

	}

	@Override
	public TFragmentManager getTFragmentManager() {
		return fragmentManager;
	}

	@Override
	public TWebPageManager getTWebPageManager() {
		return webPageManager;
	}

	@Override
	public void onBackPressed() {
		// The default activity handling runs only when postOnBackPressed returns false.
		if (!fragmentManager.postOnBackPressed()) {
			super.onBackPressed();
		}
	}
}
