/*
 * Shows a small always-on-top overlay window during a voice call. It displays the running call
 * duration, can be dragged, snaps to the nearest side edge when released, and reopens the call
 * screen when tapped. One shared instance is used throughout. The static isCreated flag stops the
 * overlay from being added twice; it is cleared by removeFloatView or by a tap, and clearing it
 * also stops any snap animation in progress. While shown, the instance registers itself with
 * VChatEngineManager for time updates, and the snap steps run through a main-looper Handler.
 */
package com.alibaba.mobileim.vchat.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.vchat.presenter.VChatEngineManager;
import com.alibaba.mobileim.vchat.presenter.VideoTimeUpdateListener;
import com.alibaba.mobileim.vchat.utils.VideoAppMonitor;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

/**
 * 音视频通话 悬浮窗管理类
 * 
 */

public class VoiceChatFloatViewManager implements VideoTimeUpdateListener{

	 /**
	  * Bound to the main looper so the snap steps posted from touch handling run on the UI thread,
	  * where the overlay window is updated.
	  */
	 private Handler mHandler = new Handler(Looper.getMainLooper());
	 
	/** * 记录是否被创建 * */
	public static boolean isCreated = false;

	/** * 窗口管理器 */
	private WindowManager mWindowManager;

	/** * 展示的布局 */
	private LinearLayout mFloatLayout;

	/** * 记录当前手指位置在屏幕上的横坐标值 */
	static float beginX;

	/** * 记录当前手指位置在屏幕上的纵坐标值 */
	static float beginY;

	/** * 记录是否开始拖拽 */
	static boolean isReadyToMove = false;
	
	/**
	 * Number of steps used to cover half the screen width while snapping; on a 1080 px wide screen
	 * each 10 ms step moves 1080 / 2 / 20 = 27 px.
	 */
	private static final int STEP_NUM = 20;
	
	private static VoiceChatFloatViewManager instance = new VoiceChatFloatViewManager();
	
	private TextView mVoiceTimeTv;
	
	private VoiceChatFloatViewManager(){
		
	}
	
	public static VoiceChatFloatViewManager getInstance(){
		return instance;
	}
	
	/*** 
     * 创建悬浮窗 
     * 
     * @param context 
     */  
	public void createFloatView(final Context context,final UserContext mUserContext,final String mNick,final String avatarUrl){
		// Returns at once if an overlay already exists, so repeated calls never add a second view.
		if(isCreated){
			return;
		}
		isCreated = true;
		final float density = context.getResources().getDisplayMetrics().density;
		final int widthPixels = context.getResources().getDisplayMetrics().widthPixels;		
		final WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		
		// 获取窗口管理者
        mWindowManager = (WindowManager) context.getSystemService("window");       

        // 指定窗口的类型
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        	// Before Android O the overlay uses the system alert window type; from O on,
        	// TYPE_APPLICATION_OVERLAY is the type accepted for such windows.
        	wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
        	wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        // 设置窗口行为
        wmParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input keeps going to the windows behind it while touches on the
        // overlay still reach it.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // 指定窗口对象的标记
        wmParams.gravity = Gravity.TOP | Gravity.LEFT;
        
        // 设置窗口的位置、宽和高
        final int margin = (int) (10 * density);
        // Square window of 68 dp near the top right corner: at density 3 it is 204 px wide with a
        // 30 px margin, so on a 1080 px screen x = 1080 - 204 - 30 = 846 and y = 171.
        int width = (int) (68 * density);
        wmParams.x = widthPixels - width - margin;
        wmParams.y = (int) (57 * density);
        wmParams.width = width;
        wmParams.height = width;
        
        mFloatLayout = (LinearLayout) LayoutInflater.from(SysUtil.sApp).inflate(R.layout.aliwx_voice_chat_float_layout, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.width = width;
        lp.height = width;
        
        // 显示通话时长
        mVoiceTimeTv = (TextView) mFloatLayout.findViewById(R.id.voice_time_tv);
        // Shows the elapsed time straight away, then subscribes so later changes arrive through
        // onTimeUpdate.
        setVoiceTime(VChatEngineManager.getInstance().getTime());
        VChatEngineManager.getInstance().setVideoTimeUpdateListener(this);
        mFloatLayout.setLayoutParams(lp);

        // 将mFloatLayout添加到窗口上 
        mWindowManager.addView(mFloatLayout, wmParams);  
      
        //计算悬浮窗的大小
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));  
      
