/*
 * Static image helpers whose only shared state is the cached GL texture limit. getOrientation
 * prefers the EXIF tag of a file path and falls back to the media store's orientation column for a
 * uri. getFileSuffix tells the format from the first bytes. The bitmap helpers draw rounded
 * copies, render views and save JPEGs, then tell the media scanner about them. getGLMaxTextureSize
 * sets up a throwaway EGL context once to query the texture limit.
 */
package com.alibaba.mobileim.utility;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.config.StorageConstant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具：方向、格式、圆角、存相册、GL 纹理上限
 */
public class IMImageUtils {

	private static final String TAG = "IMImageUtils";
	/**
	 * -1 means not queried yet. After the first call it holds 0 or the queried limit and is never
	 * queried again.
	 */
	private static int sGLMaxTextureSize = -1;

	private IMImageUtils() {
	}

	/**
	 * 图片要旋转的角度：有文件路径读 EXIF，否则从相册的 uri 读
	 */
	public static int getOrientation(String path, Context context, Uri uri) {
		// A non-null path always decides the result, even when reading it fails; the uri is used
		// only when path is null.
		if (path != null) {
			try {
				int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);
				// Only the three plain rotations map to degrees. Normal, flipped, transposed and
				// unknown values give 0.
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
				}
			} catch (IOException e) {
				WxLog.w(TAG, "getOrientation", e);
				return 0;
			}
		}
		if (context != null && uri != null) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri,
						new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					// The media store column already holds degrees.
					return cursor.getInt(0);
				}
			} catch (RuntimeException e) {
				WxLog.w(TAG, "getOrientation", e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return 0;
	}

	/** 按文件头判断图片格式：gif、png、jpg、webp，都不是时返回空串 */
	public static String getFileSuffix(String path) throws IOException {
		// Opening throws for a missing file, so the caller gets an IOException instead of a
		// result.
		InputStream in = new FileInputStream(path);
		try {
			byte[] head = new byte[12];
			// read may return fewer than 12 bytes, or -1 for an empty file, so each check first
			// requires enough bytes. For example, a 2-byte file holding 0xFF 0xD8 still gives jpg,
			// and an empty file matches no format.
			int n = in.read(head);
			if (n >= 3 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
				return "gif";
			}
			if (n >= 4 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
				return "png";
			}
			if (n >= 2 && (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8) {
				return "jpg";
			}
			if (n >= 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
					&& head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
				return "webp";
			}
			return "";
		} finally {
			in.close();
		}
	}

	/** 圆角（radius 像素）的图 */
	public static Bitmap getRoundBitmap(Bitmap bitmap, int width, int height, float radius) {
		// The source is drawn unscaled from its top-left corner. If it is smaller than width x
		// height, CLAMP stretches its edge pixels over the rest.
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(output).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
		return output;
	}

	/** 释放这棵视图树里各 ImageView 的图 */
	public static void recycleImageView(View view) {
		// Walks nested groups depth first and detaches each ImageView's drawable; the bitmaps
		// themselves are not recycled.
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				recycleImageView(group.getChildAt(i));
			}
		}
	}

	/** 网络图片在本地的缓存文件 */
	/** 把已布局的view画成一张位图(如群二维码名片)，view还没有大小时为null */
	public static Bitmap convertViewToBitmap(View view) {
		// Before layout the size is 0, and createBitmap would throw on it, so null is returned
		// instead.
		if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Path in the file directory named by the md5 of the url, the same naming IMImageCache uses
	 * for the files it reads.
	 */
	public static String getImageSDPath(String url) {
		return StorageConstant.getFilePath() + File.separator + WXUtil.getMD5Value(url);
	}

	/** 存为 dir 下的 fileName（jpg），并通知相册扫描 */
	public static boolean saveImageToAlbum(Context context, String dir, String fileName, Bitmap bitmap) {
		if (bitmap == null) {
			return false;
		}
		File folder = new File(dir);
		// An existing folder passes; the method fails only when the folder is missing and cannot
		// be created.
		if (!folder.exists() && !folder.mkdirs()) {
			return false;
		}
		File file = new File(folder, fileName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Always JPEG at quality 100, whatever extension fileName has. A false from compress
			// is reported as failure.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				return false;
			}
		} catch (IOException e) {
			WxLog.w(TAG, "saveImageToAlbum", e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
		// The scan broadcast makes the new file show up in gallery apps. It is sent only after the
		// stream has been closed.
		context.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.fromFile(file)));
		return true;
	}

	/** 本机 OpenGL 能显示的最大纹理边长，取不到时为 0 */
	public static synchronized int getGLMaxTextureSize() {
		if (sGLMaxTextureSize >= 0) {
			return sGLMaxTextureSize;
		}
		// Set to 0 before trying, so any early return or exception leaves a cached 0 and the EGL
		// setup is never tried again.
		sGLMaxTextureSize = 0;
		EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
		if (display == null || display == EGL14.EGL_NO_DISPLAY) {
			return sGLMaxTextureSize;
		}
		int[] version = new int[2];
		// eglInitialize writes the major and minor version into the two slots; they are not used
		// afterwards.
		if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
			return sGLMaxTextureSize;
		}
		try {
			int[] attribs = { EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
					EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE };
			EGLConfig[] configs = new EGLConfig[1];
			int[] count = new int[1];
			// Asks for one ES2-capable config that supports pbuffer surfaces; if none is found,
			// the limit stays 0.
			if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
				return sGLMaxTextureSize;
			}
			EGLContext eglContext = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
					new int[] { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE }, 0);
			// A 1x1 pbuffer is enough, because the query only needs a context to be current.
			EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
					new int[] { EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE }, 0);
			// GL calls need a current context. The context is released afterwards so this thread
			// is not left bound to the objects destroyed below.
			if (eglContext != null && surface != null && EGL14.eglMakeCurrent(display, surface, surface, eglContext)) {
				int[] max = new int[1];
				GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, max, 0);
				sGLMaxTextureSize = max[0];
				EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
			}
			if (surface != null) {
				EGL14.eglDestroySurface(display, surface);
			}
			if (eglContext != null) {
				EGL14.eglDestroyContext(display, eglContext);
			}
		} catch (RuntimeException e) {
			WxLog.w(TAG, "getGLMaxTextureSize", e);
		} finally {
			// Runs on every path after a successful eglInitialize, including the early returns
			// inside the try.
			EGL14.eglTerminate(display);
		}
		return sGLMaxTextureSize;
	}
}
