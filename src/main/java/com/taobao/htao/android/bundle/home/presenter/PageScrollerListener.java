/*
 * Callback interface whose one method, next(), takes no arguments and returns nothing.
 */
package com.taobao.htao.android.bundle.home.presenter;

public interface PageScrollerListener {
	public void next();
}