        //触屏监听
        mFloatLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				// Raw coordinates are relative to the screen, the same space as the window
				// position, and the drag flag is reset for each new gesture.
				case MotionEvent.ACTION_DOWN:
					// 获取相对屏幕的坐标，即以屏幕左上角为原点
					beginX = event.getRawX();
					beginY = event.getRawY();
					isReadyToMove = false;
					break;
				case MotionEvent.ACTION_MOVE:
					// A drag only starts after the finger moves more than 5 dp on either axis, so
					// small jitter during a tap still counts as a click.
					if(Math.abs(event.getRawY()-beginY) > density*5 || Math.abs(event.getRawX()-beginX) > density*5){
						isReadyToMove = true;
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					
					break;
				case MotionEvent.ACTION_UP:
					final int[] loc = new int[2];
					mFloatLayout.getLocationOnScreen(loc);
					WxLog.d("test", "ACTION_UP:"+loc[1]);
					// Every snap step reuses this vertical position, the view's current screen top
					// shifted up by 25 dp, so only x is animated.
					final int top = (int) (loc[1] - density*25);
					// 逐步移动悬浮窗，贴靠到最近的屏幕边缘
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// Stops if the overlay was removed or tapped after this step was
							// posted.
							if(!isCreated){
								return;
							}
							boolean breakout = false;
							final int[] loc1 = new int[2];
							mFloatLayout.getLocationOnScreen(loc1);
							int right = loc1[0];
							int moveDistance =  (widthPixels /2 / STEP_NUM);
							
							// Chooses the side from the view's center: if it lies right of the
							// screen middle the window steps right, otherwise left.
							if(right + mFloatLayout.getMeasuredWidth()/2 > widthPixels /2){
								right = right+ moveDistance;
								// Steps right until the right resting position (screen width minus
								// view width minus margin) is reached, then places the window
								// exactly there and ends the animation.
								if(right<widthPixels- mFloatLayout.getMeasuredWidth() - margin){
									wmParams.x = right;
									wmParams.y = top;
								}else{
									breakout = true;
									wmParams.x = widthPixels- mFloatLayout.getMeasuredWidth() - margin;
									wmParams.y = top;
								}
								mWindowManager.updateViewLayout(mFloatLayout, wmParams);
							}else {
								right = right - moveDistance;
								// Steps left until x would reach the margin, then pins the window
								// at x = margin and ends the animation.
								if(right>margin){
									wmParams.x = right;
									wmParams.y = top;
								}else{
									breakout = true;
									wmParams.x = margin;
									wmParams.y = top;
								}
								if(isCreated){
									mWindowManager.updateViewLayout(mFloatLayout, wmParams);
								}
							}
							// Reposts itself every 10 ms until an edge is reached.
							if(breakout == false){
								mHandler.postDelayed(this, 10);
							}
							
						}
					}, 10);
					
					break;
				};
				// During a drag the window is centered under the finger, 25 px higher, and the
				// event is consumed, which also keeps the click from firing at the end of a drag;
				// returning false otherwise lets a tap reach the click listener.
				if(isReadyToMove && mFloatLayout != null && event != null){
					wmParams.x=(int) event.getRawX()
							- mFloatLayout.getMeasuredWidth() / 2;
					// 25为状态栏的高度
					wmParams.y = (int) event.getRawY()
							- mFloatLayout.getMeasuredHeight() / 2 - 25;
					mWindowManager.updateViewLayout(mFloatLayout, wmParams);
					return true;
				}
				return false;
			}
		});
        //悬浮窗点击事件
        mFloatLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击事件      
				isCreated = false;
				// Clearing isCreated before this stops pending snap steps. The intent reopens
				// VoiceChatActivity with the call's channel, target, nick, avatar and multi-chat
				// flag, and NEW_TASK is required because it is started from the application
				// context.
				Intent intent = new Intent(IMChannel.getApplication(), VoiceChatActivity.class);
		   	    intent.putExtra("EXTRA_CALLING_TYPE", 256);
			    intent.putExtra("EXTRA_CHANNEL_ID", VChatEngineManager.getInstance().getChannelId());
		   	    intent.putExtra("EXTRA_OPEN_TYPE", 3);
	        	intent.putExtra("EXTRA_TARGET_ID", VChatEngineManager.getInstance().getTargetId());
	        	intent.putExtra("user_context", mUserContext);
	        	intent.putExtra("VideoChatNick", mNick);
	        	intent.putExtra("EXTRA_IS_MULTI_CHAT", VChatEngineManager.getInstance().isMultiChat());
	        	intent.putExtra("VideoChatAvatarUrl", avatarUrl);
			    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        IMChannel.getApplication().startActivity(intent);

		   	    WxLog.d("test", "float window startActivity");
		   	    VideoAppMonitor.minimizeWin(false);
		   	    // The view is removed here directly; since isCreated is already false, a later
		   	    // removeFloatView skips it.
		   	    mWindowManager.removeView(mFloatLayout);
			} 
		});
	}
	
	/**
	 * 移除悬浮窗
	 */
	public void removeFloatView(){
		WxLog.d("test", "removeFloatView");
		try {
		 /// 有可能之前的窗体不存在则不需要移除啦。  不存在的加入到窗体就崩溃啦。
		if(isCreated) {
			isCreated = false;
			if((null != mWindowManager) && (null != mFloatLayout)){
			  mWindowManager.removeView(mFloatLayout);
			  mFloatLayout  = null;
			  mVoiceTimeTv = null;
			}
		 }
		}catch(Throwable myException){
			// Any error thrown during removal is logged and swallowed.
			WxLog.e("removeFloatView", myException.getMessage(), myException);
		}
	}

	@Override
	public void onTimeUpdate(int time) {
		if(mVoiceTimeTv != null){
			setVoiceTime(time);
		}
	}
	
	private void setVoiceTime(int time){
		if (mVoiceTimeTv != null) {
			// Uses h:mm:ss from one hour up and mm:ss below it: 3725 s shows 1:02:05, and 125 s
			// shows 02:05.
			if (time >= 3600) {
				mVoiceTimeTv.setText(String.format("%d:%02d:%02d", time / 3600, (time % 3600) / 60, (time % 60)));
			} else {
				mVoiceTimeTv.setText(String.format("%02d:%02d", (time % 3600) / 60, (time % 60)));
			}
		}
	}
}
