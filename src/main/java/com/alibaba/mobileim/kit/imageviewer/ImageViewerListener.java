/*
 * Host callback that opens or closes image viewers, either a single image by Uri or file path with
 * optional corner rounding, or a multi-image viewer for a message.
 */
package com.alibaba.mobileim.kit.imageviewer;

import android.net.Uri;

import com.alibaba.mobileim.conversation.YWMessage;

/**
 * 聊天界面的宿主Activity打开、关闭看图界面
 */
public interface ImageViewerListener {
	void showImageViewerFragment(int requestCode, String action, Uri fileUri, boolean needRoundChattingImg, float roundPixels);

	void showImageViewerFragment(int requestCode, String action, String filePath, boolean needRoundChattingImg, float roundPixels);

	void showMultiImageViewerFragment(int requestCode, String conversationId, YWMessage message);

	void removeMultiImageFragment();

	void removeImageFragment();
}
