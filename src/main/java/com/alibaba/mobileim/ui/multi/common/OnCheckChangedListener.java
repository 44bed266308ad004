/*
 * The callback has no arguments, so listeners must re-read whatever selection state they display.
 */
package com.alibaba.mobileim.ui.multi.common;

/**
 * 相册中图片的选中状态改变
 */
public interface OnCheckChangedListener {
	void OnCheckChanged();
}
