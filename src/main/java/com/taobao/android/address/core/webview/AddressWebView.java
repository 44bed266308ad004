package com.taobao.android.address.core.webview;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;

/**
 * The web view of the address H5 pages (address editing, kinship address); the pages call back
 * through the AddressBridge plugin.
 */
public class AddressWebView extends WVUCWebView {

	public AddressWebView(Context context) {
		super(context);
	}

	/**
	 * Page settings the address pages need: scripts and local storage.
	 */
	public void init() {
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
	}
}
