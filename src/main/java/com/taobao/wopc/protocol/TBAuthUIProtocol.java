/*
 * Shows a fixed-size authorization prompt for a WopcAuthInfo, sending cancel and grant taps to a
 * WopcDialogCallback, plus a full-screen dialog whose WebView shows the protocol text.
 * showAuthDialog builds the prompt, records the caller context's hash code and registers for
 * activity lifecycle events. onActivityDestroyed compares that hash with the destroyed activity
 * and, on a match, calls destroyAuthDialog, which dismisses both dialogs and unregisters. The
 * outer class and its click listeners share the two dialog fields and null them once dismissed, so
 * isShowing reflects only the main prompt.
 */
package com.taobao.wopc.protocol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.onlinemonitor.OnLineMonitor;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.RoundFeature;
import com.taobao.wopccore.auth.model.WopcAuthInfo;
import com.taobao.wopccore.auth.model.WopcOpenLinkAuthInfo;
import com.taobao.wopccore.manager.WopcDialogCallback;
import com.taobao.wopccore.protocol.IUserAuthUIProtocol;

public class TBAuthUIProtocol implements OnLineMonitor.OnActivityLifeCycle, IUserAuthUIProtocol {

	/**
	 * Full-screen protocol dialog opened from the see-more button; null before it is created and
	 * after it is closed.
	 */
	private AlertDialog authDescDialog;
	private AlertDialog authDialog;
	/**
	 * Hash code of the context that last called showAuthDialog, used to tell which activity's
	 * destruction should tear the dialogs down.
	 */
	private long mHashCode;

	@Override
	public void showAuthDialog(Context context, WopcAuthInfo info,
	        WopcDialogCallback callback) {
		// Nothing is shown and no listener is registered for an activity that is already
		// finishing.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		// Recorded before the showing check, so a call while a prompt is visible still moves the
		// tracked context to the new one, though no new dialog is built.
		mHashCode = context.hashCode();
		if (authDialog == null || !authDialog.isShowing()) {
			View view = View.inflate(context, R.layout.wopc_auth_dialog, null);
			authDialog = new AlertDialog.Builder(context, R.style.WOPC_Dialog).create();
			initAuthDialog(view, context, info, callback, true);
			// Back key and outside taps cannot close it, so it ends only through a button or
			// destroyAuthDialog.
			authDialog.setCancelable(false);
			authDialog.show();
			// The content view is set after show(), replacing the default AlertDialog content in
			// the created window.
			authDialog.getWindow().setContentView(view);
			DisplayMetrics metric = new DisplayMetrics();
			WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			// Density turns the 268 by 308 dp size into pixels, for example 804 by 924 at density
			// 3.0.
			wm.getDefaultDisplay().getMetrics(metric);
			// 宽268高308
			authDialog.getWindow().setLayout((int) (268 * metric.density),
					(int) (308 * metric.density));
			// Registered only when a new prompt is built; destroyAuthDialog unregisters.
			OnLineMonitor.registerOnActivityLifeCycle(this);
		}
	}

	@Override
	public void destroyAuthDialog() {
		if (authDialog != null && authDialog.isShowing()) {
			authDialog.dismiss();
		}
		// Fields are cleared even when the dialogs were already hidden, so the next showAuthDialog
		// builds fresh ones.
		authDialog = null;
		if (authDescDialog != null && authDescDialog.isShowing()) {
			authDescDialog.dismiss();
		}
		authDescDialog = null;
		OnLineMonitor.unregisterOnActivityLifeCycle(this);
	}

	@Override
	public boolean isShowing() {
		return authDialog != null && authDialog.isShowing();
	}

	/**
	 * Builds a new full-screen dialog on every call and stores it in authDescDialog; the WebView
	 * loads the link-specific protocol URL for open-link info, otherwise a fixed default page.
	 */
	@SuppressLint("NewApi")
	public void showAuthDescDialog(Context context, WopcAuthInfo info) {
		View view = View
		        .inflate(context, R.layout.wopc_auth_pop_window, null);
		TextView cancelDescBtn = (TextView) view
		        .findViewById(R.id.open_auth_desc_cancel_btn);
		cancelDescBtn.setOnClickListener(new AuthDescDialogClick());
		WebView webView = (WebView) view.findViewById(R.id.open_auth_webview);

		if (info instanceof WopcOpenLinkAuthInfo) {
			webView.loadUrl(((WopcOpenLinkAuthInfo) info).protocolUrl);
		} else {
			// 非开放链接授权时加载默认协议页
			webView.loadUrl("http://www.taobao.com/market/photo/topsq.php");
		}

		authDescDialog = new AlertDialog.Builder(context, R.style.WOPC_Dialog)
		        .create();
		authDescDialog.setCancelable(false);
		authDescDialog.show();
		authDescDialog.getWindow().setContentView(view);
		// 全屏
		authDescDialog.getWindow().setLayout(
		        LayoutParams.MATCH_PARENT,
		        LayoutParams.MATCH_PARENT);
	}

