/*
 * Interface with two no-argument callbacks, one to open the image viewer and one to open the image
 * picker.
 */
package com.alibaba.mobileim.kit.chat;

public interface IChattingCallback {
	void startImageViewer();
	void startImagePicker();
}
