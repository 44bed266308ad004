/*
 * Plain class, not an advice. Its only hook, getStatusBarTintResource, receives a params object
 * carrying the fragment, activity and user context of the screen that is asking.
 */
package com.alibaba.mobileim.aop.custom;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.utility.UserContext;

/**
 * Kit的全局定制。默认不给状态栏着色（返回负数），界面保持主题的状态栏。
 */
public class YWKitCustomizer {

	/**
	 * 状态栏着色的颜色资源id，负数表示不着色
	 */
	public int getStatusBarTintResource(GetStatusBarTintResourceParams params) {
		return -1;
	}

	/**
	 * 取状态栏颜色时的界面：Fragment或Activity，以及当前帐号
	 */
	public static class GetStatusBarTintResourceParams {
		private Fragment fragment;
		private Activity activity;
		private UserContext userContext;

		/**
		 * Each setter returns this so calls can chain, for example new
		 * GetStatusBarTintResourceParams().setFragment(f).setUserContext(uc); unset fields read
		 * back as null.
		 */
		public GetStatusBarTintResourceParams setFragment(Fragment fragment) {
			this.fragment = fragment;
			return this;
		}

		public GetStatusBarTintResourceParams setActivity(Activity activity) {
			this.activity = activity;
			return this;
		}

		public GetStatusBarTintResourceParams setUserContext(UserContext userContext) {
			this.userContext = userContext;
			return this;
		}

		public Fragment getFragment() {
			return fragment;
		}

		public Activity getActivity() {
			return activity;
		}

		public UserContext getUserContext() {
			return userContext;
		}
	}
}
