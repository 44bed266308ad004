/*
 * Callback fired when the drawable at the right edge of an input field is tapped.
 */
package com.alibaba.mobileim.ui.common.clipboard;

import android.widget.EditText;

/**
 * 输入框右侧图标被点击
 */
public interface OnEditTextDrawableClickListener {
	void onDrawableClick(EditText editText);
}
