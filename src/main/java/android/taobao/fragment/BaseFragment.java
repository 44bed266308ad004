/*
 * Base fragment that loads data once, driven by visibility and login state, and lets subclasses
 * react through onLoaded and handleBroadcastReceive. onResume registers a receiver for
 * "Broadcast_Activity" and calls resume if the fragment is visible. onPause unregisters it and
 * calls pause, and setUserVisibleHint toggles the same pair while the fragment is resumed. resume
 * calls load, which marks data loaded, records the nick and calls onLoaded. When login is required
 * and there is no sid, it calls reLogin instead and waits for LoginBroadcastReceiver. Subclasses
 * supply the content view through setContentView, and onCreateView hands it back.
 */
package android.taobao.fragment;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;
import com.taobao.login4android.api.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.tao.Globals;

@Deprecated
public class BaseFragment extends Fragment {
	private final String TAG = "BaseFragment";

	/**
	 * Becomes true on the first load and is never reset here; it separates first loads from
	 * reloads in resume.
	 */
	protected boolean mIsDataLoaded = false;
	private BroadcastReceiver mBroadcastReceiver;
	protected boolean mIsLoginRequired = false;// Data load require login or
												// not default is false
	protected boolean isResume = false;
	/**
	 * Created lazily by reLogin and reused. It unregisters itself after any login result, and
	 * onDestroy unregisters it again.
	 */
	private BroadcastReceiver loginReceiver;
	protected ProgressDialog mProgressDialog;
	/**
	 * Kept across view recreation, so the same view object is returned each time onCreateView
	 * runs.
	 */
	private View mContentView;
	/**
	 * When true and data is already loaded, the next resume reloads once and clears it.
	 */
	public boolean mNeedRefresh = false;
	/**
	 * Nick at the last load. Null (no sid, or a failed or cancelled login) forces a reload on the
	 * next resume.
	 */
	protected String mUserNick;
	private OnTitleButtonClickedListener mOnTitleButtonClickedListener;
	/**
	 * Static, so it is shared by every instance. While true, resume does nothing and isResume
	 * stays false, so a later resume can still load.
	 */
	public static boolean sScrolling = false;

