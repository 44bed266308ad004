/*
 * Receives each tween frame's offset and scale, plus start and finish events.
 */
package com.taobao.htao.android.uikit.widget;


interface AddTweenCallback {

	public void onTweenValueChanged(float x, float y, float scale);

	public void onTweenStarted();

	public void onTweenFinished();

}
