/*
 * Implementations get the bitmap and local path as soon as an image is picked, and the server path
 * only after submission succeeds.
 */
package com.alibaba.mobileim.tribeinfo.ui;

import android.graphics.Bitmap;

/**
 * 显示群头像的界面：TribeHeadModifyHelper 选好新头像后交给它显示，上传成功后告诉它服务端的地址
 */
public interface IHeadImageView {

	void setImageBitmap(Bitmap bitmap);

	/** 新头像在本地的文件 */
	void setImagePath(String path);

	/** 服务端保存的群头像 */
	void setServerPath(String path);
}
