/*
 * Base for pager components that advance their ViewPager one page every four seconds. Subclasses
 * call addTimer once the pager exists; it registers for activity lifecycle events, makes touch
 * moves restart the countdown and starts the timer, but only when the data binding enables auto
 * scroll. All timing runs through a static TimerHandler that holds the view weakly. START_PALY
 * advances a page and schedules itself again, STOP_PLAY ends that chain, and RESUME_PLAY restarts
 * the countdown. Pause stops play, resume starts it, and destroy removes pending messages.
 */
package com.taobao.weapp.component.defaults;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.taobao.weapp.ActivityStateListener;
import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.component.WeAppContainer;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;

import java.lang.ref.WeakReference;
import java.util.Map;

public class WeAppAutoplayView extends WeAppContainer implements ActivityStateListener{
	protected ViewPager mViewPager;
	private static final int	START_PALY	= 100;
	private static final int	STOP_PLAY	= 101;
	private static final int	RESUME_PLAY	= 102;
	/**
	 * The handler sets this when it processes a stop message; invisibleStopPlay checks it so it
	 * does not send a second stop.
	 */
	private boolean	stopPlay	= false;
	private static final int	DELAY_TIME	= 4000;	//轮播时间间隔

	private Handler	mTimerHander;

	public WeAppAutoplayView(Activity context, WeAppComponentDO configurableViewDO,
			View parentView, WeAppEngine engin,Map<String, Object> initData) {
		super(context, configurableViewDO, parentView, engin, initData);
	}


	@Override
	public boolean onActivityBack() {
		return false;
	}

	@Override
	public void onActivityCreate() {
	}

	@Override
	public void onActivityStart() {
	}

	@Override
	public void onActivityPause() {
		stopPlay();
	}

	@Override
	public void onActivityResume() {
		startPlay();
	}

	@Override
	public void onActivityStop() {
		// With the handler dropped, the next startPlay builds a new one and waits a full delay
		// before the first page change.
		mTimerHander = null;
	}

	@Override
	public void onActivityDestroy() {
		
	}
	@Override
	public void destroy() {
		super.destroy();
		if(mTimerHander!=null){
			mTimerHander.removeMessages(START_PALY);
			mTimerHander.removeMessages(STOP_PLAY);
			mTimerHander.removeMessages(RESUME_PLAY);
			mTimerHander.removeMessages(DELAY_TIME);
			mTimerHander = null;
		}
	}

	protected void addTimer() {
		// Without a data binding, or with auto scroll off, no listener, touch hook or timer is set
		// up, so resumePlay and the stop calls do nothing while the handler stays null.
		if(configurableViewDO.dataBinding == null || !mDataManager.isEnableAutoScroll()){
			return;
		}
		getEngine().addActivityStateListener(this);
		mViewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch to the pager, so swiping still works. Each move
				// only pushes the next automatic advance 4000 ms away.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					resumePlay();
				}
				return false;
			}
		});
		startPlay();
	}

	private void startPlay() {
		if (context == null) {
			return;
		}
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// This runs on the UI thread, so the new handler is bound to the main looper.
					if (mTimerHander == null) {
						mTimerHander = new TimerHandler(WeAppAutoplayView.this);
						mTimerHander.sendEmptyMessageDelayed(START_PALY, DELAY_TIME);
					} else {
						mTimerHander.sendEmptyMessage(RESUME_PLAY);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	private static class TimerHandler extends Handler{

		private WeakReference<WeAppAutoplayView> appAutoplayViewRef;
		public TimerHandler(WeAppAutoplayView appAutoplayView){
			appAutoplayViewRef = new WeakReference<WeAppAutoplayView>(appAutoplayView);
		}
		@Override
		public void handleMessage(Message msg) {
			// Removing any pending advance first keeps a single timer chain: a stop leaves none,
			// and a resume or an advance schedules exactly one.
			removeMessages(START_PALY);
			if(appAutoplayViewRef == null){
				return;
			}
			WeAppAutoplayView appAutoplayView = appAutoplayViewRef.get();
			if(appAutoplayView == null){
				return;
			}
			switch (msg.what) {
			case START_PALY:
				appAutoplayView.stopPlay = false;
				ViewPager viewPager = appAutoplayView.mViewPager;
				if (viewPager != null) {
					// Wraps to the first page after the last. With 3 pages, current 2 goes to 0
					// and current 0 goes to 1.
					int page = (viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) ? viewPager.getCurrentItem() + 1 : 0;
					viewPager.setCurrentItem(page, true);
					sendEmptyMessageDelayed(START_PALY, DELAY_TIME);
				}
				return;
			case STOP_PLAY:
				appAutoplayView.stopPlay = true;
				return;
			case RESUME_PLAY:
				sendEmptyMessageDelayed(START_PALY, DELAY_TIME);
				return;
			default:
				break;
			}
		
		}
		
	}

	public void resumePlay() {
		if (mTimerHander != null) {
			mTimerHander.sendEmptyMessage(RESUME_PLAY);
		}
	}

	private void stopPlay() {
		if (mTimerHander != null) {
			mTimerHander.sendEmptyMessage(STOP_PLAY);
		}
	}
	
	/**
	 * Unlike the private stopPlay, this skips the message when play is already stopped.
	 */
	public void invisibleStopPlay() {
		if (mTimerHander != null && !stopPlay) {
			mTimerHander.sendEmptyMessage(STOP_PLAY);
		}
	}
}
