/*
 * Builds the in-call control panel for a voice call: mute, hands-free, minimize and hang-up
 * buttons, the peer's avatar over a blurred copy of it, the nickname and a running call timer.
 * Call details come from the host activity's intent extras. Screen actions are forwarded to
 * VoiceChatActivity when it is the host, while audio changes go to VideoAppMonitor and
 * VChatEngineManager. The fragment registers itself for time updates, and onActivityCreated copies
 * the activity's mute and hands-free state into the check boxes after initVideoViews has attached
 * their listeners. A HIDE_ACTION_BUTTON argument hides the three call buttons until
 * showAnimationButton brings them back.
 */
package com.alibaba.mobileim.vchat.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.image.feature.extend.GrayRoundRectFeature;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature;
import com.alibaba.mobileim.ui.videochat.custom.VideoChatCustomManager;
import com.alibaba.mobileim.ui.videochat.custom.VideoChatCustomOperation;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.vchat.presenter.VChatEngineManager;
import com.alibaba.mobileim.vchat.presenter.VideoTimeUpdateListener;
import com.alibaba.mobileim.vchat.utils.VideoAppMonitor;
import com.alibaba.mobileim.vchat.utils.VideoChatUtils;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.htao.android.R;

public class VoiceChatMainFragment extends Fragment implements VideoTimeUpdateListener {
    /**
     * Argument key; when it is true in the fragment's arguments, the mute, hands-free and hang-up
     * buttons start hidden.
     */
    public static final String HIDE_ACTION_BUTTON = "HideActionButton";

    private static final String TAG = "VoiceChatMainFragment";

    private CheckBox muter;
    private CheckBox actionHandFree;
    private View mActionScreeenSwitcher;
    private View mActionHangupLayout;

    
    private UserContext mUserContext;
    private String channelId;
    private TextView mDuration;
    private LayoutInflater mLayoutInflater;
    private float mDensity;
    
    private TextView mVideoChatCustomToastTv;
    /**
     * Bound to the looper of the thread that constructs the fragment, and used only to schedule
     * hiding of the in-panel toast.
     */
    private Handler mHandler = new Handler();
    private String mTargetUid;
    
    public static VoiceChatMainFragment newInstance() {
    	VoiceChatMainFragment fragment = new VoiceChatMainFragment();

        return fragment;
    }
    
