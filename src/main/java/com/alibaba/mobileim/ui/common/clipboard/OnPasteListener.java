/*
 * Hook an input field calls on paste, reporting whether it consumed the text.
 */
package com.alibaba.mobileim.ui.common.clipboard;

import android.view.View;

/**
 * 输入框粘贴的处理；返回true时粘贴进来的文字从输入框中去掉（已另行处理，如作为图片发送）
 */
public interface OnPasteListener {
	boolean performPaste(View v);
}
