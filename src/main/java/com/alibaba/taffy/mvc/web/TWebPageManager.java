/*
 * Routes urls to a web page container. forward encodes the url with its arguments, packs the
 * display options into a Bundle and hands it to the fragment manager under the router rule that
 * TWebPageContainer gives. filter runs the registered filters in order; a filter asking for login
 * parks the url in a wait queue and starts login. This manager, registered as login listener,
 * forwards the parked urls when a login event with action 0 arrives. setLoginManager and
 * setWebPageContainer must be called before filter or forward reach them.
 */
package com.alibaba.taffy.mvc.web;

import android.os.Bundle;

import com.alibaba.taffy.core.StandardCharsets;
import com.alibaba.taffy.core.login.LoginEvent;
import com.alibaba.taffy.core.login.LoginListener;
import com.alibaba.taffy.core.login.TLoginManager;
import com.alibaba.taffy.core.util.net.URLEncodedUtil;
import com.alibaba.taffy.mvc.mvc.TPageContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class TWebPageManager implements LoginListener {

	public static final String											TAG				= "WebPageHandler";

	private final TPageContainer										pageContainer;
	private TLoginManager												loginManager;
	private TWebPageContainer											webPageContainer;
	/**
	 * Urls held back until login, in arrival order.
	 */
	private final LinkedBlockingQueue<String>							waitQueue;
	private final List<WebPageFilter>									filterList;

	public TWebPageManager(TPageContainer pageContainer) {
		this.pageContainer = pageContainer;
		this.waitQueue = new LinkedBlockingQueue<String>();
		this.filterList = new ArrayList<WebPageFilter>();
	}

	/**
	 * Unregisters from the previous manager first so only one login manager calls back; the
	 * argument must not be null.
	 */
	public void setLoginManager(TLoginManager loginManager) {
		if (this.loginManager != null) {
			this.loginManager.removeListener(this);
		}

		loginManager.addListener(this);
		this.loginManager = loginManager;
	}

	public TPageContainer getPageContainer() {
		return pageContainer;
	}

	public TLoginManager getLoginManager() {
		return loginManager;
	}

	public void setWebPageContainer(TWebPageContainer webPageContainer) {
		this.webPageContainer = webPageContainer;
	}

	/**
	 * Filters run in insertion order; an equal filter already present is not added twice.
	 */
	public void addFilter(WebPageFilter filter) {
		if (!this.filterList.contains(filter)) {
			this.filterList.add(filter);
		}
	}

	public void removeFilter(WebPageFilter filter) {
		this.filterList.remove(filter);
	}

	public void clearFilter() {
		this.filterList.clear();
	}

	/**
	 * Returns true when a filter stops the url, and false when all filters skip it or the list is
	 * empty. Only the first non-SKIP filter decides, and codes outside the listed ones act like
	 * SKIP.
	 */
	public boolean filter(String url) {
		for (WebPageFilter filter : filterList) {
			switch (filter.filter(this, url)) {
			case WebPageFilter.SKIP:
				continue;
			case WebPageFilter.BLOCK:
				return true;
			case WebPageFilter.REDIRECT:
				return true;
			case WebPageFilter.REDIRECT_TO_NATIVE:
				return true;
			case WebPageFilter.NEED_LOGIN:
				// The url is kept so onLoginAction can forward it once login completes.
				waitQueue.offer(url);
				loginManager.login();
				return true;
			}
		}

		return false;
	}

	@Override
	public void onLoginAction(LoginEvent event) {
		switch (event.getAction()) {
		// Queued urls are forwarded with default options and without running the filters again.
		case 0:
			// forward all pages that were waiting for login
			while (!waitQueue.isEmpty()) {
				String url = waitQueue.poll();
				if (url != null) {
					forward(url);
				}
			}
			break;
		// Actions 2 and 3 drop the queued urls so they are never opened.
		case 2:
		case 3:
			waitQueue.clear();
			break;
		default:
			break;
		}
	}

	public int forward(String url) {
		return forward(url, null, null);
	}

	public int forward(String url, Bundle args) {
		return forward(url, args, null);
	}

	public int forward(String url, WebPageOption option) {
		return forward(url, null, option);
	}

	/**
	 * The router rule comes from the raw url, while the bundle carries the encoded one. A null
	 * option means loading, toolbar and bridge are all on.
	 */
	public int forward(String url, Bundle args, WebPageOption option) {
		String encodedUrl = URLEncodedUtil.encodeURL(url, args, StandardCharsets.UTF_8.name());

		if (option == null) {
			option = new WebPageOption();
			option.setIsShowLoading(true);
			option.setIsShowToolbar(true);
			option.setIsUseJsBridge(true);
		}

		Bundle bundle = new Bundle();
		bundle.putString(TWebPageContainer.OPTION_URL, encodedUrl);
		bundle.putBoolean(TWebPageContainer.OPTION_IS_SHOW_LOADING, option.isShowLoading());
		bundle.putBoolean(TWebPageContainer.OPTION_IS_SHOW_TOOLBAR, option.isShowToolbar());
		bundle.putBoolean(TWebPageContainer.OPTION_IS_USE_JS_BRIDGE, option.isUseJsBridge());

		return pageContainer.getTFragmentManager().forward(webPageContainer.getRouterRule(url), bundle);
	}
}
