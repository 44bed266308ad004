/*
 * Callback pair for a custom view being shown, which receives the view, and being hidden.
 */
package com.alibaba.mobileim.kit.chat.presenter;

import android.view.View;

/**
 * IMKit自定义视图显示/隐藏的监听
 */
public interface ICustomViewChangeListener {
	void onCustumViewShow(View view);

	void onCustumViewHide();
}
