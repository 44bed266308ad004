/*
 * Shows a transparent web view over the current screen, loads the URL passed in the
 * "double_twelve_h5_anim_url" extra, and plays a bounce entrance animation once the view has been
 * laid out. Page script, through a CloseH5AnimBridge registered as "HomePage", and a native close
 * button both end in close(), which logs a click event, hides the web view and finishes. With no
 * intent or an empty URL no content view is set and the fields stay null, so each lifecycle method
 * null-checks mWebView. The other lifecycle calls are forwarded to the web view, and onDestroy
 * tears it down.
 */
package com.taobao.tao.homepage.overlay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.taobao.util.SafeHandler;
import android.taobao.util.TaoLog;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.taobao.browser.utils.BrowserCommonUtil;
import com.taobao.gateway.track.LogTrack;
import com.taobao.htao.android.R;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.ut.mini.UTAnalytics;

/**
 * 用于显示双12的覆盖层
 */
public class OverlayActivity extends Activity {

	private SafeHandler mHandler;

	private WVUCWebView mWebView;

	private String mUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogTrack.logi("OverlayActivity", "onCreate");
		super.onCreate(savedInstanceState);
		// Set before anything else so the caller receives this result code however the activity
		// ends; onStop sets it again.
		setResult(11);
		UTAnalytics.getInstance().getDefaultTracker().skipPage(this);
		TaoLog.Loge("OverlayActivity", "onCreate");
		Intent intent = getIntent();
		if (intent != null) {
			mUrl = intent.getStringExtra("double_twelve_h5_anim_url");
			if (!TextUtils.isEmpty(mUrl)) {
				mUrl = BrowserCommonUtil.dealScheme(mUrl);
				TaoLog.Loge("double_twelve_h5_anim_url", mUrl);

                // Runs before the layout holding the WVUCWebView is inflated.
                WVUCWebView.initUCLIb(this);

				setContentView(R.layout.activity_overlay);
				mHandler = new SafeHandler();
				mWebView = (WVUCWebView) findViewById(R.id.overlay_webview);
				mWebView.setBackgroundColor(Color.TRANSPARENT); //背景透明
				mWebView.loadUrl(mUrl);

				CloseH5AnimBridge closeH5AnimBridge = new CloseH5AnimBridge(this);
				closeH5AnimBridge.setOnCloseListener(new CloseH5AnimBridge.OnCloseListener() {
					@Override
					public void onCloseListener() {
						close();
					}
				});
				// Page script reaches closeAnim through this name.
				mWebView.addJsObject("HomePage", closeH5AnimBridge);


				// Waits for the first layout so the animation runs on a sized view; the listener
				// removes itself afterwards, so later layouts don't restart it.
				mWebView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// A failure is swallowed before removal, so the listener stays registered
						// and the next layout tries again.
						try {

							Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.homepage_overlay_anim);
							animation.setInterpolator(getApplicationContext(), android.R.interpolator.bounce);

							if (mWebView != null) {
							    mWebView.startAnimation(animation);
							    mWebView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
						} catch (Exception e) {
						}
					}
				});


				View closeView = findViewById(R.id.homepage_overlay_close);
				closeView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LogTrack.logi("OverlayActivity", "close.onClick");
						OverlayActivity.this.close();
					}
				});
			}
		}


	}

	/**
	 * Shared by the page bridge and the close button, so the click event is logged on either path.
	 */
	private void close() {
		//埋点	[点击关闭Button]
		TBS.Adv.ctrlClickedOnPage("Page_Home", CT.Button, "1212boxclose");
		if (mWebView != null) {
			mWebView.setVisibility(View.GONE);
		}
		// Teardown of the web view is left to onDestroy.
		finish();
	}

	@Override
	protected void onResume() {
		LogTrack.logi("OverlayActivity", "onResume");
		super.onResume();
		if (mWebView != null) {
			mWebView.onResume();
		}
	}

	@Override
	protected void onPause() {
		LogTrack.logi("OverlayActivity", "onPause");
		super.onPause();
		if (mWebView != null) {
			mWebView.onPause();
		}
	}

	@Override
	protected void onStop() {
		LogTrack.logi("OverlayActivity", "onStop");
		super.onStop();
		setResult(11);
	}

	@Override
	protected void onDestroy() {
		LogTrack.logi("OverlayActivity", "onDestroy");

		// Only created when a URL was given, hence the null check.
		if (mHandler != null) {
			mHandler.destroy();
		}

		if (mWebView != null) {
			mWebView.setVisibility(View.GONE);
			mWebView.removeAllViews();
            mWebView.coreDestroy();
			// Nulled so the layout listener and any later lifecycle call skip the destroyed view.
			mWebView = null;
		}

		super.onDestroy();
	}
}
