/*
 * Touch listener for message content that hands each event first to a gesture detector and, if the
 * detector does not consume it, to the TextView's own touch handling. GestureDetectorSub stores
 * the touched view on the shared OnGestureAndDoubleTapListenerImpl for the length of one event, so
 * the two-argument onDoubleTap can see which view was tapped, and then clears it. Every gesture
 * callback in the listener returns false, so only a subclass that overrides one can consume an
 * event. Callers flag a long press with setIsLongClick between the DOWN and the UP. The next UP is
 * then swallowed, and the next DOWN clears the flag.
 */
package com.alibaba.mobileim.kit.chat;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class MessageContentOnTouchListener implements View.OnTouchListener {
	private OnGestureAndDoubleTapListenerImpl mOnGestureAndDoubleTapListenerImpl = null;
	private GestureDetectorSub mGestureDetector = null;
	/**
	 * Set from outside through setIsLongClick. It is cleared either by the next DOWN or by
	 * consuming the next UP.
	 */
	private boolean isLongClick;
	
	/**
	 * Leaves the detector null, so onTouch only forwards events to a TextView.
	 */
	public MessageContentOnTouchListener(){
		
	}
	
	public MessageContentOnTouchListener(Context context,OnGestureAndDoubleTapListenerImpl onGestureAndDoubleTapListenerImpl) {
		mOnGestureAndDoubleTapListenerImpl = onGestureAndDoubleTapListenerImpl;
		mGestureDetector = new GestureDetectorSub(context, mOnGestureAndDoubleTapListenerImpl);
	}
	
	/**
	 * 标记长按已发生，随后的UP事件在onTouch中直接消费，返回true
	 */
	public void setIsLongClick(boolean isLongClick){
		this.isLongClick = isLongClick;
	}
	
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP){
			// The UP that ends a long press returns true before the detector or the TextView sees
			// it, so it is not also handled as a tap.
			if(isLongClick){
				isLongClick = false;
				return true;
			}
		}else if(event.getAction() == MotionEvent.ACTION_DOWN){
			// A DOWN starts a new gesture, so a stale flag is dropped here and cannot swallow the
			// UP of a later, ordinary tap.
			isLongClick = false;
		}
		
		// let the gesture detector try first; if it does not consume the
		// event, hand it to the TextView itself
		boolean newValue = false;
		if (mGestureDetector != null && mGestureDetector.onTouchEvent(v, event)) {
			// the onTouch event has been consumed by this view here
			// and shall not be passed
			newValue = true;
		} else {
			if (v instanceof TextView) {
				try {
					// ActivityNotFoundException and SecurityException still count as consumed. A
					// NullPointerException leaves newValue false.
					newValue = ((TextView) v).onTouchEvent(event);
				} catch (android.content.ActivityNotFoundException anfe) {
					// 打开其他Activity异常处理
					newValue = true;
					anfe.printStackTrace();
				} catch (SecurityException se) {
					newValue = true;
					se.printStackTrace();
				} catch (NullPointerException npe) {
					npe.printStackTrace();
				}
			}
		}
		return newValue;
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
				// Any exception reports the event as not consumed. The finally block still clears
				// the stored view.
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
			// Routes the detector's callback to the overload that takes a view, passing the view
			// stored for the current event. Outside an event that view is null.
			return onDoubleTap(this.lvView, e);
		}

		/**
		 * Default does not consume. Override this to react to a double tap on a known view.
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