    /**
     * The arguments may carry HIDE_ACTION_BUTTON.
     */
    public static VoiceChatMainFragment newInstance(Bundle args) {
    	VoiceChatMainFragment fragment = new VoiceChatMainFragment();
    	fragment.setArguments(args);
        return fragment;
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.aliwx_voice_chat_main_action_layout, container, false);
        mLayoutInflater = getActivity().getLayoutInflater();
        mDensity = getResources().getDisplayMetrics().density;
        // Reads the call parameters from the activity intent, using the same keys the floating
        // window sets when it reopens the call screen.
        mUserContext= (UserContext) getActivity().getIntent().getParcelableExtra("user_context");
        channelId=getActivity().getIntent().getStringExtra("EXTRA_CHANNEL_ID");
        mTargetUid=getActivity().getIntent().getStringExtra("EXTRA_TARGET_ID");
        // The target id is shortened only when present; if the extra is missing it stays null.
        if(mTargetUid != null){
        	mTargetUid = AccountUtils.getShortSnick(mTargetUid);
        }
        initVideoViews(rootView);
        WxLog.d(TAG, "onCreateView");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    void initVideoViews(View rootView) {
    	muter = (CheckBox) rootView.findViewById(R.id.action_muter);
        muter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
            	 WxLog.d(TAG, "onCheckedChanged mutes:"+isChecked);
                // Each toggle updates the monitor, the button icon, the engine's remote-stream
                // mute and the stored mute flag; the toast is shown only while a call is in
                // progress.
                VideoAppMonitor.muteAudio(isChecked);
                if(isChecked == true) {
                	buttonView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.aliwx_video_chat_mute_pressed, 0, 0);
                    if(isCalling()) {
                    	showCustomToast(SysUtil.getApplication().getResources().getString(R.string.aliyw_videochat_silence));
                    }
                    UTWrapper.controlClick("", "VoiceCall_Mute");
                } else {
                	buttonView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.aliwx_video_chat_mute, 0, 0);
                	if(isCalling()) {
                		showCustomToast(SysUtil.getApplication().getResources().getString(R.string.aliyw_videochat_cancel_silence));
                	}
                	UTWrapper.controlClick("", "VoiceCall_CancelMute");
                }
                // Checking mute silences every remote audio stream, and the flag is recorded in
                // the engine manager.
                VChatEngineManager.getInstance().muteAllRemoteAudioStreams(isChecked);
                VChatEngineManager.getInstance().setVoiceMuter(isChecked);
            }

        });

        actionHandFree = (CheckBox) rootView.findViewById(R.id.action_hand_free);
        actionHandFree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Switches the speaker through the monitor and the engine, swaps the icon, and
                // records the hands-free flag; as with mute, the toast appears only during a call.
                VideoAppMonitor.changeSpeaker(isChecked);
                if(isChecked == true) {
                	buttonView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.aliwx_voice_chat_handfree_pressed, 0, 0);
                	if(isCalling()) {
                		showCustomToast(SysUtil.getApplication().getString(R.string.aliyw_videochat_open_hands_free));
                	}
                	UTWrapper.controlClick("", "VoiceCall_Speaker");
                } else {
                	buttonView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.aliwx_voice_chat_handfree, 0, 0);
                	if(isCalling()) {
                		showCustomToast(SysUtil.getApplication().getString(R.string.aliyw_videochat_close_hands_free));
                	}
                	UTWrapper.controlClick("", "VoiceCall_CloseSpeaker");
                }
                VChatEngineManager.getInstance().setEnableSpeakerphone(isChecked);
                VChatEngineManager.getInstance().setVoiceHandFree(isChecked);
            }
        });
        
        mActionScreeenSwitcher = rootView.findViewById(R.id.action_screeen_switcher);
        mActionScreeenSwitcher.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                // Minimizing is handed to VoiceChatActivity; under any other host the tap only
                // does nothing.
                if (activity instanceof VoiceChatActivity) {
                	UTWrapper.controlClick("VideoChat", "minwindow");
                    ((VoiceChatActivity) activity).handleSwitchScreen();
                }
            }

        });
        
        // Hidden when an installed custom operation disables small-window mode; with no custom
        // operation the button stays visible.
        VideoChatCustomOperation customOperation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
    	if (customOperation != null && !customOperation.enableVideoWindowModel()) {
    		//禁止变为小窗口播放
    		mActionScreeenSwitcher.setVisibility(View.GONE);
		} 
    
        mActionHangupLayout = rootView.findViewById(R.id.action_hangup_layout);
        mActionHangupLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	FragmentActivity activity = getActivity();
                if (activity instanceof VoiceChatActivity) {
                	VoiceChatActivity voiceActivity = ((VoiceChatActivity) activity);
    				// The finish notification is shown before the hang-up is handled. endCall is
    				// reported with the current call time even when the host is not
    				// VoiceChatActivity.
    				voiceActivity.showNotificationAndFinish(SysUtil.getApplication().getString(R.string.audio_chat_finish));
    				voiceActivity.handleHangup();
                }
                VideoAppMonitor.endCall(VChatEngineManager.getInstance().getTime());
                UTWrapper.controlClick("", "VoiceCall_HangUp");
            }
        });

        Bundle dataBundle = getArguments();
        // Missing arguments or a false flag keep the buttons visible, and the screen switcher is
        // not affected either way.
        if(dataBundle != null && dataBundle.getBoolean(HIDE_ACTION_BUTTON, false)) {
            muter.setVisibility(View.GONE);
            actionHandFree.setVisibility(View.GONE);
            mActionHangupLayout.setVisibility(View.GONE);
        }
        mDuration = (TextView) rootView.findViewById(R.id.stat_time);
        
        mVideoChatCustomToastTv = (TextView) rootView.findViewById(R.id.video_chat_custom_toast_tv);
        
        final WXNetworkImageView headBgIv = (WXNetworkImageView) rootView.findViewById(R.id.head_bg_iv);

        final String avatarUrl = getActivity().getIntent().getStringExtra("VideoChatAvatarUrl");
        
        final WXNetworkImageView headIv = (WXNetworkImageView)rootView.findViewById(R.id.head_iv);
        headIv.setDefaultImageResId(R.drawable.aliwx_head_default);
        headIv.setIMErrorImageResId(R.drawable.aliwx_head_default);
        headIv.setSuccListener(new BaseImageLoadFeature.LoadSuccListener() {
			@Override
			public void onSuccess(ImageView imageView, String url, Drawable drawable, boolean fromCache,
					Object... extras) {
				WxLog.d(TAG, "onSuccess:"+drawable);
				// Only bitmap drawables get a blurred copy (radius 20) for the background; other
				// drawable types leave the background as it is.
				if(drawable instanceof BitmapDrawable){
					Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
					Bitmap blurBitmap = VideoChatUtils.fastBlur(bitmap,20);
					if(blurBitmap != null && headBgIv != null){
						WxLog.d(TAG, "onSuccess blurBitmap:"+blurBitmap);
						headBgIv.setImageBitmap(blurBitmap);
					}
				}
			}
        });
        
        // Sets the background view's feature with a 4 dp corner value (12 px at density 3) before
        // the avatar load that will fill it.
        GrayRoundRectFeature.safeSetGayAndRoundFeature(headBgIv, false, true, (int)(4*mDensity));
        // When this load succeeds, the success listener above fills the blurred background.
        headIv.setImageViewUrl(avatarUrl);

        final String nick = getActivity().getIntent().getStringExtra("VideoChatNick");
        TextView nickTv = (TextView) rootView.findViewById(R.id.name_tv);
        nickTv.setText(nick);
        // Registers for call-time updates so that onTimeUpdate refreshes the duration text.
        VChatEngineManager.getInstance().setVideoTimeUpdateListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    	 WxLog.d(TAG, "onActivityCreated");
        FragmentActivity activity = getActivity();
        if (activity instanceof VoiceChatActivity) {
        	VoiceChatActivity voiceActivity = ((VoiceChatActivity) activity);
        	voiceActivity.handleOnActivityCreated();
            // setChecked fires the listeners attached in initVideoViews whenever the state
            // changes, so restoring the activity's mute and hands-free state also reapplies it to
            // the monitor and the engine; the toasts appear only if a call is running.
            muter.setChecked(voiceActivity.isMutes());
            actionHandFree.setChecked(voiceActivity.isHandFree());
            WxLog.d(TAG, "muter setchecked:"+muter.isChecked());
            WxLog.d(TAG, "actionHandFree setchecked:"+actionHandFree.isChecked());
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Hides the minimize button; showVideoActionView brings it back only when the custom operation
     * allows window mode.
     */
    public void hideVideoActionView() {
        mActionScreeenSwitcher.setVisibility(View.GONE);
    }

    public void showVideoActionView() {
    	VideoChatCustomOperation customOperation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
    	if (customOperation != null && !customOperation.enableVideoWindowModel()) {
    		//禁止变为小窗口播放
    		mActionScreeenSwitcher.setVisibility(View.GONE);
		} else {
			mActionScreeenSwitcher.setVisibility(View.VISIBLE);
		}
    }

    /**
     * Always returns false, so the fragment never handles the back press itself.
     */
    public boolean onBackPressed() {
        return false;
    }
    
    /**
     * Returns false when the host is not a VoiceChatActivity, including when the fragment is
     * detached and getActivity returns null.
     */
    public boolean isCalling() {
    	FragmentActivity activity = getActivity();
    	if (activity instanceof VoiceChatActivity) {
    		return ((VoiceChatActivity) activity).isCalling();
    	}
    	
    	return false;
    }
    
    @Override
    public void onTimeUpdate(int time) {
        if(mDuration != null){
            // Same format as the floating window: 3725 s gives 1:02:05, and 59 s gives 00:59.
            if (time >= 3600) {
            	mDuration.setText(String.format("%d:%02d:%02d", time / 3600, (time % 3600) / 60, (time % 60)));
            } else {
            	mDuration.setText(String.format("%02d:%02d", (time % 3600) / 60, (time % 60)));
            }
        }
    }
    
    /**
     * Hides the toast text; showCustomToast schedules it.
     */
    private Runnable hideCustomToast = new Runnable() {
		
		@Override
		public void run() {
			if(mVideoChatCustomToastTv != null) {
				mVideoChatCustomToastTv.setVisibility(View.GONE);
			}
		}
	};
	
	private void showCustomToast(String toastText) {
		if(mVideoChatCustomToastTv != null) {
			mVideoChatCustomToastTv.setVisibility(View.VISIBLE);
			mVideoChatCustomToastTv.setText(toastText);
			
			// Any earlier pending hide is cancelled, so each new message stays visible for the
			// full 2 s.
			mHandler.removeCallbacks(hideCustomToast);
			mHandler.postDelayed(hideCustomToast, 2000); //2s后消失
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onDestroy() {
		WxLog.d(TAG, "onDestroy");
		super.onDestroy();
	}
	
	     /** 
	      * 显示静音、免提和挂断按钮 
	      */
	     public void showAnimationButton() {
	         // All three buttons are assigned together in initVideoViews, so this check confirms
	         // the view has already been built.
	         if (muter != null && actionHandFree != null) {
	        	 muter.setVisibility(View.VISIBLE);
	        	 actionHandFree.setVisibility(View.VISIBLE);
	             mActionHangupLayout.setVisibility(View.VISIBLE);
	         } 
	     }
}