	private View.OnClickListener mTitleBtnOnClickedListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (mOnTitleButtonClickedListener != null)
				((Integer) view.getTag()).intValue();
		}
	};

	public BaseFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Captured at creation so resume can compare it with the current login nick.
		mUserNick = Login.getNick();
	}

	public void onNewIntent(Bundle saveInstanceState) {

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view can have only one parent. Detaching it from the old container stops the framework
		// from throwing IllegalStateException when it adds the view again.
		if (mContentView != null && mContentView.getParent() != null) {
			((ViewGroup) mContentView.getParent()).removeView(mContentView);
		}
		return mContentView;
	}

	/**
	 * broadcast receiver handler, should be override by all the activities who
	 * need them
	 * 
	 * @param context
	 * @param intent
	 */
	protected void handleBroadcastReceive(Context context, Intent intent) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// The receiver is built only when none exists. onPause nulls it, so each resume/pause
		// cycle registers a fresh one.
		if (mBroadcastReceiver == null) {
			mBroadcastReceiver = new BroadcastReceiver() {
				public void onReceive(Context context, Intent intent) {
					handleBroadcastReceive(context, intent);
				}
			};

			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction("Broadcast_Activity");
			if(getActivity() != null){
				getActivity().registerReceiver(mBroadcastReceiver,
						myIntentFilter);
			}
		}
		// Fragments not visible to the user stay paused until setUserVisibleHint(true) calls
		// resume.
		if (getUserVisibleHint()) {
			resume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (mBroadcastReceiver != null && getActivity() != null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
		pause();

	}

	@Override
	public void onDestroy() {
		LoginBroadcastHelper.unregisterLoginReceiver(getApplicationContext(),
				loginReceiver);
		if (mProgressDialog != null) {
			// Dismissed so the dialog does not outlive the fragment's activity.
			mProgressDialog.dismiss();
			mProgressDialog.setOnDismissListener(null);
		}
		super.onDestroy();
	}

	@Override
	public View getView() {
		View root = super.getView();
		// super.getView is null outside the onCreateView/onDestroyView window. Falling back to
		// mContentView lets findViewById work before the view is attached.
		if (root == null) {
			root = mContentView;
		}
		return root;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		// The hint is always passed to super; before the fragment is resumed, onResume reads it
		// through getUserVisibleHint and decides.
		super.setUserVisibleHint(isVisibleToUser);
		if (this.isResumed()) {
			if (!isVisibleToUser) {
				pause();
			} else {

				resume();
			}
		}
	}

	public View findViewById(int resourceID) {
		return getView() != null ? getView().findViewById(resourceID)
				: mContentView != null ? mContentView.findViewById(resourceID)
						: null;
	}

	public Context getApplicationContext() {
		return getActivity() != null ? getActivity().getApplicationContext()
				: Globals.getApplication();
	}

	public Application getApplication() {
		return Globals.getApplication();
	}

	/**
	 * if user login, get user sid
	 * 
	 * @return
	 */
	public String getSid() {
		return Login.getSid();
	}

	/**
	 * show the loading mask layout
	 */
	public void showLoadingMaskLayout(Boolean blockTouchEvent) {
		View maskLayout = findViewById(R.id.mask_layout);

		if (maskLayout == null) {
			// if you can't find the mask layout,we use inflater to create it
			LayoutInflater inflater = LayoutInflater.from(Globals
					.getApplication());
			// Inflating with a root attaches the layout to mContentView and returns that root, so
			// the mask is then found by id inside it. mContentView must be a ViewGroup for the
			// cast.
			maskLayout = inflater.inflate(R.layout.loading_mask_layout,
					(ViewGroup) mContentView).findViewById(R.id.mask_layout);
		}

		// A clickable mask consumes touches, so true stops taps from reaching the views beneath
		// it.
		maskLayout.setClickable(blockTouchEvent);
		maskLayout.setFocusable(blockTouchEvent);
		maskLayout.setVisibility(View.VISIBLE);
		maskLayout.bringToFront();
	}

	public void showLoadingMaskLayout() {
		showLoadingMaskLayout(false);
	}

	public void hideloadingMaskLayout() {
		View maskLayout = findViewById(R.id.mask_layout);
		if (maskLayout != null) {
			maskLayout.setVisibility(View.GONE);
		}
	}

	public void createDialogifNeed() {
		// Built once, with the current activity, and reused by every later showWaitDialog call.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setTitle("温馨提示");
			mProgressDialog.setMessage("正在处理中，请稍后...");
			mProgressDialog.setCancelable(false);
		}
	}

	public void showWaitDialog() {
		createDialogifNeed();
		if (mProgressDialog != null)
			mProgressDialog.show();
	}

	/**
	 * override this method if the sub fragment need require user login
	 * 
	 * @return true if you need login when load data,false means haven't user
	 *         needed to login to get data
	 */
	public boolean isLoginRequired() {
		// Default false; resume consults this method, not mIsLoginRequired.
		return false;
	}

	private void load() {
		mIsDataLoaded = true;
		mUserNick = Login.getNick();
		onLoaded();
	}

	/**
	 * 登录成功回调接口
	 * 
	 */
	public void onLoginSuccess() {
		// Acts only when a known nick differs from the current one. It takes the new nick and
		// navigates with FLAG_ACTIVITY_CLEAR_TOP; an equal or null stored nick changes nothing.
		if (mUserNick != null && !mUserNick.equals(Login.getNick())) {
			mUserNick = Login.getNick();
			Nav.from(getActivity()).withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
					.toUri("http://m.taobao.com/index.htm");
			return;
		}
	}

	protected void reLogin() {

		if (loginReceiver == null) {
			loginReceiver = new LoginBroadcastReceiver();
		}
		LoginBroadcastHelper.registerLoginReceiver(getApplicationContext(),
				loginReceiver);
		Login.login(true);
		// The mask is shown while login runs and is not hidden here; subclasses call
		// hideloadingMaskLayout.
		showLoadingMaskLayout();
	}

	class LoginBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
				// LoginAction.valueOf throws IllegalArgumentException for an action string that
				// names no constant.
				LoginAction action = LoginAction.valueOf(intent.getAction());
				switch (action) {
				case NOTIFY_LOGIN_SUCCESS:
					// A success before the first load loads only while resumed; otherwise the next
					// resume loads. After success, failure or cancel the receiver unregisters
					// itself, so each reLogin handles one result.
					if (!mIsDataLoaded) {
						if (isResume)
							load();
					} else {
						onLoginSuccess();
					}
					LoginBroadcastHelper.unregisterLoginReceiver(
							getApplicationContext(), this);
					break;
				case NOTIFY_LOGIN_FAILED:
				case NOTIFY_LOGIN_CANCEL:
					// Clearing the nick makes the next resume reload, because resume treats a null
					// nick as stale.
					mUserNick = null;
					LoginBroadcastHelper.unregisterLoginReceiver(
							getApplicationContext(), this);
					break;
				}
			}
		}
	}

	protected boolean isLoginOut(String errCode) {
		return errCode.equals("ERR_SID_INVALID")
				|| errCode.equals("ERRCODE_AUTH_REJECT");
	}

	/**
	 * set the fragment content view
	 * 
	 * @param resourceID
	 */
	public void setContentView(int resourceID) {
		LayoutInflater inflater = LayoutInflater.from(Globals
				.getApplication());
		// With a null root, the layout_ attributes on the inflated root are ignored until a parent
		// adds the view.
		mContentView = inflater.inflate(resourceID, null);
	}

	public void setContentView(View view) {
		mContentView = view;
	}

	public void pause() {
		// Only clears the flag; the broadcast receiver is handled by onPause.
		if (isResume)
			isResume = false;
	}

	public void resume() {
		if (!isResume && !sScrolling) {
			isResume = true;
			// No sid means logged out, so the stored nick is dropped and the last branch reloads.
			if (Login.getSid() == null)
				mUserNick = null;
			if (!mIsDataLoaded) {
				if (isLoginRequired()) {
					if (getSid() != null) {
						load();
					} else {
						reLogin();
					}
				} else {
					load();
				}
			} else if (mNeedRefresh) {
				mNeedRefresh = false;
				load();
			} else {
				// Example: data loaded, mNeedRefresh false, login required, stored nick "a",
				// current nick "b": the nicks differ, so it reloads. With no login requirement,
				// only a null nick reloads.
				if (mUserNick == null || (isLoginRequired() && !mUserNick.equals(Login.getNick()))) {
					load();
				}
			}
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public void onFingerTouchScreen() {
	}

	public void onFingerLeaveScreen() {
	}

	public interface OnTitleButtonClickedListener {

	}

	/**
	 * when current page loaded
	 * 
	 */
	protected void onLoaded() {

	}

	public void setOnTitleButtonClickedListener(
			OnTitleButtonClickedListener onTitleButtonClickedListener) {
		this.mOnTitleButtonClickedListener = onTitleButtonClickedListener;
	}
	
	public View[] getDisableHorizontalScrollArea() {
		// Null means no area; subclasses return views that should not scroll horizontally.
		return null;
	}
	
}
