package com.taobao.taolivehome.utils;

import android.view.View;
import android.view.animation.Animation;

/**
 * Makes the view VISIBLE only after the animation finishes, not while it runs.
 */
final class ShowOnEndListener implements Animation.AnimationListener {

	View view;

	public ShowOnEndListener(View v) {
		this.view = v;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

}
