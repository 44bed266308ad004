/*
 * Hosts a one-to-one or tribe chat as a ChattingFragment, with image picker, multi-image viewer
 * and check-code fragments added in their own containers. onCreate applies the theme and layout,
 * then either finishes or builds the chat fragment once a user is logged in and the receiver is
 * not that user. The chat fragment's onShow fires once, after the window has focus and the
 * fragment exists; a guard flag set in onCreate coordinates this. Back presses reach the image
 * fragments first, then the chat fragment. A new intent for another receiver or conversation
 * restarts the activity.
 */
package com.alibaba.mobileim.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.YWAccountType;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.UTWrapper;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.CheckCodeFragment;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.chat.ImageDetailFragment;
import com.alibaba.mobileim.kit.common.CheckCodeListener;
import com.alibaba.mobileim.kit.common.FragmentListener;
import com.alibaba.mobileim.kit.common.IMBaseActivity;
import com.alibaba.mobileim.kit.common.IMBaseFragment;
import com.alibaba.mobileim.kit.common.IMUtility;
import com.alibaba.mobileim.kit.imageviewer.ImageViewerFragment;
import com.alibaba.mobileim.kit.imageviewer.ImageViewerListener;
import com.alibaba.mobileim.kit.imageviewer.MultiImageFragment;
import com.alibaba.mobileim.utility.ResourceLoader;
import com.alibaba.wxlib.track.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 该类为单聊或群的会话界面，为Activity类型。
 *
 */
