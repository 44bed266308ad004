/*
 * Touch listener that feeds each event to a gesture detector only to observe gestures, and always
 * returns false so the view's own click and long-click handling still run. GestureDetectorSub puts
 * the touched view on the shared OnGestureAndDoubleTapListenerImpl while one event is processed
 * and clears it afterwards. That lets the two-argument onDoubleTap know which view was
 * double-tapped. All gesture callbacks in the listener return false unless a subclass overrides
 * them.
 */
package com.alibaba.mobileim.kit.chat;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WxLog;

public class MsgOnTouchListener implements View.OnTouchListener {
	private static final String TAG = "MsgOnTouchListener";
	private OnGestureAndDoubleTapListenerImpl mOnGestureAndDoubleTapListenerImpl = null;
	private GestureDetectorSub mGestureDetector = null;

	public MsgOnTouchListener(Context context, OnGestureAndDoubleTapListenerImpl onGestureAndDoubleTapListenerImpl) {
		mOnGestureAndDoubleTapListenerImpl = onGestureAndDoubleTapListenerImpl;
		mGestureDetector = new GestureDetectorSub(context, mOnGestureAndDoubleTapListenerImpl);
	}

	/**
	 * 为了防止点击中断，返回false
	 * 
	 * @param v
	 * @param event
	 */
	public boolean onTouch(View v, MotionEvent event) {
		try {
			if (mGestureDetector != null){
				// The detector's result is ignored, because the return value below is fixed at
				// false.
				mGestureDetector.onTouchEvent(v, event);
			}
		}
		catch (Exception e) {
			// An exception from gesture handling is dropped, and it is logged only when the
			// channel debug flag is on.
			if(e != null && IMChannel.DEBUG){
			    WxLog.d(TAG+"@Enlarge", e.toString());
			}
		}
		return false;
	}

	/**
	 * gesture detector that hands the touched view to the listener
	 * while the event is being processed
	 */
	public static class GestureDetectorSub extends GestureDetector {

		private OnGestureAndDoubleTapListenerImpl listener;

		public GestureDetectorSub(Context context, OnGestureAndDoubleTapListenerImpl listener) {
			super(context, listener);
			this.listener = listener;
		}

		public boolean onTouchEvent(View v, MotionEvent ev) {
			boolean ret = false;
			try {
				if (listener != null)
					listener.setLvView(v);
				ret = onTouchEvent(ev);
			} catch (Exception e) {
				// On failure the event reports not consumed. The finally block still resets the
				// stored view to null.
				return false;
			} finally {
				// needed to be set null here otherwise
				// when do scrolling this view can be actually operated
				if (listener != null)
					listener.setLvView(null);
			}
			return ret;
		}
	}

	public static class OnGestureAndDoubleTapListenerImpl implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
		private View lvView;

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}

		public boolean onDoubleTap(MotionEvent e) {
			// Forwards to the overload with a view, using the view stored for the current event.
			// That view is null outside GestureDetectorSub.onTouchEvent.
			return onDoubleTap(this.lvView, e);
		}

		/**
		 * Default returns false. Subclasses override this to act on a double tap.
		 */
		public boolean onDoubleTap(View v, MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		public View getLvView() {
			return lvView;
		}

		public void setLvView(View lvView) {
			this.lvView = lvView;
		}

	}

}
