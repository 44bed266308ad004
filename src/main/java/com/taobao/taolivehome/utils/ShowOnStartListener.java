package com.taobao.taolivehome.utils;

import android.view.View;
import android.view.animation.Animation;

/**
 * Makes the view VISIBLE as soon as the animation starts, so it can be seen throughout.
 */
final class ShowOnStartListener implements Animation.AnimationListener {
	View view;

	public ShowOnStartListener(View v) {
		this.view = v;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		this.view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
