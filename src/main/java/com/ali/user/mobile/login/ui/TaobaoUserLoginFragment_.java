/*
 * Subclass of TaobaoUserLoginFragment that supplies its layout, binds its view fields and moves
 * some calls onto other threads. onCreateView keeps the parent's view or inflates the login
 * layout, and onViewCreated then looks up each widget in that stored view before calling
 * afterViews. notifyChange and setRecentList are posted to handler_, while deleteAccount and
 * readRecentHistory run through BackgroundExecutor. builder() creates instances that carry an
 * argument Bundle.
 */
package com.ali.user.mobile.login.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ali.user.mobile.login.history.LoginHistory;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUAutoCompleteTextView;
import com.ali.user.mobile.ui.widget.AUCheckCodeGetter;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.utils.BackgroundExecutor;

public final class TaobaoUserLoginFragment_ extends TaobaoUserLoginFragment {
	private View contentView_;

	/**
	 * Built when the fragment is constructed, so it posts to that thread's Looper; a no-argument
	 * Handler throws if that thread has none.
	 */
	private Handler handler_ = new Handler();

	private void init_(Bundle savedInstanceState) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
	}

	private void afterSetContentView_() {
		// Each lookup needs contentView_ from onCreateView, or the field is left null; afterViews
		// runs only once every field is set.
		mViewContainers = this.findViewById(R.id.viewContainers);
		mLoginButton = (Button) findViewById(R.id.loginButton);
		mPasswordInputBox = (AUInputBox) findViewById(R.id.userPasswordInput);
		mLoginFindPwd = ((TextView) findViewById(R.id.loginFindPwd));
		mTitleBar = ((AUTitleBar) findViewById(R.id.titlebar));
		mRegistNewTV = ((TextView) findViewById(R.id.registNewUser));
		mSwitchUserLogin = ((TextView) findViewById(R.id.switchLogin));
		mLoginCheckCodeGetter = ((AUCheckCodeGetter) findViewById(R.id.checkCodeGetter));
		mAccountCompleteTextView = ((AUAutoCompleteTextView) findViewById(R.id.userAccountInput));
		afterViews();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		// A view returned by the parent is used as is, and the layout is inflated only when it
		// returns null.
		if (contentView_ == null) {
			contentView_ = inflater.inflate(
					R.layout.taobaouser_login_fragment, container, false);
		}
		return contentView_;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		afterSetContentView_();
	}

	public View findViewById(int id) {
		// Returns null for any id until onCreateView has stored a view.
		return contentView_ == null ? null : contentView_.findViewById(id);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public void notifyChange(final LoginHistory loginHistory) {
		// The parent call is queued rather than run at once, so the change is not applied when
		// this method returns.
		handler_.post(new Runnable() {

			@Override
			public void run() {
				TaobaoUserLoginFragment_.super.notifyChange(loginHistory);
			}
		});
	}

	@Override
	public void setRecentList() {
		handler_.post(new Runnable() {

			@Override
			public void run() {
				TaobaoUserLoginFragment_.super.setRecentList();
			}
		});
	}

	@Override
	public void deleteAccount(final LoginHistory loginHistory) {
		// Returns at once; the parent's work finishes later on a background thread.
		BackgroundExecutor.execute(new Runnable() {

			@Override
			public void run() {
				TaobaoUserLoginFragment_.super.deleteAccount(loginHistory);
			}
		});
	}

	@Override
	public void readRecentHistory() {
		BackgroundExecutor.execute(new Runnable() {

			@Override
			public void run() {
				TaobaoUserLoginFragment_.super.readRecentHistory();
			}
		});
	}

	public static class FragmentBuilder_ {
		private Bundle args_;

		private FragmentBuilder_() {
			// No setter fills this Bundle, so each fragment built gets it empty.
			args_ = new Bundle();
		}

		public TaobaoUserLoginFragment build() {
			TaobaoUserLoginFragment_ fragment_ = new TaobaoUserLoginFragment_();
			fragment_.setArguments(args_);
			return fragment_;
		}
	}
}
