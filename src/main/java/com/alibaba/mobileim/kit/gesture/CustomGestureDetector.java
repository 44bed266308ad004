/*
 * Gesture detector whose constructor takes only the IM listener subclass and passes it on to the
 * platform detector.
 */
package com.alibaba.mobileim.kit.gesture;

import android.content.Context;
import android.view.GestureDetector;

/**
 * IM界面根View上的手势识别，事件交给CustomOnGestureListener
 */
public class CustomGestureDetector extends GestureDetector {

	public CustomGestureDetector(Context context, CustomOnGestureListener listener) {
		super(context, listener);
	}
}