	/**
	 * Fills the prompt from info: round user and app icons, title, message, and for open-link info
	 * the see-more label and grant text; listeners are attached only when isSetListener is true,
	 * which the single caller passes.
	 */
	private void initAuthDialog(View layout, Context context,
	        WopcAuthInfo info, WopcDialogCallback callback,
	        boolean isSetListener) {
		TextView cancelBtn = (TextView) layout
		        .findViewById(R.id.open_auth_btn_cancel);
		TextView grantBtn = (TextView) layout
		        .findViewById(R.id.open_auth_btn_grant);
		TextView seeMoreBtn = (TextView) layout
		        .findViewById(R.id.open_auth_see_more_btn);

		if (info instanceof WopcOpenLinkAuthInfo) {
			seeMoreBtn.setText(((WopcOpenLinkAuthInfo) info).protocolName);
			grantBtn.setText("同意");
		}

		if (isSetListener) {
			AuthDialogClick click = new AuthDialogClick(callback, context,
			        info);
			cancelBtn.setOnClickListener(click);
			grantBtn.setOnClickListener(click);
			seeMoreBtn.setOnClickListener(click);
		}

		TUrlImageView userIcon = (TUrlImageView) layout
		        .findViewById(R.id.open_auth_user_icon);
		userIcon.addFeature(new RoundFeature());
		TUrlImageView appIcon = (TUrlImageView) layout
		        .findViewById(R.id.open_auth_app_icon);
		appIcon.addFeature(new RoundFeature());

		TextView grantTitle = (TextView) layout
		        .findViewById(R.id.open_auth_grant_title);
		TextView grantDesc = (TextView) layout
		        .findViewById(R.id.open_auth_desc);
		// 图片头像填充
		String userIconUrl = "http://wwc.taobaocdn.com/avatar/getAvatar.do?userId="
		        + info.userId + "&width=160&height=160&type=sns";
		String appIconUrl;
		// A null or empty logo falls back to a default image; otherwise the logo is appended as a
		// path under the image host.
		if (TextUtils.isEmpty(info.logo)) {
			// 没有值给一个默认图片的地址
			appIconUrl = "http://img01.taobaocdn.com/bao/uploaded/i1//T1wufGXiNkXXcKi4fo-80-80.png";
		} else {
			appIconUrl = "http://img01.taobaocdn.com/bao/uploaded/i1//"
			        + info.logo;
		}

		userIcon.setImageUrl(userIconUrl);
		appIcon.setImageUrl(appIconUrl);

		grantTitle.setText(info.title + "申请获得以下权限:");
		grantDesc.setText(info.message);
	}

	/**
	 * Shared click handler for the cancel, grant and see-more buttons, holding the callback,
	 * context and info given to showAuthDialog.
	 */
	private class AuthDialogClick implements View.OnClickListener {

		WopcDialogCallback mCallback;
		Context mContext;
		WopcAuthInfo info;

		public AuthDialogClick(WopcDialogCallback callback, Context context,
		        WopcAuthInfo info) {
			mCallback = callback;
			mContext = context;
			this.info = info;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Cancel reports onError and grant reports onSuccess, then both fall through to
			// dismiss the prompt; see-more returns early so the prompt stays open under the
			// description dialog.
			if (id == R.id.open_auth_btn_cancel) {
				mCallback.onError();
			} else if (id == R.id.open_auth_btn_grant) {
				mCallback.onSuccess();
			} else if (id == R.id.open_auth_see_more_btn) {
				showAuthDescDialog(mContext, info);
				return;
			}

			if (authDialog != null && authDialog.isShowing()) {
				authDialog.dismiss();
			}
			// Clearing the field lets the next showAuthDialog build a new prompt, while the
			// lifecycle registration stays until destroyAuthDialog.
			authDialog = null;
		}
	}

	/**
	 * Closes the description dialog from its cancel button, leaving the prompt underneath open.
	 */
	private class AuthDescDialogClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.open_auth_desc_cancel_btn) {
				if (authDescDialog != null && authDescDialog.isShowing()) {
					authDescDialog.dismiss();
				}
			}
			authDescDialog = null;
		}
	}

	/**
	 * The lifecycle callbacks up to onActivityDestroyed are empty; only that one acts.
	 */
	@Override
	public void onActivityIdle(Activity activity,
	        OnLineMonitor.OnLineStat paramOnLineStat) {

	}

	@Override
	public void onActivityCreate(Activity activity,
	        OnLineMonitor.OnLineStat paramOnLineStat) {

	}

	@Override
	public void onActivityStarted(Activity activity,
	        OnLineMonitor.OnLineStat paramOnLineStat) {

	}

	@Override
	public void onActivityResume(Activity activity,
	        OnLineMonitor.OnLineStat paramOnLineStat) {

	}

	@Override
	public void onActivityPaused(Activity activity,
	        OnLineMonitor.OnLineStat paramOnLineStat) {

	}

	@Override
	public void onActivityStoped(Activity activity,
	        OnLineMonitor.OnLineStat paramOnLineStat) {

	}

	@Override
	public void onActivityDestroyed(Activity activity,
	        OnLineMonitor.OnLineStat paramOnLineStat) {
		if (activity == null)
			return;
		// Activities are matched by hash code alone, against the context last passed to
		// showAuthDialog.
		if (mHashCode == activity.hashCode()) {
			destroyAuthDialog();
		}
		
	}

}
