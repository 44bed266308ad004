/*
 * File helpers for the editor. saveRotateFile reads the EXIF orientation and, for a pure 90, 180
 * or 270 degree rotation, writes an upright JPEG copy through saveBitmap. saveBitmap writes a
 * bitmap as a JPEG into the app's files directory. Every failure in saveRotateFile falls back to
 * returning the original path, so callers always get a usable path.
 */
package com.alibaba.mobileim.kit.photodeal.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 编辑图片的文件读写：按 EXIF 方向转正原图，保存编辑结果
 */
public class SaveBitmap2File {

	/**
	 * 原图带 EXIF 旋转时写一份转正的副本并返回其路径，否则返回原路径
	 */
	public static String saveRotateFile(Context context, String path) {
		int degree = 0;
		try {
			int orientation = new ExifInterface(path).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotations are mapped; mirrored or unknown orientations keep
			// degree 0.
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
				degree = 90;
			else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
				degree = 180;
			else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
				degree = 270;
		} catch (IOException e) {
			// If the EXIF data cannot be read, the original path is used unchanged.
			return path;
		}
		// With degree 0 nothing is decoded and the original path is returned. A decode failure
		// (null) also returns the original path.
		Bitmap bitmap = degree == 0 ? null : PhotoDealImageLoader.decode(path);
		if (bitmap == null)
			return path;
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Passing true filters while rotating. A 90 degree turn of a 1280×960 bitmap gives a
		// 960×1280 copy.
		String res = saveBitmap(context, Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true));
		return res == null ? path : res;
	}

	/**
	 * 保存为 jpg，返回文件路径；失败返回 null
	 */
	public static String saveBitmap(Context context, Bitmap bitmap) {
		// The app-specific external directory is preferred, with internal storage as the fallback
		// when it is unavailable.
		File dir = context.getExternalFilesDir(null);
		if (dir == null)
			dir = context.getFilesDir();
		File file = new File(dir, "photodeal_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 90 on the 0–100 JPEG scale.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			// Returns null when the file cannot be opened or written.
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