public class WxChattingActvity extends IMBaseActivity implements
        ImageDetailFragment.OnImageFragmentListener, CheckCodeListener,
        FragmentListener, ImageViewerListener {
	private static final String TAG = WxChattingActvity.class.getSimpleName();

    private View mWxChatContainer;
    private View mWxImageContainer;
    private View mWxMulImageContainer;
    private View mWxCheckcodeContainer;
    /**
     * The chat fragment. It receives forwarded activity results, fragment results, back presses
     * and the first onShow.
     */
    private IMBaseFragment mCurrentFrontFragment;
	private MultiImageFragment mMultiImageFragment;
	private IMBaseFragment mImageViewerFragment;
	/**
	 * Set only when focus arrives while the guard is still on. This lets the runnable posted in
	 * createFragment call onShow if focus came before the fragment existed.
	 */
	private boolean mHasFocus;

	private Handler handler = new Handler();
	/**
	 * True from onCreate until the chat fragment's onShow has run once. Both onWindowFocusChanged
	 * and the posted runnable clear it, so onShow runs at most once per creation.
	 */
	private boolean mIsOnCreateGuard = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		Object oooTemp = Tracker.beginStep("openChattingActivity", "onCreate");

		// A recreated instance under the trip condition is finished at once. super.onCreate gets
		// null, so no saved fragments are restored.
		if (IMUtility.isTrip(this) && savedInstanceState != null) {
			super.onCreate(null);
			finish();
			WxLog.d(TAG, "trip workaround");
		} else {
			// The theme is set before super.onCreate so that it applies to the window set up
			// there.
			setTheme(YWChannel.getIdByName("style",
					"Aliwx_ChattingDetailStyle_default"));
			super.onCreate(savedInstanceState);
			setNeedTBS(true);
			createPage("Chat");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// hardware accelerated FLAG_HARDWARE_ACCELERATED
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}

			// A nonzero account type extra switches the top account type before any login check. A
			// missing extra reads as 0 and changes nothing.
			int type = getIntent().getIntExtra(
					YWAccountType.class.getSimpleName(), 0);
			if (type != 0) {
				WXAPI.getInstance().changeTopAccountType(YWAccountType.valueOf(type));
			}

			setContentView(ResourceLoader.getIdByName(this,
					"layout", "aliwx_chatting"));
			mWxChatContainer = findViewById(ResourceLoader.getIdByName(this,
					"id", "wx_chat_container"));
			mWxImageContainer = findViewById(ResourceLoader.getIdByName(this,
					"id", "wx_image_pick_container"));
			mWxMulImageContainer = findViewById(ResourceLoader.getIdByName(this,
					"id", "wx_image_view_container"));
			mWxCheckcodeContainer = findViewById(ResourceLoader.getIdByName(
					this, "id", "wx_checkcode_container"));
			mIsOnCreateGuard = true;
			final View progress = findViewById(ResourceLoader.getIdByName(this,
					"id", "progress"));
			// The progress view stays visible until just before createFragment runs. Paths that
			// finish leave it shown.
			progress.setVisibility(View.VISIBLE);
			if (savedInstanceState != null) {
				// A saved state flagged under "onSaveInstanceState" ends the activity instead of
				// rebuilding the chat.
				boolean systemKilled = savedInstanceState.getBoolean(
						"onSaveInstanceState", false);
				if (systemKilled) {
					finish();
					return;
				}
			}
			String loginUserId = WXAPI.getInstance().getLoginUserId();
			if (TextUtils.isEmpty(loginUserId)) {
				WxLog.i(TAG, "user not login");
				// With no logged-in user, the login listener decides. On success the receiver is
				// checked against the newly logged-in user. On error the activity finishes, and it
				// also finishes when no listener is set.
				if (WXAPI.getInstance().getLoginStateListener() != null) {
					WXAPI.getInstance()
							.getLoginStateListener()
							.checkLoginState(this, new IWxCallback() {
								@Override
								public void onSuccess(Object... result) {
									String receiverId = getIntent()
											.getStringExtra(
													"extraUserId");
									String receiverAppKey = getIntent()
											.getStringExtra(
													"extraAppKey");

									// Chatting with oneself is refused only when both the receiver
									// id and the app key match the login.
									if (TextUtils.equals(receiverId,
											WXAPI.getInstance().getLoginUserId())
											&& TextUtils.equals(
													receiverAppKey,
													YWChannel
															.getInstance()
															.getAppKey())) {
										finish();
									} else {
										progress.setVisibility(View.GONE);
										createFragment(getIntent());
									}

								}

								@Override
								public void onProgress(int value) {
								}

								@Override
								public void onError(int code, String info) {
									finish();
								}
							});
				} else {
					finish();
				}
			} else {
				String receiverId = getIntent().getStringExtra(
						"extraUserId");
				String receiverAppKey = getIntent().getStringExtra(
						"extraAppKey");
				// This is the same self-chat check. Only this logged-in path records the open
				// event and ends the tracking step begun at the top of onCreate.
				if (TextUtils.equals(receiverId, WXAPI.getInstance()
						.getLoginUserId())
						&& TextUtils.equals(receiverAppKey, YWChannel
								.getInstance().getAppKey())) {
					finish();
					WxLog.i(TAG, "不支持跟自己聊天");
				} else {
					progress.setVisibility(View.GONE);
					createFragment(getIntent());
					Map<String, String> commitMap = new HashMap<String, String>();
					commitMap.put("event", "OpenChatWindow");
					UTWrapper.commitCustomUTEvent(24227,
							"OpenIM", 0L, commitMap,
							"Chat");
					WxLog.i(TAG, "oncreate");
					Tracker.endStep(oooTemp, 0, "openChattingActivity");
				}
			}
		}
	}

	private void createFragment(Intent intent) {
		int cvsType = intent.getIntExtra("conversationType",
				-1);
		String cvsId = intent.getStringExtra("conversationId");
		String userId = intent.getStringExtra("extraUserId");
		// Finishes when both the conversation id and the user id are empty, unless the type is
		// Tribe or HJTribe, so tribe chats can open without either id. Example: no type extra
		// gives -1, and with no ids the activity finishes.
		if (TextUtils.isEmpty(cvsId)
				&& TextUtils.isEmpty(userId)
				&& !(cvsType == YWConversationType.Tribe.getValue() || cvsType == YWConversationType.HJTribe
						.getValue())) {
			finish();
			return;
		}
		mCurrentFrontFragment = new ChattingFragment();
        mWxChatContainer.setVisibility(View.VISIBLE);
		// The fragment receives all intent extras. An empty bundle is used when there are none.
		Bundle bundle = intent.getExtras();
        if(bundle == null) {
            bundle = new Bundle();
        }
		mCurrentFrontFragment.setArguments(bundle);
        // This can run inside the login callback after state was saved. commitAllowingStateLoss
        // does not throw in that case.
        getSupportFragmentManager().beginTransaction()
				.add(ResourceLoader.getIdByName(this, "id",
                        "wx_chat_container"), mCurrentFrontFragment).commitAllowingStateLoss();
		// Posted to run after the current work. If focus arrived before the fragment existed,
		// onShow is called here instead of from onWindowFocusChanged.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mHasFocus && mIsOnCreateGuard && mCurrentFrontFragment != null) {
					mIsOnCreateGuard = false;
					mCurrentFrontFragment.onShow();
				}
			}
		});
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(mCurrentFrontFragment != null) {
            mCurrentFrontFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

	@Override
	public void onBackPressed() {
		// Each fragment consumes the press only while visible and only if its own onBackPressed
		// returns true. Otherwise the next one gets it, and the default handling comes last.
		if (mMultiImageFragment != null && mMultiImageFragment.isVisible()) {
			if (mMultiImageFragment.onBackPressed()) {
				return;
			}
		}
		if (mImageViewerFragment != null && mImageViewerFragment.isVisible()) {
			if (mImageViewerFragment.onBackPressed()) {
				return;
			}
		}
		if (mCurrentFrontFragment != null && mCurrentFrontFragment.isVisible()
                && mCurrentFrontFragment.onBackPressed()) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Acts only on a focus gain during the guard. If the fragment is not yet created,
		// mHasFocus records the gain so the posted runnable can call onShow.
		if(hasFocus && mIsOnCreateGuard) {
			mHasFocus = true;
			if(mCurrentFrontFragment != null) {
				mIsOnCreateGuard = false;
				mCurrentFrontFragment.onShow();
			}
		}
	}

	@Override
	public void showImageViewerFragment(int requestCode, String action,
			Uri fileUri, boolean needRoundChattingImg, float roundPixels) {
		mWxImageContainer.setVisibility(View.VISIBLE);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		mImageViewerFragment = ImageViewerFragment.newInstance();
		Bundle bundle = getIntent().getExtras();
        if(bundle == null) {
            bundle = new Bundle();
        }
		bundle.putString("action", action);
		// The Uri is stored as a Parcelable under "data", while the path overload stores a String
		// under the same key.
		bundle.putParcelable("data", fileUri);
		bundle.putInt("requestCode", requestCode);
		bundle.putBoolean("needRoundChattingImg", needRoundChattingImg);
		bundle.putFloat("roundPixels", roundPixels);
		mImageViewerFragment.setArguments(bundle);
		ft.add(ResourceLoader.getIdByName(this, "id",
				"wx_image_pick_container"), mImageViewerFragment).commit();
	}

	@Override
	public void showImageViewerFragment(int requestCode, String action,
			String filePath, boolean needRoundChattingImg, float roundPixels) {
		mWxImageContainer.setVisibility(View.VISIBLE);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		mImageViewerFragment = ImageViewerFragment.newInstance();
		Bundle bundle = getIntent().getExtras();
        if(bundle == null) {
            bundle = new Bundle();
        }
		bundle.putString("action", action);
		bundle.putString("data", filePath);
		bundle.putInt("requestCode", requestCode);
		bundle.putBoolean("needRoundChattingImg", needRoundChattingImg);
		bundle.putFloat("roundPixels", roundPixels);
		mImageViewerFragment.setArguments(bundle);
		ft.add(ResourceLoader.getIdByName(this, "id",
				"wx_image_pick_container"), mImageViewerFragment).commit();

	}

    @Override
    public void showMultiImageViewerFragment(int requestCode,
            String conversationId, YWMessage message) {
        mWxMulImageContainer.setVisibility(View.VISIBLE);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Passes the "extraMyComputer" flag, false when absent, and the long form of the login id.
        mMultiImageFragment = MultiImageFragment.newInstance(
                getIntent().getBooleanExtra("extraMyComputer", false), WXAPI.getInstance().getLongLoginUserId());
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("conversation_id", conversationId);
        bundle.putSerializable("current_message", message);
        mMultiImageFragment.setArguments(bundle);
        // Added to the back stack so that removeMultiImageFragment can pop it.
        ft.addToBackStack(null);
        ft.add(ResourceLoader.getIdByName(this, "id",
                "wx_image_view_container"), mMultiImageFragment).commit();
    }

	@Override
	public void onSingleTouch() {
		// Touch and dialog events are forwarded only while a multi-image fragment exists.
		if(mMultiImageFragment != null)
			mMultiImageFragment.onSingleTouch();
	}
	
	@Override
	public void onLongTouch() {
		if(mMultiImageFragment != null)
			mMultiImageFragment.onLongTouch();
	}

	@Override
	public void onDialogClick() {
		if(mMultiImageFragment != null)
			mMultiImageFragment.onDialogClick();
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
		WxLog.i(TAG, "onDestroy");
    }

    @Override
    public void onFragmentResult(int code, int result, Intent data) {
        // Child fragment results reach the chat fragment the same way activity results do.
        mCurrentFrontFragment.onActivityResult(code, result, data);
    }

    @Override
    public void showCheckCodeFragment(int requestCode, String sessionId) {
        // The check-code fragment is not kept in a field, and nothing in this class removes it.
        mWxCheckcodeContainer.setVisibility(View.VISIBLE);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        CheckCodeFragment checkCodeFragment = CheckCodeFragment.newInstance();
        Bundle bundle = getIntent().getExtras();
        if(bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("sessionId", sessionId);
        bundle.putInt("requestCode", requestCode);
        checkCodeFragment.setArguments(bundle);
        ft.add(ResourceLoader.getIdByName(this, "id",
                "wx_checkcode_container"), checkCodeFragment).commit();
    }

    @Override
    public void removeMultiImageFragment() {
        // Pops the back-stack entry, then removes the fragment explicitly. Clearing the field
        // makes onBackPressed and the touch forwards skip it afterwards.
        getSupportFragmentManager().popBackStack();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.remove(mMultiImageFragment);
        ft.commit();
        mMultiImageFragment = null;
    }

    @Override
    public void removeImageFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.remove(mImageViewerFragment);
        ft.commit();
        // Clearing the field stops onBackPressed from offering the press to a removed viewer.
        mImageViewerFragment = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String oldCvsId = getIntent().getStringExtra(
                    "conversationId");
            String userId = WXAPI.getInstance().getLongLoginUserId();
            String receiverId = intent.getStringExtra("receiverId");
            String cvsId = intent.getStringExtra("conversationId");
            if (IMChannel.DEBUG) {
				WxLog.i(TAG, "userId = " + userId);
				WxLog.i(TAG, "receiverId = " + receiverId);
				WxLog.i(TAG, "cvsId =" + cvsId);
            }
			// Restarts when the long login id is set and differs from the intent's receiverId, or
			// when the new conversation id is set and differs from the current one. Example: same
			// conversation and receiverId equal to the login id means nothing happens, and
			// getIntent keeps returning the old intent.
			if ((!TextUtils.isEmpty(userId) && !userId.equals(receiverId))
					|| (!TextUtils.isEmpty(cvsId) && !cvsId.equals(oldCvsId))) {
				WxLog.i(TAG, "switchAccount");
				// Switches to the receiver's account, finishes this instance and starts a new one
				// with the incoming intent.
				WXAPI.switchAccount(receiverId);
                finish();
                startActivity(intent);
            }
            WxLog.d(TAG, "new intent");
        }
    }
}
