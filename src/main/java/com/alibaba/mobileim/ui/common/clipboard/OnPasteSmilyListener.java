/*
 * Callback that replaces an input field's paste handling, emoticons included.
 */
package com.alibaba.mobileim.ui.common.clipboard;

import android.view.View;

/**
 * 接管输入框的整个粘贴操作（含表情）
 */
public interface OnPasteSmilyListener {
	void onPaste(View v);
}
