/*
 * Hosts an address web page in a full-screen AddressWebView inside an activity. onCreate reads the
 * page URL and an edit-page flag from the launching Intent, then builds the layout, creates and
 * attaches the web view, installs a client, loads the URL and registers the "AddressBridge" JS
 * plugin; onNewIntent reloads with a new URL. Lifecycle callbacks pass pause, resume and activity
 * results to the web view, and onDestroy tears it down once and unregisters the plugin. On edit
 * pages the back key is handed to the page's script; otherwise it goes back through web history
 * before closing.
 */
package com.taobao.android.address.core.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.taobao.android.address.core.activity.AbsAddressActivity;
import com.taobao.htao.android.R;
import com.uc.webview.export.WebView;

import java.lang.ref.WeakReference;

public class AddressWebViewActivity extends AbsAddressActivity {
	public static final String URL = "url";
	public static final String IS_EDIT_PAGE = "isEditPage";
	public static final String PAGE_NAME = "Page_H5";
	private static String Tag = "AddressWebViewActivity";

	protected AddressWebView mWebView;
	protected RelativeLayout mAPRelativeLayout;
	protected ProgressBar mProgressBar;

	protected String mUrl;
	protected boolean isWebviewAlive = true;
	protected boolean isEditPage = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Address_AppTheme);

		// Extras are read before super.onCreate so mUrl is already set when initViews loads it; if
		// reading fails, mUrl stays null and loadUrl loads nothing.
		try {
			Intent intent = getIntent();
			mUrl = intent.getStringExtra(URL);
			isEditPage = intent.getBooleanExtra(IS_EDIT_PAGE, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_activity_webview);
		initViews();
		registerPlugins();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new Intent without a "url" extra gives null here, so loadUrl skips it and the current
		// page stays shown.
		mUrl = intent.getStringExtra(URL);
		loadUrl(mUrl);
	}

	protected void registerPlugins() {
		try {
			// Registration failures are only printed, so the activity still opens without the
			// bridge.
			WVPluginManager.registerPlugin("AddressBridge",
					com.taobao.android.address.core.wvplugins.AddressBridge.class);
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	protected void unregisterPlugins() {
		WVPluginManager.unregisterPlugin("AddressBridge");
	}

	protected void initViews() {
		mAPRelativeLayout = ((RelativeLayout) findViewById(R.id.address_webview));
		mProgressBar = ((ProgressBar) findViewById(R.id.address_webview_progress_bar));
		createWebView();
		init();
	}

	protected void createWebView() {
		this.mWebView = new AddressWebView(this);
		RelativeLayout.LayoutParams lpWebView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mWebView.setLayoutParams(lpWebView);
	}

	/**
	 * The view is attached and initialised before the client is set, and the client is set before
	 * loading, so the first page's callbacks, such as the one hiding the progress bar, reach
	 * MyAddressWebViewClient.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	protected void init() {
		mAPRelativeLayout.addView(mWebView);
		mWebView.init();
		setWebViewClient();
		loadUrl(mUrl);
	}

	protected void loadUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			mWebView.loadUrl(url);
		}
	}

	protected void setWebViewClient() {
		try {
			mWebView.setWebViewClient(new MyAddressWebViewClient(this));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		if (isEditPage) {
			// 编辑页：把返回事件交给页面处理
			WVStandardEventCenter.postNotificationToJS(mWebView, "onBackPressed", "");
		} else {
			if (this.mWebView != null && this.mWebView.canGoBack()) {
				this.mWebView.goBack();
			} else {
				// 0 is Activity.RESULT_CANCELED, returned when no web history is left to go back
				// through.
				setResult(0);
				AddressWebViewActivity.this.finish();
			}
		}
	}

	@Override
	public void onDestroy() {
		// The flag makes teardown run at most once; the finally clears it even if destroy throws,
		// so a repeated call goes straight to unregistering the plugin.
		if (isWebviewAlive) {
			try {
				mAPRelativeLayout.removeView(mWebView);
				mWebView.removeAllViews();
				mWebView.setVisibility(View.GONE);
				mWebView.destroy();
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				isWebviewAlive = false;
			}
		}
		unregisterPlugins();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (mWebView != null) {
			mWebView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (mWebView != null) {
			mWebView.onResume();
		}
		super.onResume();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		// Both branches forward in the same way, so every result code reaches the web view before
		// the activity's own handling.
		switch (resultCode) {
		case Activity.RESULT_OK: {
			if (this.mWebView != null) {
				this.mWebView.onActivityResult(requestCode, resultCode, intent);
			}
		}
			break;
		default: {
			if (this.mWebView != null) {
				this.mWebView.onActivityResult(requestCode, resultCode, intent);
			}
		}
		}

		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Holds the activity only through a weak reference, so a late page callback neither keeps it
	 * alive nor touches it once it is collected.
	 */
	static class MyAddressWebViewClient extends AddressWebViewClient {
		WeakReference<AddressWebViewActivity> reference;

		public MyAddressWebViewClient(AddressWebViewActivity activity) {
			super(activity);
			this.reference = new WeakReference<AddressWebViewActivity>(activity);
		}

		@Override
		protected boolean overrideUrlLoading(final WebView view, String s) {
			final AddressWebViewActivity addressWebViewActivity = reference.get();
			if (addressWebViewActivity == null) {
				return false;
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			AddressWebViewActivity addressWebViewActivity = reference.get();
			// The bar is hidden after the first finished page; nothing in this class shows it
			// again.
			if (addressWebViewActivity != null) {
				if (addressWebViewActivity.mProgressBar != null) {
					addressWebViewActivity.mProgressBar.setVisibility(View.GONE);
				}
			}
			super.onPageFinished(view, url);
		}
	}
}
