/*
 * Animation listener that sets its view INVISIBLE, keeping its layout space, when the animation
 * ends; start and repeat do nothing.
 */
package com.taobao.taolivehome.utils;

import android.view.View;
import android.view.animation.Animation;

final class HideOnEndListener implements Animation.AnimationListener {
	View view;

	public HideOnEndListener(View v) {
		this.view = v;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.view.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
